/*
 * A summary row for a department location such as a rack: counts of assets and batches, a name, an
 * RFIDs string, a type, and, for racks, the owner customer and equipment type. construct fills the
 * base PKey and rawId, reads the columns every row has, then reads the customer and equipment
 * columns only for rack rows that carry an owner column. There is no prepareContentValues
 * override, so building values from this item yields only the base PKey.
 */
package nov.tuboscope.truasset.models;

import android.database.Cursor;

import nov.tuboscope.truasset.models.enums.DepartmentLocationType;

public class RackInfo extends BaseDBItem {

    public static final String BATCHES_COUNT_KEY = "BatchesCount";
    public static final String ASSETS_COUNT_KEY = "AssetsCount";
    public static final String BATCHES_QTY_KEY = "BatchesQty";
    public static final String RFIDs_KEY = "RFIDs";
    public static final String TYPE_KEY = "Type";
    public static final String CUSTOMER_NAME_KEY = "CustomerName";
    /**
     * The counts are primitive ints and are 0 until construct sets them.
     */
    private int    AssetsCount;
    private int    BatchesCount;
    private int    BatchesQty;
    private String Name;
    private String RFIDs;
    private String Type;
    private String CustomerName;
    /**
     * These Integer fields stay null unless construct finds a rack row with an OwnerCustomerPKey
     * column.
     */
    private Integer CustomerPKey;
    private Integer EquipmentTypeCode;
    private Integer EquipmentTypePkey;


    /**
     * Leaves every field null or 0 until setters or construct fill them.
     */
    public RackInfo() {
    }

    public RackInfo(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public RackInfo construct(Cursor cursor) {
        super.construct(cursor);
        setAssetCount(cursor.getInt(cursor.getColumnIndex(ASSETS_COUNT_KEY)));
        setBatchesCount(cursor.getInt(cursor.getColumnIndex(BATCHES_COUNT_KEY)));
        setBatchesQty(cursor.getInt(cursor.getColumnIndex(BATCHES_QTY_KEY)));
        // Name, OwnerCustomerPKey, EquipmentTypeCode and EquipmentTypePkey are looked up by
        // literal column names rather than constants.
        setName(cursor.getString(cursor.getColumnIndex("Name")));
        setRFIDs(cursor.getString(cursor.getColumnIndex(RFIDs_KEY)));
        setType(cursor.getString(cursor.getColumnIndex(TYPE_KEY)));
        // The null check comes first, so a null Type skips the block instead of throwing. The type
        // text must equal RACK.toString() exactly, case included. Rows from queries without an
        // OwnerCustomerPKey column pass with the customer and equipment fields left null.
        if( getType() != null
                && getType().equals(DepartmentLocationType.RACK.toString())
                && cursor.getColumnIndex("OwnerCustomerPKey") >=0 ) {
            // CustomerName is read under the same condition, which tests only for the owner
            // column.
            setCustomerName(cursor.getString(cursor.getColumnIndex(CUSTOMER_NAME_KEY)));
            // The int results are autoboxed into the Integer fields, so inside this branch all
            // three are set.
            setCustomerPKey(cursor.getInt(cursor.getColumnIndex("OwnerCustomerPKey")));
            setEquipmentTypeCode(cursor.getInt(cursor.getColumnIndex("EquipmentTypeCode")));
            setEquipmentTypePkey(cursor.getInt(cursor.getColumnIndex("EquipmentTypePkey")));
        }
        return this;
    }

    public int getAssetCount() {
        return AssetsCount;
    }

    public int getBatchesQty() {
        return BatchesQty;
    }

    public void setAssetCount(int assetCount) {
        AssetsCount = assetCount;
    }

    public void setBatchesQty(int batchesQty) {
        this.BatchesQty = batchesQty;
    }

    public int getBatchesCount() {
        return BatchesCount;
    }

    public void setBatchesCount(int batchesCount) {
        BatchesCount = batchesCount;
    }

    public String getRFIDs() {
        return RFIDs;
    }

    public void setRFIDs(String rfids) {
        RFIDs = rfids;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public Integer getCustomerPKey() {
        return CustomerPKey;
    }

    public void setCustomerPKey(Integer customerPKey) {
        CustomerPKey = customerPKey;
    }

    public Integer getEquipmentTypeCode() {
        return EquipmentTypeCode;
    }

    public void setEquipmentTypeCode(Integer equipmentTypeCode) {
        EquipmentTypeCode = equipmentTypeCode;
    }

    public Integer getEquipmentTypePkey() {
        return EquipmentTypePkey;
    }

    public void setEquipmentTypePkey(Integer equipmentTypePkey) {
        EquipmentTypePkey = equipmentTypePkey;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
