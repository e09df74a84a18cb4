package nov.tuboscope.truasset.db.repo.packinglist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;

/**
 * Class helper for working with PackingListGroup elements in DB
 * <p>
 * Class PackingListRepo provides API for working with PackingListGroup elements in DB
 *
 */

public class PLDetailGroupRepo extends BaseDBItemRepo {

    /**
     * Table holding PLDetailGroup rows.
     */
    public static final String TABLE = "PackingListsGroups";

    public PLDetailGroupRepo(Context context) {
        super(context);
    }

    /**
     * Returns list of all PackingListGroups for packing list by PKey from DB
     *
     * @param packingListPKey PKey of PackingList
     * @return list of PackingListGroups
     */


    public ArrayList<PLDetailGroup> getAllGroupsForPackingList(int packingListPKey) {
        return getGroupsForPackingList(packingListPKey, null);
    }

    /**
     * A null statusCode means no status filter. PackingListPKey must match exactly, so groups
     * marked removed (negated key) are not returned.
     */
    private ArrayList<PLDetailGroup> getGroupsForPackingList(int packingListPKey, Integer statusCode) {
        String selectQuery = " SELECT * FROM " + TABLE + " WHERE " + TABLE + ".PackingListPKey=" + packingListPKey;
        ArrayList<PLDetailGroup> groups = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        if (statusCode != null) {
            selectQuery += " AND StatusCode = " + statusCode;
        }

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PLDetailGroup group = new PLDetailGroup(cursor);
                groups.add(group);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return groups;
    }

    /**
     * Updates PKey of PackingListGroup with specified rawId
     *
     * @param rawId raw id of PackingListGroup
     * @param PKey  value of new PKey
     */
    public void updatePKeyByRawId(long rawId, int PKey) {
        String query = "update " + TABLE + " set PKey=" + PKey + " WHERE rawId = " + rawId;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        db.execSQL(query);
    }

    /**
     * Recovers all groups for packing list
     *
     * @param packingListPKey
     */
    public int revertPLGroup(int packingListPKey) {
        // Groups with an origin key are moved back and the origin is cleared. Groups without one
        // are deleted. After this, a repeat call would delete the moved-back groups too, since
        // their origin is now null. Groups marked removed hold a negated key and are not touched.
        // Returns the total rows updated plus deleted.
        ArrayList<PLDetailGroup> groups = getAllGroupsForPackingList(packingListPKey);
        int result = 0;
        for (PLDetailGroup group : groups) {
            if (group.getOriginPackingListPKey() != null) {
                group.setPackingListPKey(group.getOriginPackingListPKey());
                group.setOriginPackingListPKey(null);
                result += updateInRaw(group);
            } else {
                result += deleteGroup(group.getRawId());
            }
        }
        return result;
    }

    /**
     * Removes empty groups for packing list
     *
     * @param packingListPKey
     */
    public int deleteEmptyGroupsForPackingList(int packingListPKey) {
        int result = 0;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        ArrayList<Integer> array = new ArrayList<>();

        // Group PKeys are gathered and the cursor is closed before the per-group count queries
        // run.
        Cursor cursor = db.rawQuery("SELECT  PKey FROM " + TABLE + " WHERE PackingListPKey = " + packingListPKey, null);

        if (cursor.moveToFirst()) {
            do {
                array.add(cursor.getInt(cursor.getColumnIndex("PKey")));
            } while (cursor.moveToNext());
        }

        cursor.close();

        ArrayList<Integer> arrayToDelete = new ArrayList<>();
        for (int groupPKey : array) {
            // Counts the details that point at this group. Only groups with a count of zero are
            // queued for deletion.
            Cursor c = db.rawQuery("SELECT count(*) FROM " + PackingListDetailRepo.TABLE + " WHERE " + PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY + " = " + groupPKey, null);
            if (c.moveToFirst() && c.getInt(0) == 0) {
                arrayToDelete.add(groupPKey);
            }
            c.close();
        }

        // Deletion is done after all counts, so the counting never sees a half-deleted set.
        for (Integer i : arrayToDelete) {
            result += deleteItemWithPKey(i);
        }

        return result;

    }


    /**
     * Deletes PackingListGroup with specified rawId
     */
    public int deleteGroup(long rawId) {
        String whereQuery = "rawId=" + rawId;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return db.delete(TABLE, whereQuery, null);
    }

    /**
     * Updates statuses for all groups attached to PackingList with PKey
     *
     * @param packingListPKey PKey of PackingList for update
     * @return number of updated groups
     */

    public int setStatusForPLGroups(int packingListPKey, PLStatus status) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("StatusCode", status.getKey());

        // Updates every group of the list and returns how many rows changed.
        return db.update(TABLE, cv, "PackingListPKey=" + packingListPKey, null);
    }

    public int setStatusForPLGroup(int groupPKey, PLStatus status) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("StatusCode", status.getKey());

        return db.update(TABLE, cv, "PKey=" + groupPKey, null);
    }
    public void markGroupAsRemoved(long groupRawId) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // Negating keeps the original key recoverable. For example, 42 becomes -42, and applying
        // it again gives 42.
        String query = "UPDATE " + TABLE + " SET PackingListPKey = (-1 * PackingListPKey) WHERE rawId = " + groupRawId;
        db.execSQL(query);
    }

    /**
     * Reverts all previously marked groups as removed. Groups which were marked
     * have negative value of PackingListPKey column
     * @param packingListPKey PKey of PackingList
     */
    public void revertMarkedRemovedGroups(Integer packingListPKey) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // Restores only rows holding the exact negation. For example, packingListPKey 42 turns
        // rows holding -42 back to 42. A null key compares as NULL in SQL, so no rows change.
        String query = "UPDATE " + TABLE + " SET PackingListPKey = " +
                packingListPKey + " WHERE PackingListPKey = -1*" + packingListPKey;
        db.execSQL(query);
    }

    public static String createTable() {
        return "create table " + TABLE + " (" +
                "rawId integer primary key," +
                "PKey integer," +
                "PackingListPKey integer," +
                "OriginPackingListPKey integer," +
                "EquipmentTypeCode integer," +
                "EquipmentTypePkey integer," +
                "CustomerPKey integer," +
                "StatusCode integer," +
                "OriginStatusCode integer," +
                "ReceiveLocationId integer," +
                "IsModified integer," +
                "plDetailGroupType integer," +
                "ExternalPipePKey integer" +
                ")";
    }

    /**
     * Deletes all PackingListGroups for PackingList with specified PackingListPKey
     *
     * @param packingListPKey PKey of PackingList
     * @return number of deleted groups
     */

    public int deleteGroupsForPL(long packingListPKey) {
        // Exact match only, so groups marked removed (negative key) are not deleted.
        String whereQuery = "PackingListPKey=" + packingListPKey;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return db.delete(TABLE, whereQuery, null);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
