/*
 * Holds one packing-list row read from a database cursor, including joined names and optional
 * aggregate counts, for the list adapters to display. The cursor constructor calls construct,
 * which reads each column by name into the fields. The getters then derive the type and status
 * enums, a formatted shipping date and the displayed quantity. The class is Serializable, but the
 * sync flag and worklist id are transient, so they come back as false and 0 after deserialization.
 */
package nov.tuboscope.truasset.adapters.packinglist;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Date;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class PackingListModel implements Serializable {

    /**
     * Names of columns the query adds beside the table's own columns; construct treats the four
     * count columns as optional.
     */
    public static final String RIG_NAME_KEY = "RigName";
    public static final String LOCATION_NAME_KEY = "LocationName";
    public static final String CUSTOMER_NAME_KEY = "CustomerName";
    public static final String COUNT_BATCHES_KEY = "CountBatches";
    public static final String COUNT_QTY_KEY = "CountQty";
    public static final String COUNT_ITEMS_KEY = "CountItems";
    public static final String COUNT_ITEMS_REMAINING_KEY = "CountItemsRemaining";

    /**
     * Stays 0 when the cursor has no matching count column.
     */
    int CountItems;
    int CountItemsRemaining;
    int CountBatches;
    int CountQTY;

    int TypeCode;
    int StatusCode;
    Integer PKey;
    /**
     * Null when the column is NULL, so the adapter checks for null before showing the customer or
     * rig.
     */
    Integer CustomerPKey;//PLType - customer/rig
    Integer YardPKey;
    Integer RigID; //PLType - rig
    Integer LocationId; //PLType - transit

    long rawId;

    String ShippingDate;
    String CreatedDate;
    String UpdatedDate;
    String JobNumber;
    String Comment;
    String Description;
    String CustomerName;
    String LocationName;
    String RigName;

    /**
     * Transient, so Java serialization does not keep it.
     */
    private transient boolean mustBeSynced;
    private transient long worklistID;

    public PackingListModel(Cursor cursor) {
        construct(cursor);

    }

    public int getCountItems() {
        return CountItems;
    }

    public void setCountItems(int countItems) {
        CountItems = countItems;
    }

    public int getCountItemsRemaining() {
        return CountItemsRemaining;
    }

    public void setCountItemsRemaining(int countItemsRemaining) {
        CountItemsRemaining = countItemsRemaining;
    }

    public int getCountBatches() {
        return CountBatches;
    }

    public void setCountBatches(int countBatches) {
        CountBatches = countBatches;
    }

    public int getCountQTY() {
        return CountQTY;
    }

    public void setCountQTY(int countQTY) {
        CountQTY = countQTY;
    }

    /**
     * Returns the item count (CountItems), not CountQTY.
     */
    public int getQTY() {
        return CountItems;
    }

    public Integer getPKey() {
        return PKey;
    }

    /**
     * Takes an int, so after construct PKey is never null.
     */
    public void setPKey(int PKey) {
        this.PKey = PKey;
    }

    public long getRawId() {
        return rawId;
    }

    public void setRawId(long rawId) {
        this.rawId = rawId;
    }

    public int getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(int typeCode) {
        TypeCode = typeCode;
    }

    /**
     * Derived from TypeCode on each call instead of being stored.
     */
    public PLType getPackinglistType() {
        return PLType.fromInt(TypeCode);
    }

    public void setPackingListType(PLType packinglistType) {
        this.TypeCode = packinglistType.getKey();
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public Integer getCustomerPKey() {
        return CustomerPKey;
    }

    public void setCustomerPKey(Integer customerPKey) {
        CustomerPKey = customerPKey;
    }

    public Integer getRigID() {
        return RigID;
    }

    public void setRigID(int rigID) {
        RigID = rigID;
    }

    public String getShippingDate() {
        return ShippingDate;
    }

    public void setShippingDate(String shippingDate) {
        ShippingDate = shippingDate;
    }

    public String getJobNumber() {
        return JobNumber;
    }

    public void setJobNumber(String jobNumber) {
        JobNumber = jobNumber;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getYardPKey() {
        return YardPKey;
    }

    public void setYardPKey(Integer yardPKey) {
        YardPKey = yardPKey;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public Integer getLocationId() {
        return LocationId;
    }

    public void setLocationId(Integer locationId) {
        LocationId = locationId;
    }

    public boolean isMustBeSynced() {
        return mustBeSynced;
    }

    public void setMustBeSynced(boolean mustBeSynced) {
        this.mustBeSynced = mustBeSynced;
    }

    /**
     * Returns "" for a null or empty date and when parsing gives null; otherwise reformats the
     * date with the shared dfShortMonthInText format.
     */
    public String getShippingDateFormatted(){
        if(ShippingDate != null && !ShippingDate.isEmpty()) {
            Date nDate = new DateFormatHelperUtil().parseDateFromString(ShippingDate);
            if(nDate != null){
                return DateFormatHelperUtil.dfShortMonthInText.format(nDate);
            }
        }
        return "";
    }

    public long getWorklistID() {
        return worklistID;
    }

    public void setWorklistID(long worklistID) {
        this.worklistID = worklistID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getRigName() {
        return RigName;
    }

    public void setRigName(String rigName) {
        RigName = rigName;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public PLStatus getPackingListStatus(){
        return PLStatus.fromInt(StatusCode);
    }

    /**
     * Reads the cursor's current row into this object and returns it, so the cursor must already
     * be on a row. Columns outside the count group are read without a presence check, so the query
     * must supply every one of them.
     */
    public PackingListModel construct(Cursor cursor){
        setRawId(cursor.getLong(cursor.getColumnIndex("rawId")));
        setPKey(cursor.getInt(cursor.getColumnIndex("PKey")));
        setTypeCode(cursor.getInt(cursor.getColumnIndex("TypeCode")));
        setStatusCode(cursor.getInt(cursor.getColumnIndex("StatusCode")));
        // The nullable keys are read through TACursor, which gives null for a NULL column.
        TACursor taCursor = new TACursor(cursor);
        setCustomerPKey(taCursor.getIntegerOrNull("CustomerPKey"));
        // Assigned directly because setRigID takes an int, and unboxing a null Integer would throw
        // NullPointerException.
        RigID = taCursor.getIntegerOrNull("RigID");
        setShippingDate(cursor.getString(cursor.getColumnIndex("ShippingDate")));
        setJobNumber(cursor.getString(cursor.getColumnIndex("JobNumber")));
        setComment(cursor.getString(cursor.getColumnIndex("Comment")));
        setDescription(cursor.getString(cursor.getColumnIndex("Description")));
        // The yard key comes from the DepartmentPKey column and is read with plain getInt, not the
        // null-aware read.
        setYardPKey(cursor.getInt(cursor.getColumnIndex("DepartmentPKey")));
        setLocationId(taCursor.getIntegerOrNull("LocationId"));
        // Any positive value means true; 0 gives false.
        setMustBeSynced(cursor.getInt(cursor.getColumnIndex("MustBeSynced")) > 0);
        setWorklistID(cursor.getLong(cursor.getColumnIndex("WorklistID")));
        setCreatedDate(cursor.getString(cursor.getColumnIndex("CreatedDate")));
        setUpdatedDate(cursor.getString(cursor.getColumnIndex("UpdatedDate")));

        setCustomerName(cursor.getString(cursor.getColumnIndex(CUSTOMER_NAME_KEY)));
        setRigName(cursor.getString(cursor.getColumnIndex(RIG_NAME_KEY)));
        setLocationName(cursor.getString(cursor.getColumnIndex(LOCATION_NAME_KEY)));

        // getColumnIndex returns -1 for a missing column, so each count is read only when the
        // query provides it.
        if (cursor.getColumnIndex(COUNT_ITEMS_KEY) > -1) {
            setCountItems(cursor.getInt(cursor.getColumnIndex(COUNT_ITEMS_KEY)));
        }
        if (cursor.getColumnIndex(COUNT_ITEMS_REMAINING_KEY) > -1) {
            setCountItemsRemaining(cursor.getInt(cursor.getColumnIndex(COUNT_ITEMS_REMAINING_KEY)));
        }
        if (cursor.getColumnIndex(COUNT_BATCHES_KEY) > -1) {
            setCountBatches(cursor.getInt(cursor.getColumnIndex(COUNT_BATCHES_KEY)));
        }
        if (cursor.getColumnIndex(COUNT_QTY_KEY) > -1) {
            setCountQTY(cursor.getInt(cursor.getColumnIndex(COUNT_QTY_KEY)));
        }



        return this;
    }
}
