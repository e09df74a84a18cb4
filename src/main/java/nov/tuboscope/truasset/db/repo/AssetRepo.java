/*
 * Stores asset rows in an SQLite table and in a staging table with the same columns, and answers
 * lookups, filtered inventory queries and sync-related updates against them. Server data enters
 * through bulkInsertRecordsIntoTable, either straight into the main table or, in
 * bulkUpdateRecordsInTable, into the staging table first and then merged into the main table by
 * PKey. A local edit keeps a copy of the pre-edit asset under the negated PKey, which revertItem
 * later uses to restore the row, and rows flagged MustBeSynced are collected for upload. The three
 * inventory queries share the WHERE clauses built by combineWhereForRFID, which are written
 * against the aliases i, o, l, dp, hw and dc. Each method gets its database from DBHelper and
 * closes the cursors it reads, except getRFIDObjectsCursor, whose cursor the caller must close.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.IInventoryFilter;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

/**
 * Repository for asset rows; getItemByPKey, insertItem, updateSingleItem and deleteItemWithPKey
 * are not defined here and come from UpdatableInputItemRepo, and this class uses them for the
 * backup-copy logic.
 */
public class AssetRepo extends UpdatableInputItemRepo {

    /**
     * Main table that every lookup and inventory query reads.
     */
    public static final String TABLE = "Assets";
    /**
     * Staging table with identical columns, emptied and refilled by bulkUpdateRecordsInTable
     * before being merged into TABLE.
     */
    public static final String TABLE_TMP = "Assets_tmp";

    public AssetRepo(Context context) {
        super(context);
    }

    /**
     * Builds the CREATE TABLE statement for either table from one column list, so the two schemas
     * stay identical and the REPLACE ... SELECT merge can copy column for column. rawId is an
     * integer primary key and so the SQLite rowid. Neither PKey nor RFID is unique, so a backup
     * copy with the same RFID and a negated PKey can sit beside the live row. Boolean flags are
     * stored as integer 0 or 1.
     */
    public static String createTable(boolean isTMP) {

        return "create table " + (isTMP ? TABLE_TMP : TABLE) + " ("
                + "rawId" + " integer primary key,"
                + "PKey" + " integer,"
                + "RFID" + " text,"
                + "SerialNo2" + " text,"
                + "EquipmentTypeCode" + " integer,"
                + "EquipmentTypePkey" + " integer,"
                + "OwnerCustomerPKey" + " integer,"
                + "DepartmentPKey" + " integer,"
                + "RigPKey" + " integer,"
                + "Comment" + " text,"
                + "Onr" + " integer,"
                + "Onr1" + " text,"
                + "Length" + " real,"
                + "PinResult" + " text,"
                + "BoxResult" + " text,"
                + "Scrap" + " integer,"
                + "StatusCode" + " integer,"
                + "LocationStatusCode" + " integer,"
                + "InspectionDate" + " text,"
                + "NeedInspection" + " integer,"
                + "UpdatedDate" + " text,"
                + "LocationChangedDate" + " text,"
                + "EquipmentName" + " integer,"
                + "ReplacedByRFID" + " text,"
                + "OrderPKey" + " integer,"
                + "EquipmentGroupPKey" + " integer,"
                + "LocationId" + " integer,"
                + "SizeWhole" + " integer,"
                + "SizeNumerator" + " integer,"
                + "SizeDenominator" + " integer,"
                + "SizeHasValue" + " integer,"
                + "Range" + " text,"
                + "PositionX" + " integer,"
                + "PositionY" + " integer,"
                + "BP1" + " text,"
                + "BP1Conn" + " integer,"
                + "BP2" + " text,"
                + "BP2Conn" + " integer,"
                + "Temp" + " integer,"
                + "MustBeSynced" + " integer,"
                + "RecentlyAdded" +     " integer,"
                + "IsUnknown" +     " integer,"
                + "IsModified" +     " integer,"
                + "originalStatePKey" +     " integer,"
                + "ReasonForReplacementRFID" +     " integer,"
                + "ExternalPipePKey" + " integer)";

    }

