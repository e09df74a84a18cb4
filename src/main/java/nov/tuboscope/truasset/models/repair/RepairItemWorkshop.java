/*
 * Carries one workshop repair item, with separate pin and box values, between a database row and a
 * ContentValues map. construct first lets RepairItem read its own columns, then reads this class's
 * columns. prepareContentValues adds the same columns on top of the base values. Each column name
 * is a public constant used both as the cursor column and as the ContentValues key, so reading and
 * writing stay symmetric. Field names match those key strings exactly, which lets Gson, as called
 * from RepairOrder, fill an instance from a JSON object using the no-argument constructor.
 */
package nov.tuboscope.truasset.models.repair;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.enums.service.RepairType;

public class RepairItemWorkshop extends RepairItem {

    /**
     * Each string equals the name of the field it fills. Renaming a field alone breaks the JSON
     * mapping by Gson, and renaming a constant alone breaks the column mapping.
     */
    public static final String	STRAIGHTENED_KEY			= "Straightened";
    public static final String	PINRECUT_KEY				= "PinRecut";
    public static final String	BOXRECUT_KEY				= "BoxRecut";
    public static final String	ELEVATORSHOULDER_KEY		= "ElevatorShoulder";
    public static final String	SCRAP_KEY					= "Scrap";
    public static final String	PINTONGSPACE_KEY			= "PinTongSpace";
    public static final String	BOXTONGSPACE_KEY			= "BoxTongSpace";
    public static final String	PIN_TONG_SPACE_BEFORE_REPAIR_KEY	= "PinTongSpaceBeforeRepair";
    public static final String	BOX_TONG_SPACE_BEFORE_REPAIR_KEY	= "BoxTongSpaceBeforeRepair";
    public static final String	PINRESULT_KEY				= "PinResult";
    public static final String	BOXRESULT_KEY				= "BoxResult";
    public static final String	PIN_REFACE_KEY				= "PinReface";
    public static final String	BOX_REFACE_KEY				= "BoxReface";
    public static final String	MACHINE_USED_ON_PIN_PKEY	= "MachineUsedOnPinPKey";
    public static final String	MACHINE_USED_ON_BOX_PKEY	= "MachineUsedOnBoxPKey";
    public static final String	PIN_COMPLETED_DATE			= "PinCompletedDate";
    public static final String	BOX_COMPLETED_DATE			= "BoxCompletedDate";
    public static final String	PIN_COMPLETED_BY_USER		= "PinCompletedByUser";
    public static final String	BOX_COMPLETED_BY_USER		= "BoxCompletedByUser";
    /**
     * Primitive fields start at false or 0.0 and can never be null. The boxed Double, Boolean and
     * Integer fields can stay null, and construct reads them through the OrNull cursor accessors.
     */
    private boolean Straightened;
    private Double PinRecut;
    private Double BoxRecut;
    private boolean ElevatorShoulder;
    private boolean Scrap;
    private Double PinTongSpaceBeforeRepair;
    private Double BoxTongSpaceBeforeRepair;
    private Boolean PinReface;
    private Boolean BoxReface;
    private double PinTongSpace;
    private double BoxTongSpace;
    private String PinResult;
    private String BoxResult;
    private Integer MachineUsedOnPinPKey;
    private Integer MachineUsedOnBoxPKey;
    private String PinCompletedDate;
    private String BoxCompletedDate;
    private Integer PinCompletedByUser;
    private Integer BoxCompletedByUser;

    /**
     * Leaves every field at its default; Gson creates instances through this constructor before
     * setting fields from JSON.
     */
    public RepairItemWorkshop() {
        super();
    }

    /**
     * The cursor must already be positioned on a row holding the RepairItem columns and every
     * column named above.
     */
    public RepairItemWorkshop(Cursor c) {
        super();
        construct(c);
    }

    /**
     * Fixed tag for this subclass, independent of anything read from the row or from JSON.
     */
    @Override
    public RepairType getRepairType() {
        return RepairType.WORKSHOP;
    }

