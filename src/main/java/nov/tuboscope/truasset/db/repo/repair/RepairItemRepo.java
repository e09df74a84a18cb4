/*
 * Forms the base for the repair item tables, with one concrete subclass per repair type, sharing a
 * common column set and row-versioning logic. Each item PKey has an original row (Modified=0) and
 * may have an edited copy (Modified=1). getRepoByRepairType picks the subclass, and each subclass
 * supplies its table name, extra columns and constructRepairItem to build its model from a cursor
 * row. updateRepairItems writes incoming data only into original rows, and modifyRepairItem keeps
 * local edits in the copy. replaceOriginalRepairItemByModified or revertRepairItem later settle
 * the pair. getRepairItem prefers the edited copy, and getRepairItems takes the highest rawId per
 * PKey.
 */
package nov.tuboscope.truasset.db.repo.repair;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Objects;

import nov.tuboscope.truasset.adapters.repair.RepairItemAdapterModel;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

abstract public class RepairItemRepo extends BaseDBItemRepo {

    public RepairItemRepo(Context context) {
        super(context);
    }

    /**
     * Returns a new list on each call, so a subclass can append its own columns without changing
     * the list another table receives.
     */
    protected static ArrayList<String> getColumns() {
        return new ArrayList<String>() {{
            add("rawId integer primary key");
            add("PKey integer");
            add("RepairOrderPkey integer");
            add("StatusCode integer");
            add("SetCompletedDate text");
            add("CompletedByUser integer");
            add("Comment text");
            add("SerialNo2 text");
            add("InspectionRemarks text");
            add("UpdatedDate text");
            add("Modified integer");
        }};
    }

    /**
     * Converts the stored key with RepairType.fromInt and then dispatches on the enum.
     */
    static public RepairItemRepo getRepoByRepairType(Context context, int repairTypePKey) {
        return getRepoByRepairType(context, RepairType.fromInt(repairTypePKey));
    }

    /**
     * Maps each of the five handled repair types to its subclass, and any other value leaves the
     * result null.
     */
    static public RepairItemRepo getRepoByRepairType(Context context, RepairType repairType) {
        RepairItemRepo repo = null;
        switch (repairType) {
            case HARDBANDING:
                repo = new RepairItemRepoHB(context);
                break;
            case WORKSHOP:
                repo = new RepairItemRepoWorkshop(context);
                break;
            case COATING:
                repo = new RepairItemRepoCoating(context);
                break;
            case BENT:
                repo = new RepairItemRepoBent(context);
                break;
            case ELECTRONIC_DAMAGE:
                repo = new RepairItemRepoEW(context);
                break;
        }
        return repo;
    }

    /**
     * Syncs one order's stored items with an incoming list in two passes. First, every stored PKey
     * of the order that is absent from items is deleted. Then the PKeys are read again and each
     * incoming item is updated or inserted. Example: stored {1,2} and incoming {2,3} deletes 1,
     * updates 2 and inserts 3.
     */
    public void updateRepairItems(RepairOrder repairOrder, ArrayList<? extends RepairItem> items) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // Delete stored items that are missing in the update
        ArrayList<Integer> repairItemsPKeys = getRepairItemPKeyByOrderPKey(db, repairOrder.getPKey());
        for (Integer repairItemPKey: repairItemsPKeys) {
            boolean itemExists = false;
            for (RepairItem item: items) {
                if (Objects.equals(item.getPKey(), repairItemPKey)) {
                    itemExists = true;
                    break;
                }
            }
            if (itemExists) continue;
            // Removes the stored entry through the inherited delete by PKey.
            super.deleteItemWithPKey(repairItemPKey);
        }

