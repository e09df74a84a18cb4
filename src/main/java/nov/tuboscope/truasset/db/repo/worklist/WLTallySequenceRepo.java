/*
 * Stores tally sequence worklists, which have only the common worklist columns, and reads them all
 * back in rawId order. Query or construction errors are logged, and whatever was built up to that
 * point is returned.
 */
package nov.tuboscope.truasset.db.repo.worklist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.worklist.WLTallySequence;

public class WLTallySequenceRepo extends BaseWLRepo {
    public static final String TABLE = "WL_TallySequence";


    public WLTallySequenceRepo(Context context) {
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
                + "updatedDate text)";
    }

    /**
     * Returns every tally sequence ordered by rawId; an empty table or a failed query gives an
     * empty list.
     */
    public ArrayList<WLTallySequence> getSequenceWorkLists() {
        DBHelper helper = DBHelper.getHelper (context);
        SQLiteDatabase db = helper.getReadableDatabase ();
        // The columns are named rather than taken with *, so the cursor holds exactly these five
        // columns in the listed order.
        String query = "select wl.rawId, wl.workListType, wl.workListType, wl.name, wl.updatedDate " +
                "from "+TABLE+ " as wl order by wl.rawId";
        ArrayList<WLTallySequence> workList = new ArrayList<> ();
        Cursor cr = null;
        try {
            cr = db.rawQuery (query, null);
            if (cr.moveToFirst ()) {
                do {
                    workList.add ((WLTallySequence) new WLTallySequence ().construct(cr));
                }
                while (cr.moveToNext ());
            }
        }catch (Exception e) {
            Log.e (getTableName (), e.toString ());
        } finally {
            if (cr != null) {
                cr.close ();
            }
        }
        return workList;
    }
}
