/*
 * Converts one batch between a database row and ContentValues, on top of the columns that
 * UpdatableInputItem handles. construct reads each column by name through the *_KEY constants, and
 * prepareContentValues writes the same set back, so a column added to one must be added to the
 * other. splitBatch derives a new, unsaved Batch that copies this batch's descriptive fields and
 * links back to it through ParentBatchId. The New* fields and getEffectiveQty keep a pending
 * change beside the current values.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.JsonReader;

import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroup;
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroupCasing;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

/**
 * A batch of equipment pieces stored as one local row. Qty, status and location hold the current
 * values. The New* fields hold replacement values when they are not null, and getEffectiveQty shows
 * newQty taking precedence over Qty.
 */
public class Batch  extends UpdatableInputItem {
    /**
     * Column names used by both construct and prepareContentValues. The cursor given to construct
     * must contain every one of them, because getColumnIndex returns -1 for a missing name and the
     * get call that follows cannot read index -1.
     */
    public final static String QTY_KEY = "Qty";
    public final static String ORIG_QTY_KEY = "OrigQty";
    public final static String QTY_RESERVED_KEY = "QtyReserved";
    public final static String ORDER_PKEY_KEY = "OrderPkey";
    public final static String EQUIPMENT_GROUP_PKEY_KEY = "EquipmentGroupPKey";
    public final static String EQUIPMENT_TYPE_CODE_KEY = "EquipmentTypeCode";
    public final static String STATUS_CODE_KEY = "StatusCode";

    public final static String RANGE_KEY = "Range";
    public final static String CONNECTION_KEY = "Connection";
    public final static String GRADE_KEY = "Grade";
    public final static String REFERENCE_KEY = "Reference";
    public final static String UPDATED_DATE_KEY = "UpdatedDate";
    public final static String LOCATION_ID_KEY = "LocationId";
    public final static String OWNER_CUSTOMER_PKEY_KEY = "OwnerCustomerPKey";

    /**
     * Four columns that together hold Size: the whole part, the numerator, the denominator and a
     * flag for whether a size is set.
     */
    public final static String SIZE_WHOLE_KEY = "SizeWhole";
    public final static String SIZE_NUMERATOR_KEY = "SizeNumerator";
    public final static String SIZE_DENOMINATOR_KEY = "SizeDenominator";
    public final static String SIZE_HASVALUE_KEY = "SizeHasValue";

    /**
     * Columns for pending changes. NewLocationId, NewStatusCode, NewQty and ParentBatchId may hold
     * NULL, and construct keeps a NULL there as a null field.
     */
    public final static String MUST_BE_SYNCED_KEY = "MustBeSynced";
    public final static String RELOCATE_TYPE_KEY = "RelocateType";
    public final static String NEW_LOCATION_ID_KEY = "NewLocationId";
    public final static String NEW_STATUS_CODE_KEY = "NewStatusCode";
    public final static String NEW_QTY_KEY = "NewQty";
    public final static String PARENT_BATCH_ID_KEY = "ParentBatchId";

    int Qty;
    int OrigQty;
    int QtyReserved;
    int OrderPKey;
    int EquipmentGroupPKey;
    int EquipmentTypeCode;
    int StatusCode;

    String Range;
    String Connection;
    String Grade;
    Inch Size;
    String Reference;
    String UpdatedDate;
    /**
     * Boxed so splitBatch and setLocationId can pass null, though construct always fills it with
     * an int from getInt.
     */
    Integer LocationId;
    int OwnerCustomerPKey;

    // temp variable
    private transient boolean mustBeSynced;
    /**
     * Stays 0 until construct or setRelocateType sets it.
     */
    int relocateType = 0;
    /**
     * A null New* field means there is no pending replacement for that value. A non-null newQty,
     * including 0, replaces Qty in getEffectiveQty.
     */
    Integer newQty;
    Integer newStatusCode;
    Integer newLocationId;
    Integer ParentBatchId;

