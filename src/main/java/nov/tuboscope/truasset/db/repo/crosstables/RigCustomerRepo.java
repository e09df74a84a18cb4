/*
 * Maintains a two-column SQLite link table between rig keys and customer keys. The two column-name
 * constants are used by the table definition, by the ContentValues written by insertRigCustomers,
 * and by the cursor reads in getRigsForCustomer and getAll. Renaming a column therefore goes
 * through one place. Rows can also be added in one transaction with bulkInsertRecordsIntoTable,
 * and delete removes them all.
 */
package nov.tuboscope.truasset.db.repo.crosstables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.models.crosstable.RigCustomer;

public class RigCustomerRepo {

    public static final String TABLE = "RigCustomer";
    /**
     * These are the column names used in createTable, in prepareContentValues, in the bulk insert
     * SQL and in the cursor lookups, so they must match the stored schema.
     */
    public static final String RIG_PKEY_KEY = "RigPKey";
    public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";
    protected Context context;


    public RigCustomerRepo(Context context) {
        this.context = context;
    }

    public void delete() {
        DBHelper dbHelper = DBHelper.getHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE, null, null);
    }

    /**
     * This maps one link object to a row keyed by the column-name constants, ready for db.insert.
     */
    private ContentValues prepareContentValues(RigCustomer rigCustomer) {
        ContentValues cv = new ContentValues();
        cv.put(RIG_PKEY_KEY, rigCustomer.getRigPKey());
        cv.put(CUSTOMER_PKEY_KEY, rigCustomer.getCustomerPKey());
        return cv;
    }

    /**
     * This reads both keys from the cursor's current row, so the caller must have moved the cursor
     * onto a valid row first.
     */
    private RigCustomer constructRigCostumer(Cursor c) {
        RigCustomer rigCustomer = new RigCustomer();
        rigCustomer.setRigPKey(c.getInt(c.getColumnIndex(RIG_PKEY_KEY)));
        rigCustomer.setCustomerPKey(c.getInt(c.getColumnIndex(CUSTOMER_PKEY_KEY)));
        return rigCustomer;
    }

    /**
     * Each row is inserted separately, with no shared transaction. db.insert signals a failed row
     * by returning -1 rather than throwing, and the loop goes on.
     */
    public void insertRigCustomers(ArrayList<RigCustomer> rigCustomers) {
        DBHelper dbHelper = DBHelper.getHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for (RigCustomer rigCustomer : rigCustomers) {
            ContentValues cv = prepareContentValues(rigCustomer);
            db.insert(TABLE, null, cv);
        }
    }

    /**
     * All rows share one transaction and one compiled statement. On any exception the error is
     * logged and not rethrown, and none of the rows are kept.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<RigCustomer> items) {
        String sql = "INSERT INTO " + TABLE + "("
                + RIG_PKEY_KEY
                + "," + CUSTOMER_PKEY_KEY
                + ") VALUES(?,?)";
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment tasStmt = null;
        try {

            db.beginTransactionNonExclusive();
            SQLiteStatement stmt = db.compileStatement(sql);
            tasStmt = new TASQLiteStatment(stmt);

            int itemsCount = items.size();

            for (int i = 0; i < itemsCount; i++) {
                RigCustomer item = items.get(i);
                tasStmt.clearBindings();

                tasStmt.bindLong(1, item.getRigPKey());
                tasStmt.bindLong(2, item.getCustomerPKey());
                tasStmt.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
        } finally {
            if (tasStmt != null) {
                tasStmt.close();
            }
            db.endTransaction();
        }
    }

    /**
     * The int key is concatenated into the where clause, and the literal column name there equals
     * CUSTOMER_PKEY_KEY. A customer with no rigs gives an empty list.
     */
    public ArrayList<Integer> getRigsForCustomer(int customerPKey) {
        ArrayList<Integer> rigsPkeys = new ArrayList<>();

        DBHelper dbHelper = DBHelper.getHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = RigCustomerRepo.TABLE;
        String query = "select * from " + tableName + " where " + tableName + ".CustomerPKey=" + customerPKey;

        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                int rigPKey = c.getInt(c.getColumnIndex(RIG_PKEY_KEY));
                rigsPkeys.add(rigPKey);
            } while (c.moveToNext());
        }
        c.close();
        return rigsPkeys;
    }

    /**
     * Every row is turned into a RigCustomer by constructRigCostumer. Rows come back in no set
     * order, and an empty table gives an empty list.
     */
    public ArrayList<RigCustomer> getAll() {
        ArrayList<RigCustomer> rigCustomers = new ArrayList<>();

        DBHelper dbHelper = DBHelper.getHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = RigCustomerRepo.TABLE;
        String query = "select * from " + tableName ;
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                RigCustomer rigCustomer = constructRigCostumer(c);
                rigCustomers.add(rigCustomer);
            } while (c.moveToNext());
        }
        c.close();
        return rigCustomers;
    }

    /**
     * No key or unique constraint is declared, so the same rig and customer pair can be stored
     * more than once.
     */
    public static String createTable() {
        return "create table " + TABLE
                + " (" + RIG_PKEY_KEY + " integer"
                + "," + CUSTOMER_PKEY_KEY + " integer "
                + ")";
    }
}
