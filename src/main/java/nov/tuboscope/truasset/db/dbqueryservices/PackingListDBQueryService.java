/*
 * Reads packing lists, their item groups and their item details from the local SQLite database,
 * and writes changes back through four repositories. Each read builds raw SQL by joining fixed
 * column and join fragments with optional filter conditions, then either returns the open cursor
 * or turns every row into an adapter model. Writes replace a list's groups and details, or add
 * assets to matching groups and create new groups when none match. Rows created on the device take
 * a primary key equal to their negative row id, and the detail queries treat a negative key as
 * marking a new row.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.packinglist.PackingListModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PLDetailGroupRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListDetailRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.PackinglistFilter;
import nov.tuboscope.truasset.models.packinglist.PLDetailAdapterModel;
import nov.tuboscope.truasset.models.packinglist.PLIncomingGroupAdapterModel;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;
import nov.tuboscope.truasset.models.worklist.items.WLPackingListItem;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

/**
 * Cursor-returning methods hand the open cursor to the caller, who must close it, while
 * list-returning methods close their own cursor. Queries filtered by yard read the selected yard
 * from the app preferences on each call rather than keeping it in a field.
 */
public class PackingListDBQueryService extends BaseDBQueryService{
    PackingListRepo packingListRepo;
    PLDetailGroupRepo packingListDetailsGroupRepo;
    PackingListDetailRepo packingListDetailRepo;
    AssetRepo assetRepo;

    /**
     * Each service instance builds its own repository objects from the same context, and that
     * context also reaches the base class, where the queries use it with DBHelper.getHelper.
     */
    public PackingListDBQueryService(Context context) {
        super(context);
        this.packingListRepo = new PackingListRepo(context);
        this.packingListDetailsGroupRepo = new PLDetailGroupRepo(context);
        this.packingListDetailRepo = new PackingListDetailRepo(context);
        this.assetRepo = new AssetRepo(context);
    }

    /**
     * Returns transit packing lists delivered to the selected yard that have at least one group in
     * SENT status, newest update first. Because the WHERE clause keeps only SENT group rows,
     * min(StatusCode) comes out as SENT, and both counts cover details in SENT groups only.
     * CountItemsRemaining counts only those details whose RFID matches an asset at the list's own
     * location. The second alias _id is the column name that Android's CursorAdapter expects.
     */
    public Cursor getIncomingPackinglistCursor() {
        Integer selectedYardPKey = TruApp.getPreferences().getSelectedYardPKey();
         return DBHelper.getHelper(context).getReadableDatabase().rawQuery(  " SELECT  pl.rawId AS rawId, pl.rawId AS _id"
                + getPLFields()
                + ", "
                + "min(plGroups.StatusCode) AS StatusCode"
                + ", count(pld.RFID) AS CountItems, count(assetInPL.RFID) AS CountItemsRemaining"
                + " FROM PackingLists AS pl"
                + getPLJoins()
                + " WHERE "
                +" pl.DeliveryDepartmentPKey = " + selectedYardPKey
                +" AND pl.TypeCode = " + PLType.TRANSIT.getKey()
                +" AND plGroups.StatusCode = " + PLStatus.SENT.getKey()
                +" GROUP BY pl.rawId, pl.PKey, pl.TypeCode, pl.RigID, pl.DepartmentPKey, pl.DeliveryDepartmentPKey, pl.LocationId, pl.CustomerPKey, pl.JobNumber, pl.Comment, pl.Description, pl.ShippingDate, pl.CreatedDate, pl.UpdatedDate, pl.MustBeSynced, cust.Name, rig.Name, loc.Name, pl.WorklistID"
                +" ORDER BY pl.UpdatedDate DESC"
                , null);
    }