    @Override
    public RepairItemWorkshop construct(Cursor c) {
        super.construct(c);
        TACursor localc = new TACursor(c);
        setStraightened(localc.getBoolean(STRAIGHTENED_KEY));
        setPinRecut(localc.getDoubleOrNull(PINRECUT_KEY));
        setBoxRecut(localc.getDoubleOrNull(BOXRECUT_KEY));
        setElevatorShoulder(localc.getBoolean(ELEVATORSHOULDER_KEY));
        setScrap(localc.getBoolean(SCRAP_KEY));
        setPinTongSpaceBeforeRepair(localc.getDoubleOrNull(PIN_TONG_SPACE_BEFORE_REPAIR_KEY));
        setBoxTongSpaceBeforeRepair(localc.getDoubleOrNull(BOX_TONG_SPACE_BEFORE_REPAIR_KEY));
        setPinReface(localc.getBooleanOrNull(PIN_REFACE_KEY));
        setBoxReface(localc.getBooleanOrNull(BOX_REFACE_KEY));
        setMachineUsedOnPinPKey(localc.getIntegerOrNull(MACHINE_USED_ON_PIN_PKEY));
        setMachineUsedOnBoxPKey(localc.getIntegerOrNull(MACHINE_USED_ON_BOX_PKEY));
        setPinCompletedDate(localc.getStringOrNull(PIN_COMPLETED_DATE));
        setBoxCompletedDate(localc.getStringOrNull(BOX_COMPLETED_DATE));
        setPinCompletedByUser(localc.getIntegerOrNull(PIN_COMPLETED_BY_USER));
        setBoxCompletedByUser(localc.getIntegerOrNull(BOX_COMPLETED_BY_USER));
        // These four use the plain accessors rather than the OrNull ones, matching their String
        // and primitive double fields.
        setPinResult(localc.getString(PINRESULT_KEY));
        setBoxResult(localc.getString(BOXRESULT_KEY));
        setPinTongSpace(localc.getDouble(PINTONGSPACE_KEY));
        setBoxTongSpace(localc.getDouble(BOXTONGSPACE_KEY));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(STRAIGHTENED_KEY, isStraightened());
        values.put(PINRECUT_KEY, getPinRecut());
        values.put(BOXRECUT_KEY, getBoxRecut());
        values.put(ELEVATORSHOULDER_KEY, isElevatorShoulder());
        values.put(SCRAP_KEY, isScrap());
        values.put(PIN_TONG_SPACE_BEFORE_REPAIR_KEY, getPinTongSpaceBeforeRepair());
        values.put(BOX_TONG_SPACE_BEFORE_REPAIR_KEY, getBoxTongSpaceBeforeRepair());
        values.put(PIN_REFACE_KEY, getPinReface());
        values.put(BOX_REFACE_KEY, getBoxReface());
        values.put(MACHINE_USED_ON_PIN_PKEY, getMachineUsedOnPinPKey());
        values.put(MACHINE_USED_ON_BOX_PKEY, getMachineUsedOnBoxPKey());
        values.put(PIN_COMPLETED_DATE, getPinCompletedDate());
        values.put(BOX_COMPLETED_DATE, getBoxCompletedDate());
        values.put(PIN_COMPLETED_BY_USER, getPinCompletedByUser());
        values.put(BOX_COMPLETED_BY_USER, getBoxCompletedByUser());
        values.put(PINRESULT_KEY, getPinResult());
        values.put(BOXRESULT_KEY, getBoxResult());
        values.put(PINTONGSPACE_KEY, getPinTongSpace());
        values.put(BOXTONGSPACE_KEY, getBoxTongSpace());

        return values;
    }

    public boolean isStraightened() {
        return Straightened;
    }

    public void setStraightened(boolean value) {
        Straightened = value;
    }

    public boolean isElevatorShoulder() {
        return ElevatorShoulder;
    }

    public void setElevatorShoulder(boolean value) {
        ElevatorShoulder = value;
    }

    /**
     * Null when no recut value was read or set, so callers must check before unboxing.
     */
    public Double getPinRecut() {
        return PinRecut;
    }

    public void setPinRecut(Double value) {
        PinRecut = value;
    }

    public Double getBoxRecut() {
        return BoxRecut;
    }

    public void setBoxRecut(Double value) {
        BoxRecut = value;
    }

    /**
     * Three states: true, false, or null when the column held no value.
     */
    public Boolean getPinReface() {
        return PinReface;
    }

    public void setPinReface(Boolean value) {
        PinReface = value;
    }

    public Boolean getBoxReface() {
        return BoxReface;
    }

    public void setBoxReface(Boolean value) {
        BoxReface = value;
    }

    public boolean isScrap() {
        return Scrap;
    }

    public void setScrap(boolean value) {
        Scrap = value;
    }

    public Double getPinTongSpaceBeforeRepair() {
        return PinTongSpaceBeforeRepair;
    }

    public void setPinTongSpaceBeforeRepair(Double value) {
        PinTongSpaceBeforeRepair = value;
    }

    public Double getBoxTongSpaceBeforeRepair() {
        return BoxTongSpaceBeforeRepair;
    }

    public void setBoxTongSpaceBeforeRepair(Double value) {
        BoxTongSpaceBeforeRepair = value;
    }

    /**
     * Primitive, so an unset value reads as 0.0 and can't be told apart from a measured zero.
     */
    public double getPinTongSpace() {
        return PinTongSpace;
    }

    public void setPinTongSpace(double value) {
        PinTongSpace = value;
    }

    public double getBoxTongSpace() {
        return BoxTongSpace;
    }

    public void setBoxTongSpace(double value) {
        BoxTongSpace = value;
    }

    public String getPinResult() {
        return PinResult;
    }

    public void setPinResult(String value) {
        PinResult = value;
    }

    public String getBoxResult() {
        return BoxResult;
    }

    public void setBoxResult(String value) {
        BoxResult = value;
    }

    /**
     * Null when the column was empty; the value goes into ContentValues unchanged.
     */
    public Integer getMachineUsedOnPinPKey() {
        return MachineUsedOnPinPKey;
    }

    public void setMachineUsedOnPinPKey(Integer value) {
        MachineUsedOnPinPKey = value;
    }

    public Integer getMachineUsedOnBoxPKey() {
        return MachineUsedOnBoxPKey;
    }

    public void setMachineUsedOnBoxPKey(Integer value) {
        MachineUsedOnBoxPKey = value;
    }

    /**
     * Kept as the raw string from the row or JSON; nothing here parses or formats it.
     */
    public String getPinCompletedDate() {
        return PinCompletedDate;
    }

    public void setPinCompletedDate(String value) {
        PinCompletedDate = value;
    }

    public String getBoxCompletedDate() {
        return BoxCompletedDate;
    }

    public void setBoxCompletedDate(String value) {
        BoxCompletedDate = value;
    }

    public Integer getPinCompletedByUser() {
        return PinCompletedByUser;
    }

    public void setPinCompletedByUser(Integer value) {
        PinCompletedByUser = value;
    }

    public Integer getBoxCompletedByUser() {
        return BoxCompletedByUser;
    }

    public void setBoxCompletedByUser(Integer value) {
        BoxCompletedByUser = value;
    }
}