    /**
     * Neither reference is read by construct or written by prepareContentValues, so neither
     * survives a round trip through the database.
     */
    private EquipmentGroup navEquipmentGroup;
    private EquipmentGroupCasing equipmentGroupCasing;

    public Batch() {}


	/**
	 * Builds a batch from the cursor's current row, so the cursor must already be positioned on a
	 * row.
	 */
	public Batch(Cursor cursor) {
		super();
        construct(cursor);
    }

    public Batch(JsonReader reader) {
        super();
    }
	
	@Override
	public Batch construct(Cursor cursor) {
        super.construct(cursor);
		setQty(cursor.getInt(cursor.getColumnIndex(QTY_KEY)));
        setQtyReserved(cursor.getInt(cursor.getColumnIndex(QTY_RESERVED_KEY)));
        setOrigQty(cursor.getInt(cursor.getColumnIndex(ORIG_QTY_KEY)));
        setOrderPKey(cursor.getInt(cursor.getColumnIndex(ORDER_PKEY_KEY)));
        setEquipmentGroupPKey(cursor.getInt(cursor.getColumnIndex(EQUIPMENT_GROUP_PKEY_KEY)));
        setEquipmentTypeCode(cursor.getInt(cursor.getColumnIndex(EQUIPMENT_TYPE_CODE_KEY)));
        setStatusCode(cursor.getInt(cursor.getColumnIndex(STATUS_CODE_KEY)));

        setRange(cursor.getString(cursor.getColumnIndex(RANGE_KEY)));
        setConnection(cursor.getString(cursor.getColumnIndex(CONNECTION_KEY)));
        setGrade(cursor.getString(cursor.getColumnIndex(GRADE_KEY)));
        setReference(cursor.getString(cursor.getColumnIndex(REFERENCE_KEY)));
        setUpdatedDate(cursor.getString(cursor.getColumnIndex(UPDATED_DATE_KEY)));
        // Size is rebuilt from four columns. A SizeHasValue above 0 counts as set, so 1 gives true
        // and 0 gives false.
        setSize(new Inch(cursor.getInt(cursor.getColumnIndex(SIZE_WHOLE_KEY)),
                cursor.getInt(cursor.getColumnIndex(SIZE_NUMERATOR_KEY)),
                cursor.getInt(cursor.getColumnIndex(SIZE_DENOMINATOR_KEY)),
                cursor.getInt(cursor.getColumnIndex(SIZE_HASVALUE_KEY)) > 0 ? true : false));
        setLocationId(cursor.getInt(cursor.getColumnIndex(LOCATION_ID_KEY)));
        setOwnerCustomerPKey(cursor.getInt(cursor.getColumnIndex(OWNER_CUSTOMER_PKEY_KEY)));

        // Booleans come back as integers, so any value above 0 means true.
        setMustBeSynced(cursor.getInt(cursor.getColumnIndex(MUST_BE_SYNCED_KEY)) > 0 ? true : false);
        setRelocateType(cursor.getInt(cursor.getColumnIndex(RELOCATE_TYPE_KEY)));

        // These columns are checked with isNull, so a stored NULL leaves the field as it was
        // instead of turning into 0 through getInt.
        int newQtyIndex = cursor.getColumnIndex(NEW_QTY_KEY);
        if (!cursor.isNull(newQtyIndex)) {
            setNewQty(cursor.getInt(newQtyIndex));
        }
        int newLocationIdIndex = cursor.getColumnIndex(NEW_LOCATION_ID_KEY);
        if (!cursor.isNull(newLocationIdIndex)) {
            setNewLocationId(cursor.getInt(newLocationIdIndex));
        }
        int newStatusCodeIndex = cursor.getColumnIndex(NEW_STATUS_CODE_KEY);
        if (!cursor.isNull(newStatusCodeIndex)) {
            setNewStatusCode(cursor.getInt(newStatusCodeIndex));
        }
        int parentBatchIdIndex = cursor.getColumnIndex(PARENT_BATCH_ID_KEY);
        if (!cursor.isNull(parentBatchIdIndex)) {
            setParentBatchId(cursor.getInt(parentBatchIdIndex));
        }

		return this;
	}
    
    
	@Override
	public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();

