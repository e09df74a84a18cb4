/*
 * Maps a worklist row that carries inspection results: box and pin results, hardbanding condition
 * codes, body, tool and overall classification codes, full and plain lengths, serial number and an
 * item status code. Most of these fields are boxed and read through the cursor's OrNull getters,
 * so an empty column stays null instead of turning into 0. The nulls are written back as they are.
 * The base class handles the shared worklist columns before this class touches its own. The type
 * field lives only in memory.
 */
package nov.tuboscope.truasset.models.worklist.items;

import android.content.ContentValues;

import javax.annotation.Nullable;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;

public class WLInspectionSequenceItem extends BaseWLItem {

    public static final String BOX_HARDBANDING_KEY = "BoxHardbandingConditionCode";
    public static final String PIN_HARDBANDING_KEY ="PinHardbandingConditionCode" ;
    public static final String BOX_RESULT_KEY = "BoxResult";
    public static final String PIN_RESULT_KEY = "PinResult";
    public static final String BODY_CLASSIFICATION_KEY ="BodyClassCode" ;
    public static final String TJ_CLASSIFICATION_KEY = "ToolClassCode";
    public static final String CLASSIFICATION_KEY = "ClassificationCode";
    public static final String FULL_LENGTH_KEY = "FullLength";
    public static final String LENGTH_KEY = "Length";
    public static final String SERIALNO_KEY = "SerialNo";
    public static final String WLITEM_STATUS_CODE = "WLItemStatusCode";
    public static final int RFID_EMTY = 1;
    public static final int RFID_NORMAL = 0;

    /**
     * Boxed types let a missing result or code be told apart from a real zero.
     */
    @Nullable
    String BoxResult;
    @Nullable
    String PinResult;
    @Nullable
    Integer BodyClassCode;
    @Nullable
    Integer ToolClassCode;
    @Nullable
    Integer ClassificationCode;
    @Nullable
    Integer PinHardbandingConditionCode;
    @Nullable
    Integer BoxHardbandingConditionCode;
    @Nullable
    Double FullLength;
    @Nullable
    Double Length;
    String SerialNo;
    /**
     * A primitive field, so it holds 0 until a non-null status column is read or the setter is
     * called.
     */
    int WlItemStatusCode;
    /**
     * Neither read in construct nor written in prepareContentValues, so its value is lost after a
     * save and reload.
     */
    int type;

    /**
     * Only the base columns are copied. Every inspection field here starts as null, or 0 for the
     * primitives.
     */
    public WLInspectionSequenceItem(BaseWLItem baseWLItem) {
        super(baseWLItem);
    }

    public WLInspectionSequenceItem() {
    }

    @Override
    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);
        // SQL NULL stays Java null here. A row with no box result yields null, not an empty
        // string.
        setBoxResult(cursor.getStringOrNull(BOX_RESULT_KEY));
        setPinResult(cursor.getStringOrNull(PIN_RESULT_KEY));
        setBoxHardbandingConditionCode(cursor.getIntegerOrNull(BOX_HARDBANDING_KEY));
        setPinHardbandingConditionCode(cursor.getIntegerOrNull(PIN_HARDBANDING_KEY));
        setBodyClassCode(cursor.getIntegerOrNull(BODY_CLASSIFICATION_KEY));
        setToolClassCode(cursor.getIntegerOrNull(TJ_CLASSIFICATION_KEY));
        setClassificationCode(cursor.getIntegerOrNull(CLASSIFICATION_KEY));
        setFullLength(cursor.getDoubleOrNull(FULL_LENGTH_KEY));
        setLength(cursor.getDoubleOrNull(LENGTH_KEY));
        // The serial number uses the plain getString rather than the OrNull variant used for the
        // fields above.
        setSerialNo(cursor.getString(SERIALNO_KEY));
        // The setter is skipped when the column is NULL, so the field keeps its current value. On
        // a fresh instance that value is 0.
        Integer wlItemStatusCode = cursor.getIntegerOrNull(WLITEM_STATUS_CODE);
        if (wlItemStatusCode != null) {
            setWlItemStatusCode(wlItemStatusCode);
        }
        return this;
        }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        // ContentValues.put with a null String, Integer or Double stores NULL, so a field cleared
        // to null clears the column on save.
        values.put(BOX_RESULT_KEY, getBoxResult());
        values.put(PIN_RESULT_KEY, getPinResult());
        values.put(BOX_HARDBANDING_KEY, getBoxHardbandingConditionCode());
        values.put(PIN_HARDBANDING_KEY, getPinHardbandingConditionCode());
        values.put(BODY_CLASSIFICATION_KEY, getBodyClassCode());
        values.put(TJ_CLASSIFICATION_KEY, getToolClassCode());
        values.put(CLASSIFICATION_KEY, getClassificationCode());
        values.put(FULL_LENGTH_KEY, getFullLength());
        values.put(LENGTH_KEY, getLength());
        values.put(SERIALNO_KEY, getSerialNo());
        // Always written as a number. A row read with a NULL status comes back as 0 on a fresh
        // instance and is saved as 0.
        values.put(WLITEM_STATUS_CODE, getWlItemStatusCode());
        return values;
    }

    /**
     * Not part of the persisted columns; see the field.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    public String getBoxResult() {
        return BoxResult;
    }

    public void setBoxResult(@Nullable String boxResult) {
        BoxResult = boxResult;
    }

    @Nullable
    public String getPinResult() {
        return PinResult;
    }

    public void setPinResult(@Nullable String pinResult) {
        PinResult = pinResult;
    }

    @Nullable
    public Integer getBoxHardbandingConditionCode() {
        return BoxHardbandingConditionCode;
    }

    public void setBoxHardbandingConditionCode(@Nullable Integer boxHardbandingConditionCode) {
        BoxHardbandingConditionCode = boxHardbandingConditionCode;
    }

    @Nullable
    public Integer getPinHardbandingConditionCode() {
        return PinHardbandingConditionCode;
    }

    public void setPinHardbandingConditionCode(@Nullable Integer pinHardbandingConditionCode) {
        PinHardbandingConditionCode = pinHardbandingConditionCode;
    }

    @Nullable
    public Integer getBodyClassCode() {
        return BodyClassCode;
    }

    public void setBodyClassCode(@Nullable Integer bodyClassCode) {
        BodyClassCode = bodyClassCode;
    }

    @Nullable
    public Integer getToolClassCode() {
        return ToolClassCode;
    }

    public void setToolClassCode(@Nullable Integer toolClassCode) {
        ToolClassCode = toolClassCode;
    }

    @Nullable
    public Double getFullLength() {
        return FullLength;
    }

    public void setFullLength(@Nullable Double fullLength) {
        FullLength = fullLength;
    }

    @Nullable
    public Double getLength() {
        return Length;
    }

    public void setLength(@Nullable Double length) {
        Length = length;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public int getWlItemStatusCode() {
        return WlItemStatusCode;
    }

    public void setWlItemStatusCode(int wlItemStatusCode) {
        WlItemStatusCode = wlItemStatusCode;
    }

    @Nullable
    public Integer getClassificationCode() {
        return ClassificationCode;
    }

    public void setClassificationCode(@Nullable Integer classificationCode) {
        ClassificationCode = classificationCode;
    }


}
