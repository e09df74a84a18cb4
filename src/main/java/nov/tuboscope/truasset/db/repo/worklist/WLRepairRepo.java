/*
 * Stores repair worklists, each tagged with a repair type, and lists those of one type.
 */
package nov.tuboscope.truasset.db.repo.worklist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.worklist.WLRepair;

public class WLRepairRepo extends BaseWLRepo {
    public static final String TABLE = "WL_Repair";

    public WLRepairRepo(Context context) {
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
                + "repairType integer)";
    }
    /**
     * Returns all worklists whose repairType equals the argument, with no ORDER BY. If building
     * one model throws, the loop stops, the error is printed, and only the models built before it
     * are returned.
     */
    public ArrayList<WLRepair> getWorklistsForType(int repairType) {
        ArrayList<WLRepair> repairWL = new ArrayList<>();
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = " SELECT * FROM " +
                getTableName() + " WHERE " +
                "repairType=" + repairType;
        Cursor cr = db.rawQuery(query, null);
        if (cr.moveToFirst()) {
            try {
                do {
                    WLRepair model = new WLRepair(cr);
                    repairWL.add(model);
                }
                while (cr.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return repairWL;
    }
}
