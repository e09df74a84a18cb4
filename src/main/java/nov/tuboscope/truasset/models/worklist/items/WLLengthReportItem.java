/*
 * Maps a worklist row for the length report: asset key, serial and archive numbers, last
 * inspection, owner and equipment keys, and a length stored as a primitive double. construct reads
 * the base columns first and then looks up each of its own columns by index. Three columns are
 * read only when the cursor contains them, so queries that leave them out still build an item.
 * prepareContentValues writes all eight columns every time, whatever the fields hold.
 */
package nov.tuboscope.truasset.models.worklist.items;

import android.content.ContentValues;

import nov.tuboscope.truasset.db.TACursor;

/**
 * WorkList item class for Length report sequence.
 *
 */
public class WLLengthReportItem extends BaseWLItem {

    public static final String SERIALNO_KEY = "SerialNo";
    public static final String OWNER_CUSTOMER_PKEY_KEY = "OwnerCustomerPKey";
    public static final String EQUIPMENT_TYPE_CODE_KEY = "EquipmentTypeCode";
    public static final String EQUIPMENT_TYPE_PKEY_KEY = "EquipmentTypePkey";
    public static final String LENGTH_KEY = "Length";
    public static final String PKEY_ASSET_KEY = "PKeyAsset";
    public static final String ARCHIVE_NO_KEY = "ArchiveNo";
    public static final String LAST_INSPECTION_KEY = "LastInspection";


    String serialNo;
    int OwnerCustomerPKey;
    int EquipmentTypeCode;
    int EquipmentTypePkey;
    double Length;
    private int PKeyAsset;
    private String ArchiveNo;
    private String LastInspection;

    public WLLengthReportItem() {
    }

    public WLLengthReportItem(BaseWLItem baseWLItem){
        super(baseWLItem);
    }

    /**
     * The return type is narrowed to this class so callers get a WLLengthReportItem without a
     * cast.
     */
    @Override
    public WLLengthReportItem construct(TACursor cursor) {
        super.construct(cursor);
        // These four columns are looked up with no -1 check, unlike the owner and equipment
        // columns below.
        setPKeyAsset(cursor.getInt(cursor.getColumnIndex(PKEY_ASSET_KEY)));
        setSerialNo(cursor.getString(cursor.getColumnIndex(SERIALNO_KEY)));
        setArchiveNo(cursor.getString(cursor.getColumnIndex(ARCHIVE_NO_KEY)));
        setLastInspection(cursor.getString(cursor.getColumnIndex(LAST_INSPECTION_KEY)));


        // getColumnIndex returns -1 when the cursor has no such column. In that case the setter is
        // skipped and the field keeps its current value, which is 0 on a new item.
        if (cursor.getColumnIndex(OWNER_CUSTOMER_PKEY_KEY) != -1)
            setOwnerCustomerPKey(cursor.getInt(cursor.getColumnIndex(OWNER_CUSTOMER_PKEY_KEY)));
        if (cursor.getColumnIndex(EQUIPMENT_TYPE_CODE_KEY) != -1)
            setEquipmentTypeCode(cursor.getInt(cursor.getColumnIndex(EQUIPMENT_TYPE_CODE_KEY)));
        if (cursor.getColumnIndex(EQUIPMENT_TYPE_PKEY_KEY) != -1)
            setEquipmentTypePkey(cursor.getInt(cursor.getColumnIndex(EQUIPMENT_TYPE_PKEY_KEY)));

        // Length is a primitive double, so unlike the inspection item it has no null state in
        // memory.
        setLength(cursor.getDouble(cursor.getColumnIndex(LENGTH_KEY)));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(PKEY_ASSET_KEY,getPKeyAsset());
        values.put(SERIALNO_KEY, getSerialNo());
        // Written even when construct skipped these columns. An item built from a query without
        // them saves 0 for all three.
        values.put(OWNER_CUSTOMER_PKEY_KEY, getOwnerCustomerPKey());
        values.put(EQUIPMENT_TYPE_CODE_KEY, getEquipmentTypeCode());
        values.put(EQUIPMENT_TYPE_PKEY_KEY, getEquipmentTypePkey());
        values.put(LENGTH_KEY, getLength());
        values.put(ARCHIVE_NO_KEY, getArchiveNo());
        values.put(LAST_INSPECTION_KEY, getLastInspection());

        return values;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getOwnerCustomerPKey() {
        return OwnerCustomerPKey;
    }

    public void setOwnerCustomerPKey(int ownerCustomerPKey) {
        OwnerCustomerPKey = ownerCustomerPKey;
    }

    public int getEquipmentTypeCode() {
        return EquipmentTypeCode;
    }

    public void setEquipmentTypeCode(int equipmentTypeCode) {
        EquipmentTypeCode = equipmentTypeCode;
    }

    public int getEquipmentTypePkey() {
        return EquipmentTypePkey;
    }

    public void setEquipmentTypePkey(int equipmentTypePkey) {
        EquipmentTypePkey = equipmentTypePkey;
    }

    public double getLength() {
        return Length;
    }

    public void setLength(double length) {
        Length = length;
    }

    public int getPKeyAsset() {
        return PKeyAsset;
    }

    public void setPKeyAsset(int PKeyAsset) {
        this.PKeyAsset = PKeyAsset;
    }

    public String getArchiveNo() {
        return ArchiveNo;
    }

    public void setArchiveNo(String archiveNo) {
        ArchiveNo = archiveNo;
    }

    public String getLastInspection() {
        return LastInspection;
    }

    public void setLastInspection(String lastInspection) {
        LastInspection = lastInspection;
    }
}
