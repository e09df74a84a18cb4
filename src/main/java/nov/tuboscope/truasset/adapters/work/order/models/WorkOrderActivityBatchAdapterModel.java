/*
 * Holds one batch row for the batches list, built either from explicit values or from a joined
 * Cursor row. The Cursor constructor prefers pending local edits: a non-null NewQty or NewPath
 * overrides the stored quantity or path and marks the batch as relocated. The display strings for
 * pipe info, customer and work order are composed once, at construction. isNew, isToSync and
 * isRelocated derive sync state from the key, the flags and the parent id on each call.
 */
package nov.tuboscope.truasset.adapters.work.order.models;

import android.annotation.SuppressLint;
import android.database.Cursor;

import java.io.Serializable;
import java.util.Date;

import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

/**
 * Adapter model for batches list
 */
public class WorkOrderActivityBatchAdapterModel implements Serializable {

    private int batchPKey;
    private long batchRawId;
    private int qty;
    private String pipeInfo;
    private String location;
    private String customer;
    private String updatedDate;
    private String workOrderNo;
    private int workOrderPKey;

    private Inch size;
    private String range;
    private String sizeCasing;
    private int equipmentTypeCode;
    private ItemType itemType;
    private boolean mustBeSync;
    private int customerPKey;
    private int locationPKey;
    /**
     * The explicit constructor leaves this at 0; a positive value makes isRelocated report true.
     */
    private int parentId = 0;
    private boolean isRelocated;
    private int statusCode;
    private int qtyReserved;

    /**
     * Optional column: the Cursor constructor reads it only when the cursor has it, and otherwise
     * the flag stays false.
     */
    public static final String IS_UNBUNDLE_RELOCATE_VISIBLE = "IS_UNBUNDLE_RELOCATE_VISIBLE";

    private boolean isUnbundleRelocateVisible = false;

    /**
     * Defaults to NONE; only the Cursor constructor replaces it.
     */
    DepartmentLocationType locationType = DepartmentLocationType.NONE;

    /**
     * Fills only the listed fields; size, range, itemType, the sync flags and parentId keep their
     * defaults, and the int rawId widens to long.
     */
    public WorkOrderActivityBatchAdapterModel(int batchPKey, int batchRawId, int qty, String pipeInfo, String location, String customer, String workOrderNo, int workOrderPKey) {
        this.batchPKey = batchPKey;
        this.batchRawId = batchRawId;
        this.qty = qty;
        this.pipeInfo = pipeInfo;
        this.location = location;
        this.customer = customer;
        this.workOrderNo = workOrderNo;
        this.workOrderPKey = workOrderPKey;
    }