        // The list is read again after the deletions so that matching below runs against the rows
        // that remain.
        repairItemsPKeys = getRepairItemPKeyByOrderPKey(db, repairOrder.getPKey());
        // Update and insert
        for (RepairItem item: items) {
            int index = repairItemsPKeys.indexOf(item.getPKey());
            if (index >= 0) {
                // Matching only Modified=0 leaves a local edited copy untouched. If the only
                // stored row for the PKey is an edited copy, this update changes nothing and no
                // insert happens.
                String whereClause = "PKey=? AND Modified=0";
                String[] whereArgs = {String.valueOf(item.getPKey())};
                db.update(getTableName(), item.prepareContentValues(), whereClause, whereArgs);
            } else {
                db.insert(getTableName(), null, item.prepareContentValues());
            }
        }
    }

    /**
     * Sums, across all five repair tables, the rows holding a local edit, each counted by
     * getCountFromQuery. Example: 2 hardbanding and 1 coating edit give 3.
     */
    public static int getModifiedItemsCount(Context context) {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        String queryHB = "select count(1) from RepairItemsHardbanding where Modified=1";
        String queryWS = "select count(1) from RepairItemsWS where Modified=1";
        String queryCoating = "select count(1) from RepairItemsCoating where Modified=1";
        String queryBent = "select count(1) from RepairItemsBent where Modified=1";
        String queryEW = "select count(1) from RepairItemsEW where Modified=1";

        return getCountFromQuery(db, queryHB) +
                getCountFromQuery(db, queryWS) +
                getCountFromQuery(db, queryCoating) +
                getCountFromQuery(db, queryBent) +
                getCountFromQuery(db, queryEW);
    }

    /**
     * Commits an edit by deleting the Modified=1 copy and then writing the item's values over the
     * Modified=0 original. The same whereArgs serve both statements because each clause binds only
     * the PKey.
     */
    public void replaceOriginalRepairItemByModified(RepairItem item) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String whereClause = "PKey=? AND Modified=1";
        String[] whereArgs = {String.valueOf(item.getPKey())};
        db.delete(getTableName(), whereClause, whereArgs);
        whereClause = "PKey=? AND Modified=0";
        db.update(getTableName(), item.prepareContentValues(), whereClause, whereArgs);
    }

    /**
     * With remove true, every row for the PKey goes. With false, only the edited copy goes, so the
     * original remains.
     */
    public void deleteRepairItem(int pKey, boolean remove) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String whereClause = "PKey=?";
        if (!remove) {
            whereClause += " AND Modified=1";
        }
        String[] whereArgs = {String.valueOf(pKey)};
        db.delete(getTableName(), whereClause, whereArgs);
    }
    /**
     * Discards only the local edit, so reads fall back to the original row.
     */
    public void revertRepairItem(int pKey) { deleteRepairItem(pKey, false); }

    /**
     * Marks the item modified with a fresh timestamp. It then updates the existing Modified=1 row
     * or inserts a new one, so this method keeps a single edited copy per PKey and never touches
     * the original.
     */
    public void modifyRepairItem(RepairItem item) {
        item.setModified(true);
        item.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String whereClause = "PKey=? AND Modified=1";
        String[] whereArgs = {String.valueOf(item.getPKey())};
        Cursor c = db.query(getTableName(),null, whereClause, whereArgs, null, null, null);
        boolean exists = c.moveToFirst();
        c.close();
        if (exists) {
            db.update(getTableName(), item.prepareContentValues(), whereClause, whereArgs);
        } else {
            db.insert(getTableName(), null, item.prepareContentValues());
        }
    }

    /**
     * Sorting by Modified DESC puts an edited copy ahead of the original. When no row has the
     * PKey, the result is null.
     */
    public RepairItem getRepairItem(int pKey) {
        RepairItem item = null;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String whereClause = "PKey=?";
        String[] whereArgs = {String.valueOf(pKey)};
        String orderBy = "Modified DESC";
        Cursor c = db.query(getTableName(), null, whereClause, whereArgs, null, null, orderBy);
        if (c.moveToFirst()) {
            item = constructRepairItem(c);
        }
        c.close();
        return item;
    }

    /**
     * Builds every edited copy in this table through the subclass's constructRepairItem, or
     * returns an empty list.
     */
    public ArrayList<? extends RepairItem> getModifiedItems() {
        ArrayList<RepairItem> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        String whereClause = "Modified=1";
        Cursor c = db.query(getTableName(),null, whereClause, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                RepairItem item = constructRepairItem(c);
                items.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    /**
     * Returns the distinct status codes used by the order's rows, sorted ascending by the orderBy
     * argument.
     */
    public ArrayList<Integer> getPossibleStatusCodes(int repairOrderPKey) {
        ArrayList<Integer> statusCodes = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String[] columns = {"StatusCode"};
        String whereClause = "RepairOrderPkey=?";
        String[] whereArgs = {String.valueOf(repairOrderPKey)};
        Cursor c = db.query(true,getTableName(), columns, whereClause, whereArgs, null, null, "StatusCode", null);
        if (c.moveToFirst()) {
            do {
                statusCodes.add(c.getInt(c.getColumnIndex("StatusCode")));
            } while (c.moveToNext());
        }
        c.close();
        return statusCodes;
    }

    /**
     * Return string for subquery which find last version of every record in current table
     * @return String query for subquery
     */
    static public String getCurrentRepairItemsIDsQuiry(String tableName) {
        // The last version is the highest rawId for each PKey. Example: PKey 5 with rows 10
        // (original) and 14 (later inserted edited copy) yields 14.
        return "(SELECT MAX(rawId) AS rawId FROM " + tableName + " GROUP BY PKey)";
    }

    /**
     * Joins the table to that id subquery to return full rows of the current versions, wrapped in
     * parentheses for use as a FROM source.
     */
    static public String getCurrentRepairItemsQuiry(String tableName) {
        return "(SELECT ri.* FROM " + tableName +
                " AS ri JOIN " + getCurrentRepairItemsIDsQuiry(tableName) + " AS riIds ON riIds.rawId = ri.rawId)";
    }

    /**
     * Lists the current version of each item of one order with the given status, along with
     * display data. The pipe type name comes from the PipeTypeRepo chosen by the order's item
     * type. Rows are joined to the order, the matching asset, the yard location path, the rig name
     * and work-list membership. Each row becomes a RepairItemAdapterModel carrying the order's
     * archive number, work order number, the pipe type name and the IsInWork flag.
     */
    public ArrayList<RepairItemAdapterModel> getRepairItems(int statusCode, RepairOrder repairOrder, String filter) {
        ItemType type = ItemType.fromInt(repairOrder.getItemTypeCode());
        PipeTypeRepo repo = PipeTypeRepo.getRepoByItemType(context, type);
        int equipmentTypePkey = repairOrder.getEquipmentTypePkey();
        PipeType pipeType = repo.getItemByPKey(PipeType.class, equipmentTypePkey);

        int archiveOrder = repairOrder.getArchiveOrderNo();
        String workOrder = repairOrder.getWorkOrderNo();
        String name = pipeType.toString();

        ArrayList<RepairItemAdapterModel> items = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String currentRepairItemsIDs = getCurrentRepairItemsIDsQuiry(getTableName());

        // An asset matches only when type, owner customer, equipment type and serial all agree.
        // Otherwise the asset-derived columns come back null.
        String joinAssets = " LEFT JOIN Assets AS a ON a.EquipmentTypeCode = ro.ItemTypeCode" +
                " AND a.OwnerCustomerPKey = ro.CustomerPKey" +
                " AND a.EquipmentTypePkey = ro.EquipmentTypePkey" +
                " AND a.SerialNo2 = ri.SerialNo2";

        String rawQuery = "SELECT ri.*, a.LocationStatusCode AS LocationStatusCode" +
                ", l.Path AS LocationPath" +
                ", r.Name AS RigName" +
                ", (CASE WHEN wli.wlId IS NULL THEN 0 ELSE 1 END) AS IsInWork" +
                " FROM " + getTableName() + " AS ri" +
                " JOIN " + currentRepairItemsIDs + " AS riIds ON riIds.rawId = ri.rawId" +
                " JOIN RepairOrders AS ro ON ro.PKey = ri.RepairOrderPkey" +
                joinAssets+
                " LEFT JOIN v_location_yards AS l ON l.PKey = a.LocationId" +
                " LEFT JOIN Rigs AS r ON r.PKey = a.RigPKey" +
                " LEFT JOIN WL_Item_Repair AS wli ON wli.PKey = ri.PKey" +
                " WHERE ri.RepairOrderPkey=" + repairOrder.getPKey();

        rawQuery += " AND ri.StatusCode=" + statusCode;

        // Keeps items with no matching asset, or whose asset PKey is in the set selected by
        // AssetRepo.getUniqueKeysQuery.
        rawQuery += " AND (a.PKey is null OR a.PKey in " + AssetRepo.getUniqueKeysQuery()+")";

        String[] selectionArgs = null;
        // filter must be non-null, and an empty string means no filter. Otherwise it is a bound
        // substring match, so "A12" becomes "%A12%".
        if (!filter.isEmpty()) {
            rawQuery += " AND (ri.SerialNo2) LIKE ?";
            selectionArgs = new String[]{"%" + filter + "%"};
        }

        rawQuery += " ORDER BY ri.SerialNo2";

        Cursor c = db.rawQuery(rawQuery, selectionArgs);
        if (c.moveToFirst()) {
            do {
                RepairItem item = constructRepairItem(c);

                // Reads IsInWork, treating null as false and any positive value as true.
                int isInWorkIndex = c.getColumnIndex("IsInWork");
                boolean isInWorkisNULL = c.isNull(isInWorkIndex);
                boolean isInWork = false;
                if (!isInWorkisNULL) {
                    int isInWorkInt = c.getInt(isInWorkIndex);
                    isInWork = isInWorkInt > 0;
                }

                items.add(new RepairItemAdapterModel(item,archiveOrder,name,workOrder, isInWork));
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    /**
     * Counts every row carrying the order key, originals and edited copies alike.
     */
    public int getItemsCountByOrderPKey(int repairOrderPKey) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String query = "SELECT count(1) FROM " + getTableName() + " WHERE RepairOrderPkey="+repairOrderPKey;
        return getCountFromQuery(db, query );
    }

    /**
     * Deletes all rows for the order, including any edited copies.
     */
    public void deleteItemsByOrderPKey(int repairOrderPKey) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String whereClause = "RepairOrderPkey="+repairOrderPKey;
        db.delete(this.getTableName(), whereClause, null);
    }

    /**
     * Collects the PKey of every row of the order, so a PKey that has both versions appears twice.
     * TACursor reads the column by name.
     */
    private ArrayList<Integer> getRepairItemPKeyByOrderPKey(SQLiteDatabase db, int orderPKey) {
        String[] columns = {"PKey"};
        String whereClause = "RepairOrderPkey=?";
        String[] whereArgs = {String.valueOf(orderPKey)};
        Cursor curs = db.query(getTableName(), columns, whereClause, whereArgs,null,null,null);
        TACursor c = new TACursor(curs);
        ArrayList<Integer> res = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                int primaryKey = c.getInt("PKey");
                res.add(primaryKey);
            } while (c.moveToNext());
        }
        c.close();
        return res;
    }

    /**
     * Each subclass builds its own RepairItem model from a cursor row, including the joined rows
     * of getRepairItems.
     */
    protected abstract RepairItem constructRepairItem(Cursor cursor);
}
