/*
 * Maps one hardbanding repair record between a database row and a ContentValues map, adding
 * pin-side and box-side columns on top of the shared RepairItem fields. The cursor constructor
 * hands off to construct, which first lets the superclass read its columns and then wraps the same
 * cursor in TACursor to read each column named by the constants below. prepareContentValues runs
 * the opposite way: it starts from the superclass map and adds one entry per constant, so each key
 * here is read once in construct and written once there. Each field's Java type decides whether a
 * missing value can survive as null.
 */
package nov.tuboscope.truasset.models.repair;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.enums.service.RepairType;

/**
 * Hardbanding specialisation of RepairItem; getRepairType always reports HARDBANDING, and all
 * extra state lives in the fields below, filled only by construct or the setters.
 */
public class RepairItemHB extends RepairItem {
    // Database column names for Repair HB attributes
    public static final String PINHARDBANDINGODAFTERREPAIR_KEY = "PinHardbandingODAfterRepair"; //double
    public static final String BOXHARDBANDINGODAFTERREPAIR_KEY = "BoxHardbandingODAfterRepair"; //double
    public static final String PINTONGSPACEAFTERREPAIR_KEY = "PinTongSpaceAfterRepair"; //double
    public static final String BOXTONGSPACEAFTERREPAIR_KEY = "BoxTongSpaceAfterRepair"; //double
    public static final String PINHARDBANDED_KEY = "PinHardbanded"; //bool
    public static final String BOXHARDBANDED_KEY = "BoxHardbanded"; //bool
    public static final String PINWEARPADHARDBANDED_KEY = "PinWearPadHardbanded"; //bool
    public static final String BOXWEARPADHARDBANDED_KEY = "BoxWearPadHardbanded"; //bool
    public static final String SCRAP_KEY = "Scrap";//bool
    public static final String HBTYPEPKEY_KEY = "HBTypePKey";//int
    public static final String MACHINE_USED_ON_PIN_PKEY = "MachineUsedOnPinPKey";//int
    public static final String MACHINE_USED_ON_BOX_PKEY = "MachineUsedOnBoxPKey";//int
    /**
     * Completion dates are kept as raw strings, copied in and out without parsing or format
     * checks.
     */
    public static final String PIN_COMPLETED_DATE = "PinCompletedDate";//string
    public static final String BOX_COMPLETED_DATE = "BoxCompletedDate";//string
    public static final String PIN_COMPLETED_BY_USER = "PinCompletedByUser";//int
    public static final String BOX_COMPLETED_BY_USER = "BoxCompletedByUser";//int
    public static final String PINHBCONDCODE_KEY = "PinHBCondCode";//int
    public static final String BOXHBCONDCODE_KEY = "BoxHBCondCode";//int
    public static final String ISHARDBANDINGREPAIRPIN_KEY = "IsHardbandingRepairPin";//bool
    public static final String ISHARDBANDINGREPAIRBOX_KEY = "IsHardbandingRepairBox";//bool
    public static final String BOXTONGSPACE_KEY = "BoxTongSpace";//double
    public static final String PINTONGSPACE_KEY = "PinTongSpace";//double
    public static final String PINHARDBANDINGOD_KEY = "PinHardbandingOD";//double
    public static final String BOXHARDBANDINGOD_KEY = "BoxHardbandingOD";//double
    public static final String IGNOREHB_PIN_KEY = "IgnoreHB_Pin";//bool
    public static final String IGNOREHB_BOX_KEY = "IgnoreHB_Box";//bool
    public static final String PIN_REMOVAL_KEY = "PinRemoval";//bool
    /**
     * Stored as Short, read with getShortOrNull, so a NULL column stays null instead of becoming
     * 0.
     */
    public static final String PIN_APPLIED_IN_KEY = "PinAppliedIn";//short
    public static final String BOX_REMOVAL_KEY = "BoxRemoval";//bool
    public static final String BOX_APPLIED_IN_KEY = "BoxAppliedIn";//short
    public static final String PINSOFTLAYER_KEY = "PinSoftlayer";//bool
    public static final String BOXSOFTLAYER_KEY = "BoxSoftlayer";//bool
    public static final String PINWEARPADHARDBANDINGODAFTERREPAIR_KEY = "PinWearPadHardbandingODAfterRepair";//double
    public static final String BOXWEARPADHARDBANDINGODAFTERREPAIR_KEY = "BoxWearPadHardbandingODAfterRepair";//double

