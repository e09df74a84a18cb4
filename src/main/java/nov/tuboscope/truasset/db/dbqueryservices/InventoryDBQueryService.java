/*
 * Loads assets and batches for inventory lists, filtered by an InventoryActivityFilter and paged
 * by offset and limit. Filter fields become a list of SQL conditions. combineCommonWhereQuery adds
 * the customer and location parts shared by both kinds, and combineAssetsWhereQuery or
 * combineBatchesWhereQuery append the type-specific ones. Every query method joins the list with
 * AND after WHERE. The FilteredPKeys methods use the same joins and conditions as their cursor
 * methods but without paging, so their key list covers every row the pages can show.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.RFIDItem;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.InventoryActivityFilter;

public class InventoryDBQueryService extends BaseDBQueryService {

    public InventoryDBQueryService(Context context) {
        super(context);
    }

    /**
     * Turns one page of the filtered asset query into RFIDItem objects, one per row, in PKey
     * order. An empty page yields an empty list.
     */
    public List<RFIDItem> getRFIDObjectItems(InventoryActivityFilter inventoryActivityFilter, int offset, int limit) {
        Cursor cursor = getAssetsCursor(inventoryActivityFilter, offset, limit);
        List<RFIDItem> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                list.add(new RFIDItem(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public ArrayList<Integer> getAssetsFilteredPKeys(InventoryActivityFilter inventoryActivityFilter) {
        ArrayList<Integer> pKeysList = new ArrayList<>();

        // Uses the same conditions as getAssetsCursor, so the keys match that query's unpaged
        // result. With a null filter the list is empty, and every asset with a matching customer
        // row is returned.
        List<String> whereConditions = combineAssetsWhereQuery(inventoryActivityFilter);

        String whereString = "";
        if (whereConditions.size() > 0) {
            whereString = " WHERE " + TextUtils.join(" AND ", whereConditions);
        }

        // The inner JOIN on Customers drops assets whose owner has no Customers row. The other
        // tables are left-joined because the conditions may refer to l, dp, hw, dc or r columns.
        Cursor cursor = DBHelper.getHelper(context).getWritableDatabase().rawQuery("SELECT i.PKey FROM Assets AS i" +
                " JOIN Customers AS c ON c.PKey = i.OwnerCustomerPKey" +
                " LEFT JOIN WorkOrders AS o ON o.PKey = i.OrderPKey" +
                " LEFT JOIN v_location_yards AS l ON l.PKey = i.LocationId" +
                " LEFT JOIN PipeTypeDP AS dp ON i.EquipmentTypeCode = 1 AND dp.PKey = i.EquipmentTypePkey" +
                " LEFT JOIN PipeTypeHW AS hw ON i.EquipmentTypeCode = 2 AND hw.PKey = i.EquipmentTypePkey" +
                " LEFT JOIN PipeTypeDC AS dc ON i.EquipmentTypeCode = 3 AND dc.PKey = i.EquipmentTypePkey" +
                " LEFT JOIN Rigs AS r ON r.PKey = i.RigPKey"
                + whereString, null);

        if (cursor.moveToFirst()) {
            do {
                pKeysList.add(cursor.getInt(cursor.getColumnIndex("PKey")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pKeysList;
    }

    /**
     * Returns one page of filtered assets, with limit and offset written into the SQL as numbers.
     * For example, limit 20 and offset 40 give the 41st to 60th rows in PKey order. ORDER BY
     * i.PKey keeps pages from overlapping between calls.
     */
    public Cursor getAssetsCursor(InventoryActivityFilter inventoryActivityFilter, int offset, int limit) {

        List<String> whereConditions = combineAssetsWhereQuery(inventoryActivityFilter);

        String whereString = "";
        if (whereConditions.size() > 0) {
            whereString = " WHERE " + TextUtils.join(" AND ", whereConditions);
        }

        // A pipe-type table is joined only when EquipmentTypeCode is 1, 2 or 3, so at most one of
        // dp, hw and dc is non-null per row. coalesce picks that one, and an asset with any other
        // code gets null size and range.
        String query = "SELECT i.PKey AS PKey, i.RFID AS RFID, i.SerialNo2 AS SerialNo, o.OrderNo AS OrderNo," +
                " i.OwnerCustomerPKey AS CustomerPKey, c.Name AS CustomerName, i.EquipmentTypeCode AS EquipmentTypeCode," +
                " i.EquipmentTypePkey AS EquipmentTypePkey, i.Length AS Length, i.StatusCode AS StatusCode," +
                " i.LocationStatusCode AS LocationStatusCode, l.Path AS LocationPath, r.Name AS RigName, i.rawId AS _id," +
                " coalesce(dp.SizeDenominator,hw.SizeDenominator,dc.SizeDenominator) AS SizeDenominator," +
                " coalesce(dp.SizeNumerator,hw.SizeNumerator,dc.SizeNumerator) AS SizeNumerator," +
                " coalesce(dp.SizeWhole,hw.SizeWhole,dc.SizeWhole) AS SizeWhole," +
                " coalesce(dp.SizeHasValue,hw.SizeHasValue,dc.SizeHasValue) AS SizeHasValue," +
                " coalesce(dp.Range,hw.Range,dc.Range) AS Range" +
                " FROM Assets AS i" +
                " JOIN Customers AS c ON c.PKey = i.OwnerCustomerPKey" +
                " LEFT JOIN WorkOrders AS o ON o.PKey = i.OrderPKey" +
                " LEFT JOIN v_location_yards AS l ON l.PKey = i.LocationId" +
                " LEFT JOIN PipeTypeDP AS dp ON i.EquipmentTypeCode = 1 AND dp.PKey = i.EquipmentTypePkey" +
                " LEFT JOIN PipeTypeHW AS hw ON i.EquipmentTypeCode = 2 AND hw.PKey = i.EquipmentTypePkey" +
                " LEFT JOIN PipeTypeDC AS dc ON i.EquipmentTypeCode = 3 AND dc.PKey = i.EquipmentTypePkey" +
                " LEFT JOIN Rigs AS r ON r.PKey = i.RigPKey"
                + whereString + " ORDER BY i.PKey" + " LIMIT " + limit + " OFFSET " + offset;

        return DBHelper.getHelper(context).getWritableDatabase().rawQuery(query, null);
    }

    /**
     * Turns one page of the filtered batch query into adapter models, one per row, in PKey order.
     */
    public List<WorkOrderActivityBatchAdapterModel> getBatchObjectItems(InventoryActivityFilter inventoryActivityFilter, int offset, int limit) {
        Cursor cursor = getBatchesCursor(inventoryActivityFilter, offset, limit);
        List<WorkOrderActivityBatchAdapterModel> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                list.add(new WorkOrderActivityBatchAdapterModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public ArrayList<Integer> getBatchesFilteredPKeys(InventoryActivityFilter inventoryActivityFilter) {
        ArrayList<Integer> pKeysList = new ArrayList<>();

        List<String> whereConditions = combineBatchesWhereQuery(inventoryActivityFilter);

        String whereString = "";
        if (whereConditions.size() > 0) {
            whereString = " WHERE " + TextUtils.join(" AND ", whereConditions);
        }

        // WorkOrders and Customers are both inner-joined, so a batch without a matching order or
        // owner row is never returned.
        Cursor cursor = DBHelper.getHelper(context).getWritableDatabase().rawQuery("SELECT i.PKey FROM Batches AS i" +
                " JOIN WorkOrders AS o ON o.PKey = i.OrderPkey" +
                " JOIN Customers AS c ON c.PKey = i.OwnerCustomerPKey" +
                " LEFT JOIN EquipmentGroup AS eq_gr ON eq_gr.PKey = i.EquipmentGroupPKey" +
                " LEFT JOIN EquipmentGroupCasing AS eq_gr_c ON eq_gr_c.PKey = eq_gr.EquipmentGroupCasingPKey" +
                " LEFT JOIN CasingSize AS cs ON cs.PKey = eq_gr_c.CasingSizePKey" +
                " LEFT JOIN v_location_yards AS l ON l.PKey = i.LocationId" +
                " LEFT JOIN v_location_yards AS newL ON newL.PKey = i.NewLocationId"
                + whereString, null);

        if (cursor.moveToFirst()) {
            do {
                pKeysList.add(cursor.getInt(cursor.getColumnIndex("PKey")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pKeysList;
    }

    public Cursor getBatchesCursor(InventoryActivityFilter inventoryActivityFilter, int offset, int limit) {

        List<String> whereConditions = combineBatchesWhereQuery(inventoryActivityFilter);

        String whereString = "";
        if (whereConditions.size() > 0) {
            whereString = " WHERE " + TextUtils.join(" AND ", whereConditions);
        }

        // PKey is also aliased as _id for cursor adapters. Both l and newL read v_location_yards:
        // l gives the current location's Path and Type, and newL gives the NewLocationId's path as
        // NewPath.
        String query = "SELECT i.PKey AS PKey, i.PKey AS _id, i.rawId AS rawId, i.Qty AS Qty, i.QtyReserved AS QtyReserved," +
                " i.NewQty AS NewQty, i.OrderPkey AS OrderPkey, i.EquipmentTypeCode AS EquipmentTypeCode," +
                " i.SizeWhole AS SizeWhole, i.SizeNumerator AS SizeNumerator, i.SizeDenominator AS SizeDenominator," +
                " i.SizeHasValue AS SizeHasValue, i.Range AS Range, i.Connection AS Connection, i.Grade AS Grade," +
                " i.StatusCode AS StatusCode, i.Reference AS Reference, i.LocationId AS LocationId," +
                " i.OwnerCustomerPKey AS OwnerCustomerPKey, i.MustBeSynced AS MustBeSynced," +
                " i.ParentBatchId AS ParentBatchId, i.UpdatedDate AS UpdatedDate, l.Path AS Path," +
                " newL.Path AS NewPath, l.Type AS Type, c.Name AS Name, o.OrderNo AS OrderNo, cs.Size AS Size" +
                " FROM Batches AS i" +
                " JOIN WorkOrders AS o ON o.PKey = i.OrderPkey" +
                " JOIN Customers AS c ON c.PKey = i.OwnerCustomerPKey" +
                " LEFT JOIN EquipmentGroup AS eq_gr ON eq_gr.PKey = i.EquipmentGroupPKey" +
                " LEFT JOIN EquipmentGroupCasing AS eq_gr_c ON eq_gr_c.PKey = eq_gr.EquipmentGroupCasingPKey" +
                " LEFT JOIN CasingSize AS cs ON cs.PKey = eq_gr_c.CasingSizePKey" +
                " LEFT JOIN v_location_yards AS l ON l.PKey = i.LocationId" +
                " LEFT JOIN v_location_yards AS newL ON newL.PKey = i.NewLocationId"
                + whereString + " ORDER BY i.PKey" + " LIMIT " + limit + " OFFSET " + offset;

        return DBHelper.getHelper(context).getWritableDatabase().rawQuery(query, null);
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal
    private static String escapeSqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns an empty list for a null filter, which each caller turns into a query with no WHERE
     * clause. A null or 0 customer key adds no customer condition.
     */
    private ArrayList<String> combineCommonWhereQuery(InventoryActivityFilter inventoryActivityFilter) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        if (inventoryActivityFilter == null) {
            return stringArrayList;
        }
        // customer
        if (inventoryActivityFilter.getCustomerPKey() != null && inventoryActivityFilter.getCustomerPKey() != 0) {
            stringArrayList.add(" i.OwnerCustomerPKey = " + inventoryActivityFilter.getCustomerPKey());
        }

        // location yard
        if (inventoryActivityFilter.getLocationPKey() != null) {
            // A specific location takes priority over the yard. The yard condition is added only
            // when no location key is set, and it tests l.YardPKey from the left-joined view, so
            // rows with no location fail it.
            stringArrayList.add(" i.LocationId = " + inventoryActivityFilter.getLocationPKey());
        } else if (inventoryActivityFilter.getSelectedYard() != null) {
            stringArrayList.add(" l.YardPKey = " + inventoryActivityFilter.getSelectedYard());
        }

        return stringArrayList;
    }

    private ArrayList<String> combineAssetsWhereQuery(InventoryActivityFilter inventoryActivityFilter) {

        // Starts from the common customer and location conditions. The null check is repeated
        // because the common method returns before reading the filter.
        ArrayList<String> stringArrayList = combineCommonWhereQuery(inventoryActivityFilter);
        if (inventoryActivityFilter == null) {
            return stringArrayList;
        }

        // equipment type
        if (inventoryActivityFilter.getEquipmentType() != null) {
            // Every condition in this block depends on the equipment type. Size, range, connection
            // and pipe-number filters are ignored when no type is set.
            int equipmentTypeCode = inventoryActivityFilter.getEquipmentType();
            stringArrayList.add("i.EquipmentTypeCode=" + equipmentTypeCode);

            String equipTableName;

            // Chooses the pipe-type alias whose columns the size, range and connection conditions
            // test. DRILLPIPE uses dp, HEAVYWEIGHT uses hw, and any other code uses dc.
            if (equipmentTypeCode == ItemType.DRILLPIPE.getKey()) {
                equipTableName = "dp.";
            } else if (equipmentTypeCode == ItemType.HEAVYWEIGHT.getKey()) {
                equipTableName = "hw.";
            } else {
                equipTableName = "dc.";
            }

            if (inventoryActivityFilter.getSize() != null) {
                Inch size = inventoryActivityFilter.getSize();
                // Size must match exactly on all three parts. For an Inch with whole part 4,
                // numerator 1 and denominator 2, the conditions are SizeWhole=4, SizeNumerator=1
                // and SizeDenominator=2.
                stringArrayList.add(equipTableName + "SizeWhole=" + size.getWholePart());
                stringArrayList.add(equipTableName + "SizeNumerator=" + size.getNumerator());
                stringArrayList.add(equipTableName + "SizeDenominator=" + size.getDenominator());
            }

            if (inventoryActivityFilter.getRange() != null) {
                // Range and connection are compared as quoted text after escaping. The pipe number
                // below is a substring match on i.EquipmentTypePkey.
                stringArrayList.add(equipTableName + "Range='" + escapeSqlLiteral(inventoryActivityFilter.getRange()) + "'");
            }

            if (inventoryActivityFilter.getConnection() != null) {
                stringArrayList.add(equipTableName + "Connection='" + escapeSqlLiteral(inventoryActivityFilter.getConnection()) + "'");
            }

            if (inventoryActivityFilter.getPipeNoString() != null) {
                stringArrayList.add("(i.EquipmentTypePkey LIKE '%" + escapeSqlLiteral(inventoryActivityFilter.getPipeNoString()) + "%')");
            }
        }

        // search string
        String searchStr = inventoryActivityFilter.getSearchString();
        if (searchStr != null) {
            searchStr = escapeSqlLiteral(searchStr);
            // The text is matched as a substring of the order number, RFID or serial number. The
            // OR terms are wrapped in parentheses so they act as a single AND term.
            stringArrayList.add("(OrderNo LIKE '%" + searchStr + "%' OR RFID LIKE '%" + searchStr + "%' OR SerialNo2 LIKE '%" + searchStr + "%')");
        }

        return stringArrayList;
    }

    private ArrayList<String> combineBatchesWhereQuery(InventoryActivityFilter inventoryActivityFilter) {
        // Beyond the common conditions, batches are filtered only by equipment type and search
        // text. Size, range, connection and pipe-number fields of the filter are not applied here.
        ArrayList<String> stringArrayList = combineCommonWhereQuery(inventoryActivityFilter);
        if (inventoryActivityFilter == null) {
            return stringArrayList;
        }

        // equipment type
        if (inventoryActivityFilter.getEquipmentType() != null) {
            stringArrayList.add("i.EquipmentTypeCode=" + inventoryActivityFilter.getEquipmentType());
        }

        // search string
        String searchStr = inventoryActivityFilter.getSearchString();
        if (searchStr != null) {
            searchStr = escapeSqlLiteral(searchStr);
            // For batches, the search covers order number, range and reference instead of RFID and
            // serial number.
            stringArrayList.add("(OrderNo LIKE '%" + searchStr + "%' OR i.Range LIKE '%" + searchStr + "%' OR i.Reference LIKE '%" + searchStr + "%')");
        }

        return stringArrayList;
    }
}
