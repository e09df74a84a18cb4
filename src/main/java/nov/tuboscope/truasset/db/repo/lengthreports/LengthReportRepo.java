/*
 * Reads and updates the LengthReport table: the full list, the rows flagged MustBeSynced = 1 and
 * their count, clearing that flag for one row, and the set of customer keys in use. Each read runs
 * a raw query, maps every cursor row to a LengthReport or an int, and closes the cursor before
 * returning. createTable gives the DDL, where StatusCode and MustBeSynced are integer columns.
 */
package nov.tuboscope.truasset.db.repo.lengthreports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.enums.LengthReportStatus;

public class LengthReportRepo extends UpdatableInputItemRepo {

    public static final String TABLE = "LengthReport";
    public LengthReportRepo(Context c) {
        super(c);
    }

    /**
     * Returns every row with no filter or ordering; an empty table gives an empty list, and a row
     * whose LengthReport constructor throws ends the loop with the earlier rows kept.
     */
    public List<LengthReport> getLengthReports() {
        List<LengthReport> lengthReports = new ArrayList<>();
        String selectQuery = " SELECT * FROM " + getTableName();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            try {
                do {
                    lengthReports.add(new LengthReport(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return lengthReports;
    }

    /**
     * Joins one StatusCode term per status with OR; statuses with keys 1 and 3 give "StatusCode =
     * 1 OR StatusCode = 3", and an empty list gives an empty string.
     */
    private String prepareWhereQueryForStatus(List<LengthReportStatus> statuses) {
        String query = "";

        for (LengthReportStatus status : statuses) {
            // The separator is added only once a term exists, so the result neither starts nor
            // ends with OR.
            if (query.length() > 0) {
                query += " OR ";
            }
            query = query + "StatusCode = " + status.getKey();
        }

        return query;
    }

    /**
     * Returns only reports with MustBeSynced = 1, mapped the same way as getLengthReports.
     */
    public List<LengthReport> getLengthReportsForSync() {
        List<LengthReport> lengthReports = new ArrayList<>();
        String selectQuery = " SELECT * FROM " + getTableName() + " WHERE MustBeSynced = 1";
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            try {
                do {
                    lengthReports.add(new LengthReport(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return lengthReports;
    }

    /**
     * Counts the same rows as getLengthReportsForSync through cursor.getCount, using the readable
     * database.
     */
    public int getLengthReportsForSyncCount() {
        String selectQuery = " SELECT * FROM " + getTableName() + " WHERE MustBeSynced = 1";
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Clearing MustBeSynced for one row drops it from both sync queries; no other column changes.
     */
    public void revertLengthReport(long rawId) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String query = "UPDATE " + TABLE + " SET MustBeSynced = 0 where rawId = " + rawId;
        db.execSQL(query);
    }


    /**
     * DISTINCT yields each PKeyCustomer value once, in whatever order SQLite returns them.
     */
    public List<Integer> getLengthReportsCutomersCollection() {
        List<Integer> values = new ArrayList<>();

        String selectQuery = " SELECT DISTINCT PKeyCustomer FROM " + getTableName();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            try {
                do {
                    values.add(cursor.getInt(cursor.getColumnIndex("PKeyCustomer")));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return values;
    }


    public static String createTable() {
        return "create table " + TABLE + " (" +
                "rawId integer primary key," +
                "PKey integer," +
                "PKeyCustomer integer," +
                "EquipmentTypeCode integer," +
                "PKeyEquipmentType integer," +
                "PO text," +
                "WO text," +
                "Ref text," +
                "Comment text," +
                "PKeyDepartment integer," +
                "CreatedDate text," +
                "CreatedBy integer," +
                "UpdatedDate text," +
                "UpdatedBy integer," +
                "StatusCode integer," +
                "MustBeSynced integer" +
                ")";
    }

    /**
     * Supplies TABLE to the queries here that are built with getTableName().
     */
    @Override
    public String getTableName() {
        return TABLE;
    }
}
