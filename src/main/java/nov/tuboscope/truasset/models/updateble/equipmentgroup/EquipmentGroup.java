/*
 * Models one equipment group row as an UpdatableInputItem and moves it between an Android database
 * Cursor and ContentValues. construct lets super.construct fill the base fields, then reads this
 * class's columns through a TACursor wrapper. prepareContentValues starts from the base map and
 * adds the same columns, so the two methods form a read/write pair over one set of column names.
 * Each of the thirteen key constants is both read and written. Nullable Integer fields let columns
 * such as the casing key carry no value.
 */
package nov.tuboscope.truasset.models.updateble.equipmentgroup;

import android.content.ContentValues;
import android.database.Cursor;

import javax.annotation.Nullable;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class EquipmentGroup extends UpdatableInputItem {
    /**
     * Column names shared by construct when reading and prepareContentValues when writing, so
     * renaming one changes both directions at once; stored rows and this class must agree on the
     * text.
     */
    public static final String CREATEDDATE_KEY = "CreatedDate";
    public static final String CREATEDBY_KEY = "CreatedBy";
    public static final String UPDATEDDATE_KEY = "UpdatedDate";
    public static final String UPDATEDBY_KEY = "UpdatedBy";
    public static final String ISDELETED_KEY = "IsDeleted";
    public static final String RANGE_KEY = "Range";
    public static final String SIZEPKEY_KEY = "SizePKey";
    public static final String ARCHIVENO_KEY = "ArchiveNo";
    public static final String DELIVERYTICKET_KEY = "DeliveryTicket";
    public static final String EGTYPE_KEY = "EGTYPE";
    public static final String NAME_KEY = "Name";
    public static final String EQUIPMENTGROUPCASING_PKEY_KEY = "EquipmentGroupCasingPKey";
    public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";

    private String CreatedDate;
    private int CreatedBy;
    private String UpdatedDate;
    private int UpdatedBy;
    private boolean IsDeleted;
    private String Range;
    /**
     * Nullable so the row can hold no size; prepareContentValues puts a null Integer as a null
     * entry in the map, not as 0.
     */
    @Nullable
    private Integer SizePKey;
    private String ArchiveNo;
    private boolean DeliveryTicket;
    /**
     * EGTYPE and EquipmentGroupCasingPKey are nullable in the same way as SizePKey, so any of the
     * three may be absent.
     */
    @Nullable
    private Integer EGTYPE;
    @Nullable
    private Integer EquipmentGroupCasingPKey;
    private String Name;
    private EquipmentGroupCasing navEquipmentGroupCasing;
    private boolean MustBeSynced;

    public EquipmentGroup() { }

    /**
     * Builds the object straight from the cursor's current row by delegating to construct; the
     * cursor must already be positioned on a row.
     */
    public EquipmentGroup(Cursor cursor){
        construct(cursor);
    }

    @Override
    public EquipmentGroup construct(Cursor cursor) {
        super.construct(cursor);
        TACursor c = new TACursor(cursor);
        setName(c.getString(NAME_KEY));
        setEquipmentGroupCasingPKey(c.getInt(EQUIPMENTGROUPCASING_PKEY_KEY));
        setEGTYPE(c.getInt(EGTYPE_KEY));
        setArchiveNo(c.getString(ARCHIVENO_KEY));
        setRange(c.getString(RANGE_KEY));
        setSizePKey(c.getInt(SIZEPKEY_KEY));
        setDeliveryTicket(c.getBoolean(DELIVERYTICKET_KEY));

        setCreatedDate(c.getString(CREATEDDATE_KEY));
        setCreatedBy(c.getInt(CREATEDBY_KEY));
        setUpdatedDate(c.getString(UPDATEDDATE_KEY));
        setUpdatedBy(c.getInt(UPDATEDBY_KEY));
        setIsDeleted(c.getBoolean(ISDELETED_KEY));
        setMustBeSynced(c.getBoolean(MUST_BE_SYNCED_KEY));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Starts from the base class's map so its columns are kept. ContentValues holds one value
        // per key, so a key put below with the same name as one the base added would replace the
        // base value.
        ContentValues values = super.prepareContentValues();
        values.put(NAME_KEY, getName());
        values.put(EQUIPMENTGROUPCASING_PKEY_KEY, getEquipmentGroupCasingPKey());
        values.put(EGTYPE_KEY, getEGTYPE());
        values.put(ARCHIVENO_KEY, getArchiveNo());
        values.put(RANGE_KEY, getRange());
        values.put(SIZEPKEY_KEY, getSizePKey());
        // Booleans go in as Boolean values, which Android's SQLite layer stores as 1 or 0.
        values.put(DELIVERYTICKET_KEY, getDeliveryTicket());

        values.put(CREATEDDATE_KEY, getCreatedDate());
        values.put(CREATEDBY_KEY, getCreatedBy());
        values.put(UPDATEDDATE_KEY, getUpdatedDate());
        values.put(UPDATEDBY_KEY, getUpdatedBy());
        values.put(ISDELETED_KEY, getIsDeleted());
        values.put(MUST_BE_SYNCED_KEY, getMustBeSynced());
        return values;
    }

    @Override
    public String toString() {
        return Name;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public EquipmentGroupCasing getEquipmentGroupCasing() {
        return navEquipmentGroupCasing;
    }

    @Nullable
    public Integer getEGTYPE() {
        return EGTYPE;
    }

    public void setEGTYPE(@Nullable Integer EGTYPE) {
        this.EGTYPE = EGTYPE;
    }

    @Nullable
    public Integer getSizePKey() {
        return SizePKey;
    }

    public void setSizePKey(@Nullable Integer sizePKey) {
        SizePKey = sizePKey;
    }

    public String getArchiveNo() {
        return ArchiveNo;
    }

    public void setArchiveNo(String archiveNo) {
        ArchiveNo = archiveNo;
    }

    public String getRange() {
        return Range;
    }

    public void setRange(String range) {
        Range = range;
    }

    public boolean getDeliveryTicket() {
        return DeliveryTicket;
    }

    public void setDeliveryTicket(boolean deliveryTicket) {
        DeliveryTicket = deliveryTicket;
    }

    @Nullable
    public Integer getEquipmentGroupCasingPKey() {
        return EquipmentGroupCasingPKey;
    }

    public void setEquipmentGroupCasingPKey(@Nullable Integer equipmentGroupCasingPKey) {
        EquipmentGroupCasingPKey = equipmentGroupCasingPKey;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public int getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(int createdBy) {
        CreatedBy = createdBy;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public int getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(int updatedBy) {
        UpdatedBy = updatedBy;
    }

    public boolean getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        IsDeleted = isDeleted;
    }

    public void setMustBeSynced(boolean b) {
        MustBeSynced = b;
    }

    public boolean getMustBeSynced() {
        return MustBeSynced;
    }
}