    // HB Item attributes
    private Double PinHardbandingODAfterRepair;
    private Double BoxHardbandingODAfterRepair;
    private Double PinTongSpaceAfterRepair;
    private Double BoxTongSpaceAfterRepair;
    /**
     * Primitive booleans cannot hold null; they default to false and construct overwrites them
     * from getBoolean.
     */
    private boolean PinHardbanded;
    private boolean BoxHardbanded;
    private boolean PinSoftlayer;
    private boolean BoxSoftlayer;
    private boolean PinWearPadHardbanded;
    private boolean BoxWearPadHardbanded;
    private Double PinWearPadHardbandingODAfterRepair;
    private Double BoxWearPadHardbandingODAfterRepair;
    //HB Repair Item attributes
    private boolean Scrap;
    /**
     * Holds whatever the setter received, including 0 or negatives; only getHBTypePKey filters
     * those out.
     */
    private Integer HBTypePKey;
    private Integer MachineUsedOnPinPKey;
    private Integer MachineUsedOnBoxPKey;
    private String PinCompletedDate;
    private String BoxCompletedDate;
    private Integer PinCompletedByUser;
    private Integer BoxCompletedByUser;
    /**
     * Condition codes are primitive ints read with getInt, so unlike the boxed key fields they
     * never hold null.
     */
    private int PinHBCondCode;
    private int BoxHBCondCode;
    private boolean IsHardbandingRepairPin;
    private boolean IsHardbandingRepairBox;
    /**
     * Current tong spaces and hardbanding ODs are primitive doubles, while their after-repair
     * counterparts above are boxed and may be null.
     */
    private double BoxTongSpace;
    private double PinTongSpace;
    private double PinHardbandingOD;
    private double BoxHardbandingOD;
    /**
     * Boxed Booleans, so these flags have three states: true, false, or null when the column is
     * NULL.
     */
    private Boolean IgnoreHB_Pin;
    private Boolean IgnoreHB_Box;
    private Boolean PinRemoval;
    private Short PinAppliedIn;
    private Boolean BoxRemoval;
    private Short BoxAppliedIn;

