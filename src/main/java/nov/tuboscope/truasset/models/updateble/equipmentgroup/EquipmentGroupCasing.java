/*
 * Models one equipment group casing row as an UpdatableInputItem and converts it between an
 * Android database Cursor and ContentValues. construct lets super.construct fill the base fields,
 * then reads sixteen columns through a TACursor wrapper. prepareContentValues extends the base map
 * with the same sixteen keys in the same order, so a value written out is read back under the same
 * name. Casing size, type code and pipe type are primitive ints and always carry a number. Range,
 * grade, size-weight and the two connection keys are nullable Integers.
 */
package nov.tuboscope.truasset.models.updateble.equipmentgroup;

import android.content.ContentValues;
import android.database.Cursor;

import javax.annotation.Nullable;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class EquipmentGroupCasing extends UpdatableInputItem {
    /**
     * Each key names one column and is used by both construct and prepareContentValues. RANGE_KEY
     * has the same text as EquipmentGroup.RANGE_KEY, but here its value is an Integer rather than
     * a String.
     */
    public static final String CREATEDDATE_KEY = "CreatedDate";
    public static final String CREATEDBY_KEY = "CreatedBy";
    public static final String UPDATEDDATE_KEY = "UpdatedDate";
    public static final String UPDATEDBY_KEY = "UpdatedBy";
    public static final String ISDELETED_KEY = "IsDeleted";
    public static final String RANGE_KEY = "Range";
    public static final String BP2CONNPKEY_KEY = "BP2ConnPKey";
    public static final String BP2_KEY = "BP2";
    public static final String BP1CONNPKEY_KEY = "BP1ConnPKey";
    public static final String BP1_KEY = "BP1";
    public static final String CASINGGRADEPKEY_KEY = "CasingGradePKey";
    public static final String CASINGSIZEWEIGHTPKEY_KEY = "CasingSizeWeightPKey";
    public static final String CASINGSIZEPKEY_KEY = "CasingSizePKey";
    public static final String CASINGTYPECODE_KEY = "CasingTypeCode";
    public static final String PIPETYPEPKEY_KEY = "PipeTypePKey";
    public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";

    private String CreatedDate;
    private int CreatedBy;
    private String UpdatedDate;
    private int UpdatedBy;
    private boolean IsDeleted;
    @Nullable
    private Integer Range;
    @Nullable
    private Integer BP2ConnPKey;
    private String BP2;
    @Nullable
    private Integer BP1ConnPKey;
    private String BP1;
    @Nullable
    private Integer CasingGradePKey;
    @Nullable
    private Integer CasingSizeWeightPKey;
    /**
     * Primitive ints: these three default to 0 when the object is built with the no-argument
     * constructor and can never hold null.
     */
    private int CasingSizePKey;
    private int CasingTypeCode;
    private int PipeTypePKey;
    private boolean MustBeSynced;

    public EquipmentGroupCasing() { }

    /**
     * Fills the object from the cursor's current row via construct, so the cursor must already
     * point at a row.
     */
    public EquipmentGroupCasing(Cursor cursor){
        construct(cursor);
    }

    @Override
    public EquipmentGroupCasing construct(Cursor cursor) {
        super.construct(cursor);
        TACursor c = new TACursor(cursor);

        setPipeTypePKey(c.getInt(PIPETYPEPKEY_KEY));
        setCasingTypeCode(c.getInt(CASINGTYPECODE_KEY));
        setCasingSizePKey(c.getInt(CASINGSIZEPKEY_KEY));
        setCasingSizeWeightPKey(c.getInt(CASINGSIZEWEIGHTPKEY_KEY));
        setCasingGradePKey(c.getInt(CASINGGRADEPKEY_KEY));
        setBP1(c.getString(BP1_KEY));
        // setBP1Conn stores into BP1ConnPKey, so the BP1ConnPKey column maps to the field of the
        // same name despite the shorter setter name.
        setBP1Conn(c.getInt(BP1CONNPKEY_KEY));
        setBP2(c.getString(BP2_KEY));
        setBP2Conn(c.getInt(BP2CONNPKEY_KEY));
        setRange(c.getInt(RANGE_KEY));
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
        // Builds on the base map. ContentValues keeps one value per key, so any key put below that
        // the base also used would replace the base value.
        ContentValues values = super.prepareContentValues();
        values.put(PIPETYPEPKEY_KEY, getPipeTypePKey());
        values.put(CASINGTYPECODE_KEY, getCasingTypeCode());
        values.put(CASINGSIZEPKEY_KEY, getCasingSizePKey());
        values.put(CASINGSIZEWEIGHTPKEY_KEY, getCasingSizeWeightPKey());
        values.put(CASINGGRADEPKEY_KEY, getCasingGradePKey());
        values.put(BP1_KEY, getBP1());
        // getBP1Conn returns BP1ConnPKey, which may be null; a null Integer is put as a null
        // entry.
        values.put(BP1CONNPKEY_KEY, getBP1Conn());
        values.put(BP2_KEY, getBP2());
        values.put(BP2CONNPKEY_KEY, getBP2Conn());
        values.put(RANGE_KEY, getRange());
        values.put(CREATEDDATE_KEY, getCreatedDate());
        values.put(CREATEDBY_KEY, getCreatedBy());
        values.put(UPDATEDDATE_KEY, getUpdatedDate());
        values.put(UPDATEDBY_KEY, getUpdatedBy());
        // IsDeleted and MustBeSynced are put as Boolean values, which Android's SQLite layer
        // stores as 1 or 0.
        values.put(ISDELETED_KEY, getIsDeleted());
        values.put(MUST_BE_SYNCED_KEY, getMustBeSynced());
        return values;
    }

    public int getPipeTypePKey() {
        return PipeTypePKey;
    }

    public void setPipeTypePKey(int pipeTypePKey) {
        PipeTypePKey = pipeTypePKey;
    }

    public int getCasingTypeCode() {
        return CasingTypeCode;
    }

    public void setCasingTypeCode(int casingTypeCode) {
        CasingTypeCode = casingTypeCode;
    }

    public int getCasingSizePKey() {
        return CasingSizePKey;
    }

    public void setCasingSizePKey(int casingSizePKey) {
        CasingSizePKey = casingSizePKey;
    }

    @Nullable
    public Integer getCasingSizeWeightPKey() {
        return CasingSizeWeightPKey;
    }

    public void setCasingSizeWeightPKey(@Nullable Integer casingSizeWeightPKey) {
        CasingSizeWeightPKey = casingSizeWeightPKey;
    }

    @Nullable
    public Integer getCasingGradePKey() {
        return CasingGradePKey;
    }

    public void setCasingGradePKey(@Nullable Integer casingGradePKey) {
        CasingGradePKey = casingGradePKey;
    }

    public String getBP1() {
        return BP1;
    }

    public void setBP1(String BP1) {
        this.BP1 = BP1;
    }

    public String getBP2() {
        return BP2;
    }

    public void setBP2(String BP2) {
        this.BP2 = BP2;
    }

    @Nullable
    public Integer getBP1Conn() {
        return BP1ConnPKey;
    }

    public void setBP1Conn(@Nullable Integer BP1Conn) {
        this.BP1ConnPKey = BP1Conn;
    }

    @Nullable
    public Integer getBP2Conn() {
        return BP2ConnPKey;
    }

    public void setBP2Conn(@Nullable Integer BP2Conn) {
        this.BP2ConnPKey = BP2Conn;
    }

    @Nullable
    public Integer getRange() {
        return Range;
    }

    public void setRange(@Nullable Integer range) {
        Range = range;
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
