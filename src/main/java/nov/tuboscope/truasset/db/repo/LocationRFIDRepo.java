/*
 * Keeps RFID tag strings linked to locations through LocationPKey, with IsNew and IsDeleted flags
 * on each row. Static helpers take a database and bring the rows in line with a Location's RFID
 * list. Rows inserted this way are marked not new. Instance methods read the rows that are not
 * soft-deleted and handle local edits: a new row is removed outright, any other row is flagged
 * deleted, and a deleted row can be revived.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.LocationRFID;
import nov.tuboscope.truasset.models.updateble.Location;

public class LocationRFIDRepo extends BaseDBItemRepo {
    private static final String tag = LocationRFIDRepo.class.getSimpleName();
    public static final String TABLE = "LocationRFIDs";

    @Override
    public String getTableName() {
        return TABLE;
    }

    public LocationRFIDRepo(Context context) {
        super(context);
    }

    /**
     * Removes every row for the location, whatever its flags.
     */
    public static void deleteRFIDs(SQLiteDatabase db, Location location) {
        db.delete(LocationRFIDRepo.TABLE, "LocationPKey=?", new String[]{String.valueOf(location.getPKey())});
    }

    /**
     * First deletes rows whose RFID is not in the list, then inserts the missing ones. With A and
     * B stored and a list of B and C, A is deleted, B keeps its flags (even a soft delete), and C
     * is added with IsNew false. An empty list removes all rows through deleteRFIDs.
     */
    public static void updateRFIDs(SQLiteDatabase db, Location location) {
        int locationPKey = location.getPKey();
        ArrayList<String> rfids = location.getRFIDs();
        if (rfids.size() > 0) {
            // One placeholder per RFID, so three RFIDs give "?, ?, ?", bound in list order from
            // the array.
            String placeholders = TextUtils.join(", ", Collections.nCopies(rfids.size(), "?"));
            db.delete(LocationRFIDRepo.TABLE, "LocationPKey = " + locationPKey + " AND RFID NOT IN (" + placeholders  + ")",
                    rfids.toArray(new String[0]));
        }else{
            deleteRFIDs(db, location);
        }
        for(String rfid: rfids){
            if (!isRFIDInTable(db, locationPKey, rfid)){
                insertRFID(db, locationPKey, rfid, false);
            }
        }
    }

    /**
     * Treats a null IsDeleted the same as 0. createLocationRFIDs closes the cursor.
     */
    public ArrayList<LocationRFID> getLocationRFIDsByLocationPKey(int locationPKey) {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + LocationRFIDRepo.TABLE + " where "
                + LocationRFIDRepo.TABLE + ".LocationPKey="
                + locationPKey
                + " and (" + LocationRFIDRepo.TABLE + ".IsDeleted IS NULL OR "
                + LocationRFIDRepo.TABLE + ".IsDeleted = 0)", null);
        return createLocationRFIDs(cursor);
    }

    /**
     * Same filter as above, but only the RFID strings are returned.
     */
    public ArrayList<String> getRFIDsByLocationPKey(int locationPKey) {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + LocationRFIDRepo.TABLE + " where "
                + LocationRFIDRepo.TABLE + ".LocationPKey="
                + locationPKey
                + " and (" + LocationRFIDRepo.TABLE + ".IsDeleted IS NULL OR "
                + LocationRFIDRepo.TABLE + ".IsDeleted = 0)", null);
        ArrayList<String> rfids = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                rfids.add(cursor.getString(cursor.getColumnIndex("RFID")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rfids;
    }

    /**
     * Closes the cursor it is given, so the caller must not use it afterwards.
     */
    public ArrayList<LocationRFID> createLocationRFIDs(Cursor cursor) {
        ArrayList<LocationRFID> locationRFIDs = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                locationRFIDs.add(new LocationRFID(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locationRFIDs;
    }

    public void setDeletedRFID(int locationPKey, String rfid) {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        LocationRFID locationRFID = getLocationRFID(db, locationPKey, rfid);
        if (locationRFID != null) {
            // A row added locally (IsNew) is removed entirely, while any other row is only flagged
            // deleted.
            if (locationRFID.getNew()) {
                deleteItemWithRawId(locationRFID.getRawId());
            }else{
                locationRFID.setDeleted(true);
                updateInRaw(locationRFID);
            }
        }
    }

    public void addRFID(int locationPKey, String rfid) {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        LocationRFID locationRFID = getLocationRFID(db, locationPKey, rfid);
        // Only a soft-deleted row is revived, and a null IsDeleted counts as not deleted. A live
        // matching row is left as it is, and a new row flagged IsNew is inserted only when none matches.
        if (locationRFID == null) {
            insertRFID(db, locationPKey, rfid, true);
        }else if (locationRFID.getDeleted() != null && locationRFID.getDeleted()) {
            locationRFID.setDeleted(false);
            updateInRaw(locationRFID);
        }
    }

    /**
     * Returns at most one row and does not filter on IsDeleted, so callers also see soft-deleted
     * rows.
     */
    private static LocationRFID getLocationRFID(SQLiteDatabase db, int locationPKey, String rfid) {
        LocationRFID locationRFID = null;
        Cursor cursor = db.query(LocationRFIDRepo.TABLE, null, "LocationPKey=? AND RFID =?",
                new String[]{String.valueOf(locationPKey), rfid}, null, null, null, "1");

        if (cursor.moveToFirst()) {
            locationRFID = new LocationRFID(cursor);
        }
        cursor.close();
        return locationRFID;
    }

    /**
     * Checks presence regardless of IsDeleted, so updateRFIDs does not insert a second row for a
     * soft-deleted RFID.
     */
    private static boolean isRFIDInTable(SQLiteDatabase db, int locationPKey, String rfid) {
        Cursor cursor = db.query(LocationRFIDRepo.TABLE, new String[]{"RFID"}, "LocationPKey=? AND RFID =?",
               new String[]{String.valueOf(locationPKey), rfid}, null, null, null, "1");
        boolean status = cursor.getCount() > 0;
        cursor.close();
        return status;
    }

    private static void insertRFID(SQLiteDatabase db, int locationPKey, String rfid, boolean isNew) {
        LocationRFID locationRFID = new LocationRFID();
        locationRFID.setLocationPKey(locationPKey);
        locationRFID.setRFID(rfid);
        locationRFID.setNew(isNew);
        // insertOrThrow raises SQLException on failure instead of returning -1.
        db.insertOrThrow(LocationRFIDRepo.TABLE, null, locationRFID.prepareContentValues());
    }

    public static String createIndexes() {
        StringBuilder sb = new StringBuilder();
        // The index is not unique, so the existence checks before each insert are what keep one
        // row per location and RFID.
        sb.append("CREATE INDEX \"idxLocationRFIDs_RFID\" ON LocationRFIDs( RFID )");
        return sb.toString();
    }

    public static String createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append(TABLE);
        sb.append(" (");
        sb.append("rawId integer primary key,");
        sb.append("PKey integer,");
        sb.append("LocationPKey integer,");
        sb.append("RFID text,");
        sb.append("IsNew integer,");
        sb.append("IsDeleted integer");
        sb.append(")");
        return sb.toString();
    }
}
