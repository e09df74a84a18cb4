/*
 * Queries the Batches table for the work-order screens and for sync, mapping each row to a
 * WorkOrderActivityBatchAdapterModel. getBatches, getBatchByPKey and getBatchesForSync differ only
 * in the filter they pass to getBatchesCursor. combineWhereStatementByFilter turns that filter
 * into the WHERE clause, which the total-quantity query also uses. The selected yard is read from
 * TruApp preferences for both the visibility flag and the yard filter. prepareBatch4Sync
 * separately attaches the casing record reached through a batch's equipment group.
 */
package nov.tuboscope.truasset.db.dbqueryservices.work;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.dbqueryservices.BaseDBQueryService;
import nov.tuboscope.truasset.db.repo.equipmentgroup.EquipmentGroupCasingRepo;
import nov.tuboscope.truasset.db.repo.equipmentgroup.EquipmentGroupRepo;
import nov.tuboscope.truasset.models.filters.BaseDBQueryFilter;
import nov.tuboscope.truasset.models.filters.IBaseDBQueryFilter;
import nov.tuboscope.truasset.models.filters.IInventoryFilter;
import nov.tuboscope.truasset.models.filters.InventoryFilter;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroup;
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroupCasing;

public class WorkOrderBatchesDBQueryService extends BaseDBQueryService {
    public WorkOrderBatchesDBQueryService(Context context) {
        super(context);
    }