    /**
     * Returns the selected yard's own packing lists, optionally narrowed by type, status and
     * search text, and drops any list whose lowest group status is above IN_PROGRESS. The filter
     * must be non-null because its getters are called without a check.
     */
    public Cursor getOutgoingPackinglistCursor(PackinglistFilter filter) {
        Integer selectedYardPKey = TruApp.getPreferences().getSelectedYardPKey();
        String sqlString = "";
            // The CTE joins groups and details to the list separately, so each group is paired
            // with each detail. For a list with 2 groups and 3 details that gives 6 rows, and
            // COUNT(DISTINCT rawId) brings it back to 3. A list with no groups gets status 0 from
            // the IFNULL.
            sqlString = " WITH tmp(PackingListPKey, StatusCode, CountItems) AS " +
                    " (SELECT pl.PKey, IFNULL (MIN ([plGroups].StatusCode), 0), COUNT (DISTINCT [pld].rawId) as CountItems " +
                    " FROM PackingLists AS pl" +
                    " LEFT JOIN PackingListsGroups AS plGroups ON plGroups.PackingListPKey= pl.PKey" +
                    " LEFT JOIN PackingListDetails AS pld ON pld.PackingListPKey = pl.PKey" +
                    " GROUP  BY [pl].PKey)";
        sqlString = sqlString + " SELECT  pl.rawId AS rawId, pl.rawId AS _id"
                + getPLFields()
                + ", "
                +" t.StatusCode, "
                +" t.CountItems ";
        sqlString = sqlString + " FROM PackingLists AS pl";
        sqlString = sqlString
                +" LEFT JOIN Rigs AS rig ON pl.RigID = rig.PKey"
                +" LEFT JOIN Customers AS cust ON pl.CustomerPKey = cust.PKey"
                +" LEFT JOIN Locations AS loc ON pl.LocationId = loc.PKey"
                +" LEFT JOIN tmp AS t ON pl.PKey = t.PackingListPKey"
                + " WHERE ";
        sqlString = sqlString +" pl.DepartmentPKey = " + selectedYardPKey;
        // Each optional condition begins with AND, because the department condition before it is
        // always present.
        if (filter.getType() != null) {
            sqlString = sqlString +" AND pl.TypeCode = " + filter.getType();
        }
        if (filter.getStatus() != null) {
            sqlString = sqlString +" AND(" + " t.StatusCode IS NULL OR "
                    +" t.StatusCode = " + filter.getStatus()
                    +")" ;
        }
        if (filter.getSearchString() != null && !filter.getSearchString().equals("")) {
            // escape quotes so the search text stays inside the SQL literal
            String searchString = filter.getSearchString().replace("'", "''");
            // The OR alternatives sit inside one pair of parentheses so they cannot break out of
            // the AND chain. PKey is compared as text here, so the search "12" also matches key
            // 512.
            sqlString = sqlString +" AND" + " ((pl.JobNumber LIKE '%" + searchString + "%'"
                    +" OR pl.Comment LIKE '%" + searchString + "%') "
                    + "or (pl.PKey LIKE '%" + searchString + "%'))";
        }
        // This cut-off applies whatever status filter was given, so a status filter above
        // IN_PROGRESS returns no rows.
        sqlString = sqlString +" AND "
                +" t.StatusCode <= " + PLStatus.IN_PROGRESS.getKey();
        sqlString = sqlString
                +" ORDER BY pl.UpdatedDate DESC";
        return DBHelper.getHelper(context).getReadableDatabase().rawQuery(sqlString, null);
    }

    /**
     * Delegates the SQL to buildPackinglistQueryString, and the caller owns the returned cursor.
     */
    public Cursor getPackinglistCursor(Integer pKey, PackinglistFilter filter, Boolean syncOnly) {
        String sqlString = buildPackinglistQueryString(pKey, filter, syncOnly);
        return DBHelper.getHelper(context).getReadableDatabase().rawQuery(sqlString, null);
    }

