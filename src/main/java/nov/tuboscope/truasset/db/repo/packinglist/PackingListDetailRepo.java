/*
 * Reads and edits PackingListDetails rows, each tied to a packing list PKey and a group PKey,
 * through the database from DBHelper. Reads map cursor rows to PackingListDetail, mostly through
 * one private method that takes a finished query, while deletes use SQLiteDatabase.delete and
 * marks use raw UPDATE statements. Two undo schemes sit side by side: revertPLDetails restores
 * moved details from their saved origin list and group keys and deletes those with no origin,
 * while markDetailsAsRemoved negates the list key of a group's details and
 * revertMarkedRemovedDetails turns it positive again. Column names come from PackingListDetail
 * constants so the schema and the model share them.
 */
package nov.tuboscope.truasset.db.repo.packinglist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;

/**
 * Class helper for working with PackingListDetail elements in DB
 * <p/>
 * Class PackingListDetailRepo provides API for working with PackingListDetail elements in DB
 *
 */
public class PackingListDetailRepo extends UpdatableInputItemRepo {

    /**
     * Also used by PLDetailGroupRepo to count details per group when it looks for empty groups.
     */
    public static final String TABLE = "PackingListDetails";

    public PackingListDetailRepo(Context context) {
        super(context);
    }

    /**
     * The origin list and group columns hold the keys a detail had before it was moved;
     * revertPLDetails reads them back.
     */
    public static String createTable() {
        return "create table "+ TABLE + " ("
                + "rawId integer primary key,"
                + "PKey integer,"
                + PackingListDetail.PACKING_LIST_PKEY_KEY +" integer,"
                + PackingListDetail.ORIGIN_PACKING_LIST_PKEY_KEY +" integer,"
                + PackingListDetail.ORIGIN_PACKING_LIST_GROUP_PKEY_KEY +" integer,"
                + "RFID text,"
                + PackingListDetail.BATCH_PKEY_KEY +" integer,"
                + PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY + " integer,"
                + PackingListDetail.DELETED_KEY + " integer,"
                + "ScanPosition integer"
                + ")";
    }