    /**
     * Rows come back ordered by b.PKey. When the filter carries no PKey, the WHERE also requires
     * b.Qty> 0 unless the filter's isMustBeSynced is true, so batches of the order with no
     * quantity are not listed.
     */
    public ArrayList<WorkOrderActivityBatchAdapterModel> getBatches(int workOrderPKey) {
        ArrayList<WorkOrderActivityBatchAdapterModel> batchesModels = new ArrayList<>();
        Cursor cursor = getBatchesCursor(new InventoryFilter(false, null, null, null, null, workOrderPKey, null, null, null));

        if (cursor.moveToFirst()) {
            do {
                batchesModels.add(new WorkOrderActivityBatchAdapterModel(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return batchesModels;
    }

    /**
     * Returns null when no row matches. If this filter reports a PKey, every other clause is
     * skipped, including the Qty and MustBeSynced rules, so a zero-quantity batch is still found.
     * The inner joins to WorkOrders and Customers can still drop it.
     */
    public WorkOrderActivityBatchAdapterModel getBatchByPKey(int batchPKey) {
        Cursor cursor = getBatchesCursor(new InventoryFilter(batchPKey));

        WorkOrderActivityBatchAdapterModel batchModel = null;
        if (cursor.moveToFirst()) {
            batchModel = new WorkOrderActivityBatchAdapterModel(cursor);
        }

        cursor.close();
        return batchModel;
    }

    /**
     * When this filter's isMustBeSynced returns true, the WHERE holds b.MustBeSynced=1 instead of
     * b.Qty> 0, so flagged batches are returned whatever their quantity.
     */
    public ArrayList<WorkOrderActivityBatchAdapterModel> getBatchesForSync() {
        ArrayList<WorkOrderActivityBatchAdapterModel> list = new ArrayList<>();
        Cursor cursor = getBatchesCursor(new BaseDBQueryFilter(true));

        if (cursor.moveToFirst()) {
            do {
                list.add(new WorkOrderActivityBatchAdapterModel(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return list;
    }

    /**
     * Clauses are joined with AND into one string that starts with a space, so it can be appended
     * straight after a FROM list.
     */
    private static String combineWhereStatementByFilter(IBaseDBQueryFilter filter) {
        ArrayList<String> where = new ArrayList<>();

        Boolean pkeyExists = false;
        if (filter instanceof IInventoryFilter) {
            IInventoryFilter inventoryFilter = (IInventoryFilter) filter;
            if (inventoryFilter.getPKey() != null) { // in this case we pay attention only to PKey filter. Others will be skipped
                pkeyExists = true;
                where.add("b.PKey=" + inventoryFilter.getPKey());
            } else {
                // The yard is read from preferences at call time, so the same filter can return
                // different rows after the selected yard changes.
                if (inventoryFilter.getFilterByYard()) {
                    where.add("l.YardPKey=" + TruApp.getPreferences().getSelectedYardPKey());
                }

                if (inventoryFilter.getWorkOrderPKey() != null) {
                    where.add("b.OrderPkey=" + inventoryFilter.getWorkOrderPKey());
                }

                if (inventoryFilter.getCustomerPKey() != null) {
                    where.add("b.OwnerCustomerPKey=" + inventoryFilter.getCustomerPKey());
                }

                if (inventoryFilter.getEquipmentType() != null) {
                    where.add("b.EquipmentTypeCode=" + inventoryFilter.getEquipmentType());
                }

                // An empty location type is treated like null and adds no clause.
                if (inventoryFilter.getLocationType() != null && !inventoryFilter.getLocationType().equals("")) {
                    where.add("l.Type='" + inventoryFilter.getLocationType().replace("'", "''") + "'");
                }

                if (inventoryFilter.getLocation() != null) {
                    where.add("b.LocationId=" + inventoryFilter.getLocation());
                }

                // The parentheses keep the three LIKE tests as one AND term. Under LIKE, SQLite
                // compares b.Range as text.
                if (inventoryFilter.getSearchString() != null) {
                    // quotes are doubled so the text stays inside the SQL literal
                    String search = inventoryFilter.getSearchString().replace("'", "''");
                    where.add("("
                            + "o.OrderNo LIKE '%" + search + "%' "
                            + "OR b.Range LIKE '%" + search + "%' "
                            + " OR b.Reference LIKE '%" + search + "%'"
                            + ")"
                    );
                }
            }
        }

        // When there is no PKey, one of two rules is added: rows marked for sync regardless of
        // quantity, or rows with a positive quantity. A null isMustBeSynced counts as false.
        if (!pkeyExists) {
            if (filter.isMustBeSynced() != null && filter.isMustBeSynced()) {
                where.add("b.MustBeSynced=1");
            } else {
                where.add("b.Qty> 0");
            }
        }

        return (where.size() > 0) ? (" WHERE " + TextUtils.join(" AND ", where)) : "";
    }

    /**
     * Changes and returns the same batch, or returns null for null input. The chain stops without
     * a change when a key is null or a repo returns null. Otherwise the casing found through the
     * equipment group's EquipmentGroupCasingPKey is set on the batch.
     */
    public Batch prepareBatch4Sync(Batch batch) {
        if (batch != null) {
            if (batch.getEquipmentGroupPKey() != null) {
                EquipmentGroup equipmentGroup =
                        new EquipmentGroupRepo(context).getItemByPKey(EquipmentGroup.class, batch.getEquipmentGroupPKey());

                if (equipmentGroup != null) {
                    if (equipmentGroup.getEquipmentGroupCasingPKey() != null) {
                        EquipmentGroupCasing equipmentGroupCasing =
                                new EquipmentGroupCasingRepo(context).getItemByPKey(EquipmentGroupCasing.class, equipmentGroup.getEquipmentGroupCasingPKey());
                        if (equipmentGroupCasing != null) {
                            batch.setEquipmentGroupCasing(equipmentGroupCasing);
                        }
                    }
                }
            }
        }

        return batch;
    }

    private Cursor getBatchesCursor(IBaseDBQueryFilter filter) {
        // The yard key is read once and inlined into the CASE expression below.
        int selectedYardPKey = TruApp.getPreferences().getSelectedYardPKey();

        // IS_UNBUNDLE_RELOCATE_VISIBLE is 1 when the batch location's PKeyDepartment equals the
        // selected yard, or, for a Type 'T' location, also when its TargetYardDeparmentPKey does.
        // For example, with yard 7, a 'T' location targeting 7 in department 3 gives 1, while the
        // same keys on another type give 0. PKey is also returned as _id. The inner joins drop
        // batches whose order or owner is missing.
        String query =
                "SELECT b.PKey AS PKey, b.PKey AS _id, b.rawId AS rawId, b.Qty AS Qty, b.QtyReserved AS QtyReserved, b.NewQty AS NewQty, b.OrderPkey AS OrderPkey, "
                        + "b.EquipmentTypeCode AS EquipmentTypeCode, b.SizeWhole AS SizeWhole, b.SizeNumerator AS SizeNumerator, b.SizeDenominator AS SizeDenominator, "
                        + "b.SizeHasValue AS SizeHasValue, b.Range AS Range, b.Connection AS Connection, b.Grade AS Grade, b.StatusCode AS StatusCode, "
                        + "b.LocationId AS LocationId, b.OwnerCustomerPKey AS OwnerCustomerPKey, b.MustBeSynced AS MustBeSynced, b.ParentBatchId AS ParentBatchId, "
                        + "b.UpdatedDate AS UpdatedDate, "
                        + "CASE WHEN l.Type='T' THEN CASE  WHEN l.TargetYardDeparmentPKey=" + selectedYardPKey + " OR loc.PKeyDepartment=" + selectedYardPKey + " THEN 1  ELSE 0  END  ELSE CASE  WHEN loc.PKeyDepartment=" + selectedYardPKey + " THEN 1  ELSE 0  END  END AS IS_UNBUNDLE_RELOCATE_VISIBLE, "
                        + "l.Path AS Path, newL.Path AS NewPath, l.Type AS Type, c.Name AS Name, o.OrderNo AS OrderNo, cs.Size AS Size "
                        + "FROM Batches AS b "
                        + "JOIN WorkOrders AS o ON o.PKey = b.OrderPkey "
                        + "JOIN Customers AS c ON c.PKey = b.OwnerCustomerPKey "
                        + "LEFT JOIN EquipmentGroup AS eq_gr ON eq_gr.PKey = b.EquipmentGroupPKey "
                        + "LEFT JOIN EquipmentGroupCasing AS eq_gr_c ON eq_gr_c.PKey = eq_gr.EquipmentGroupCasingPKey "
                        + "LEFT JOIN CasingSize AS cs ON cs.PKey = eq_gr_c.CasingSizePKey "
                        + "LEFT JOIN Locations AS loc ON loc.PKey = b.LocationId "
                        + "LEFT JOIN v_location_yards AS l ON l.PKey = b.LocationId "
                        + "LEFT JOIN v_location_yards AS newL ON newL.PKey = b.NewLocationId"
                        + combineWhereStatementByFilter(filter);
        return DBHelper.getHelper(context).getReadableDatabase().rawQuery(query + " ORDER BY b.PKey", null);
    }

    /**
     * Unlike the list query, this joins v_location_yards with an inner join, so batches with no
     * matching location row are left out of the total.
     */
    private Cursor getTotalQtyCursor(IInventoryFilter filter) {
        String query =
                "SELECT sum(b.Qty) AS Qty "
                        + "FROM Batches AS b "
                        + "JOIN v_location_yards AS l ON l.PKey = b.LocationId "
                        + "JOIN WorkOrders AS o ON o.PKey = b.OrderPkey "
                        + "JOIN Customers AS c ON c.PKey = b.OwnerCustomerPKey"
                        + combineWhereStatementByFilter(filter);
        return DBHelper.getHelper(context).getReadableDatabase().rawQuery(query, null);
    }

    /**
     * sum() without GROUP BY yields a single row, so the loop adds one value. The same filter
     * rules as the list apply, including the Qty or MustBeSynced clause when no PKey is given.
     */
    public int getTotalQty(IInventoryFilter filter) {
        int sum = 0;

        Cursor cursor = getTotalQtyCursor(filter);

        if (cursor.moveToFirst()) {
            do {
                sum += cursor.getInt(cursor.getColumnIndex("Qty"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return sum;
    }
}