    /**
     * Builds the general list query from up to six optional conditions. The added flag puts AND
     * only between conditions, so with no key, yard 5 and type 2 the clause reads "WHERE
     * pl.DepartmentPKey = 5 AND pl.TypeCode = 2". The filter must not be null.
     */
    private String buildPackinglistQueryString(Integer pKey, PackinglistFilter filter, Boolean syncOnly) {
        Integer selectedYardPKey = TruApp.getPreferences().getSelectedYardPKey();
        String sqlString = " SELECT  pl.rawId AS rawId, pl.rawId AS _id"
                + getPLFields()
                + ", "
                +"max(plGroups.StatusCode) AS StatusCode"
                + ", count(pld.RFID) AS CountItems"
                + " FROM PackingLists AS pl" + getPLJoins()
                + " WHERE ";
        boolean added = false;
        if (pKey != null) {
            sqlString = sqlString +" pl.PKey = " + pKey;
            added = true;
        }
        // Unlike the incoming and outgoing queries, the yard filter is skipped here when no yard
        // is selected.
        if (selectedYardPKey != null) {
            if (added) {
                sqlString = sqlString +" AND";
            }
            sqlString = sqlString +" pl.DepartmentPKey = " + selectedYardPKey;
            added = true;
        }
        if (filter.getType() != null) {
            if (added) {
                sqlString = sqlString +" AND";
            }
            sqlString = sqlString +" pl.TypeCode = " + filter.getType();
            added = true;
        }
        if (filter.getStatus() != null) {
            if (added) {
                sqlString = sqlString +" AND";
            }
            sqlString = sqlString +" plGroups.StatusCode = " + filter.getStatus();
            added = true;
        }
        if (filter.getSearchString() != null && !filter.getSearchString().equals("")) {
            if (added) {
                sqlString = sqlString +" AND";
            }
            // escape quotes so the search text stays inside the SQL literal
            String searchString = filter.getSearchString().replace("'", "''");
            sqlString = sqlString +" ((pl.JobNumber LIKE '%" + searchString + "%'"
                    +" OR pl.Comment LIKE '%" + searchString + "%') "
                    + "or (pl.PKey LIKE '%" + searchString + "%'))";
            added = true;
        }
        // A null syncOnly counts as false. When earlier conditions exist, the sync test is wrapped
        // as " AND ( pl.MustBeSynced = 1 )".
        if (syncOnly != null && syncOnly) {
            if (added) {
                sqlString = sqlString +" AND (";
            }
            sqlString = sqlString +" pl.MustBeSynced = 1";
            if (added) {
                sqlString = sqlString +" )";
            }
            added = true;
        }
        // With no condition at all, WHERE still needs one.
        if (!added) {
            sqlString = sqlString +" 1 = 1";
        }
        // Because plGroups.StatusCode is part of the GROUP BY, a list whose groups have two
        // different statuses produces two rows, and max(StatusCode) in each row is that row's own
        // status.
        sqlString = sqlString
                +" GROUP BY pl.rawId, pl.PKey, pl.TypeCode, plGroups.StatusCode, pl.RigID, pl.DepartmentPKey, pl.DeliveryDepartmentPKey, pl.LocationId, pl.CustomerPKey, pl.JobNumber, pl.Comment, pl.Description, pl.ShippingDate, pl.CreatedDate, pl.UpdatedDate, pl.MustBeSynced, cust.Name, rig.Name, pl.WorklistID"
                +" ORDER BY pl.UpdatedDate DESC"
        ;
        // With a key, only the most recently updated row is returned, even when the grouping
        // produced one row per group status.
        if (pKey != null) {
            sqlString = sqlString +" LIMIT 1";
        }
        return sqlString;
    }

