/*
 * Defines the PackingLists table and reads and writes its rows through the shared DBHelper
 * database. It counts rows flagged for sync, lists packing lists for a department with optional
 * type and customer filters, and reads or sets the IsValidatedByRFID flag by rawId. A status
 * change is first pushed to the packing list's detail groups through PLDetailGroupRepo. The
 * packing list row is then marked MustBeSynced, given a fresh UpdatedDate and written back by row
 * id through the inherited upsert. getTableName ties the inherited generic methods to this table.
 */
package nov.tuboscope.truasset.db.repo.packinglist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class PackingListRepo extends UpdatableInputItemRepo {
	public static final String TABLE = "PackingLists";
	private static final String tag = LocationRepo.class.getSimpleName();

	public PackingListRepo(Context context) {
		super(context);
	}

	/**
	 * Loads every row with MustBeSynced = 1 and takes the cursor's row count instead of using SQL
	 * count, closing the cursor before returning.
	 */
	public int getPackingListsForSyncCount() {
		String countQuery = "SELECT * FROM " + TABLE + " WHERE MustBeSynced = 1";
		Cursor cursor = DBHelper.getHelper(context).getReadableDatabase().rawQuery(countQuery, null);
		int result = cursor.getCount();
		cursor.close();
		return result;

	}

	/**
	 * The department filter always applies, while type and customer are added only when they are
	 * non-null and greater than zero, so null or 0 means any. Example: type 2, customer null,
	 * department 7 gives WHERE pl.DepartmentPKey = 7 AND pl.TypeCode = 2. Each row is turned into
	 * a PackingList from the cursor, and no match gives an empty list.
	 */
	public ArrayList<PackingList> getPackingListsByPlTypeAndCustomer(Integer type, Integer customer, int currentDepartmentPKey) {
        ArrayList<PackingList> items = new ArrayList<>();
        ArrayList<String> wheres = new ArrayList<>();
        // This clause is always added, so the join below never leaves an empty WHERE.
        wheres.add(" pl.DepartmentPKey = "+currentDepartmentPKey);
        if (type!=null && type>0) {
            wheres.add(" pl.TypeCode = " + type);
        }
        if (customer!=null && customer>0) {
            wheres.add(" pl.CustomerPKey = " + customer);
        }

        String rawQuerry = " SELECT " +
                "pl.*" +
                " FROM "+TABLE+" as pl" +
                " WHERE " +
                TextUtils.join(" AND ", wheres);

        Cursor cursor = DBHelper.getHelper(context).getReadableDatabase().rawQuery(rawQuerry, null);
        // moveToFirst is false on an empty result, which skips the do-while entirely.
        if (cursor.moveToFirst()) {
            do {
                PackingList itemModel = new PackingList(cursor);
                items.add(itemModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }


    /**
     * Passes null as the type, so only the department and customer filters apply.
     */
    public ArrayList<PackingList> getPackingListsByCustomer(Integer customerPKey, int currentDepartmentPKey) {
        return getPackingListsByPlTypeAndCustomer(null,customerPKey,currentDepartmentPKey);
    }

	/**
	 * The item is looked up by rawId, but its PKey is what the group repo uses to update the
	 * detail groups. Group statuses are written before the packing list row is flagged for sync,
	 * stamped and upserted by row id.
	 */
	public void setPackingListStatus(long rawId, PLStatus plStatus) {
        PackingList item = getItemByRawId(PackingList.class,rawId);
        PLDetailGroupRepo groupRepo = new PLDetailGroupRepo(context);
        groupRepo.setStatusForPLGroups(item.getPKey(),plStatus);
        item.setMustBeSynced(true);
        item.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        upsertByRowId(item);
    }

	/**
	 * Returns true only when a row with this rawId exists and its flag is positive, so a missing
	 * row yields false.
	 */
	public boolean isPackingListVerifiedByRFID(long packingListRowId) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String selectQuery = " SELECT IsValidatedByRFID FROM "+TABLE+" WHERE rawId = "+packingListRowId;
        Cursor cursor = db.rawQuery(selectQuery, null);
        boolean result=false;
        if (cursor.moveToFirst()) {
            int verified = cursor.getInt(0);
            if ( verified > 0 ) result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * Sets the flag to 1 directly in SQL, leaving MustBeSynced and UpdatedDate unchanged.
     */
    public void setPackingListVerifiedByRFID(long packingListRowId) {
        String sql = "update "+TABLE+" set IsValidatedByRFID = 1 WHERE rawId = "+packingListRowId;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        db.execSQL(sql);
    }




	/**
	 * rawId is the local integer primary key used by the row-id methods, and PKey is a separate
	 * column. MustBeSynced is the flag read by the sync count, and IsValidatedByRFID is the flag
	 * read and set by the RFID methods.
	 */
	public static String createTable() {
        return "create table "+TABLE+" ("+
                "rawId integer primary key,"+
                "PKey integer,"+
                "TypeCode integer,"+
                "CustomerPKey integer,"+
                "RigID integer,"+
                "LocationId integer,"+
                "DepartmentPKey integer,"+
                "DeliveryDepartmentPKey integer,"+
                "ShippingDate text,"+
                "JobNumber text,"+
                "Comment text,"+
                "Description text,"+
                "OrigShippingDate text,"+
                "OrigJobNumber text,"+
                "OrigComment text,"+
                "MustBeSynced integer,"+
                "IsValidatedByRFID integer,"+
                "WorklistID integer,"+
                "CreatedDate text,"+
                "UpdatedDate text )";
	}


    /**
     * Lets the inherited repo methods such as getItemByRawId and upsertByRowId operate on
     * PackingLists.
     */
    @Override
    public String getTableName() {
        return TABLE;
    }
}