    /**
     * Returns every detail in the group, or an empty list; a constructor failure ends the loop and
     * keeps the rows already read.
     */
    public ArrayList<PackingListDetail> getDetailsForPackingListGroup(final int packingListGroupPKey) {
        ArrayList<PackingListDetail> packingListDetails = new ArrayList<>();
        String selectQuery = " SELECT * FROM " + getTableName() + " WHERE " + PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY + " = " + packingListGroupPKey;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            try {
                do {
                    packingListDetails.add(new PackingListDetail(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        cursor.close();

        return packingListDetails;
    }


    /**
     * Counts matching rows through cursor.getCount on a rawId-only query; an empty group gives 0.
     */
    public int getDetailsCountInGroup(final int packingListGroupPKey) {
        String selectQuery = "SELECT rawId FROM " + getTableName() + " WHERE " + PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY + " = " + packingListGroupPKey;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }


    /**
     * Selects by packing list PKey; a null argument is concatenated as "= null", which matches no
     * row, so an empty list is returned.
     */
    public ArrayList<PackingListDetail> getDetailsForPackingList(Integer packingListPKey) {

        String selectQuery = " SELECT * FROM " + getTableName() + " WHERE "+PackingListDetail.PACKING_LIST_PKEY_KEY+" = " + packingListPKey;
        return getDetailsForPackingList(selectQuery);
    }

    /**
     * Selects by rawId, the primary key, so the list holds zero or one detail. An int argument
     * widens to long and picks this overload rather than the Integer one.
     */
    public ArrayList<PackingListDetail> getDetailsForPackingList(long detailRawId) {

        String selectQuery = " SELECT * FROM " + getTableName() + " WHERE rawId = " + detailRawId;
        return getDetailsForPackingList(selectQuery);
    }



    /**
     * Shared loop for both lookups; the query must select all columns the PackingListDetail
     * constructor reads.
     */
    private ArrayList<PackingListDetail> getDetailsForPackingList(String selectQuery) {
        ArrayList<PackingListDetail> details = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor.moveToFirst()) {
            try {
                do {
                    details.add(new PackingListDetail(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return details;
    }

    /**
     * Removes all details for group
     *
     * @param packingListGroupPKey PKey of Group
     */


    public int removeDetailsForGroup(final int packingListGroupPKey) {
        // The group key is bound as an argument; returns the number of details removed.
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return db.delete(TABLE, PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY + "=?", new String[]{Integer.toString(packingListGroupPKey)});
    }

    /**
     * Removes detail with specified RFID
     *
     * @param RFID RFID of detail for removing
     */
    public int removeDetailWithRFID(final String RFID) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // Deletes every row with this RFID in any packing list, not only one list, and returns the
        // count.
        return db.delete(TABLE, "RFID=?", new String[]{RFID});
    }

    /**
     * Checks if detail with specified RFID exits in DB
     *
     * @param RFID RFID of detail
     * @return result of searching
     */
    public boolean isPackingListContainsRFID(int packingListPKey, String RFID) {
        // True when at least one row in the given list has this RFID.
        boolean isContains = false;
        String selectQuery = " SELECT rawId FROM "
                + TABLE + " WHERE "
                + PackingListDetail.PACKING_LIST_PKEY_KEY + " = " + packingListPKey + " AND "
                + "RFID = ?";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // String.valueOf turns a null RFID into the text "null", which is then bound and compared
        // as a string.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(RFID)});

        if (cursor.getCount() > 0) isContains = true;
        cursor.close();

        return isContains;
    }

    /**
     * Recovers all details for PackingList
     *
     * @param packingListPKey
     */
    public void revertPLDetails(int packingListPKey) {
        // Integer.valueOf forces the by-list overload; a plain int would widen to long and select
        // by rawId instead.
        ArrayList<PackingListDetail> details = getDetailsForPackingList(Integer.valueOf(packingListPKey));
        for (PackingListDetail detail : details) {
            // A non-null origin list key marks a moved detail, which gets its list and group keys
            // back with the origins cleared; a detail without one is treated as added and deleted
            // by rawId.
            if (detail.getOriginPackingListPKey() != null) {
                detail.setPackingListPKey(detail.getOriginPackingListPKey());
                detail.setOriginPackingListPKey(null);

                // The group key is restored from its origin even when that origin is null.
                detail.setPackingListGroupPKey(detail.getOriginPackingListGroupPKey());
                detail.setOriginPackingListGroupPKey(null);

                updateInRaw(detail);
            } else {
                //Remove new detail
                deleteItemWithRawId(detail.getRawId());
            }
        }
    }

    /**
     * Removes all added by user details for PackingList
     *
     * @param packingListPKey
     */
    public int deleteNewDetailsForPackingList(int packingListPKey) {
        // Deletes only the list's details whose PKey is null or negative, keeping saved ones, and
        // returns the count.
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return db.delete(TABLE, PackingListDetail.PACKING_LIST_PKEY_KEY + " =? " + " AND " + " (PKey IS NULL OR PKey < 0 ) ", new String[]{Integer.toString(packingListPKey)});
    }

    /**
     * Marks details of the group as removed. Detail is marked as removed when its PackingListPKey column
     * contains negative PKey of PackingList
     * @param packingListGroupPKey PKey of PackingListGroup
     */
    public void markDetailsAsRemoved(Integer packingListGroupPKey) {
        // Negation keeps the key recoverable: list PKey 42 becomes -42 for each detail in the
        // group.
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String query = "UPDATE " + TABLE + " SET " + PackingListDetail.PACKING_LIST_PKEY_KEY + " = (-1 * " +
                PackingListDetail.PACKING_LIST_PKEY_KEY + ") WHERE " + PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY + " = " + packingListGroupPKey;
        db.execSQL(query);
    }

    /**
     * Reverts all previously marked details as removed. Details which were marked
     * have negative value of PackingListPKey column
     *
     * @param packingListPKey PKey of PackingList
     */
    public void revertMarkedRemovedDetails(Integer packingListPKey) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // Matches only rows holding exactly the negated key, so 42 restores rows at -42 and leaves
        // other lists' marked rows alone.
        String query = "UPDATE " + TABLE + " SET " + PackingListDetail.PACKING_LIST_PKEY_KEY + " = " + packingListPKey + " WHERE " + PackingListDetail.PACKING_LIST_PKEY_KEY + " = -1*" + packingListPKey;
        db.execSQL(query);
    }

    /**
     * Removes all details for specified PackingList
     *
     * @param packingListPKey PKey of PackingList
     */
    public int deleteDetailsForPL(long packingListPKey) {
        // Rows marked as removed hold the negated key, so this delete leaves them in place.
        String whereQuery = PackingListDetail.PACKING_LIST_PKEY_KEY + "=" + packingListPKey;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return db.delete(TABLE, whereQuery, null);
    }

    /**
     * Supplies TABLE to the lookups here that are built with getTableName().
     */
    @Override
    public String getTableName() {
        return TABLE;
    }
}