        values.put(QTY_KEY, getQty());
        values.put(ORIG_QTY_KEY, getOrigQty());
        values.put(QTY_RESERVED_KEY, getQtyReserved());
        values.put(ORDER_PKEY_KEY, getOrderPKey());
        values.put(EQUIPMENT_GROUP_PKEY_KEY, getEquipmentGroupPKey());
        values.put(EQUIPMENT_TYPE_CODE_KEY, getEquipmentTypeCode());
        values.put(STATUS_CODE_KEY, getStatusCode());

        // With no Size, all four size columns are left out of the values, so an update keeps
        // whatever the row already held.
        if (getSize() != null) {
            values.put(SIZE_WHOLE_KEY, getSize().getWholePart());
            values.put(SIZE_NUMERATOR_KEY, getSize().getNumerator());
            values.put(SIZE_DENOMINATOR_KEY, getSize().getDenominator());
            values.put(SIZE_HASVALUE_KEY, getSize().hasValue());
        }

        values.put(RANGE_KEY, getRange());
        values.put(CONNECTION_KEY, getConnection());
        values.put(GRADE_KEY, getGrade());
        values.put(REFERENCE_KEY, getReference());
        values.put(UPDATED_DATE_KEY, getUpdatedDate());

        values.put(OWNER_CUSTOMER_PKEY_KEY, getOwnerCustomerPKey());
        values.put(LOCATION_ID_KEY, getLocationId());

        values.put(MUST_BE_SYNCED_KEY, isMustBeSynced());
        values.put(RELOCATE_TYPE_KEY, getRelocateType());
        // Null New* fields and a null ParentBatchId are still put, as null entries, so writing
        // these values sets those columns to NULL.
        values.put(NEW_LOCATION_ID_KEY, getNewLocationId());
        values.put(NEW_STATUS_CODE_KEY, getNewStatusCode());
        values.put(NEW_QTY_KEY, getNewQty());
        values.put(PARENT_BATCH_ID_KEY, getParentBatchId());