    /**
     * Indexes only the main table: OrderPKey serves the work-order filter, RFID serves the RFID
     * lookups and EXISTS checks, and the four core fields match the grouping in
     * getUniqueKeysQuery. The statements have no IF NOT EXISTS, so this must run once per database
     * or it throws.
     */
    public static void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX \"idxAssets_OrderPKey\" ON Assets( OrderPKey )");
        db.execSQL("CREATE INDEX \"idxAssets_RFID\" ON Assets( RFID )");
        db.execSQL("CREATE INDEX \"idxAssets_CoreFields\" ON Assets( OwnerCustomerPKey, EquipmentTypeCode, EquipmentTypePkey, SerialNo2 )");
    }

    @Override
    public String getTableName() {
        return TABLE;
    }


    /**
     * Returns the first match, or null when none exists.
     */
    public Asset getRFIDObjectByPKeyAndEquipmentTypeCode(int pkey, int equipmentTypeCode) {


        // Both keys are ints concatenated into the SQL, so no escaping is needed; adding
        // EquipmentTypeCode narrows PKey, which the schema does not make unique, to one equipment
        // type.
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql = " SELECT * FROM " + TABLE + " WHERE "
                + TABLE + ".PKey=" + pkey
                + " AND " + TABLE + ".EquipmentTypeCode=" + equipmentTypeCode;

        Cursor c = db.rawQuery(sql, null);
        Asset item = null;
        if (c.moveToFirst()) {
            item = new Asset(c);
        }
        c.close();

        return item;
    }

    /**
     * Same lookup keyed on PKey alone, returning the first row or null; passing a negative key
     * finds a backup copy stored by updateModifiedArticle.
     */
    public Asset getRFIDObjectByPKey(int pkey) {


        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql = " SELECT * FROM " + TABLE + " WHERE "
                + TABLE + ".PKey=" + pkey;

        Cursor c = db.rawQuery(sql, null);
        Asset item = null;
        if (c.moveToFirst()) {
            item = new Asset(c);
        }
        c.close();

        return item;
    }

    /**
     * Finds the live asset carrying an RFID. The PKey condition skips rows with a negative PKey,
     * such as the backup copy updateModifiedArticle stores under the negated key with the same
     * RFID, so the edited row is returned rather than its saved original; rows whose PKey is NULL
     * still match. Returns the first match or null.
     */
    public Asset getItemByRFID(String rfid) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql = " SELECT * FROM " + TABLE + " WHERE "
                + TABLE + ".RFID = ?"
                + " AND (" + TABLE + ".PKey >= 0  OR "
                + TABLE + ".PKey IS NULL)";

        // String.valueOf turns a null rfid into the text "null", so the bind argument is never
        // null.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(rfid)});
        Asset item = null;
        if (c.moveToFirst()) {
            item = new Asset(c);
        }
        c.close();

        return item;
    }

    /**
     * Finds the asset that rfidReplace marked as replaced by the given tag; unlike getItemByRFID
     * it does not skip negative-PKey rows. Returns the first match or null.
     */
    public Asset getItemByReplacedRFID(String replacedRfId) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql = " SELECT * FROM " + TABLE + " WHERE "
                + TABLE + ".ReplacedByRFID = ?";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(replacedRfId)});
        Asset item = null;
        if (c.moveToFirst()) {
            item = new Asset(c);
        }
        c.close();

        return item;
    }


    /**
     * SELECT EXISTS yields a single row holding 0 or 1 and stops at the first hit; any row counts,
     * backup copies with a negative PKey included.
     */
    public boolean isRFIDExist(String rfId) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql = "SELECT EXISTS(SELECT 1 FROM " + TABLE + " WHERE "
                + TABLE + ".RFID=? LIMIT 1)";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(rfId)});

        boolean result = false;

        if (c.moveToFirst()) {
            result = (c.getShort(0) != 0);
        }

        c.close();
        return result;
    }

    /**
     * Same EXISTS check against ReplacedByRFID, telling whether a tag is already recorded as some
     * asset's replacement.
     */
    public boolean isReplacedByRFIDExist(String rfId) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql = "SELECT EXISTS(SELECT 1 FROM " + TABLE + " WHERE "
                + TABLE + ".ReplacedByRFID = ? LIMIT 1)";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(rfId)});

        boolean result = false;

        if (c.moveToFirst()) {
            result = (c.getShort(0) != 0);
        }

        c.close();
        return result;
    }

    /**
     * Collects every row flagged MustBeSynced=1 in the order SQLite returns them; an empty list
     * means nothing is pending.
     */
    public ArrayList<Asset> getAssetsForSync(){
        ArrayList<Asset> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql = " SELECT * FROM " + TABLE + " WHERE "
                + TABLE + ".MustBeSynced=1";


        Cursor c = db.rawQuery(sql, null);
        Asset item ;
        // moveToFirst guards the do-while so an empty cursor adds nothing instead of reading a row
        // that is not there.
        if (c.moveToFirst()) {
            do {
                item = new Asset(c);
                items.add(item);
            } while (c.moveToNext());

        }

        c.close();

        return items;

    }

    /**
     * Narrows the pending rows to those also flagged RecentlyAdded; both flags must equal 1, so a
     * NULL flag, as the bulk merge leaves behind, excludes the row.
     */
    public ArrayList<Asset> getRecentlyAddedNotSyncedItems(){
        ArrayList<Asset> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql = " SELECT * FROM " + TABLE + " WHERE "
                + TABLE + ".RecentlyAdded=1 AND " + TABLE + ".MustBeSynced=1";


        Cursor c = db.rawQuery(sql, null);
        Asset item ;
        if (c.moveToFirst()) {
            do {
                item = new Asset(c);
                items.add(item);
            } while (c.moveToNext());

        }

        c.close();

        return items;

    }


    /**
     * Undoes a local edit. An originalStatePKey below zero points at the backup copy saved by
     * updateModifiedArticle, so the row is restored from it; a null or non-negative value is
     * treated as having no saved original and the row is deleted by rawId. Example: an edit of
     * PKey 42 carries originalStatePKey -42 and is restored, while an asset with a null
     * originalStatePKey is removed.
     */
    public void revertItem(Asset item) {
        if(item.getOriginalStatePKey() != null && item.getOriginalStatePKey() < 0){
            revertAssetWithRFID(item);
        }else{
            deleteAssetWithRawId(item.getRawId());
        }
    }

    /**
     * rawId is the primary key, so at most one row goes; the quoted number still matches because
     * the column's integer affinity converts the text literal before comparing.
     */
    private void deleteAssetWithRawId(long rawId) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        db.delete(TABLE, "rawId='" + rawId + "'", null);
    }

    /**
     * Loads the backup row at the negative originalStatePKey, gives it the edited asset's PKey,
     * writes it through updateSingleItem, then calls deleteItemWithPKey with the negative key.
     * When the backup is missing nothing is changed and only an error naming the RFID is logged
     * under the table name.
     */
    private  void revertAssetWithRFID(Asset item) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Asset originItem = getItemByPKey(Asset.class, item.getOriginalStatePKey());
        if(originItem != null){
            originItem.setPKey(item.getPKey());
            updateSingleItem(db, originItem);
            deleteItemWithPKey(item.getOriginalStatePKey());
        }else {
            Log.e(TABLE,"Origin item not found: "+item.getRFID());
        }
    }

    /**
     * Records a local edit while keeping the pre-edit state under the negated PKey, e.g. an asset
     * with PKey 42 is backed up as -42. When a row at -42 already exists the earlier backup is
     * kept and none is inserted; otherwise originAsset itself is re-keyed to -42 and inserted,
     * which also changes the caller's object. Either way modifiedAsset gets originalStatePKey -42
     * before being written, the value revertItem checks.
     */
    public void updateModifiedArticle(Asset originAsset, Asset modifiedAsset){
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        //Check original assets isExist. To prevent multiple modify one asset
        Asset origin = getItemByPKey(Asset.class, originAsset.getPKey() * -1);
        if(origin == null){
            // A PKey of 0 negates to 0, which revertItem does not treat as a backup key.
            originAsset.setPKey(originAsset.getPKey() * -1);
            insertItem(originAsset);
        }

        if (origin != null) {
            modifiedAsset.setOriginalStatePKey(origin.getPKey());
        } else {
            modifiedAsset.setOriginalStatePKey(originAsset.getPKey());
        }
        updateSingleItem(db, modifiedAsset);
    }

    /**
     * Overwrites the rows carrying the asset's RFID with all of its content values, but only when
     * getItemByRFID finds a row with that RFID and a non-negative or NULL PKey; otherwise nothing
     * is written. Uses the caller's db so it can run inside the caller's transaction.
     */
    public void updateModifiedArticle(SQLiteDatabase db, Asset asset) {
        Asset origin = getItemByRFID(asset.getRFID());
        if(origin != null) {
            db.update(TABLE, asset.prepareContentValues(), "RFID=?", new String[]{String.valueOf(asset.getRFID())});
        }
    }

    /**
     * Defaults to the column set without the extra location columns.
     */
    public Cursor getRFIDObjectsCursor(IInventoryFilter filterHolder) {
        return getRFIDObjectsCursor(filterHolder, false);
    }

    /**
     * Returns an open cursor over the filtered inventory, one row per asset ordered by PKey; the
     * caller owns it and must close it. withLocationPathAndID is unboxed, so it must not be null.
     */
    public Cursor getRFIDObjectsCursor(IInventoryFilter filterHolder, Boolean withLocationPathAndID) {
        ArrayList<String> whereAnd = combineWhereForRFID(filterHolder);

        // In selection mode rows are further limited to the chosen PKeys, joined as a comma list;
        // only this query adds that clause, getRFIDObjectsPKeys does not.
        if (filterHolder.getFlagSelected() != null && filterHolder.getFlagSelected()) {
            whereAnd.add("i.PKey in (" + TextUtils.join(",", filterHolder.getPKeys()) + ")");
        }

        String addLoc = "";
        // The extra location columns come from the LEFT JOIN on v_location_yards, so they are NULL
        // when LocationId matches no row there.
        if (withLocationPathAndID) {
            addLoc = ", i.LocationId AS LocationId, " +
                    "l.ParentPKey AS ParentPKey, " +
                    "l.Type AS Type, " +
                    "l.TargetYardDeparmentPKey AS TargetYardDeparmentPKey";

        }
        // i.rawId is exposed as _id, the column Android's CursorAdapter requires. The inner join
        // on Customers drops any asset whose owner has no Customers row, while the other joins are
        // LEFT JOINs and keep the asset. EquipmentTypeCode 1, 2 or 3 lets at most one pipe-type
        // join match, so coalesce takes size and range from that table; e.g. code 2 reads
        // PipeTypeHW, and any other code gives NULL.
        String sql = "SELECT " +
                "i.PKey AS PKey, " +
                "i.RFID AS RFID, " +
                "i.SerialNo2 AS SerialNo, " +
                "o.OrderNo AS WorkOrderNo, " +
                "i.OwnerCustomerPKey AS CustomerPKey, " +
                "c.Name AS CustomerName, " +
                "i.EquipmentTypeCode AS EquipmentTypeCode, " +
                "i.EquipmentTypePkey AS EquipmentTypePkey, " +
                "i.Length AS Length, " +
                "i.StatusCode AS StatusCode, " +
                "i.LocationStatusCode AS LocationStatusCode, " +
                "l.Path AS LocationPath, " +
                "r.Name AS RigName," +
                " extP.ExternalPipeID AS ExternalPipeID" +
                addLoc + ", " +
                "i.rawId AS _id, " +
                "coalesce(dp.SizeDenominator,hw.SizeDenominator,dc.SizeDenominator) AS SizeDenominator, " +
                "coalesce(dp.SizeNumerator,hw.SizeNumerator,dc.SizeNumerator) AS SizeNumerator, " +
                "coalesce(dp.SizeWhole,hw.SizeWhole,dc.SizeWhole) AS SizeWhole, " +
                "coalesce(dp.SizeHasValue,hw.SizeHasValue,dc.SizeHasValue) AS SizeHasValue, " +
                "coalesce(dp.Range,hw.Range,dc.Range) AS Range " +
                "FROM " + TABLE + " AS i " +
                "JOIN Customers AS c ON c.PKey = i.OwnerCustomerPKey " +
                "LEFT JOIN WorkOrders AS o ON o.PKey = i.OrderPKey " +
                "LEFT JOIN v_location_yards AS l ON l.PKey = i.LocationId " +
                "LEFT JOIN PipeTypeDP AS dp ON i.EquipmentTypeCode = 1 AND dp.PKey = i.EquipmentTypePkey " +
                "LEFT JOIN PipeTypeHW AS hw ON i.EquipmentTypeCode = 2 AND hw.PKey = i.EquipmentTypePkey " +
                "LEFT JOIN PipeTypeDC AS dc ON i.EquipmentTypeCode = 3 AND dc.PKey = i.EquipmentTypePkey " +
                "LEFT JOIN Rigs AS r ON r.PKey = i.RigPKey " +
                "LEFT JOIN ExternalPipeCustomer AS extP ON extP.PKey = i.ExternalPipePKey" +
                ((whereAnd.size() > 0) ? " WHERE " + TextUtils.join(" AND ", whereAnd) : "") +
                " ORDER BY i.PKey";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return db.rawQuery(sql, null);
    }


    /**
     * Builds the AND-joined WHERE clauses shared by the inventory queries. Clauses name the
     * aliases i, o, l, dp, hw and dc, so a query using them must join those aliases. Numbers are
     * concatenated directly, while text goes through DatabaseUtils.sqlEscapeString, which wraps it
     * in quotes and doubles embedded quotes. An empty list means no filter, and the callers then
     * leave out WHERE.
     */
    private ArrayList<String> combineWhereForRFID(IInventoryFilter filterHolder) {
        ArrayList<String> whereAnd = new ArrayList<>();

        // The yard value comes from the app preferences, not from the filter object.
        if (filterHolder.getFilterByYard() != null && filterHolder.getFilterByYard()) {
            whereAnd.add("l.YardPKey=" + TruApp.getPreferences().getSelectedYardPKey());
        }

        if (filterHolder.getWorkOrderPKey() != null) {
            whereAnd.add("i.OrderPKey=" + filterHolder.getWorkOrderPKey());
        }

        if (filterHolder.getCustomerPKey() != null) {
            whereAnd.add("i.OwnerCustomerPKey=" + filterHolder.getCustomerPKey());
        }

        // Size, range, connection and pipe-number filters apply only when an equipment type is
        // set, because the type decides which pipe-type alias they read.
        if (filterHolder.getEquipmentType() != null) {

            int eqType = filterHolder.getEquipmentType();
            whereAnd.add("i.EquipmentTypeCode=" + eqType);

            // table alias of the pipe type joined for this equipment type
            String typePrefx = "dc.";
            // Any type other than drill pipe or heavyweight falls back to the dc alias.
            if (eqType == ItemType.DRILLPIPE.getKey()) {
                typePrefx = "dp.";
            } else if (eqType == ItemType.HEAVYWEIGHT.getKey()) {
                typePrefx = "hw.";
            }

            // An Inch whose whole, numerator and denominator parts are 5, 1 and 2 adds three
            // equality clauses such as dp.SizeWhole=5; SizeHasValue is not checked.
            if (filterHolder.getSize() != null) {
                Inch size = filterHolder.getSize();
                whereAnd.add(typePrefx + "SizeWhole=" + size.getWholePart());
                whereAnd.add(typePrefx + "SizeNumerator=" + size.getNumerator());
                whereAnd.add(typePrefx + "SizeDenominator=" + size.getDenominator());
            }

            if (filterHolder.getRange() != null) {
                whereAnd.add(typePrefx + "Range=" + DatabaseUtils.sqlEscapeString(String.valueOf(filterHolder.getRange())));
            }

            if (filterHolder.getConnection() != null) {
                whereAnd.add(typePrefx + "Connection=" + DatabaseUtils.sqlEscapeString(String.valueOf(filterHolder.getConnection())));
            }

            if (filterHolder.getPipeNo() != null) {
                whereAnd.add("i.EquipmentTypePkey=" + filterHolder.getPipeNo());
            }

            // Matches the pipe number as a substring: the integer column is compared as text, so
            // "12" matches 12, 112 and 120.
            if (filterHolder.getPipeNoString() != null) {
                whereAnd.add("(i.EquipmentTypePkey LIKE " + DatabaseUtils.sqlEscapeString("%" + filterHolder.getPipeNoString() + "%") + ")");
            }

        }

        // An empty location type counts as no filter.
        if (filterHolder.getLocationType() != null && !filterHolder.getLocationType().equals("")) {
            whereAnd.add("l.Type=" + DatabaseUtils.sqlEscapeString(String.valueOf(filterHolder.getLocationType())));
        }

        if (filterHolder.getLocation() != null) {
            whereAnd.add("i.LocationId=" + filterHolder.getLocation());
        }

        // One pattern is applied to the work order number, RFID and serial number, so a row passes
        // when any of the three contains the search text.
        if (filterHolder.getSearchString() != null) {
            String likePattern = DatabaseUtils.sqlEscapeString("%" + filterHolder.getSearchString() + "%");
            whereAnd.add("(o.OrderNo LIKE " + likePattern + " OR i.RFID LIKE " + likePattern + " OR i.SerialNo2 LIKE " + likePattern + ")");
        }

        if (filterHolder.getSerialNo() != null) {
            whereAnd.add("i.SerialNo2=" + DatabaseUtils.sqlEscapeString(String.valueOf(filterHolder.getSerialNo())));
        }
        return whereAnd;
    }

    /**
     * Uses the same filter and joins as getRFIDObjectsCursor but has no selection clause, no
     * ExternalPipeCustomer join and no ORDER BY, and returns just the PKeys in whatever order
     * SQLite yields them. Assets without a Customers row are left out here as well.
     */
    public ArrayList<Integer> getRFIDObjectsPKeys(IInventoryFilter filterHolder) {
        ArrayList<String> whereAnd = combineWhereForRFID(filterHolder);


        String sql = "SELECT " +
                "i.PKey AS PKey " +


                "FROM " + TABLE + " AS i " +
                "JOIN Customers AS c ON c.PKey = i.OwnerCustomerPKey " +
                "LEFT JOIN WorkOrders AS o ON o.PKey = i.OrderPKey " +
                "LEFT JOIN v_location_yards AS l ON l.PKey = i.LocationId " +
                "LEFT JOIN PipeTypeDP AS dp ON i.EquipmentTypeCode = 1 AND dp.PKey = i.EquipmentTypePkey " +
                "LEFT JOIN PipeTypeHW AS hw ON i.EquipmentTypeCode = 2 AND hw.PKey = i.EquipmentTypePkey " +
                "LEFT JOIN PipeTypeDC AS dc ON i.EquipmentTypeCode = 3 AND dc.PKey = i.EquipmentTypePkey " +
                "LEFT JOIN Rigs AS r ON r.PKey = i.RigPKey" +
                ((whereAnd.size() > 0) ? " WHERE " + TextUtils.join(" AND ", whereAnd) : "");

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor c = db.rawQuery(sql, null);

        ArrayList<Integer> pkeys = new ArrayList<Integer>();
        if (c.moveToFirst()) {
            do {
                int pkey = c.getInt(c.getColumnIndex("PKey"));
                pkeys.add(pkey);
            } while (c.moveToNext());
        }

        c.close();

        return pkeys;
    }

    /**
     * Returns the RFID of each asset matching the filter. Only Customers is joined, so the filter
     * must produce clauses on the i alias alone; yard, location type, search and pipe-type filters
     * name aliases this query does not join.
     */
    public ArrayList<String> getAssetsRFIDs(IInventoryFilter filterHolder) {
        ArrayList<String> whereAnd = combineWhereForRFID(filterHolder);


        String sql = "SELECT " +
                "i.RFID FROM " + TABLE + " AS i " +
                "JOIN Customers AS c ON c.PKey = i.OwnerCustomerPKey" +
                ((whereAnd.size() > 0) ? " WHERE " + TextUtils.join(" AND ", whereAnd) : "");

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor c = db.rawQuery(sql, null);

        ArrayList<String> rfids = new ArrayList<String>();
        if (c.moveToFirst()) {
            do {
                String rfid = c.getString(c.getColumnIndex("RFID"));
                rfids.add(rfid);
            } while (c.moveToNext());
        }

        c.close();

        return rfids;
    }

    /**
     * Marks the live asset holding oldRfid as replaced by newRfid with the given reason code and
     * flags it MustBeSynced and IsModified, so getModifiedReplacedRFIDItems and getAssetsForSync
     * pick it up. The RFID column keeps oldRfid. When getItemByRFID finds no row, nothing happens.
     */
    public void rfidReplace(String newRfid, String oldRfid, int reason) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Asset asset = getItemByRFID(oldRfid);
        if (asset != null) {
            asset.setReplacedByRFID(newRfid);
            asset.setReasonForReplacementRFID(reason);
            asset.setMustBeSynced(true);
            asset.setIsModified(true);

            db.update(TABLE, asset.prepareContentValues(), "RFID=?", new String[]{String.valueOf(oldRfid)});
        }
    }

    /**
     * Lists replacements still awaiting upload: rows with IsModified and MustBeSynced both 1 and a
     * non-NULL ReplacedByRFID, the state rfidReplace leaves behind.
     */
    public ArrayList<Asset> getModifiedReplacedRFIDItems(){
        ArrayList<Asset> replacedAssets = new ArrayList<Asset>();
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        StringBuilder query = new StringBuilder();
        query = query.append(" SELECT * FROM ").append(TABLE);
        query = query.append(" WHERE ").append(TABLE).append(".").append("IsModified").append("=1");
        query = query.append(" AND ").append(TABLE).append(".").append("MustBeSynced").append("=1");
        query = query.append(" AND ").append(TABLE).append(".").append("ReplacedByRFID").append(" IS NOT NULL");
        Cursor c = db.rawQuery(query.toString(), null);
        if (c.moveToFirst()) {
            do {
                Asset item = new Asset(c);
                replacedAssets.add(item);
            } while (c.moveToNext());

        }

        c.close();
        return replacedAssets;
    }

    /**
     * Returns the assets placed at a location, meaning both PositionX and PositionY are above
     * zero, ordered from highest PositionX to lowest; rows at 0 count as unplaced and are left
     * out. Order among equal PositionX values is not defined.
     */
    public ArrayList<Asset> getFIDItemsByLocationId(int locationId) {
        ArrayList<Asset> items = new ArrayList<Asset>();

        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        StringBuilder query = new StringBuilder();
        query = query.append(" SELECT * FROM ").append(TABLE);
        query = query.append(" WHERE ").append(TABLE).append(".").append("LocationId").append("=").append(locationId);
        query = query.append(" AND ").append(TABLE).append(".").append("PositionX").append(">0");
        query = query.append(" AND ").append(TABLE).append(".").append("PositionY").append(">0");
        query = query.append(" ORDER BY ").append(TABLE).append(".").append("PositionX").append(" DESC");

        Cursor c = db.rawQuery(query.toString(), null);
        if (c.moveToFirst()) {
            do {
                Asset item = new Asset(c);
                items.add(item);
            } while (c.moveToNext());
        }

        c.close();

        return items;
    }


    /**
     * Refreshes the main table from server data in three steps: empty the staging table, load the
     * items into it, then merge it into the main table by PKey. Loading also deletes the PKeys of
     * inactive items from the main table before the merge runs.
     */
    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> items) throws Exception {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // Must run first, or rows left in the staging table by an earlier run would be merged
        // again.
        db.execSQL(deleteAllItemsInTMP());
        // isTMP true targets the staging table and, with a null listener, reports no progress.
        bulkInsertRecordsIntoTable(items, null, true);

        // merge the temp table into the main one, keeping the existing rawId for known PKeys
        db.beginTransactionNonExclusive();
        // Each temp row is matched to the main row with the same PKey and reuses its rawId, so the
        // REPLACE overwrites that row in place. For a PKey not yet in the main table, old.rawId is
        // NULL and SQLite assigns a new rowid. REPLACE deletes and re-inserts the row, so the
        // local columns left out of this list (MustBeSynced, RecentlyAdded, IsUnknown, IsModified,
        // originalStatePKey, ReasonForReplacementRFID) come back as NULL on every merged row.
        db.execSQL("REPLACE INTO "+ TABLE + " ("+
                "rawId,PKey,RFID,SerialNo2,EquipmentTypeCode,EquipmentTypePkey,OwnerCustomerPKey," +
                "DepartmentPKey,RigPKey,Comment,Onr,Onr1,Length," +
                "PinResult,BoxResult,Scrap,StatusCode,LocationStatusCode,InspectionDate," +
                "NeedInspection,UpdatedDate,LocationChangedDate,EquipmentName,ReplacedByRFID," +
                "OrderPKey,EquipmentGroupPKey,LocationId,SizeWhole,SizeNumerator,SizeDenominator," +
                "Range,PositionX,PositionY,BP1,BP1Conn," +
                "BP2,BP2Conn,Temp,SizeHasValue,ExternalPipePKey)" +
                "SELECT " +
                " old.rawId" +
                ", new.PKey" +
                ", new.RFID" +
                ", new.SerialNo2" +
                ", new.EquipmentTypeCode" +
                ", new.EquipmentTypePkey" +
                ", new.OwnerCustomerPKey" +
                ", new.DepartmentPKey" +
                ", new.RigPKey" +
                ", new.Comment" +
                ", new.Onr" +
                ", new.Onr1" +
                ", new.Length" +
                ", new.PinResult" +
                ", new.BoxResult" +
                ", new.Scrap" +
                ", new.StatusCode" +
                ", new.LocationStatusCode" +
                ", new.InspectionDate" +
                ", new.NeedInspection" +
                ", new.UpdatedDate" +
                ", new.LocationChangedDate" +
                ", new.EquipmentName" +
                ", new.ReplacedByRFID" +
                ", new.OrderPKey" +
                ", new.EquipmentGroupPKey" +
                ", new.LocationId" +
                ", new.SizeWhole" +
                ", new.SizeNumerator" +
                ", new.SizeDenominator" +
                ", new.Range" +
                ", new.PositionX" +
                ", new.PositionY" +
                ", new.BP1" +
                ", new.BP1Conn" +
                ", new.BP2" +
                ", new.BP2Conn" +
                ", new.Temp" +
                ", new.SizeHasValue" +
                ", new.ExternalPipePKey" +
                " FROM " + TABLE_TMP + " as new "+
                " LEFT JOIN "+ TABLE + " AS old"+
                " ON new.PKey=old.PKey");
        // Only rows present in the staging table are written, so main-table assets missing from
        // the server data stay as they were.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Loads items through one compiled statement reused for each row inside a single transaction.
     * Every element must be an Asset or the cast fails. Items whose isActive() is false are not
     * inserted; their PKeys are collected and deleted from the main table once the insert
     * transaction has committed, even when isTMP is true.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items, TaskProgressListenerInterface listener, boolean isTMP) throws Exception {
        // rawId is not listed, so every inserted row gets a fresh rowid. Of the columns after Temp
        // in the table, only ExternalPipePKey is written from here; the others keep local state.
        String sql = "INSERT INTO " + (isTMP ? TABLE_TMP : TABLE) + "(" +
                "PKey" + "," +
                "RFID" + "," +
                "SerialNo2" + "," +
                "EquipmentTypeCode" + "," +
                "EquipmentTypePkey" + "," +
                "OwnerCustomerPKey" + "," +
                "DepartmentPKey" + "," +
                "RigPKey" + "," +
                "Comment" + "," +
                "Onr" + "," +
                "Onr1" + "," +
                "Length" + "," +
                "PinResult" + "," +
                "BoxResult" + "," +
                "Scrap" + "," +
                "StatusCode" + "," +
                "LocationStatusCode" + "," +
                "InspectionDate" + "," +
                "NeedInspection" + "," +
                "UpdatedDate" + "," +
                "LocationChangedDate" + "," +
                "EquipmentName" + "," +
                "ReplacedByRFID" + "," +
                "OrderPKey" + "," +
                "EquipmentGroupPKey" + "," +
                "LocationId" + "," +
                "SizeWhole" + "," +
                "SizeNumerator" + "," +
                "SizeDenominator" + "," +
                "Range" + "," +
                "PositionX" + "," +
                "PositionY" + "," +
                "BP1" + "," +
                "BP1Conn" + "," +
                "BP2" + "," +
                "BP2Conn" + "," +
                "Temp" + "," +
                "SizeHasValue" + "," +
                "ExternalPipePKey" + ") VALUES" +
                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        // The 39 placeholders pair in order with the 39 listed columns; adding a column means
        // changing the list, the placeholder count and the bind indexes together.
        TASQLiteStatment stm = new TASQLiteStatment(db.compileStatement(sql));
        Asset i;
        int counter = 0;
        List<Integer> deletedAssetPkeys = new ArrayList<>();

        for (BaseDBItem item : items) {
            i = (Asset) item;
            if (!i.isActive()) {
                deletedAssetPkeys.add(i.getPKey());
            } else {

                    // Clears the previous row's values so none carry over into this row.
                    stm.clearBindings();

                    stm.bindLong(1, i.getPKey());
                    stm.bindString(2, i.getRFID());
                    stm.bindString(3, i.getSerialNo2());
                    stm.bindLong(4, i.getEquipmentTypeCode());
                    stm.bindLong(5, i.getEquipmentTypePkey());
                    stm.bindLong(6, i.getOwnerCustomerPKey());
                    stm.bindLong(7, i.getDepartmentPKey());
                    stm.bindLong(8, i.getRigPKey());
                    stm.bindString(9, i.getComment());
                    stm.bindLong(10, i.getOnr());
                    stm.bindString(11, i.getOnr1());
                    stm.bindDouble(12, i.getLength());
                    stm.bindString(13, i.getPinResult());
                    stm.bindString(14, i.getBoxResult());
                    stm.bindLong(15, i.getScrap() ? 1 : 0);
                    stm.bindLong(16, i.getStatusCode());
                    stm.bindLong(17, i.getLocationStatusCode());
                    stm.bindString(18, i.getInspectionDate());
                    stm.bindLong(19, i.isNeedInspection() ? 1 : 0);
                    stm.bindString(20, i.getUpdatedDate());
                    stm.bindString(21, i.getLocationChangedDate());
                    stm.bindString(22, i.getEquipmentName());
                    stm.bindString(23, i.getReplacedByRFID());
                    stm.bindLong(24, i.getOrderPKey());
                    stm.bindLong(25, i.getEquipmentGroupPKey());
                    stm.bindLong(26, i.getLocationId());
                    stm.bindLong(27, i.getSize().getWholePart());
                    stm.bindLong(28, i.getSize().getNumerator());
                    stm.bindLong(29, i.getSize().getDenominator());
                    stm.bindString(30, i.getRange());
                    stm.bindLong(31, i.getPositionX());
                    stm.bindLong(32, i.getPositionY());
                    stm.bindString(33, i.getBP1());
                    stm.bindLong(34, i.getBP1Conn());
                    stm.bindString(35, i.getBP2());
                    stm.bindLong(36, i.getBP2Conn());
                    stm.bindLong(37, i.getTemp() ? 1 : 0);
                    stm.bindLong(38, i.getSize().hasValue() ? 1 : 0);
                    stm.bindLong(39, i.getExternalPipePKey());

                    stm.execute();

                    // progress covers the 80..100 range of the overall task
                    if(!isTMP && listener != null){
                        // Progress is reported only for direct main-table loads. counter also
                        // counts inactive items and is read before its increment, e.g. item 50 of
                        // 200 gives (int)(0.25 * 20) + 80 = 85, and the last of 200 gives 99, so
                        // this loop never reports 100 itself.
                        listener.onProgressChanged((int)(((float)counter / items.size()) * 20) + 80);
                    }

            }
            // Advances for every item, inserted or not, so progress follows the position in the
            // list.
            counter++;
        }

        stm.close();
        db.setTransactionSuccessful();
        db.endTransaction();

        db.beginTransactionNonExclusive();
        // Always targets the main table, in its own transaction after the inserts have committed.
        db.execSQL(String.format("DELETE FROM " + TABLE + " WHERE PKey IN (%s);", TextUtils.join(", ", deletedAssetPkeys)));
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes only LocationChangedDate on every row with the asset's PKey, using the caller's db so
     * it can share the caller's transaction.
     */
    public void updateLocationChangedDate(SQLiteDatabase db, Asset asset) {
        ContentValues cv = new ContentValues();
        cv.put("LocationChangedDate", asset.getLocationChangedDate());
        db.update(TABLE, cv, "PKey="+asset.getPKey(), null);
    }

    /**
     * Returns every asset at a location, placed or not, unlike getFIDItemsByLocationId, which
     * keeps only rows with positive positions.
     */
    public ArrayList<Asset> getAssetsForlocation(int locationId){
        ArrayList<Asset> items = new ArrayList<Asset>();

        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        String query = " SELECT * FROM " + TABLE +
                " WHERE " + TABLE + ".LocationId=" + locationId;


        Cursor c = db.rawQuery(query, null);
        Asset item;
        if (c.moveToFirst()) {
            do {
                item = new Asset(c);
                items.add(item);
            } while (c.moveToNext());

        }
        c.close();

        return items;
    }

    /**
     * Returns the statement instead of running it; bulkUpdateRecordsInTable executes it before
     * loading.
     */
    public static String deleteAllItemsInTMP() {
        return "delete from "+TABLE_TMP;
    }

    /**
     * Returns a parenthesized subquery, suited to follow IN, yielding the highest PKey in each
     * group of assets that share owner, equipment type code, equipment type key and serial number;
     * a live row beats its backup, e.g. 42 over -42. It names Assets directly, so it reads only
     * the main table.
     */
    public static String getUniqueKeysQuery() {
        return "(select max(aa.PKey) from Assets AS aa" +
                " group by aa.OwnerCustomerPKey, aa.EquipmentTypeCode, aa.EquipmentTypePkey, aa.SerialNo2)";
    }
}