    /**
     * Fills the object from the row the cursor is already on; construct never moves the cursor
     * itself.
     */
    public RepairItemHB(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public RepairItemHB construct(Cursor cursor) {
        // The superclass reads its own columns first, from the same row, before this class adds
        // the hardbanding columns.
        super.construct(cursor);
        TACursor ta = new TACursor(cursor);

        // The OrNull getters keep a NULL after-repair measurement as null rather than a number,
        // and prepareContentValues writes that null back unchanged.
        setPinHardbandingODAfterRepair(ta.getDoubleOrNull(PINHARDBANDINGODAFTERREPAIR_KEY));
        setBoxHardbandingODAfterRepair(ta.getDoubleOrNull(BOXHARDBANDINGODAFTERREPAIR_KEY));
        setPinTongSpaceAfterRepair(ta.getDoubleOrNull(PINTONGSPACEAFTERREPAIR_KEY));
        setBoxTongSpaceAfterRepair(ta.getDoubleOrNull(BOXTONGSPACEAFTERREPAIR_KEY));
        // Plain getBoolean feeds a primitive field, so this column always ends up as true or false
        // after loading.
        setPinHardbanded(ta.getBoolean(PINHARDBANDED_KEY));
        setBoxHardbanded(ta.getBoolean(BOXHARDBANDED_KEY));
        setPinWearPadHardbanded(ta.getBoolean(PINWEARPADHARDBANDED_KEY));
        setBoxWearPadHardbanded(ta.getBoolean(BOXWEARPADHARDBANDED_KEY));
        setPinWearPadHardbandingODAfterRepair(ta.getDoubleOrNull(PINWEARPADHARDBANDINGODAFTERREPAIR_KEY));
        setBoxWearPadHardbandingODAfterRepair(ta.getDoubleOrNull(BOXWEARPADHARDBANDINGODAFTERREPAIR_KEY));
        setPinSoftlayer(ta.getBoolean(PINSOFTLAYER_KEY));
        setBoxSoftlayer(ta.getBoolean(BOXSOFTLAYER_KEY));
        setScrap(ta.getBoolean(SCRAP_KEY));
        // Stored raw through the setter; a 0 here is kept in the field, but getHBTypePKey will
        // report it as null.
        setHBTypePKey(ta.getIntegerOrNull(HBTYPEPKEY_KEY));
        setMachineUsedOnPinPKey(ta.getIntegerOrNull(MACHINE_USED_ON_PIN_PKEY));
        setMachineUsedOnBoxPKey(ta.getIntegerOrNull(MACHINE_USED_ON_BOX_PKEY));
        setPinCompletedDate(ta.getStringOrNull(PIN_COMPLETED_DATE));
        setBoxCompletedDate(ta.getStringOrNull(BOX_COMPLETED_DATE));
        setPinCompletedByUser(ta.getIntegerOrNull(PIN_COMPLETED_BY_USER));
        setBoxCompletedByUser(ta.getIntegerOrNull(BOX_COMPLETED_BY_USER));
        // getInt for the condition codes; the value goes straight into a primitive int field.
        setPinHBCondCode(ta.getInt(PINHBCONDCODE_KEY));
        setBoxHBCondCode(ta.getInt(BOXHBCONDCODE_KEY));
        // Box is set before pin here and pin before box in prepareContentValues; the order has no
        // effect because each setter touches only its own field.
        setHardbandingRepairBox(ta.getBoolean(ISHARDBANDINGREPAIRBOX_KEY));
        setHardbandingRepairPin(ta.getBoolean(ISHARDBANDINGREPAIRPIN_KEY));
        setPinTongSpace(ta.getDouble(PINTONGSPACE_KEY));
        setBoxTongSpace(ta.getDouble(BOXTONGSPACE_KEY));
        setPinHardbandingOD(ta.getDouble(PINHARDBANDINGOD_KEY));
        setBoxHardbandingOD(ta.getDouble(BOXHARDBANDINGOD_KEY));
        // getBooleanOrNull keeps the three-state flags intact, so a NULL column is written back as
        // NULL rather than false.
        setIgnoreHBBox(ta.getBooleanOrNull(IGNOREHB_BOX_KEY));
        setIgnoreHBPin(ta.getBooleanOrNull(IGNOREHB_PIN_KEY));
        setPinAppliedIn(ta.getShortOrNull(PIN_APPLIED_IN_KEY));
        setPinRemoval(ta.getBooleanOrNull(PIN_REMOVAL_KEY));
        setBoxAppliedIn(ta.getShortOrNull(BOX_APPLIED_IN_KEY));
        setBoxRemoval(ta.getBooleanOrNull(BOX_REMOVAL_KEY));

        // Returns this so the override matches the covariant return type and a caller can chain on
        // the loaded object.
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Starting from the superclass map keeps the base columns; the puts below add to it, and a
        // key equal to a base key would replace the base value.
        ContentValues cv = super.prepareContentValues();
        // ContentValues accepts a null Double, so an unset after-repair measurement is stored as a
        // NULL column.
        cv.put(PINHARDBANDINGODAFTERREPAIR_KEY, getPinHardbandingODAfterRepair());
        cv.put(BOXHARDBANDINGODAFTERREPAIR_KEY, getBoxHardbandingODAfterRepair());
        cv.put(PINTONGSPACEAFTERREPAIR_KEY, getPinTongSpaceAfterRepair());
        cv.put(BOXTONGSPACEAFTERREPAIR_KEY, getBoxTongSpaceAfterRepair());
        // Primitive booleans are autoboxed into the Boolean overload of put, so these columns are
        // never written as NULL.
        cv.put(PINHARDBANDED_KEY, isPinHardbanded());
        cv.put(BOXHARDBANDED_KEY, isBoxHardbanded());
        cv.put(PINWEARPADHARDBANDED_KEY, isPinWearPadHardbanded());
        cv.put(BOXWEARPADHARDBANDED_KEY, isBoxWearPadHardbanded());
        cv.put(PINWEARPADHARDBANDINGODAFTERREPAIR_KEY, getPinWearPadHardbandingODAfterRepair());
        cv.put(BOXWEARPADHARDBANDINGODAFTERREPAIR_KEY, getBoxWearPadHardbandingODAfterRepair());
        cv.put(PINSOFTLAYER_KEY, isPinSoftlayer());
        cv.put(BOXSOFTLAYER_KEY, isBoxSoftlayer());
        cv.put(SCRAP_KEY, isScrap());
        // Goes through the filtering getter, not the raw field, so a key of 0 or below is saved as
        // NULL: a row loaded with HBTypePKey 0 is written back with NULL.
        cv.put(HBTYPEPKEY_KEY, getHBTypePKey());
        cv.put(MACHINE_USED_ON_PIN_PKEY, getMachineUsedOnPinPKey());
        cv.put(MACHINE_USED_ON_BOX_PKEY, getMachineUsedOnBoxPKey());
        cv.put(PIN_COMPLETED_DATE, getPinCompletedDate());
        cv.put(BOX_COMPLETED_DATE, getBoxCompletedDate());
        cv.put(PIN_COMPLETED_BY_USER, getPinCompletedByUser());
        cv.put(BOX_COMPLETED_BY_USER, getBoxCompletedByUser());
        // Condition codes are autoboxed ints and always written as a number, never NULL.
        cv.put(PINHBCONDCODE_KEY, getPinHBCondCode());
        cv.put(BOXHBCONDCODE_KEY, getBoxHBCondCode());
        cv.put(ISHARDBANDINGREPAIRPIN_KEY, isHardbandingRepairPin());
        cv.put(ISHARDBANDINGREPAIRBOX_KEY, isHardbandingRepairBox());
        cv.put(BOXTONGSPACE_KEY, getBoxTongSpace());
        cv.put(PINTONGSPACE_KEY, getPinTongSpace());
        cv.put(PINHARDBANDINGOD_KEY, getPinHardbandingOD());
        cv.put(BOXHARDBANDINGOD_KEY, getBoxHardbandingOD());
        // The three-state flags are written as stored, so true, false and null each reach the
        // column as they were loaded or set.
        cv.put(IGNOREHB_BOX_KEY, isIgnoreHBBox());
        cv.put(IGNOREHB_PIN_KEY, isIgnoreHBPin());
        // The removal flags and applied-in values come from boxed fields and may be written as
        // NULL.
        cv.put(PIN_REMOVAL_KEY, getPinRemoval());
        cv.put(PIN_APPLIED_IN_KEY, getPinAppliedIn());
        cv.put(BOX_REMOVAL_KEY, getBoxRemoval());
        cv.put(BOX_APPLIED_IN_KEY, getBoxAppliedIn());
        return cv;
    }

    public Double getPinHardbandingODAfterRepair() {
        return PinHardbandingODAfterRepair;
    }

    public void setPinHardbandingODAfterRepair(Double pinHardbandingODAfterRepair) {
        PinHardbandingODAfterRepair = pinHardbandingODAfterRepair;
    }

    public Double getBoxHardbandingODAfterRepair() {
        return BoxHardbandingODAfterRepair;
    }

    public void setBoxHardbandingODAfterRepair(Double boxHardbandingODAfterRepair) {
        BoxHardbandingODAfterRepair = boxHardbandingODAfterRepair;
    }

    public Double getPinTongSpaceAfterRepair() {
        return PinTongSpaceAfterRepair;
    }

    public void setPinTongSpaceAfterRepair(Double pinTongSpaceAfterRepair) {
        PinTongSpaceAfterRepair = pinTongSpaceAfterRepair;
    }

    public Double getBoxTongSpaceAfterRepair() {
        return BoxTongSpaceAfterRepair;
    }

    public void setBoxTongSpaceAfterRepair(Double boxTongSpaceAfterRepair) {
        BoxTongSpaceAfterRepair = boxTongSpaceAfterRepair;
    }

    public boolean isPinHardbanded() {
        return PinHardbanded;
    }

    public void setPinHardbanded(boolean pinHardbanded) {
        PinHardbanded = pinHardbanded;
    }

    public boolean isBoxHardbanded() {
        return BoxHardbanded;
    }

    public void setBoxHardbanded(boolean boxHardbanded) {
        BoxHardbanded = boxHardbanded;
    }

    public boolean isPinWearPadHardbanded() {
        return PinWearPadHardbanded;
    }

    public void setPinWearPadHardbanded(boolean pinWearPadHardbanded) {
        PinWearPadHardbanded = pinWearPadHardbanded;
    }

    public boolean isBoxWearPadHardbanded() {
        return BoxWearPadHardbanded;
    }

    public void setBoxWearPadHardbanded(boolean boxWearPadHardbanded) {
        BoxWearPadHardbanded = boxWearPadHardbanded;
    }

    public Double getPinWearPadHardbandingODAfterRepair() {
        return PinWearPadHardbandingODAfterRepair;
    }

    public void setPinWearPadHardbandingODAfterRepair(Double pinWearPadHardbandingODAfterRepair) {
        PinWearPadHardbandingODAfterRepair = pinWearPadHardbandingODAfterRepair;
    }

    public Double getBoxWearPadHardbandingODAfterRepair() {
        return BoxWearPadHardbandingODAfterRepair;
    }

    public void setBoxWearPadHardbandingODAfterRepair(Double boxWearPadHardbandingODAfterRepair) {
        BoxWearPadHardbandingODAfterRepair = boxWearPadHardbandingODAfterRepair;
    }

    public boolean isPinSoftlayer() {
        return PinSoftlayer;
    }

    public void setPinSoftlayer(boolean pinSoftlayer) {
        PinSoftlayer = pinSoftlayer;
    }

    public boolean isBoxSoftlayer() {
        return BoxSoftlayer;
    }

    public void setBoxSoftlayer(boolean boxSoftlayer) {
        BoxSoftlayer = boxSoftlayer;
    }

    public boolean isScrap() {
        return Scrap;
    }

    public void setScrap(boolean scrap) {
        Scrap = scrap;
    }

    /**
     * Stores the argument as given, with no range check; the getter is where non-positive values
     * are hidden.
     */
    public void setHBTypePKey(Integer HBTypePKey) {
        this.HBTypePKey = HBTypePKey;
    }

    public Integer getHBTypePKey() {
        // Treats null and any value of 0 or below as no key: 7 returns 7, while 0, -3 and null all
        // return null.
        return (HBTypePKey != null && HBTypePKey > 0 ? HBTypePKey : null);
    }

    public Integer getMachineUsedOnPinPKey() {
        return MachineUsedOnPinPKey;
    }

    public void setMachineUsedOnPinPKey(Integer machineUsedOnPinPKey) {
        MachineUsedOnPinPKey = machineUsedOnPinPKey;
    }

    public Integer getMachineUsedOnBoxPKey() {
        return MachineUsedOnBoxPKey;
    }

    public void setMachineUsedOnBoxPKey(Integer machineUsedOnBoxPKey) {
        MachineUsedOnBoxPKey = machineUsedOnBoxPKey;
    }

    public String getPinCompletedDate() {
        return PinCompletedDate;
    }

    public void setPinCompletedDate(String pinCompletedDate) {
        PinCompletedDate = pinCompletedDate;
    }

    public String getBoxCompletedDate() {
        return BoxCompletedDate;
    }

    public void setBoxCompletedDate(String boxCompletedDate) {
        BoxCompletedDate = boxCompletedDate;
    }

    public Integer getPinCompletedByUser() {
        return PinCompletedByUser;
    }

    public void setPinCompletedByUser(Integer pinCompletedByUser) {
        PinCompletedByUser = pinCompletedByUser;
    }

    public Integer getBoxCompletedByUser() {
        return BoxCompletedByUser;
    }

    public void setBoxCompletedByUser(Integer boxCompletedByUser) {
        BoxCompletedByUser = boxCompletedByUser;
    }

    /**
     * Returns the primitive code, so a caller cannot tell an unset code apart from a stored code
     * of the default value.
     */
    public int getPinHBCondCode() {
        return PinHBCondCode;
    }

    public void setPinHBCondCode(int pinHBCondCode) {
        PinHBCondCode = pinHBCondCode;
    }

    public int getBoxHBCondCode() {
        return BoxHBCondCode;
    }

    public void setBoxHBCondCode(int boxHBCondCode) {
        BoxHBCondCode = boxHBCondCode;
    }

    public boolean isHardbandingRepairPin() {
        return IsHardbandingRepairPin;
    }

    public void setHardbandingRepairPin(boolean hardbandingRepairPin) {
        IsHardbandingRepairPin = hardbandingRepairPin;
    }

    public boolean isHardbandingRepairBox() {
        return IsHardbandingRepairBox;
    }

    public void setHardbandingRepairBox(boolean hardbandingRepairBox) {
        IsHardbandingRepairBox = hardbandingRepairBox;
    }

    /**
     * Primitive result, never null; use getPinTongSpaceAfterRepair when the measurement may be
     * missing.
     */
    public double getPinTongSpace() {
        return PinTongSpace;
    }

    public void setPinTongSpace(double pinTongSpace) {
        PinTongSpace = pinTongSpace;
    }

    public double getBoxTongSpace() {
        return BoxTongSpace;
    }

    public void setBoxTongSpace(double boxTongSpace) {
        BoxTongSpace = boxTongSpace;
    }

    public double getPinHardbandingOD() {
        return PinHardbandingOD;
    }

    public void setPinHardbandingOD(double pinHardbandingOD) {
        PinHardbandingOD = pinHardbandingOD;
    }

    public double getBoxHardbandingOD() {
        return BoxHardbandingOD;
    }

    public void setBoxHardbandingOD(double boxHardbandingOD) {
        BoxHardbandingOD = boxHardbandingOD;
    }

    /**
     * May return null; a caller that unboxes it in a condition will throw NullPointerException
     * when the column was NULL.
     */
    public Boolean isIgnoreHBPin() {
        return IgnoreHB_Pin;
    }

    public void setIgnoreHBPin(Boolean ignoreHBPin) {
        IgnoreHB_Pin = ignoreHBPin;
    }

    /**
     * Same three-state contract as isIgnoreHBPin, but for the box side.
     */
    public Boolean isIgnoreHBBox() {
        return IgnoreHB_Box;
    }

    public void setIgnoreHBBox(Boolean ignoreHBBox) {
        IgnoreHB_Box = ignoreHBBox;
    }

    /**
     * Returns null when the column was NULL or the value was never set, so null is distinct from
     * false.
     */
    public Boolean getPinRemoval() {
        return PinRemoval;
    }

    public void setPinRemoval(Boolean pinRemoval) {
        PinRemoval = pinRemoval;
    }

    /**
     * Null when the applied-in column was NULL; otherwise the short value read by getShortOrNull.
     */
    public Short getPinAppliedIn() {
        return PinAppliedIn;
    }

    public void setPinAppliedIn(Short pinAppliedIn) {
        PinAppliedIn = pinAppliedIn;
    }

    /**
     * Box-side removal flag with the same three states as getPinRemoval.
     */
    public Boolean getBoxRemoval() {
        return BoxRemoval;
    }

    public void setBoxRemoval(Boolean boxRemoval) {
        BoxRemoval = boxRemoval;
    }

    /**
     * Null when the box applied-in column was NULL.
     */
    public Short getBoxAppliedIn() {
        return BoxAppliedIn;
    }

    public void setBoxAppliedIn(Short boxAppliedIn) {
        BoxAppliedIn = boxAppliedIn;
    }

    @Override
    public RepairType getRepairType() {
        // Fixed answer that marks every instance of this class as a hardbanding repair, whatever
        // the row holds.
        return RepairType.HARDBANDING;
    }
}
