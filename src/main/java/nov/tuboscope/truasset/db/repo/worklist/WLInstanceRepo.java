/*
 * Keeps one registry of worklists of every type, each row holding a position, a type value, a wlId
 * and a readyToSync flag. Callers can read the highest position used, find the entry for a given
 * type and wlId, or list the entries by sync readiness.
 */
package nov.tuboscope.truasset.db.repo.worklist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.worklist.WLInstance;

public class WLInstanceRepo extends BaseDBItemRepo {
    public static final String TABLE = "WL_All_Worklists";

    public WLInstanceRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * readyToSync is read as 1 or 0, matching how getWorklists queries it.
     */
    public static String createTable() {
        return "create table " + TABLE + " ("
                + "rawId integer primary key,"
                + "position integer,"
                + "type integer,"
                + "wlId integer,"
                + "readyToSync integer)";
    }

    /**
     * Returns the largest position in the table. MAX over all rows yields a single row, and its
     * value is NULL when the table is empty.
     */
    public int getLastWLPostion() {
        DBHelper helper = DBHelper.getHelper (context);
        SQLiteDatabase db = helper.getWritableDatabase ();
        String query = "SELECT MAX(" + TABLE + ".position) FROM " + TABLE;
        Cursor cr = db.rawQuery (query, null);
        int lastPosition = 0;
        int realCount = cr.getCount ();
        if (realCount > 0) {
            cr.moveToFirst ();
            lastPosition = cr.getInt (0);
        }
        cr.close ();
        return lastPosition;
    }

    /**
     * Returns the first row whose wlId and type value both match, or null when none does; id is
     * written into the SQL as a number.
     */
    public WLInstance getWorklistByWLIdAndType(WLType type, long id) {
        WLInstance model = null;
        DBHelper helper = DBHelper.getHelper (context);
        SQLiteDatabase db = helper.getWritableDatabase ();
        String query = "select * from " + TABLE + " where " + TABLE + ".wlId = " + id + " AND " +
                "type = " + type.getValue ();
        Cursor cr = db.rawQuery (query, null);
        if (cr.moveToFirst ()) {
            model = new WLInstance (cr);
        }
        cr.close ();
        return model;
    }

    /**
     * true selects rows stored with 1 and false those with 0, so a row holding any other value or
     * NULL is returned by neither.
     */
    public ArrayList<WLInstance> getWorklists(boolean readyToSync) {
        ArrayList<WLInstance> worklists = new ArrayList<> ();
        DBHelper helper = DBHelper.getHelper (context);
        SQLiteDatabase db = helper.getWritableDatabase ();
        String query = "select * from " + TABLE + " where " +
                TABLE + ".readyToSync = " + (readyToSync ? 1 : 0);
        Cursor cr = db.rawQuery (query, null);
        if (cr.moveToFirst ()) {
            do {
                WLInstance worklist = new WLInstance(cr);
                worklists.add (worklist);
            }
            while (cr.moveToNext ());
        }
        cr.close ();
        return worklists;
    }
}