    /**
     * The lint suppression covers getColumnIndex returning -1 for a missing column; apart from the
     * unbundle flag, every column read here is expected in the query.
     */
    @SuppressLint("Range")
    public WorkOrderActivityBatchAdapterModel(Cursor cursor) {
        int batchPKey = cursor.getInt(cursor.getColumnIndex("PKey"));
        long batchRawId = cursor.getLong(cursor.getColumnIndex("rawId"));
        int qty = cursor.getInt(cursor.getColumnIndex("Qty"));
        double sizeInch = cursor.getDouble(cursor.getColumnIndex("Size"));
        // For casing, the size text comes from the decimal Size column at 1/32 precision; other
        // types use the whole, numerator and denominator columns below.
        sizeCasing = new Inch(sizeInch, 32).toString();

        // getInt cannot return null, so isNull is checked first to tell an absent NewQty from a
        // real value such as 0.
        final Integer newQty = (cursor.isNull(cursor.getColumnIndex("NewQty"))) ?
                null :
                cursor.getInt(cursor.getColumnIndex("NewQty"));
        equipmentTypeCode = cursor.getInt(cursor
                .getColumnIndex("EquipmentTypeCode"));
        itemType = ItemType.fromInt(equipmentTypeCode);
        size = new Inch(
                cursor.getInt(cursor.getColumnIndex("SizeWhole")),
                cursor.getInt(cursor.getColumnIndex("SizeNumerator")),
                cursor.getInt(cursor.getColumnIndex("SizeDenominator")),
                cursor.getInt(cursor.getColumnIndex("SizeHasValue")) > 0);
        range = cursor.getString(cursor.getColumnIndex("Range"));
        String grade = cursor.getString(cursor.getColumnIndex("Grade"));
        statusCode = cursor.getInt(cursor.getColumnIndex("StatusCode"));

        // The grade is appended for every type except casing, which drops the grade and uses the
        // 1/32 size text instead.
        String pipeInfo = itemType + " - Size: " + size + " - Range: " + range + " - Grade: " + grade;

        if (ItemType.fromInt(equipmentTypeCode) == ItemType.CASING) {
            pipeInfo = itemType + " - Size: " + sizeCasing + " - Range: " + range;
        }

        String location = cursor.getString(cursor
                .getColumnIndex("Path"));
        String newLocation = cursor.getString(cursor
                .getColumnIndex("NewPath"));
        locationPKey = cursor.getInt(cursor.getColumnIndex("LocationId"));
        customerPKey = cursor.getInt(cursor.getColumnIndex("OwnerCustomerPKey"));
        locationType = DepartmentLocationType.fromStr(cursor.getString(cursor.getColumnIndex("Type")));
        Integer workOrderPKey = cursor.getInt(cursor.getColumnIndex("OrderPkey"));

        // Example: name N with OwnerCustomerPKey 7 gives "Customer: N (7)".
        String customer = "Customer: " + cursor.getString(cursor
                .getColumnIndex("Name")) +
                " (" + customerPKey + ")";
        // Example: OrderPkey 12 and OrderNo A1 give "12 - WO: A1".
        String workOrderNo = cursor.getInt(cursor.getColumnIndex("OrderPkey")) +
                " - WO: " +
                cursor.getString(cursor
                        .getColumnIndex("OrderNo"));
        this.updatedDate = cursor.getString(cursor
                .getColumnIndex("UpdatedDate"));
        this.parentId = cursor.getInt(cursor
                .getColumnIndex("ParentBatchId"));

        this.batchPKey = batchPKey;
        this.batchRawId = batchRawId;
        // Example: NewQty 5 with Qty 8 gives qty 5 and isRelocated true; when both new columns are
        // null, Qty and Path are kept and the flag stays false.
        this.isRelocated = newQty != null || newLocation != null;
        // Any MustBeSynced value above zero counts as true.
        this.mustBeSync = cursor.getInt(cursor
                .getColumnIndex("MustBeSynced")) > 0;
        this.qty = newQty != null ? newQty : qty;
        this.qtyReserved = cursor.getInt(cursor
                .getColumnIndex("QtyReserved"));
        this.location = newLocation != null ? newLocation : location;
        this.pipeInfo = pipeInfo;
        this.customer = customer;
        this.workOrderNo = workOrderNo;
        this.workOrderPKey = workOrderPKey;
        if (cursor.getColumnIndex(IS_UNBUNDLE_RELOCATE_VISIBLE) >= 0)
            this.isUnbundleRelocateVisible = cursor.getInt(cursor.getColumnIndex(IS_UNBUNDLE_RELOCATE_VISIBLE)) > 0;
    }

    public int getBatchPKey() {
        return batchPKey;
    }

    public int getQty() {
        return qty;
    }


    public String getPipeInfo() {
        return pipeInfo;
    }

    public String getLocation() {
        return location;
    }

    public String getCustomer() {
        return customer;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public int getWorkOrderPKey() {
        return workOrderPKey;
    }

    public Inch getSize() {
        return size;
    }

    public int getCustomerPKey() {
        return customerPKey;
    }

    public String getRange() {
        return range;
    }

    public int getEquipmentTypeCode() {
        return equipmentTypeCode;
    }

    public int getLocationPKey() {
        return locationPKey;
    }

    public void setLocationPKey(int locationPKey) {
        this.locationPKey = locationPKey;
    }

    public DepartmentLocationType getLocationType() {
        return locationType;
    }

    public long getBatchRawId() {
        return batchRawId;
    }

    public Boolean isNew() {
        // A key below 1, for example 0, counts as new.
        return this.batchPKey < 1;
    }

    public Boolean isToSync() {
        // Reads the isRelocated field, not isRelocated(), so a positive parentId alone does not
        // make the batch need syncing.
        return this.isRelocated || isNew() || this.mustBeSync;
    }

    public Boolean isRelocated() {
        // Also true for a child batch, meaning any parentId above 0, even with no pending quantity
        // or path change.
        return this.isRelocated || this.parentId > 0;
    }


    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getUpdatedDateFormatted() {
        // A null, empty or unparsable date gives an empty string; each call creates a new helper
        // to parse.
        if (updatedDate == null || updatedDate.isEmpty()) return "";
        DateFormatHelperUtil helper = new DateFormatHelperUtil();
        Date tempDate = helper.parseDateFromString(updatedDate);
        return (tempDate != null) ? DateFormatHelperUtil.dfShortMonthInText.format(tempDate) : "";
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getQtyReserved() {
        return qtyReserved;
    }

    public void setQtyReserved(int qtyReserved) {
        this.qtyReserved = qtyReserved;
    }

    public boolean isUnbundleRelocateVisible() {
        return isUnbundleRelocateVisible;
    }

    public void setUnbundleRelocateVisible(boolean unbundleRelocateVisible) {
        isUnbundleRelocateVisible = unbundleRelocateVisible;
    }
}
