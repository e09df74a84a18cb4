/*
 * Holds one entry of a packing list (its list and group keys, origin keys, batch key, RFID, scan
 * position and deleted flag) and converts it between a cursor row, wrapped in TACursor, and
 * ContentValues keyed by the column constants. The list and group keys are primitive ints, while
 * the origin, batch and scan-position values are Integer so a null column can survive a round trip
 * through construct and prepareContentValues. Transient fields are left out of default Java
 * serialization but still go to the database.
 */
package nov.tuboscope.truasset.models.updateble.packinglists;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class PackingListDetail  extends UpdatableInputItem {
    public static String PACKING_LIST_PKEY_KEY = "PackingListPKey";
    public static String PACKING_LIST_GROUP_PKEY_KEY = "PackingListGroupPKey";
    public static String ORIGIN_PACKING_LIST_PKEY_KEY = "OriginPackingListPKey";
    public static String ORIGIN_PACKING_LIST_GROUP_PKEY_KEY = "OriginPackingListGroupPKey";
    public static String BATCH_PKEY_KEY = "BatchPKey";

    public static String DELETED_KEY = "IsDeleted";
    public static final String RFID_KEY = "RFID";
    public static final String SCAN_POSITION_KEY = "ScanPosition";

    /**
     * Primitive, so a new detail holds 0 here and prepareContentValues writes 0 rather than null.
     */
    private transient int PackingListPKey;
    private transient int packingListGroupPKey;
    private Integer BatchPKey;
    private transient Integer OriginPackingListPKey;
    private transient Integer OriginPackingListGroupPKey;

    private transient boolean Deleted;
    private String RFID;

    private Integer ScanPosition;

    public PackingListDetail() {}

    public PackingListDetail(Cursor cr) {
        construct(cr);
    }

    @Override
    public PackingListDetail construct(Cursor cr) {
        // The parent reads its own columns from the same row before the wrapper is created.
        super.construct(cr);
        // The origin keys, batch key and scan position are read by name through getIntegerOrNull.
        // The other int columns are read by index through getInt.
        TACursor tacr = new TACursor(cr);

        setPackingListPKey(tacr.getInt(tacr.getColumnIndex(PACKING_LIST_PKEY_KEY)));
        setPackingListGroupPKey(tacr.getInt(tacr.getColumnIndex(PACKING_LIST_GROUP_PKEY_KEY)));

        setOriginPackingListPKey(tacr.getIntegerOrNull(ORIGIN_PACKING_LIST_PKEY_KEY));
        setOriginPackingListGroupPKey(tacr.getIntegerOrNull(ORIGIN_PACKING_LIST_GROUP_PKEY_KEY));

        setBatchPKey(tacr.getIntegerOrNull(BATCH_PKEY_KEY));
        // Any stored value above zero counts as deleted, so 1 gives true and 0 gives false.
        setDeleted(tacr.getInt(tacr.getColumnIndex(DELETED_KEY)) > 0);
        setRFID(tacr.getString(tacr.getColumnIndex(RFID_KEY)));
        setScanPosition(tacr.getIntegerOrNull(SCAN_POSITION_KEY));
        return this;
    }

    @Override
    public ContentValues prepareContentValues(){
        // Parent values come first; keys written here overwrite any of the same name.
        ContentValues cv = super.prepareContentValues();
        cv.put(PACKING_LIST_PKEY_KEY, getPackingListPKey());
        cv.put(PACKING_LIST_GROUP_PKEY_KEY, getPackingListGroupPKey());
        // Null origin keys are put as null, keeping these nullable columns empty in the row.
        cv.put(ORIGIN_PACKING_LIST_PKEY_KEY, getOriginPackingListPKey());
        cv.put(ORIGIN_PACKING_LIST_GROUP_PKEY_KEY, getOriginPackingListGroupPKey());
        cv.put(RFID_KEY, getRFID());
        cv.put(BATCH_PKEY_KEY, getBatchPKey());
        // The deleted flag goes in as a boolean and is read back by construct's greater-than-zero
        // test.
        cv.put(DELETED_KEY, isDeleted());
        cv.put(SCAN_POSITION_KEY, getScanPosition());
        return cv;
    }

    public int getPackingListPKey() { return PackingListPKey; }
    public void setPackingListPKey(int packingListPKey) { PackingListPKey = packingListPKey; }

    public int getPackingListGroupPKey() { return packingListGroupPKey; }
    public void setPackingListGroupPKey(int packingListGroupPKey) { this.packingListGroupPKey = packingListGroupPKey; }

    public Integer getBatchPKey() { return BatchPKey; }
    public void setBatchPKey(Integer batchPKey) { BatchPKey = batchPKey; }

    public boolean isDeleted() { return Deleted; }
    public void setDeleted(boolean deleted) { Deleted = deleted; }

    public String getRFID() { return RFID; }
    public void setRFID(String RFID) { this.RFID = RFID; }

    public Integer getScanPosition() { return ScanPosition; }
    public void setScanPosition(Integer scanPosition) { ScanPosition = scanPosition; }

    public Integer getOriginPackingListPKey() { return OriginPackingListPKey; }
    public void setOriginPackingListPKey(Integer originPackingListPKey) { OriginPackingListPKey = originPackingListPKey; }

    public Integer getOriginPackingListGroupPKey() { return OriginPackingListGroupPKey; }
    public void setOriginPackingListGroupPKey(Integer originPackingListGroupPKey) { OriginPackingListGroupPKey = originPackingListGroupPKey; }
}
