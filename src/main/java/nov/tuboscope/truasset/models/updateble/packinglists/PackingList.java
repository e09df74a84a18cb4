/*
 * Holds one packing list and moves it between a database cursor row and ContentValues using the
 * column-name constants. construct and prepareContentValues each let the parent handle its columns
 * first, then read or write this class's columns under the same names, so a row written by one
 * reads back through the other. The Groups list is touched by neither and must be filled
 * separately. getDepartmentPKey and getLocationId turn zero or negative values into null, and
 * prepareContentValues goes through them, so such values are stored as null.
 */
package nov.tuboscope.truasset.models.updateble.packinglists;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class PackingList extends UpdatableInputItem {
    public static final String TYPE_CODE_KEY               = "TypeCode";
    public static final String CUSTOMER_PKEY_KEY           = "CustomerPKey";
    public static final String RIG_ID_KEY                  = "RigID";
    public static final String SHIPPING_DATE_KEY           = "ShippingDate";
    public static final String JOB_NUMBER_KEY              = "JobNumber";
    public static final String COMMENT_KEY                 = "Comment";
    public static final String DESCRIPTION_KEY             = "Description";
    public static final String DEPARTMENT_PKEY_KEY         = "DepartmentPKey";
    public static final String LOCATIONID_KEY              = "LocationId";
    public static final String CREATED_DATE_KEY            = "CreatedDate";
    public static final String UPDATED_DATE_KEY            = "UpdatedDate";
    public static final String ORIG_SHIPPING_DATE_KEY      = "OrigShippingDate";
    public static final String ORIG_JOB_NUMBER_KEY         = "OrigJobNumber";
    public static final String ORIG_COMMENT_KEY            = "OrigComment";
    public static final String DELIVERY_DEPARTMENT_PKEY_KEY= "DeliveryDepartmentPKey";
    public static final String VALIDATED_BY_RFID_KEY       = "IsValidatedByRFID";
    public static final String WORKLIST_ID_KEY             = "WorklistID";
    public static final String MUST_BE_SYNCED_KEY          = "MustBeSynced";


    Integer TypeCode;
    /**
     * CustomerPKey, mustBeSynced and workListID are transient, so default Java serialization skips
     * them, yet construct and prepareContentValues still carry them to and from the database.
     */
    transient Integer CustomerPKey;
    Integer RigID;
    String ShippingDate;
    String JobNumber;
    String Comment;
    String Description;
    Integer DepartmentPKey;
    Integer LocationId;
    String CreatedDate;
    String UpdatedDate;
    /**
     * Starts as an empty list so getGroups returns a list until setGroups replaces it; it is not
     * part of the database row.
     */
    ArrayList<PLDetailGroup> Groups = new ArrayList<>();
    String OrigShippingDate;
    String OrigJobNumber;
    String OrigComment;
    Integer DeliveryDepartmentPKey;

    private transient boolean mustBeSynced;
    private transient long workListID;

    public PackingList(){
    }

    public PackingList(Cursor cr) {
        construct(cr);
    }

    /**
     * Creates a list tied only to a department; every other object field stays null, Groups stays
     * empty and the sync flag false.
     */
    public PackingList(Integer DepartmentPKey) {
        this.DepartmentPKey = DepartmentPKey;
    }

    @Override
    public PackingList construct(Cursor cr) {
        // The parent reads its own columns from the same row first.
        super.construct(cr);

        // Every column named here must be in the query's projection, since getColumnIndex returns
        // -1 for a column it cannot find.
        setTypeCode(cr.getInt(cr.getColumnIndex(TYPE_CODE_KEY)));
        setCustomerPKey(cr.getInt(cr.getColumnIndex(CUSTOMER_PKEY_KEY)));
        setRigID(cr.getInt(cr.getColumnIndex(RIG_ID_KEY)));
        setShippingDate(cr.getString(cr.getColumnIndex(SHIPPING_DATE_KEY)));
        setJobNumber(cr.getString(cr.getColumnIndex(JOB_NUMBER_KEY)));
        setComment(cr.getString(cr.getColumnIndex(COMMENT_KEY)));
        setDescription(cr.getString(cr.getColumnIndex(DESCRIPTION_KEY)));
        setOrigShippingDate(cr.getString(cr.getColumnIndex(ORIG_SHIPPING_DATE_KEY)));
        setOrigJobNumber(cr.getString(cr.getColumnIndex(ORIG_JOB_NUMBER_KEY)));
        setOrigComment(cr.getString(cr.getColumnIndex(ORIG_COMMENT_KEY)));
        setDepartmentPKey(cr.getInt(cr.getColumnIndex(DEPARTMENT_PKEY_KEY)));
        setDeliveryDepartmentPKey(cr.getInt(cr.getColumnIndex(DELIVERY_DEPARTMENT_PKEY_KEY)));
        setLocationId(cr.getInt(cr.getColumnIndex(LOCATIONID_KEY)));
        // Any stored value above zero reads as true: 1 gives true, 0 or a negative gives false.
        setMustBeSynced(cr.getInt(cr.getColumnIndex(MUST_BE_SYNCED_KEY)) > 0);
        setWorkListID(cr.getInt(cr.getColumnIndex(WORKLIST_ID_KEY)));
        setCreatedDate(cr.getString(cr.getColumnIndex(CREATED_DATE_KEY)));
        setUpdatedDate(cr.getString(cr.getColumnIndex(UPDATED_DATE_KEY)));

        return this;
    }

    @Override
    public ContentValues prepareContentValues(){
        // Starts from the parent's values; a key put below replaces any same-named key the parent
        // set.
        ContentValues cv = super.prepareContentValues();

        cv.put(TYPE_CODE_KEY, getTypeCode());
        cv.put(CUSTOMER_PKEY_KEY, getCustomerPKey());
        cv.put(RIG_ID_KEY, getRigID());
        cv.put(SHIPPING_DATE_KEY, getShippingDate());
        cv.put(JOB_NUMBER_KEY, getJobNumber());
        cv.put(COMMENT_KEY, getComment());
        cv.put(DESCRIPTION_KEY, getDescription());
        cv.put(ORIG_SHIPPING_DATE_KEY, getOrigShippingDate());
        cv.put(ORIG_JOB_NUMBER_KEY, getOrigJobNumber());
        cv.put(ORIG_COMMENT_KEY, getOrigComment());
        // LocationId and DepartmentPKey pass through getters that map values of 0 or less to null,
        // so a zero read by construct is saved as null.
        cv.put(LOCATIONID_KEY, getLocationId());
        cv.put(DEPARTMENT_PKEY_KEY, getDepartmentPKey());
        cv.put(DELIVERY_DEPARTMENT_PKEY_KEY, getDeliveryDepartmentPKey());
        // Written as a boolean and read back by construct's greater-than-zero test.
        cv.put(MUST_BE_SYNCED_KEY, isMustBeSynced());
        cv.put(WORKLIST_ID_KEY, getWorkListID());
        cv.put(CREATED_DATE_KEY, getCreatedDate());
        cv.put(UPDATED_DATE_KEY, getUpdatedDate());
        return cv;
    }


    /**
     * The enum is derived from TypeCode on every call; setPackingListType stores the reverse, the
     * key of the given PLType.
     */
    public PLType getPackinglistType() {return PLType.fromInt(TypeCode);    }
    public Integer getTypeCode() { return TypeCode; }
    public void setTypeCode(Integer typeCode) { this.TypeCode = typeCode; }
    public void setPackingListType(PLType plType) { this.TypeCode = plType.getKey(); }

    public Integer getCustomerPKey() { return CustomerPKey; }
    public void setCustomerPKey(Integer customerPKey) { CustomerPKey = customerPKey; }

    public Integer getRigID() { return RigID; }
    public void setRigID(Integer rigID) { RigID = rigID; }

    public String getShippingDate() { return ShippingDate; }
    public void setShippingDate(String shippingDate) { ShippingDate = shippingDate; }

    public String getJobNumber() { return JobNumber; }
    public void setJobNumber(String jobNumber) { JobNumber = jobNumber; }

    public String getComment() { return Comment; }
    public void setComment(String comment) { Comment = comment; }

    public String getDescription() { return Description; }
    public void setDescription(String description) { Description = description; }

    /**
     * Treats non-positive keys as absent: null, 0 or -3 all give null, while 12 gives 12.
     */
    public Integer getDepartmentPKey() {
        return DepartmentPKey == null || DepartmentPKey <= 0 ? null : DepartmentPKey;
    }
    public void setDepartmentPKey(Integer departmentPKey) { DepartmentPKey = departmentPKey; }

    public Integer getLocationId() {
        return LocationId == null || LocationId <= 0 ? null : LocationId;
    }
    public void setLocationId(Integer locationId) { LocationId = locationId; }

    public String getOrigShippingDate() { return OrigShippingDate; }
    public void setOrigShippingDate(String origShippingDate) { OrigShippingDate = origShippingDate; }

    public String getOrigJobNumber() { return OrigJobNumber; }
    public void setOrigJobNumber(String origJobNumber) { OrigJobNumber = origJobNumber; }

    public String getOrigComment() { return OrigComment; }
    public void setOrigComment(String origComment) { OrigComment = origComment; }

    public String getCreatedDate() { return CreatedDate; }
    public void setCreatedDate(String createdDate) { CreatedDate = createdDate; }

    public String getUpdatedDate() { return UpdatedDate; }
    public void setUpdatedDate(String updatedDate) { UpdatedDate = updatedDate; }

    public boolean isMustBeSynced() { return mustBeSynced; }
    public void setMustBeSynced(boolean mustBeSynced) { this.mustBeSynced = mustBeSynced; }

    /**
     * Returns the held list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<PLDetailGroup> getGroups() {return Groups; }
    public void setGroups(ArrayList<PLDetailGroup> Groups) {this.Groups = Groups;}

    public long getWorkListID() { return workListID; }
    public void setWorkListID(long workListID) { this.workListID = workListID; }

    /**
     * Unlike the department getter, no normalization is done: 0 is returned and stored as 0.
     */
    public Integer getDeliveryDepartmentPKey() { return DeliveryDepartmentPKey; }
    public void setDeliveryDepartmentPKey(Integer deliveryDepartmentPKey) { DeliveryDepartmentPKey = deliveryDepartmentPKey; }

}
