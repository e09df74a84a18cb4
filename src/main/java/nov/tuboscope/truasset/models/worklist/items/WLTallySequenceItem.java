/*
 * Maps a worklist row for a tally sequence: serial number, description, equipment and customer
 * keys, length and two measured values. construct reads the base columns first and then its own
 * columns by name through TACursor. Two more values, last inspection date and a need-inspection
 * flag, are read from the cursor but never written back by prepareContentValues. The raw Cursor
 * constructor wraps its cursor so the named-column getters can be used.
 */
package nov.tuboscope.truasset.models.worklist.items;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;

public class WLTallySequenceItem extends BaseWLItem {

    /**
     * Column names here are lower camel case, unlike the capitalised names in the other worklist
     * items.
     */
    public static final String SERIALNO_KEY = "serialNo";
    public static final String DESCRIPTION_KEY = "description";
    public static final String EQUIPMENT_TYPE_KEY = "equipmentType";
    public static final String EQUIPMENT_TYPE_PKEY_KEY = "equipmentTypePKey";
    public static final String CUSTOMER_PKEY_KEY = "customerPKey";
    public static final String LENGTH_KEY = "length";
    public static final String PIN_TS_KEY = "pinTs";
    public static final String BOX_TS_KEY = "boxTs";

    String serialNo;
    Integer equipmentType;
    Integer equipmentTypePKey;
    Integer customerPKey;
    Double length;
    Double pinTs;
    Double boxTs;
    String Description;
    String lastInspectionDate;
    /**
     * Filled only by construct. No ContentValues entry is written for it.
     */
    boolean needInspection;

    public WLTallySequenceItem() {
    }

    /**
     * Wraps the Android cursor in a TACursor so construct can read columns by name.
     */
    public WLTallySequenceItem(Cursor cursor) {
        construct(new TACursor(cursor));
    }

    @Override
    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);
        setSerialNo(cursor.getString(SERIALNO_KEY));
        // getInt returns a primitive that is boxed into the Integer field. After construct these
        // three keys are never null, even though the fields could hold null.
        setEquipmentType(cursor.getInt(EQUIPMENT_TYPE_KEY));
        setEquipmentTypePKey(cursor.getInt(EQUIPMENT_TYPE_PKEY_KEY));
        setCustomerPKey(cursor.getInt(CUSTOMER_PKEY_KEY));
        // The OrNull getter keeps a NULL length, pin value or box value as null instead of 0.0.
        setLength(cursor.getDoubleOrNull(LENGTH_KEY));
        setPinTs(cursor.getDoubleOrNull(PIN_TS_KEY));
        setBoxTs(cursor.getDoubleOrNull(BOX_TS_KEY));
        setDescription(cursor.getString(DESCRIPTION_KEY));
        // These column names have no key constants and are not written in prepareContentValues, so
        // saving the item never sets them. A NeedInspection value above 0 means true.
        setLastInspectionDate(cursor.getString("InspectionDate"));
        setNeedInspection(cursor.getInt("NeedInspection") > 0);
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(SERIALNO_KEY, getSerialNo());
        // A null Integer or Double passed to put is stored as NULL. Values read in construct are
        // written back unchanged.
        values.put(EQUIPMENT_TYPE_KEY, getEquipmentType());
        values.put(EQUIPMENT_TYPE_PKEY_KEY, getEquipmentTypePKey());
        values.put(CUSTOMER_PKEY_KEY, getCustomerPKey());
        values.put(LENGTH_KEY, getLength());
        values.put(PIN_TS_KEY, getPinTs());
        values.put(BOX_TS_KEY, getBoxTs());
        values.put(DESCRIPTION_KEY, getDescription());
        return values;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public Integer getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(Integer equipmentType) {
        this.equipmentType = equipmentType;
    }

    public Integer getEquipmentTypePKey() {
        return equipmentTypePKey;
    }

    public void setEquipmentTypePKey(Integer equipmentTypePKey) {
        this.equipmentTypePKey = equipmentTypePKey;
    }

    public Integer getCustomerPKey() {
        return customerPKey;
    }

    public void setCustomerPKey(Integer customerPKey) {
        this.customerPKey = customerPKey;
    }

    public Double getLength() {
        return length;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public Double getPinTs() {
        return pinTs;
    }

    public void setPinTs(Double pinTs) {
        this.pinTs = pinTs;
    }

    public Double getBoxTs() {
        return boxTs;
    }

    public void setBoxTs(Double boxTs) {
        this.boxTs = boxTs;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLastInspectionDate() {
        return lastInspectionDate;
    }

    public void setLastInspectionDate(String lastInspectionDate) {
        this.lastInspectionDate = lastInspectionDate;
    }

    public boolean isNeedInspection() {
        return needInspection;
    }

    public void setNeedInspection(boolean needInspection) {
        this.needInspection = needInspection;
    }
}
