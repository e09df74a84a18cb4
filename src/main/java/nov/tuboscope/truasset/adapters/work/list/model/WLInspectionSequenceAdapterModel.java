/*
 * Extends the common row model with inspection data: a work-list item status code, box and pin
 * results, hardbanding and class codes, and full and measured lengths. The cursor constructor
 * fills the common fields first. It then reads these columns through TACursor's null-returning
 * getters and stores each one through its setter, so a subclass that overrides a setter also sees
 * these calls. Two comparators sort rows by descending position or by serial number.
 */
package nov.tuboscope.truasset.adapters.work.list.model;

import android.database.Cursor;

import java.util.Comparator;

import javax.annotation.Nullable;

import nov.tuboscope.truasset.db.TACursor;

public class WLInspectionSequenceAdapterModel extends WLCommonItemAdapterModel {

    /**
     * Same ordering as the parent's PositionComparator, which this field hides when referenced
     * through this class: positions 2 and 9 sort as 9, then 2.
     */
    public static Comparator<WLInspectionSequenceAdapterModel> PositionComparator = new Comparator<WLInspectionSequenceAdapterModel>() {


        @Override
        public int compare(WLInspectionSequenceAdapterModel o1, WLInspectionSequenceAdapterModel o2) {

            return o2.getPosition() - o1.getPosition();
        }
    };

    /**
     * Ascending by String.compareTo on serial numbers, so "A10" sorts before "A9"; the first
     * item's serial number must not be null.
     */
    public static Comparator<WLInspectionSequenceAdapterModel> SerialComparator = new Comparator<WLInspectionSequenceAdapterModel>() {
        @Override
        public int compare(WLInspectionSequenceAdapterModel o1, WLInspectionSequenceAdapterModel o2) {
            return o1.getSerialNo().compareTo(o2.getSerialNo());
        }
    };

    /**
     * Primitive, so a value that is never set reads as 0; setWlItemStatusCode skips null instead
     * of unboxing it.
     */
    int wlItemStatusCode;
    @Nullable
    String BoxResult;
    @Nullable
    String PinResult;
    @Nullable
    Integer BoxHardbandingConditionCode;
    @Nullable
    Integer PinHardbandingConditionCode;
    @Nullable
    Integer BodyClassCode;
    @Nullable
    Integer ToolClassCode;
    @Nullable
    Double FullLength;
    @Nullable
    Double Length;

    public WLInspectionSequenceAdapterModel(int position, String rfid, String serialNo, int pipeNo, int customerPkey, long itemRawId, int statusCode, String InspectionDate, @Nullable Boolean needInspection,
                                            Integer LocationId) {
        super(position, rfid, serialNo, pipeNo, customerPkey, itemRawId, statusCode, InspectionDate, needInspection, LocationId);
    }

    /**
     * Casting the flag to Boolean sends this call to the ten-argument constructor above, and the
     * item status code is stored after that.
     */
    public WLInspectionSequenceAdapterModel(int position, String rfid, String serialNo, int pipeNo, int customerPkey, long itemRawId, int statusCode, String InspectionDate, boolean needInspection, int wlItemStatusCode, Integer LocationId) {
        this(position, rfid, serialNo, pipeNo, customerPkey, itemRawId, statusCode, InspectionDate, (Boolean) needInspection, LocationId);
        this.wlItemStatusCode = wlItemStatusCode;
    }

    public WLInspectionSequenceAdapterModel(Cursor cursor) {
        super(cursor);
        final TACursor taCursor = new TACursor(cursor);
        // A null column leaves wlItemStatusCode at 0 because the setter ignores null.
        setWlItemStatusCode(taCursor.getIntegerOrNull("WLItemStatusCode"));
        setPinResult(taCursor.getStringOrNull("PinResult"));
        setBoxResult(taCursor.getStringOrNull("BoxResult"));
        setPinHardbandingConditionCode(taCursor.getIntegerOrNull("PinHardbandingConditionCode"));
        setBoxHardbandingConditionCode(taCursor.getIntegerOrNull("BoxHardbandingConditionCode"));
        setBodyClassCode(taCursor.getIntegerOrNull("BodyClassCode"));
        setToolClassCode(taCursor.getIntegerOrNull("ToolClassCode"));
        // setLength is overridable: in WLLengthReportItemAdapterModel this call writes that
        // subclass's own Length field, and the field declared here stays null.
        setLength(taCursor.getDoubleOrNull("Length"));
        setFullLength(taCursor.getDoubleOrNull("FullLength"));

    }





    public int getWlItemStatusCode() {
        return wlItemStatusCode;
    }

    /**
     * Takes Integer so the nullable cursor value can be passed straight in; null keeps the current
     * value.
     */
    public void setWlItemStatusCode(Integer wlItemStatusCode) {
        if (wlItemStatusCode != null) {
            this.wlItemStatusCode = wlItemStatusCode;
        }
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
}
