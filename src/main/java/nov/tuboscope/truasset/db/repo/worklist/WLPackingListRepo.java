/*
 * Stores packing list worklists, each holding both a raw id and a PKey for its packing list, and
 * finds the worklist for a given packing list key.
 */
package nov.tuboscope.truasset.db.repo.worklist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.worklist.WLPackingList;

public class WLPackingListRepo extends BaseWLRepo {
    public static final String TABLE = "WL_PackingList";

    public WLPackingListRepo(Context context) {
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
                + "packingListRawId integer,"
                + "packingListPKey integer)";
    }


    /**
     * Looks up by packingListPKey only, not packingListRawId. Returns the first matching worklist,
     * or null when none matches or the model constructor throws, in which case the stack trace is
     * printed.
     */
    public WLPackingList getWorklistByPackingListPKey(int pLPKey) {
        WLPackingList model = null;
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = " SELECT * FROM " +
                getTableName() + " WHERE " +
                getTableName() + ".packingListPKey=" + pLPKey;
        Cursor cr = db.rawQuery(query, null);
        if (cr.moveToFirst()) {
            try {
                model = new WLPackingList(cr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return model;
    }
}
