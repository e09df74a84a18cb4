/*
 * Stores customers in the Customers table. A batch insert writes each customer's PKey, name,
 * active flag and department list in one transaction, reporting progress as it goes. The
 * department list is flattened into a comma-separated string. A lookup by PKey, supported by an
 * index, returns a customer's name.
 */
package nov.tuboscope.truasset.db.repo.collections;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.utils.ArrayConvertUtil;

public class CustomerRepo extends UpdatableInputItemRepo {

    public static final String TABLE = "Customers";

    public CustomerRepo(Context context){
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static String createTable() {
        // Name is declared integer, but SQLite's integer affinity keeps non-numeric text as text,
        // so the names bound with bindString are stored unchanged.
        return "create table " + TABLE +
                " (" +
                "rawId integer primary key," +
                "PKey integer," +
                "Name integer, " +
                "IsActive integer, "+
                "Departments text"+
                ")";
    }

    public static String createIndexes() {
        return
                "CREATE INDEX \"idxCustomers_PKey\" ON Customers( PKey )";
    }

    /**
     * Inserts every customer in one transaction; any exception is logged and the transaction ends
     * without success, so no row of the batch is kept.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> objects, TaskProgressListenerInterface listener) {
        String INSERT = "INSERT INTO " + TABLE +
                "(" +
                "PKey" + "," +
                "Name" + "," +
                "Departments" + "," +
                "IsActive" +
                ") VALUES(?,?,?,?)";

        SQLiteDatabase mDb = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment insertStatement = null;
        try {

            mDb.beginTransactionNonExclusive();

            insertStatement = new TASQLiteStatment(mDb.compileStatement(INSERT));

            int size = objects.size();
            Customer item;
            for (int i = 0; i < size; i++) {

                item = (Customer) objects.get(i);

                insertStatement.clearBindings();

                insertStatement.bindLong(1, item.getPKey());
                insertStatement.bindString(2, item.getName());
                // Departments are stored as one comma-joined string: departments 4 and 9 become
                // "4,9".
                insertStatement.bindString(3, TextUtils.join(",",
                        ArrayConvertUtil.toArrayList(item.getDepartments(), Integer.class)));
                // The active flag is stored as 1 or 0.
                insertStatement.bindLong(4, item.isActive() ? 1 : 0);

                insertStatement.execute();

                // Progress covers 80 to just under 100: with 10 customers, index 5 gives 5 / 10 ×
                // 20 = 10, reported as 90.
                float persent = ((float) i / (float) size) * 20f;
                listener.onProgressChanged((int) persent + 80);
            }

            mDb.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
        } finally {
            if (insertStatement != null) {
                insertStatement.close();
            }
            mDb.endTransaction();
        }
    }

    /**
     * Returns the name for the given PKey, or an empty string when no row matches or reading the
     * column fails; if several rows share the PKey, the first returned wins.
     */
    public String getCustomerName(int customerPKey) {

        String query = " SELECT Name FROM " + getTableName() + " WHERE PKey = " + customerPKey;

        // Reading only, so the readable database is enough.
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        String name = "";

        if (cursor.moveToFirst()) {
            try {
                name = cursor.getString(cursor.getColumnIndex("Name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return name;
    }
}