		return values;
	}
	
	/**
	 * Creates a batch for part of this one, holding newBatchQty pieces at locationId with
	 * statusCode and no reserved pieces. The order, owner and descriptive fields are copied,
	 * ParentBatchId is getRawId() cast to int, and UpdatedDate is a fresh timestamp. This batch is
	 * not changed: with Qty 10, splitBatch(3, 7, 2) returns a batch with Qty 3, location 7 and
	 * status 2, while this one still reports 10. OrigQty, EquipmentGroupPKey and the New* fields
	 * are not copied.
	 */
	public Batch splitBatch(int newBatchQty, Integer locationId, int statusCode) {
        Batch newBatch = new Batch();
        newBatch.setOrderPKey(getOrderPKey());
        newBatch.setQty(newBatchQty);
        newBatch.setQtyReserved(0);
        newBatch.setEquipmentTypeCode(getEquipmentTypeCode());
        // Both batches share the same Inch instance rather than separate copies.
        newBatch.setSize(getSize());
        newBatch.setGrade(getGrade());
        newBatch.setConnection(getConnection());
        newBatch.setRange(getRange());
        newBatch.setOwnerCustomerPKey(getOwnerCustomerPKey());
        newBatch.setReference(getReference());
        newBatch.setLocationId(locationId);
        newBatch.setStatusCode(statusCode);
        newBatch.setParentBatchId((int)getRawId());

        newBatch.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());

		return newBatch;
	}

    public EquipmentGroup getEquipmentGroup() {
		return navEquipmentGroup;
	}

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public int getQtyReserved() {
        return QtyReserved;
    }

    public void setQtyReserved(int qtyReserved) {
        QtyReserved = qtyReserved;
    }

    public int getOrigQty() {
        return OrigQty;
    }

    public void setOrigQty(int origQty) {
        OrigQty = origQty;
    }

    public int getOwnerCustomerPKey() {
        return OwnerCustomerPKey;
    }

    public void setOwnerCustomerPKey(int ownerCustomerPKey) {
        OwnerCustomerPKey = ownerCustomerPKey;
    }

    public int getOrderPKey() {
        return OrderPKey;
    }

    public void setOrderPKey(int orderPKey) {
        OrderPKey = orderPKey;
    }

    /**
     * The int field is boxed on read and unboxed on write, so passing null to the setter throws a
     * NullPointerException.
     */
    public Integer getEquipmentGroupPKey() {
        return EquipmentGroupPKey;
    }

    public void setEquipmentGroupPKey(Integer equipmentGroupPKey) {
        EquipmentGroupPKey = equipmentGroupPKey;
    }

    public int getEquipmentTypeCode() {
        return EquipmentTypeCode;
    }

    public void setEquipmentTypeCode(int equipmentTypeCode) {
        EquipmentTypeCode = equipmentTypeCode;
    }

    /**
     * Converts the stored code into an ItemType through ItemType.fromInt on each call.
     */
    public ItemType getEquipmentType() {
		return ItemType.fromInt(EquipmentTypeCode);
	}

    public Inch getSize() {
        return Size;
    }

    public void setSize(Inch size) {
        Size = size;
    }

    public String getRange() {
        return Range;
    }

    public void setRange(String range) {
        Range = range;
    }

    public String getConnection() {
        return Connection;
    }

    public void setConnection(String connection) {
        Connection = connection;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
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
		this.LocationId = locationId;
	}

    /**
     * Both this method and getMustBeSynced return the same field. The transient modifier only
     * affects serialization, and the flag is still stored in the MustBeSynced column.
     */
    public boolean isMustBeSynced() {
        return mustBeSynced;
    }

    public boolean getMustBeSynced() {
        return mustBeSynced;
    }

	public void setMustBeSynced(boolean mustBeSynced) {
		this.mustBeSynced = mustBeSynced;
	}

    public int getRelocateType() { return relocateType; }

    public void setRelocateType(int relocateType) {
		this.relocateType = relocateType;
	}

    public Integer getNewQty() { return newQty; }

    public void setNewQty(Integer newQty) {
        this.newQty = newQty;
    }

    /**
     * Returns newQty when it is set and Qty otherwise. With Qty 10, newQty 4 gives 4, newQty 0
     * gives 0, and a null newQty gives 10.
     */
    public int getEffectiveQty() {
        if (newQty != null ) {
            return newQty;
        } else {
            return Qty;
        }
    }

    public Integer getNewLocationId() {
        return newLocationId;
    }

    public void setNewLocationId(Integer newLocationId) {
        this.newLocationId = newLocationId;
    }

    public Integer getParentBatchId() {
        return ParentBatchId;
    }

    public void setParentBatchId(Integer parentBatchId) {
        ParentBatchId = parentBatchId;
    }

    /**
     * True only when the superclass key is non-null and positive. A null, 0 or negative key gives
     * false.
     */
    public Boolean isExistOnServer() {
        return getPKey() != null && getPKey() > 0;
    }

    public void setEquipmentGroupCasing(EquipmentGroupCasing equipmentGroupCasing) {
        this.equipmentGroupCasing = equipmentGroupCasing;
    }

    public EquipmentGroupCasing getEquipmentGroupCasing() {
        return equipmentGroupCasing;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public Integer getNewStatusCode() { return newStatusCode; }

    public void setNewStatusCode(Integer newStatusCode) { this.newStatusCode = newStatusCode; }
}
