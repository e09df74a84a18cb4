/*
 * Stores inspection sequence worklists, each with equipment, customer, relocation and sync
 * columns. Lookups filter by equipment type and customer or by the secretSyncNeeded flag, and a
 * third query tests whether any sequence has relocation enabled. The two list reads catch query
 * and construction errors, log them, and return the rows built up to that point.
 */
package nov.tuboscope.truasset.db.repo.worklist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;

public class WLInspectionSequenceRepo extends BaseWLRepo {
    public static final String TABLE = "WL_InspectionSequence";


    public WLInspectionSequenceRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * Flag columns such as isRelocateEnabled and secretSyncNeeded are integers, and the queries
     * here treat 1 as set.
     */
    public static String createTable() {
        return "create table " + TABLE + " ("
                + "rawId integer primary key,"//0
                + "workListType integer,"//1
                + "name text,"//2
                + "updatedDate text,"//3

                + "equipmentType integer,"//4
                + "customerPKey integer,"//5
                + "isRelocateEnabled integer,"//6
                + "locationType text,"//7
                + "locationPKey integer,"//8
                + "relocateWLId integer,"//9
                + "secretSyncNeeded integer,"//10
                + "deleteAllowed integer)";//11
    }

    /**
     * Returns the sequences for one equipment type and customer in ascending rawId order; an empty
     * list means either no match or a failed query.
     */
    public ArrayList<WLInspectionSequence> getSequenceWorkLists(int equipmentType, int customerPKey) {
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String query = "select * from " + TABLE + " as wl" +
                " where wl.equipmentType = " + equipmentType + " and customerPKey = " + customerPKey +
                " order by wl.rawId";
        ArrayList<WLInspectionSequence> workList = new ArrayList<> ();
        Cursor cr = null;
        try {
            cr = db.rawQuery(query, null);
            if (cr.moveToFirst()) {
                do {
                    // construct reads the current cursor row, and the cast requires that it return
                    // a WLInspectionSequence.
                    workList.add((WLInspectionSequence) new WLInspectionSequence().construct(cr));
                }
                while (cr.moveToNext());
            }
        } catch (Exception e) {
            Log.e(getTableName(), e.toString());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return workList;
    }

    /**
     * Returns every sequence whose secretSyncNeeded is 1, with no ORDER BY.
     */
    public ArrayList<WLInspectionSequence> getWLsForSecretSync() {
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        ArrayList<WLInspectionSequence> workList = new ArrayList<> ();
        Cursor cr = null;
        try {
            String query = "select * from " + TABLE + " as wl" +
                    " where wl.secretSyncNeeded = " + 1;
            cr = db.rawQuery(query, null);
            if (cr.moveToFirst()) {
                do {
                    workList.add((WLInspectionSequence) new WLInspectionSequence().construct(cr));
                }
                while (cr.moveToNext());
            }
        } catch (Exception e) {
            Log.e(getTableName(), e.toString());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return workList;
    }

    /**
     * Tests only whether at least one row has relocation enabled; the cursor is closed on both
     * branches before returning.
     */
    public boolean isSequenceWithRelocateAvailable() {
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String query = "select wl.rawId from " + TABLE + " as wl" +
                " where wl.isRelocateEnabled = " + 1;
        Cursor cr = db.rawQuery(query, null);
        if (cr.getCount() > 0) {
            cr.close();
            return true;
        } else {
            cr.close();
            return false;
        }
    }
}
