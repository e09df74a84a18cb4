/*
 * Maintains a two-column SQLite link table from region keys to department keys. Rows are added one
 * by one through insert, or in one transaction through bulkInsertRecordsIntoTable. All rows are
 * removed at once by delete. getDepartmentsForRegion reads back the department keys for one
 * region.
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
import nov.tuboscope.truasset.models.crosstable.RegionDepartment;

public class RegionDepartmentRepo {

    public static final String TABLE = "RegionDepartment";

    protected Context context;


    public RegionDepartmentRepo(Context context) {
        this.context = context;
    }

    /**
     * A null where clause removes every row in the table.
     */
    public void delete() {
        DBHelper dbHelper = DBHelper.getHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TABLE, null, null);
    }

    /**
     * The int key is concatenated straight into the SQL. Rows come back in no set order, and a
     * region with no links gives an empty list.
     */
    public ArrayList<Integer> getDepartmentsForRegion(int regionPKey) {
        ArrayList<Integer> departmentsPkeys = new ArrayList<>();

        DBHelper dbHelper = DBHelper.getHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = RegionDepartmentRepo.TABLE;
        String query = "select * from " + tableName + " where " + tableName + ".RegionPKey=" + regionPKey;

        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                int departmentPKey = c.getInt(c.getColumnIndex("DepartmentPKey"));
                departmentsPkeys.add(departmentPKey);
            } while (c.moveToNext());
        }
        c.close();
        return departmentsPkeys;
    }
    /**
     * Each row is inserted separately, with no shared transaction. db.insert signals a failed row
     * by returning -1 rather than throwing, and the loop goes on with the next item.
     */
    public void insert(ArrayList<RegionDepartment> regionDepartments) {

        DBHelper dbHelper = DBHelper.getHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for (RegionDepartment item : regionDepartments) {
            ContentValues cv = item.prepareContentValues();
            db.insert(TABLE, null, cv);
        }
    }


    /**
     * No key or unique constraint is declared, so the same region and department pair can be
     * stored more than once.
     */
    public static String createTable() {
        return "create table " + TABLE
                + " (" + "RegionPKey" + " integer"
                + "," + "DepartmentPKey" + " integer)";
    }

    /**
     * All rows share one transaction and one compiled statement. On any exception the error is
     * logged and not rethrown, and none of the rows are kept.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<RegionDepartment> items) {
        String sql = "INSERT INTO " + TABLE + "("
                + "RegionPKey"
                + "," + "DepartmentPKey"
                + ") VALUES(?,?)";
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment tasStmt = null;
        try {

            db.beginTransactionNonExclusive();
            SQLiteStatement stmt = db.compileStatement(sql);
            tasStmt = new TASQLiteStatment(stmt);

            int itemsCount = items.size();

            for (int i = 0; i < itemsCount; i++) {
                RegionDepartment item = items.get(i);
                tasStmt.clearBindings();

                tasStmt.bindLong(1, item.getRegionPKey());
                tasStmt.bindLong(2, item.getDepartmentPKey());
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
}
