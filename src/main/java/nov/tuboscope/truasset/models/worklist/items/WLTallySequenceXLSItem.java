/*
 * Holds one row of a tally sequence, filled once from a TACursor whose columns are named by the
 * *_KEY constants. The constructor routes each column through its setter and the getters hand the
 * values back. No other logic touches the fields, so the column names and field types are the
 * whole contract with the query.
 */
package nov.tuboscope.truasset.models.worklist.items;

import nov.tuboscope.truasset.db.TACursor;

public class WLTallySequenceXLSItem {
    /**
     * Each constant must match a column name in the cursor's result exactly, because the
     * constructor looks columns up by these strings.
     */
    public static final String PKEY_KEY = "PKey";
    public static final String SERIAL_NO_KEY = "SerialNo";
    public static final String RFID_KEY = "RFID";
    public static final String LENGTH_KEY = "Length";
    public static final String POSITION_KEY = "Position";
    public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";
    public static final String CUSTOMER_NAME_KEY = "CustomerName";
    public static final String EQUIPMENT_TYPE_KEY = "EquipmentType";
    public static final String EQUIPMENT_TYPE_PKEY_KEY = "EquipmentTypePKey";

    /**
     * PKey and Length use wrapper types and are read with the OrNull readers, so they can hold
     * null. The int fields below are primitives and cannot.
     */
    Integer PKey;
    String SerialNo;
    String RFID;
    Double Length;
    int Position;
    int CustomerPKey;
    int EquipmentType;
    int EquipmentTypePKey;
    String CustomerName;

    /**
     * Reads every column in one pass. The order of the setter calls does not matter, since each
     * setter only assigns its own field.
     */
    public WLTallySequenceXLSItem(TACursor cursor) {
        setPKey(cursor.getIntegerOrNull(PKEY_KEY));
        setSerialNo(cursor.getString(SERIAL_NO_KEY));
        setRFID(cursor.getString(RFID_KEY));
        setLength(cursor.getDoubleOrNull(LENGTH_KEY));
        setPosition(cursor.getInt(POSITION_KEY));
        setCustomerPKey(cursor.getInt(CUSTOMER_PKEY_KEY));
        setEquipmentType(cursor.getInt(EQUIPMENT_TYPE_KEY));
        setEquipmentTypePKey(cursor.getInt(EQUIPMENT_TYPE_PKEY_KEY));
        setCustomerName(cursor.getString(CUSTOMER_NAME_KEY));
    }

    public void setPKey(Integer PKey) {
        this.PKey = PKey;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public void setRFID(String RFID) {
        this.RFID = RFID;
    }

    public void setLength(Double length) {
        Length = length;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public void setCustomerPKey(int customerPKey) {
        CustomerPKey = customerPKey;
    }

    public void setEquipmentType(int equipmentType) {
        EquipmentType = equipmentType;
    }

    public void setEquipmentTypePKey(int equipmentTypePKey) {
        EquipmentTypePKey = equipmentTypePKey;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public Integer getPKey() {
        return PKey;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public String getRFID() {
        return RFID;
    }

    public Double getLength() {
        return Length;
    }

    public int getPosition() {
        return Position;
    }

    public int getCustomerPKey() {
        return CustomerPKey;
    }

    public int getEquipmentType() {
        return EquipmentType;
    }

    public int getEquipmentTypePKey() {
        return EquipmentTypePKey;
    }

    public String getCustomerName() {
        return CustomerName;
    }
}
