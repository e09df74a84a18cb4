/*
 * Stores length report worklists, each linked to a length report by lengthReportRawId, and finds
 * the worklist for a given report.
 */
package nov.tuboscope.truasset.db.repo.worklist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.worklist.WLLengthReport;

public class WLLengthReportRepo extends BaseWLRepo {
    public static final String TABLE = "WL_Length_Report";

    public WLLengthReportRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static String createTable() {
        return "create table " + TABLE + " ("
                + "rawId integer primary key,"
                + "workListType integer,"
                + "name text,"
                + "updatedDate text,"
                + "lengthReportRawId integer)";
    }


    /**
     * Returns the worklist from the first row with this lengthReportRawId. It returns null when no
     * row matches or when building the model throws, and in that case the error is only printed.
     * The cursor is closed in both cases.
     */
    public WLLengthReport getWorklistByReportRawId(long lengthReportRawId) {
        WLLengthReport model = null;
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = " SELECT * FROM " + getTableName() + " WHERE " +
                getTableName() + ".lengthReportRawId=" + lengthReportRawId;
        Cursor cr = db.rawQuery(query, null);
        if (cr.moveToFirst()) {
            try {
                model = new WLLengthReport(cr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return model;
    }
}
