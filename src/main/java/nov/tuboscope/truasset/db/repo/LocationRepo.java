/*
 * Reads and writes yard locations in the Locations table and builds the SQL for that table, its
 * PKey index and the v_location_yards view. The view starts from yard departments and walks down
 * through each location's parent chain. It gives every location a " > "-joined Path and its
 * YardPKey, which getRacksCursor and getLocationPathByPKey read. Writes go through
 * updateSingleItem, which pairs each location change with a matching LocationRFIDRepo change.
 * Pending local edits (a rename kept in OriginalName, or RFIDs flagged IsNew or IsDeleted) are
 * picked up by getLocationsForSync and undone by revertLocation.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.RackInfo;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.DepartmentType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.RacksFilter;
import nov.tuboscope.truasset.models.updateble.Location;

public class LocationRepo extends UpdatableInputItemRepo {
    public static final String TABLE = "Locations";
    private static final String tag = LocationRepo.class.getSimpleName();
    public LocationRepo(Context c) {
        super(c);
    }
    /**
     * The index is not UNIQUE, so the schema itself allows several rows with the same PKey.
     */
    public static String createIndexes() {
        return "CREATE INDEX \"idxLocations_PKey\" ON " + TABLE + "( PKey )";
    }
    /**
     * rawId is the SQLite rowid alias used as the local key, and PKey is the key compared against
     * other tables. OriginalName is non-null only while a rename is pending, and both
     * revertLocation and the sync query depend on that.
     */
    public static String createTable() {
        return "create table Locations (" +
                "rawId integer primary key" +
                ",PKey integer" +
                ",ParentPKey integer" +
                ",PKeyDepartment integer" +
                ",TargetYardDeparmentPKey integer" +
                ",Name text" +
                ",OriginalName text" +
                ",Type text" +
                ",UpdatedDate text" +
                ",Quarantine integer" +
                ")";
    }
    /**
     * tr_all treats a ParentPKey of 0 or NULL as "parent is my department", and adds yard
     * departments as roots with a null parent. tr_level starts at those roots with Path = Name and
     * appends " > Name" per level. For example, yard North holds Row A (ParentPKey 0,
     * PKeyDepartment = North), and Row A holds R1, which gives R1 the Path "North > Row A > R1".
     * The final join to Locations drops the department roots from the output.
     */
    public static String createLocationYardsView() {
        return "CREATE VIEW v_location_yards AS\n" +
                " WITH tr_all(PKey, ParentPKey, Name) AS\n" +
                " (\n" +
                "  SELECT PKey, IFNULL(NULLIF(ParentPKey, 0), PKeyDepartment), Name FROM Locations\n" +
                "  UNION\n" +
                "  SELECT PKey, null, Name FROM Departments WHERE Departments.TypeCode=" + DepartmentType.YARD.getKey() + "\n" +
                " )\n" +
                " ,tr_level(PKey, ParentPKey, Name, Path) AS\n" +
                " (\n" +
                "  SELECT PKey, ParentPKey, Name, trim(CAST(Name AS VARCHAR(255))) AS Path\n" +
                "  FROM tr_all\n" +
                "  WHERE ParentPKey is null " +
                "  UNION ALL\n" +
                "  SELECT tra.PKey, tra.ParentPKey, tra.Name, trim(Path || ' > ' || tra.Name) \n" +
                "  FROM tr_all AS tra, tr_level AS trn\n" +
                "  WHERE tra.ParentPKey = trn.PKey\n" +
                " )\n" +
                " SELECT tr.*, l.PKeyDepartment as YardPKey, l.Type, l.TargetYardDeparmentPKey\n" +
                " FROM tr_level AS tr\n" +
                " JOIN Locations AS l ON tr.PKey = l.PKey";
    }
    /**
     * The order differs by branch. An inactive location loses its RFIDs before the inherited path
     * deletes its row. An active location is written first and its RFIDs are synced after. The
     * result is always the row count from the parent class.
     */
    @Override
    protected long updateSingleItem(SQLiteDatabase wdb, BaseDBItem item) {
        long res = 0;
        Location l = (Location)item;
        if(!l.isActive()) {
            LocationRFIDRepo.deleteRFIDs(wdb, l);
            res = super.updateSingleItem(wdb, item);
        } else {
            res = super.updateSingleItem(wdb, item);
            LocationRFIDRepo.updateRFIDs(wdb, l);
        }
        return res;
    }
    /**
     * parentPKey is matched exactly, so 0 returns the top-level rows stored with ParentPKey 0 (not
     * NULL ones). When type is given, rows with a NULL Type also match. The result is an empty
     * list when nothing matches.
     */
    public ArrayList<Location> getLocationsByParentPKeyAndType(int parentPKey, String type) {
        ArrayList<Location> res = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        String query = "select * from Locations where Locations.ParentPKey=" + parentPKey;
        String[] args = null;
        if(type != null) {
            query += " AND (Locations.Type=? OR Locations.Type IS NULL)";
            args = new String[] { type };
        }
        Cursor cur = db.rawQuery(query, args);
        if(cur.moveToFirst()) {
            do {
                res.add(new Location(cur));
            } while (cur.moveToNext());
        }
        cur.close();
        return res;
    }
    /**
     * A null type skips the Type filter, so children of every type are returned.
     */
    public ArrayList<Location> getLocationsByParentPKey(int parentPKey) {
        return getLocationsByParentPKeyAndType(parentPKey, null);
    }
    public ArrayList<Location> getLocationsWithoutParents() {
        return getLocationsWithoutParents(null);
    }
    /**
     * A location counts as top-level when ParentPKey is 0, NULL or equal to its own
     * PKeyDepartment. A null or 0 argument returns top-level locations across all departments; any
     * other value keeps only those whose PKeyDepartment equals it.
     */
    public ArrayList<Location> getLocationsWithoutParents(Integer parentPKey) {
        ArrayList<Location> res = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        String sql;
        if(parentPKey != null && parentPKey != 0) {
            sql = "select * from Locations where (ParentPKey=0 OR ParentPKey " +
                    " IS NULL OR ParentPKey=PKeyDepartment) AND PKeyDepartment=" + parentPKey;
        } else {
            sql = "select * from Locations where (ParentPKey=0 OR ParentPKey " +
                    " IS NULL OR ParentPKey=PKeyDepartment)";
        }
        Cursor cur = db.rawQuery(sql, null);
        if(cur.moveToFirst()) {
            do {
                res.add(new Location(cur));
            } while (cur.moveToNext());
        }
        cur.close();
        return res;
    }
    public ArrayList<Location> getLocationsByPKeyDepartment(int departmentPKey, String type) {
        return getLocationsByPKeyDepartment(departmentPKey, type, false);
    }
    /**
     * Unlike getLocationsByParentPKeyAndType, a given type must match exactly here, so NULL Type
     * rows are excluded. With addChileren set, each result gets only its direct children, not
     * deeper levels.
     */
    public ArrayList<Location> getLocationsByPKeyDepartment(int departmentPKey, String type,
                                                            boolean addChileren) {
        ArrayList<Location> res = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String query = "select * from Locations where Locations.PKeyDepartment=" + departmentPKey;
        String[] args = null;
        if(type != null) {
            query += " AND Locations.Type=?";
            args = new String[] { type };
        }
        Cursor cur = db.rawQuery(query, args);
        if(cur.moveToFirst()) {
            do {
                res.add(new Location(cur));
            }
            while(cur.moveToNext());
        }
        cur.close();
        if(addChileren) {
            addChildLocations(res);
        }
        return res;
    }
    /**
     * Runs one query per list entry and replaces each entry's child list with its direct children
     * of any type.
     */
    private void addChildLocations(ArrayList<Location> list) {
        for (Location l : list) {
            ArrayList<Location> children = getLocationsByParentPKey(l.getPKey());
            l.setChildLocations(children);
        }
    }

    /**
     * A null type returns the whole table; an empty string is still bound and matches only rows
     * whose Type is ''.
     */
    public ArrayList<Location> getLocationsByType(String type) {
        ArrayList<Location> res = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql;
        String[] args = null;
        if(type != null) {
            sql = "select * from Locations where Locations.Type=?";
            args = new String[] { type };
        } else {
            sql = "select * from Locations";
        }
        Cursor cur = db.rawQuery(sql, args);
        if (cur.moveToFirst()) {
            do {
                Location loc = new Location(cur);
                res.add(loc);
            } while (cur.moveToNext());
        }
        cur.close();
        return res;
    }
    /**
     * Builds a two-level query over v_location_yards. The inner query joins assets (and batches or
     * the first asset) per location, groups by l.PKey, and is filtered by parts1 on view columns.
     * The outer SELECT filters by parts2 on the computed columns, which SQL cannot reference in
     * the inner WHERE. The caller owns the returned cursor and must close it.
     */
    public Cursor getRacksCursor(RacksFilter racksFilter) {

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        Integer pkey_customer = racksFilter.getCustomerPKey();
        Boolean hideEmpty = racksFilter.getHideEmpty();
        String type = racksFilter.getType();
        Integer pkey_department = racksFilter.getYardPKey();
        String searchstring = racksFilter.getSearchString();
        ItemType exactType = racksFilter.getItemType();

        boolean isRack = false;
        String batchesTable = "";
        String assetsOnCustomerTable = "";


        String locationWhereClause = "";
        ArrayList<String> parts1 = new ArrayList<String>();
        ArrayList<String> parts2 = new ArrayList<String>();
        // values bound to the search placeholders in the outer WHERE
        ArrayList<String> searchArgs = new ArrayList<String>();
        // values bound to the placeholders in the inner location WHERE
        ArrayList<String> locationArgs = new ArrayList<String>();
        // A null or empty type leaves the type filter, rack mode and customer-name columns all
        // off.
        if(type != null && !type.isEmpty()) {
            parts1.add("l.Type=?");
            locationArgs.add(type);

            if(type.equals(DepartmentLocationType.RACK.toString())) {
                isRack = true;
            }
            if(isRack) {
                // In rack mode with hideEmpty set and a specific item type, only racks whose first
                // asset has that equipment type code are kept.
                if(hideEmpty && exactType != ItemType.ALL) {
                    parts2.add("EquipmentTypeCode=" + exactType.getKey());
                }
                // Joins only the asset with the lowest PKey per location, so CustomerName and the
                // equipment columns come from that one asset and the join adds at most one row per
                // location.
                assetsOnCustomerTable = " left join Assets as a ON " +
                        "a.PKey = (SELECT MIN(PKey) FROM Assets WHERE LocationId = l.PKey) " +
                        "left join Customers as c on c.PKey = a.OwnerCustomerPKey";
            }
        }

        // YardPKey comes from the view, so this matches the location's PKeyDepartment.
        if(pkey_department != null) {
            parts1.add("l.YardPKey=" + pkey_department);
        }
        String customerParam1 = "";
        String customerParam2 = "";

        // The customer condition sits in the join ON clauses, so locations without that customer's
        // items survive the left joins with zero counts. Forcing hideEmpty then drops them in the
        // outer WHERE.
        if(pkey_customer != null && pkey_customer > 0) {
            customerParam1 = " AND ac.OwnerCustomerPKey=" + pkey_customer;
            customerParam2 = " AND bc.OwnerCustomerPKey=" + pkey_customer;
            hideEmpty = true;
        }
        if(hideEmpty) {
            parts2.add("(AssetsCount> 0 OR BatchesCount> 0) ");
        }

        // Matches the text anywhere in the name, the equipment type key or the comma-joined RFID
        // list. The same value is added three times, once per placeholder.
        if(searchstring != null && !searchstring.isEmpty()) {
            parts2.add(" (Name LIKE '%' || ? || '%' OR EquipmentTypePkey LIKE '%' || ? || '%'" +
                    " OR RFIDs LIKE '%' || ? || '%')");
            searchArgs.add(searchstring);
            searchArgs.add(searchstring);
            searchArgs.add(searchstring);
        }

        // With no location filters the inner query has no WHERE and every view row is grouped.
        if(parts1.size() > 0) {
            locationWhereClause = " WHERE " + TextUtils.join(" AND ", parts1);
        }

        String whereParam1 = "";
        if(parts2.size() > 0) {
            whereParam1 = " WHERE " + TextUtils.join(" AND ", parts2);
        }
        // Non-rack queries fill these with '' so the cursor has the same columns in both modes.
        String comlumnCustomerName =  (isRack) ? ", c.Name" : ", ''";
        String comlumnCustomerPkey =  (isRack) ? ", c.PKey" : ", ''";
        String comlumnEquipType =  (isRack) ? ", a.EquipmentTypeCode" : ", ''";
        String comlumnEquipTypePkey =  (isRack) ? ", a.EquipmentTypePkey" : ", ''";
        String comlumnBatchesCount;
        String comlumnBatchesQty;

        // Racks report zero batches. For other types, batches are counted with COUNT DISTINCT
        // because the asset join repeats each batch row once per asset. Qty is summed in a
        // correlated subquery because a SUM over the joined rows would add the same batch more
        // than once. Only batches with a matching WorkOrders row are counted.
        if(isRack) {
            comlumnBatchesCount =  ", 0 as ";
            comlumnBatchesQty = ", 0 as ";
        } else {
            comlumnBatchesCount =  ", COUNT(DISTINCT bc.PKey) as ";
            comlumnBatchesQty = ", (SELECT SUM(bc.Qty) FROM Batches AS bc JOIN WorkOrders AS wo" +
                    " ON wo.PKey = bc.OrderPkey WHERE bc.LocationId = l.PKey" + customerParam2 + ") as ";
            batchesTable = " left join (SELECT subBc.Qty, subBc.LocationId, subBc.PKey, subBc.OwnerCustomerPKey FROM " +
                    "Batches AS subBc JOIN WorkOrders AS wo ON wo.PKey = subBc.OrderPkey) " +
                    "AS bc  ON bc.LocationId = l.PKey" +
                    customerParam2;
        }


        // Inner-query placeholders come first in the SQL text, so location arguments must precede
        // search arguments or the values bind to the wrong placeholders.
        ArrayList<String> queryArgs = new ArrayList<String>(locationArgs);
        queryArgs.addAll(searchArgs);
        // PKey is also exposed as _id, the column name Android cursor adapters require.
        // group_concat returns the RFIDs comma-separated, or NULL when a location has none.
        return db.rawQuery("SELECT * FROM (" + "select " +
                " l.PKey AS _id, l.PKey" +
                " AS PKey" +
                ", l.Name" +
                " AS Name" +
                ", l.Type" +
                " AS Type" +
                comlumnCustomerName + " as CustomerName" +
                comlumnCustomerPkey + " as OwnerCustomerPKey" +
                comlumnEquipType + " as EquipmentTypeCode" +
                comlumnEquipTypePkey + " as EquipmentTypePkey" +
                ", COUNT(DISTINCT ac.PKey) as AssetsCount" +
                comlumnBatchesCount + "BatchesCount" +
                comlumnBatchesQty + "BatchesQty" +
                ", (select group_concat(r.RFID) FROM "
                + "LocationRFIDs as r " + " WHERE r."
                + "LocationPKey = l.PKey) AS "
                + "RFIDs" +
                " from v_location_yards as l " +
                " left join " +
                "Assets" +
                " AS ac ON ac.LocationId = " +
                "l.PKey" + customerParam1 +
                batchesTable + assetsOnCustomerTable +
                locationWhereClause + " group by l.PKey)" +
                whereParam1, queryArgs.toArray(new String[0]));
    }
    /**
     * Materialises getRacksCursor into RackInfo objects and closes the cursor itself.
     */
    public ArrayList<RackInfo> getRacks(RacksFilter racksFilter) {
        ArrayList<RackInfo> res = new ArrayList<RackInfo>();
        Cursor cur = getRacksCursor(racksFilter);
        if(cur.moveToFirst()) {
            do {
                res.add(new RackInfo(cur));
            }
            while(cur.moveToNext());
        }
        cur.close();
        return res;
    }

    /**
     * After loading the pending rows, each location's RFIDs are fetched with a separate query, one
     * per location.
     */
    public ArrayList<Location> getLocationsForSync() {
        ArrayList<Location> res = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        Cursor cur = db.rawQuery(getLocationsForSyncQuery(), null);
        if (cur.moveToFirst()) {
            do {
                Location loc = new Location(cur);
                res.add(loc);
            } while (cur.moveToNext());
        }
        cur.close();
        LocationRFIDRepo rfidRepo = new LocationRFIDRepo(context);
        for(Location l: res) {
            l.setRFIDs(rfidRepo.getRFIDsByLocationPKey(l.getPKey()));
        }

        return res;
    }

    /**
     * Runs the same query as getLocationsForSync, so the count matches the size of that list.
     */
    public int getLocationsForSyncCount() {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        Cursor cur = db.rawQuery(getLocationsForSyncQuery(), null);
        int res = cur.getCount();
        cur.close();
        return res;
    }

    /**
     * Returns null when the PKey is absent from the view, for example when the location's parent
     * chain never reaches a yard department root.
     */
    public String getLocationPathByPKey(int PKey) {
        String res = null;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cur = db.rawQuery(" SELECT Path FROM " +
                "v_location_yards WHERE v_location_yards." +
                "PKey=" + PKey,
                null);
        if(cur.moveToFirst()) {
            res = cur.getString(0);
        }
        cur.close();
        return res;
    }

    /**
     * The inner join yields null when TargetYardDeparmentPKey is unset or no department has that
     * PKey.
     */
    public String getDestinationYardName(int locationPkey) {
        String res = null;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cur = db.rawQuery(" SELECT d.Name FROM " +
                LocationRepo.TABLE + " AS l JOIN Departments AS d ON d.PKey = l.TargetYardDeparmentPKey WHERE l.PKey=" + locationPkey,
                null);
        if(cur.moveToFirst()) {
            res = cur.getString(0);
        }
        cur.close();
        return res;
    }
    /**
     * When several locations share the RFID, the first returned row wins; when none do, the result
     * is null.
     */
    public Location getLocationByRFID(String rfid) {
        Location loc = null;
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        Cursor cur = db.rawQuery("SELECT " +
                " l.PKey" +
                ", l.ParentPKey" +
                ", l.PKeyDepartment" +
                ", l.Name" +
                ", l.OriginalName" +
                ", l.Type" +
                ", l.TargetYardDeparmentPKey" +
                ", l.UpdatedDate" +
                " FROM " + TABLE + " AS l " +
                " JOIN LocationRFIDs AS lr ON lr." +
                "LocationPKey = l.PKey" +
                " WHERE lr.RFID=?", new String[]{rfid});
        if(cur.moveToFirst()) {
            loc = new Location(cur);
        }
        cur.close();
        return loc;
    }
    /**
     * Restores the name from OriginalName and clears it. It then deletes RFIDs added locally and
     * un-flags deleted ones. Together these remove every condition getLocationsForSyncQuery
     * selects on, so the location drops out of the sync list.
     */
    public void revertLocation(long id) {
        SQLiteDatabase wdb = DBHelper.getHelper(context).getWritableDatabase();
        Location item = getItemByRawId(Location.class, id);
        String pkeyAsStr = String.valueOf(item.getPKey());
        String[] watArgs = new String[] { pkeyAsStr };
        if(item.getOriginalName() != null) {
            item.setName(item.getOriginalName());
            item.setOriginalName(null);
            wdb.update(LocationRepo.TABLE, item.prepareContentValues(), "Locations.PKey=?", watArgs);
        }
        wdb.delete("LocationRFIDs", "LocationPKey=? AND IsNew=1", watArgs);
        wdb.execSQL("UPDATE LocationRFIDs SET IsDeleted = NULL WHERE LocationPKey=? AND IsDeleted IS NOT NULL", watArgs);
        wdb.close();

    }
    /**
     * Selects locations with a pending rename, or with at least one RFID flagged deleted or new.
     * DISTINCT collapses the one row per RFID that the left join would otherwise return.
     */
    private String getLocationsForSyncQuery() {
        return "SELECT DISTINCT "
                + " l.rawId"
                + ", l.PKey"
                + ", l.ParentPKey"
                + ", l.PKeyDepartment"
                + ", l.Name"
                + ", l.OriginalName"
                + ", l.Type"
                + ", l.UpdatedDate"
                + ", l.TargetYardDeparmentPKey"
                + " FROM " + TABLE + " AS l "
                + " LEFT JOIN LocationRFIDs AS lr ON lr."
                + "LocationPKey = l.PKey"
                + " WHERE l.OriginalName IS NOT NULL OR "
                + "lr.IsDeleted = 1"
                + " OR lr.IsNew = 1";
    }
    /**
     * Both inherited operations that build their own SQL (updatePKeyInRawId and the inactive-item
     * delete) target the table named here.
     */
    @Override
    public String getTableName() {
        return TABLE;
    }
}