    /**
     * Turns every row from the general list query into a PackingListModel and closes the cursor.
     * No matching rows gives an empty list.
     */
    public ArrayList<PackingListModel> getPackinglists(Integer pKey, PackinglistFilter filter, Boolean syncOnly) {
        Cursor cursor = getPackinglistCursor(pKey, filter, syncOnly);
        ArrayList<PackingListModel> packingListsList = new ArrayList<>();
        if(cursor.moveToFirst()) {
            do {
                packingListsList.add(new PackingListModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packingListsList;
    }

    /**
     * Same row-to-model loop as getPackinglists, but over lists flagged for sync.
     */
    public ArrayList<PackingListModel> getPackingListsForSync() {
        ArrayList<PackingListModel> packingListsList = new ArrayList<>();
        Cursor cursor = getPackinglistCursorForSync();
        if(cursor.moveToFirst()) {
            do {
                packingListsList.add(new PackingListModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return packingListsList;
    }

    /**
     * Selects every list with MustBeSynced = 1, whatever the yard. The subquery keeps, for each
     * list, only the groups at that list's highest status and counts their detail RFIDs. Groups at
     * status 1 with 4 items and status 2 with 3 items give StatusCode 2 and CountItems 3. A list
     * with no group that has details gets null for both columns through the outer LEFT JOIN.
     */
    private Cursor getPackinglistCursorForSync() {

        String sqlString = " SELECT  pl.rawId AS rawId, pl.rawId AS _id"
                + getPLFields()
                + ", plg.StatusCode, plg.CountItems"
                + " FROM PackingLists AS pl "
                +" LEFT JOIN Rigs AS rig ON pl.RigID = rig.PKey"
                +" LEFT JOIN Customers AS cust ON pl.CustomerPKey = cust.PKey"
                +" LEFT JOIN Locations AS loc ON pl.LocationId = loc.PKey"
                +" LEFT JOIN "
                + " (SELECT plg.PackingListPKey, "
                +" max(plg.StatusCode) AS StatusCode, "
                +" count(RFID) AS CountItems"
                +" FROM PackingListsGroups AS plg "
                + " INNER JOIN (SELECT PackingListPKey, max(StatusCode) AS StatusCode FROM PackingListsGroups GROUP BY PackingListPKey) AS pls ON pls.PackingListPKey = plg.PackingListPKey AND pls.StatusCode = plg.StatusCode"
                +" INNER JOIN PackingListDetails AS pld ON pld."+ PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY +" = plg.PKey"
                +" GROUP BY plg.PackingListPKey) AS plg ON pl.PKey = plg.PackingListPKey"
                + " WHERE " +
                " pl.MustBeSynced = 1";
        return DBHelper.getHelper(context).getReadableDatabase().rawQuery(sqlString, null);
    }

    /**
     * Returns null when no list has that raw id. Otherwise it adds each stored group to the list's
     * groups, with that group's details already attached.
     */
    public PackingList getPackingListWithChilds(long packingListRawId) {
        PackingList packingList = packingListRepo.getItemByRawId(PackingList.class, packingListRawId);
        if (packingList == null) {
            return null;
        }
        ArrayList<PLDetailGroup> groupsList = packingListDetailsGroupRepo.getAllGroupsForPackingList(packingList.getPKey());
        for (PLDetailGroup group : groupsList) {
            group.setDetails(packingListDetailRepo.getDetailsForPackingListGroup(group.getPKey()));
            packingList.getGroups().add(group);
        }
        return packingList;
    }

    /**
     * Children are removed before the list row itself: first the details, then the groups, then
     * the list.
     */
    public void deletePackingListByPKey(int packingListPKey) {
        deletePackingListGroupsByPKey(packingListPKey);
        packingListRepo.deleteItemWithPKey(packingListPKey);
    }

    /**
     * For each group of the list, deletes the group's details and then the group row.
     */
    public void deletePackingListGroupsByPKey(int packingListPKey) {
        ArrayList<PLDetailGroup> groupsList = packingListDetailsGroupRepo.getAllGroupsForPackingList(packingListPKey);
        for (PLDetailGroup group : groupsList) {
            packingListDetailRepo.removeDetailsForGroup(group.getPKey());
            packingListDetailsGroupRepo.deleteItemWithPKey(group.getPKey());
        }
    }

    /**
     * Replaces a list's stored groups and details with the ones it carries. An inactive list is
     * deleted together with its children instead of being saved.
     */
    public void upsertPackingListWithDetails(PackingList packingList) {
        if (!packingList.isActive()) {
            deletePackingListByPKey(packingList.getPKey());
            return;
        }
        // Existing groups and details are cleared first, so any group left out of the incoming
        // list, or kept in it without details, is gone after the save.
        deletePackingListGroupsByPKey(packingList.getPKey());
        ArrayList<PackingListDetail> detailsList = new ArrayList<>();
        if (packingList.getGroups() != null && packingList.getGroups().size() > 0) {
            for (PLDetailGroup group : packingList.getGroups()) {
                group.setPackingListPKey(packingList.getPKey());
                // A non-transit list with no customer takes the customer of its first group. After
                // that the customer is no longer null, so later groups do not overwrite it.
                if (packingList.getTypeCode() != null
                        && !packingList.getTypeCode().equals(PLType.TRANSIT.getKey())
                        && packingList.getCustomerPKey() == null) {
                    packingList.setCustomerPKey(group.getCustomerPKey());
                }
                if (group.getDetails() != null && group.getDetails().size() != 0) {
                    // The group's key is derived from its row id, so it must be inserted first and
                    // then written again. Row id 17 gives PKey -17, and its details are then
                    // pointed at -17.
                    long groupRawId = packingListDetailsGroupRepo.upsert(group);
                    int groupPKey = (int)groupRawId * -1;
                    group.setRawId(groupRawId); //  for unique rawID
                    group.setPKey(groupPKey);
                    packingListDetailsGroupRepo.upsertByRowId(group);
                    for (PackingListDetail detail : group.getDetails()) {
                        detail.setPackingListPKey(packingList.getPKey());
                        detail.setPackingListGroupPKey(groupPKey);
                    }
                    detailsList.addAll(group.getDetails());
                }
            }
        }
        // The list row is stamped with the current UTC time and saved before the collected details
        // of all groups are saved in one call.
        packingList.setUpdatedDate(DateFormatHelperUtil.getDateTimeUTCasString());
        packingListRepo.upsert(packingList);
        packingListDetailRepo.upsert(detailsList);
    }

    /**
     * Saves each list in turn, applying the same delete-or-replace rules to each.
     */
    public void upsertPackingListWithDetails(ArrayList<PackingList> packingLists) {
        for (PackingList pl : packingLists) {
            upsertPackingListWithDetails(pl);
        }
    }

    /**
     * Builds a single model for the list with that raw id. Any exception from the model
     * constructor is printed and the result stays null.
     */
    public PackingListModel getModelByRawId(long packingListRawId) {
        PackingListModel model = null;
        String sqlString = buildGetModelByIdQuery(packingListRawId);
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlString, null);
        if(cursor.moveToFirst()) {
            try {
                model = new PackingListModel(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return model;
    }

    /**
     * There is no GROUP BY, so count() folds all group and detail rows into one row. SQLite then
     * takes the bare plGroups.StatusCode from one of those joined rows. Even when no list matches,
     * an aggregate query of this form still yields one row, made up of nulls.
     */
    private String buildGetModelByIdQuery(long packingListRawId) {
        return " SELECT  pl.rawId AS rawId, pl.rawId AS _id"
                + getPLFields()
                + ", "
                +"plGroups.StatusCode AS StatusCode"
                + ", count(pld.RFID) AS CountItems"
                + " FROM PackingLists AS pl" + getPLJoins()
                + " WHERE " + "pl.rawId = " + packingListRawId;
    }

    /**
     * These are the shared joins behind the aliases used by getPLFields, plus the chain from
     * groups to details to assets. Every join is a LEFT JOIN, so a list with no groups still
     * appears with null group columns. An asset joins only when its RFID matches and it is at the
     * list's own location, which is what CountItemsRemaining counts.
     */
    private String getPLJoins() {
        return
                " LEFT JOIN Rigs AS rig ON pl.RigID = rig.PKey"
                +" LEFT JOIN Customers AS cust ON pl.CustomerPKey = cust.PKey"
                +" LEFT JOIN Locations AS loc ON pl.LocationId = loc.PKey"
                +" LEFT JOIN PackingListsGroups AS plGroups ON pl.PKey = plGroups.PackingListPKey"
                +" LEFT JOIN PackingListDetails AS pld ON pld."+PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY+" = plGroups.PKey"
                + " LEFT JOIN Assets AS assetInPL ON assetInPL.RFID = pld.RFID AND assetInPL.RFID IS NOT NULL AND assetInPL.LocationId = pl.LocationId"
                ;
    }

    /**
     * First calls deleteNewDetailsForPackingList, then loads the list's groups once and passes
     * that same collection into every call. That way a group created for one asset is found and
     * reused by the assets after it. Every detail added here gets scan position 0, and the list is
     * then flagged MustBeSynced and saved.
     */
    public void addAssetsToPackingList(int pKey, ArrayList<Asset> items) {
        packingListDetailRepo.deleteNewDetailsForPackingList(pKey);
        ArrayList<PLDetailGroup> groups = packingListDetailsGroupRepo.getAllGroupsForPackingList(pKey);
        for (Asset i:items) {
            handleAddingToGroup(pKey, groups, i, 0);
        }
        PackingList packingList = packingListRepo.getItemByPKey(PackingList.class, pKey);
        packingList.setMustBeSynced(true);
        packingListRepo.upsert(packingList);

    }

    /**
     * Same flow as addAssetsToPackingList, but each worklist item is first resolved to its asset
     * by RFID, and the item's position becomes the detail's scan position.
     */
    public void addWLItemsToPackingList(int pKey, ArrayList<WLPackingListItem> items) {
        packingListDetailRepo.deleteNewDetailsForPackingList(pKey);
        ArrayList<PLDetailGroup> groups = packingListDetailsGroupRepo.getAllGroupsForPackingList(pKey);
        for (WLPackingListItem wlItem:items) {
            Asset i = assetRepo.getItemByRFID(wlItem.getRfid());
            handleAddingToGroup(pKey, groups, i, wlItem.getPosition());
        }
        PackingList packingList = packingListRepo.getItemByPKey(PackingList.class, pKey);
        packingList.setMustBeSynced(true);
        packingListRepo.upsert(packingList);
    }

    /**
     * Puts one asset into the first matching group that does not already hold its RFID, or into a
     * new group when no group matches.
     */
    private void handleAddingToGroup(int packingListPKey, ArrayList<PLDetailGroup> groups, Asset item, int position) {
        // set once the item is in a matching group, either already or newly added
        boolean haveAdded = false;
        for (PLDetailGroup group : groups) {
            // A group matches on equipment type code, owning customer and external pipe key. Its
            // equipment type key must also be equal, except that a group with a null type key
            // matches a SUB item. That exception fits the new-group code below, which stores a
            // null type key for SUB items.
            if (group.getEquipmentTypeCode().equals(item.getEquipmentTypeCode()) &&
                    group.getCustomerPKey().equals(item.getOwnerCustomerPKey()) &&
                    group.getExternalPipePKey() == item.getExternalPipePKey() &&
                    ((group.getEquipmentTypePKey() == null && item.getEquipmentTypeCode() == ItemType.SUB.getKey()) || group.getEquipmentTypePKey().equals(item.getEquipmentTypePkey()))
                    ) {
                // Details are read back from the repository rather than from memory. So details
                // inserted earlier in the same batch are seen, and a repeated RFID is not added
                // twice to a matching group.
                ArrayList<PackingListDetail> groupDetails = packingListDetailRepo.getDetailsForPackingListGroup(group.getPKey());
                for (PackingListDetail detail : groupDetails) {
                    if (detail.getRFID().equalsIgnoreCase(item.getRFID())) {
                        haveAdded = true;
                        break;
                    }
                }
                // Once haveAdded is set, later matching groups in the loop neither check nor add,
                // so each asset lands in at most one group.
                if (!haveAdded) {
                    group.getAssetRfids().add(item.getRFID());
                    addPackingListDetail(packingListPKey, group.getPKey(), item, position);
                    haveAdded = true;
                }
            }
        }
        if (!haveAdded) {
            // A new group starts in CREATED status and stores a null equipment type key for SUB
            // items.
            PLDetailGroup group = new PLDetailGroup(packingListPKey,
                    item.getEquipmentTypeCode(),
                    (item.getEquipmentTypeCode() == ItemType.SUB.getKey() ? null : item.getEquipmentTypePkey()),
                    item.getOwnerCustomerPKey(),
                    PLStatus.CREATED.getKey(),
                    item.getExternalPipePKey());
            group.getAssetRfids().add(item.getRFID());
            // The new group is inserted, then its key is set to the negative row id and written
            // back. It is also appended to groups so later items in the same batch can match it.
            long groupRawId = packingListDetailsGroupRepo.insertItem(group);
            int groupPKey = (int)groupRawId * -1;
            group.setRawId(groupRawId); // for unique rawID
            group.setPKey(groupPKey);
            packingListDetailsGroupRepo.updatePKeyByRawId(groupRawId, groupPKey);
            addPackingListDetail(packingListPKey, groupPKey, item, position);
            groups.add(group);
        }
    }

    /**
     * Inserts one detail row, then rewrites it with PKey equal to its negative row id. Row id 42
     * gives PKey -42, which getGenericPLDetailModelQuery reports as IsNew.
     */
    private void addPackingListDetail(int packingListPKey, int packingListGroupPKey, Asset item, Integer queuePosition) {
        PackingListDetail packingListDetail = new PackingListDetail();
        packingListDetail.setPackingListPKey(packingListPKey);
        packingListDetail.setPackingListGroupPKey(packingListGroupPKey);
        packingListDetail.setRFID(item.getRFID());
        packingListDetail.setScanPosition(queuePosition);
        long rWid = packingListDetailRepo.insertItem(packingListDetail);
        packingListDetail.setRawId(rWid);
        packingListDetail.setPKey((int)-rWid);
        packingListDetailRepo.updateInRaw(packingListDetail);
    }

    /**
     * Turns each group row of one list into an adapter model. A null status returns groups of
     * every status.
     */
    public ArrayList<PLIncomingGroupAdapterModel> getPLGroupsAapterModels(int packingListPKey, Integer groupStatus) {
        ArrayList<PLIncomingGroupAdapterModel> plgList = new ArrayList<>();
        Cursor cursor = getPLGroupsAdapterModelsCursor(packingListPKey, groupStatus);
        if(cursor.moveToFirst()) {
            do {
                PLIncomingGroupAdapterModel group = new PLIncomingGroupAdapterModel(cursor);
                plgList.add(group);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return plgList;
    }

    /**
     * Returns one row per group of the list. ItemsQTY counts all of the group's details, and
     * ItemsQTYRemaining counts those whose asset is at the list's location. A group with no
     * details gets null for both. Each pipe-type join also tests the group's equipment type code,
     * so at most one of the three tables joins. COALESCE then takes that table's size, range and
     * connection, and other codes leave them null.
     */
    private Cursor getPLGroupsAdapterModelsCursor(int packingListPKey, Integer groupStatus) {
        String sqlString = "SELECT "
                + " plg.rawId AS rawId, plg.PKey AS PKey, plg.rawId AS _id,"
                +" plg.PackingListPKey, plg.StatusCode, plg.ReceiveLocationId, plg.CustomerPKey,"
                +" cust.Name AS CustomerName, plg.EquipmentTypeCode, plg.EquipmentTypePkey,"
                +" location.Name AS LocationName, pld.ItemsQTY, pld.ItemsQTYRemaining,"
                +" coalesce(dp.SizeDenominator,hw.SizeDenominator,dc.SizeDenominator) AS SizeDenominator,"
                +" coalesce(dp.SizeNumerator,hw.SizeNumerator,dc.SizeNumerator) AS SizeNumerator,"
                +" coalesce(dp.SizeWhole,hw.SizeWhole,dc.SizeWhole) AS SizeWhole,"
                +" coalesce(dp.SizeHasValue,hw.SizeHasValue,dc.SizeHasValue) AS SizeHasValue,"
                +" coalesce(dp.Range,hw.Range,dc.Range) AS Range,"
                +" coalesce(dp.Connection,hw.Connection,dc.Connection) AS Connection"
                +" FROM PackingListsGroups AS plg "

                +" LEFT JOIN "
                +" (SELECT " + PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY + ","
                +" count(1) AS ItemsQTY,"
                +" count(a.RFID) AS ItemsQTYRemaining"
                +" FROM PackingListDetails AS pld"
                +" JOIN PackingLists AS pl ON pl.PKey = pld."+ PackingListDetail.PACKING_LIST_PKEY_KEY
                + " LEFT JOIN Assets AS a ON a.RFID = pld.RFID AND a.RFID IS NOT NULL AND a.LocationId = pl.LocationId"
                +" GROUP BY pld."+ PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY + ") AS pld ON plg.PKey = pld."+ PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY
                +" LEFT JOIN Customers AS cust ON plg.CustomerPKey = cust.PKey"
                +" LEFT JOIN Locations AS location ON plg.ReceiveLocationId = location.PKey"

                +" LEFT JOIN PipeTypeDP AS dp ON plg.EquipmentTypeCode = 1 AND dp.PKey = plg.EquipmentTypePkey"
                +" LEFT JOIN PipeTypeHW AS hw ON plg.EquipmentTypeCode = 2 AND hw.PKey = plg.EquipmentTypePkey"
                +" LEFT JOIN PipeTypeDC AS dc ON plg.EquipmentTypeCode = 3 AND dc.PKey = plg.EquipmentTypePkey"
                +" WHERE plg.PackingListPKey = " + packingListPKey
                ;

        if (groupStatus != null) {
            sqlString = sqlString +" AND plg.StatusCode = " +  groupStatus;
        }

        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        return db.rawQuery(sqlString, null);
    }

    /**
     * Returns the first packing list holding a detail with that RFID, or null. With no ORDER BY,
     * which list comes first is not fixed when the RFID appears in several lists. Constructor
     * exceptions are printed and leave the result null.
     */
    public PackingList getPackingListByRFID(String rfid) {
        PackingList pl = null;
        // escape quotes so the RFID stays inside the SQL literal
        String escapedRfid = rfid == null ? null : rfid.replace("'", "''");
        String sqlString = " SELECT pl.* FROM PackingListDetails as pld "
                + " JOIN PackingLists AS pl ON pld."+ PackingListDetail.PACKING_LIST_PKEY_KEY +" = pl.PKey"
                + " WHERE pld.RFID = '" + escapedRfid + "'";

        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(sqlString, null);
        if(cursor.moveToFirst()) {
            try {
                pl = new PackingList(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return pl;
    }

    /**
     * Turns every detail row of the list into a PLDetailAdapterModel and closes the cursor.
     */
    public ArrayList<PLDetailAdapterModel> getPackingListDetails(int packingListPKey) {
        ArrayList<PLDetailAdapterModel> details = new ArrayList<>();
        Cursor cursor = getPackingListDetailsCursor(packingListPKey);
        if(cursor.moveToFirst()) {
            do {
                PLDetailAdapterModel detail = new PLDetailAdapterModel(cursor);
                details.add(detail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return details;
    }

    /**
     * Appends a WHERE on the detail's packing list key to the shared detail query.
     */
    private Cursor getPackingListDetailsCursor(int packingListPKey) {

        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        String whereClause = " WHERE "
                + " pdet."+PackingListDetail.PACKING_LIST_PKEY_KEY+" = " + packingListPKey;
        return db.rawQuery(getGenericPLDetailModelQuery() + whereClause, null);
    }

    /**
     * Same as getPackingListDetailsCursor, but filters on the detail's group key instead.
     */
    private Cursor getPackingListDetailsForGroupCursor(int packingListGroupPKey) {

        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        String whereClause = " WHERE "
                + " pdet."+PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY+" = " + packingListGroupPKey;
        return db.rawQuery(getGenericPLDetailModelQuery() + whereClause, null);
    }

    /**
     * IsNew is 1 for details whose PKey is null or negative, which are the rows created on the
     * device. The inner joins to Assets and Customers drop any detail whose RFID has no asset, or
     * whose asset's owner has no customer row.
     */
    private String getGenericPLDetailModelQuery() {
        return "SELECT pdet.PKey AS PKey,"
                + " (pdet.PKey IS NULL "
                +" OR pdet.PKey < 0 ) AS IsNew,"
                + " pdet.ScanPosition AS ScanPosition,"
                + " pdet."+PackingListDetail.PACKING_LIST_GROUP_PKEY_KEY+" AS PackingListGroupPKey,"
                +" i.SerialNo2 AS SerialNo, i.RFID AS RFID, i.OwnerCustomerPKey AS CustomerPKey,"
                + " o.OrderNo AS WorkOrderNo, c.Name AS CustomerName,"
                +" i.EquipmentTypeCode AS EquipmentTypeCode, i.EquipmentTypePkey AS EquipmentTypePkey,"
                +" i.Length AS Length, i.StatusCode AS StatusCode, i.NeedInspection as NeedInspection, i.LocationId as LocationId,"
                +" i.LocationStatusCode AS LocationStatusCode, l.Path AS LocationPath"
                +" FROM PackingListDetails AS pdet"
                +" INNER JOIN Assets AS i on i.RFID = pdet.RFID"
                +" JOIN Customers AS c ON c.PKey = i.OwnerCustomerPKey"
                +" LEFT JOIN v_location_yards AS l ON l.PKey = i.LocationId"
                +" LEFT JOIN WorkOrders AS o ON o.PKey = i.OrderPKey"
        ;
    }

    /**
     * Lists every packing list of the customer with its rig. The LEFT JOIN leaves RigPKey and
     * RigName null for lists without a rig.
     */
    public ArrayList<PLandRigDtoModel> getPLsWithRigsForCustomer(Integer customerPKey) {
        ArrayList<PLandRigDtoModel> models = new ArrayList<>();
        String sql = "SELECT "
                + " pl.PKey AS PKey,"
                + " rig.PKey AS RigPKey, rig.Name AS RigName"
                + " FROM PackingLists AS pl "
                +" LEFT JOIN Rigs AS rig ON pl.RigID = rig.PKey"
                + " WHERE pl.CustomerPKey = " + customerPKey;

        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToFirst()) {
            do {
                PLandRigDtoModel model = new PLandRigDtoModel(cursor);
                models.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return models;
    }

    /**
     * Starts with a comma so it can follow the _id column directly. It relies on the aliases cust,
     * rig and loc, so every query that uses it must join those three tables under those names.
     */
    private String getPLFields() {
        return  ", pl.PKey, pl.TypeCode, pl.RigID, pl.DepartmentPKey, pl.DeliveryDepartmentPKey, pl.LocationId, pl.CustomerPKey, pl.JobNumber, pl.Comment, pl.Description,"
                +" pl.ShippingDate, pl.CreatedDate, pl.UpdatedDate, pl.MustBeSynced,"
                +" cust.Name AS CustomerName, rig.Name AS RigName, loc.Name AS LocationName, pl.WorklistID";
    }
}
