/*
 * Maps one electronic-damage repair row between an Android Cursor and ContentValues, on top of the
 * common columns that RepairItem handles. construct lets the superclass read its columns first,
 * then reads each column named by the key constants through a TACursor wrapper into the fields.
 * prepareContentValues adds the same columns to the map the superclass builds, so the key list,
 * construct and prepareContentValues must be kept in step. Both paths go through the plain
 * accessors, and getRepairType gives the same type for every instance.
 */
package nov.tuboscope.truasset.models.repair;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.enums.service.RepairType;

public class RepairItemEW extends RepairItem {

    //@formatter:off
    public static final String		EW_FIXED_KEY            = "EWFixed";
    /**
     * Each key string is used both as the column read in construct and as the key written in
     * prepareContentValues, so changing one value changes where a field is loaded from and saved
     * to.
     */
    public static final String      MACHINE_USED_ON_PIN_PKEY_KEY    = "MachineUsedOnPinPKey";
    public static final String      MACHINE_USED_ON_BOX_PKEY_KEY    = "MachineUsedOnBoxPKey";
    public static final String      PIN_COMPLETED_DATE_KEY  = "PinCompletedDate";
    public static final String      BOX_COMPLETED_DATE_KEY  = "BoxCompletedDate";
    public static final String      PIN_COMPLETED_BY_USER_KEY   = "PinCompletedByUser";
    public static final String      BOX_COMPLETED_BY_USER_KEY   = "BoxCompletedByUser";
    public static final String		ELECTRONIC_DAMAGE_PIN_KEY	= "ElectronicDamagePin";
    public static final String		ELECTRONIC_DAMAGE_BOX_KEY	= "ElectronicDamageBox";
    public static final String		ELECTRONIC_DAMAGE_TUBE_KEY	= "ElectronicDamageTube";
    public static final String		NET_PULSE_TEST_DAMAGE_KEY	= "NetPulseTestDamage";
    public static final String		PIN_COIL_CODE_FB_KEY        = "PinCoilCodeFb";
    public static final String		BOX_COIL_CODE_FB_KEY        = "BoxCoilCodeFb";
    public static final String		DATA_CABLE_CODE_FB_KEY      = "DataCableCodeFb";
    public static final String		NET_PULSE_CODE_FB_KEY       = "NetPulseCodeFb";
    public static final String		SCRAP_KEY                   = "Scrap";
    //@formatter:on

    private boolean                Scrap;
    /**
     * Scrap and EWFixed are primitives with no null state and default to false. The remaining
     * fields are boxed Integer or String, so they can carry an absent value from the cursor
     * through to ContentValues.
     */
    private boolean                EWFixed;
    private Integer                MachineUsedOnPinPKey;
    private Integer                MachineUsedOnBoxPKey;
    private String                 PinCompletedDate;
    private String                 BoxCompletedDate;
    private Integer                PinCompletedByUser;
    private Integer                BoxCompletedByUser;
    private Integer                ElectronicDamagePin;
    private Integer                ElectronicDamageBox;
    private Integer                ElectronicDamageTube;
    private Integer                NetPulseTestDamage;
    private Integer                PinCoilCodeFb;
    private Integer                BoxCoilCodeFb;
    private Integer                DataCableCodeFb;
    private Integer                NetPulseCodeFb;

    /**
     * The result depends only on the class, never on row data, so code that branches on repair
     * type treats every instance of this class the same way.
     */
    @Override
    public RepairType getRepairType() {
        return RepairType.ELECTRONIC_DAMAGE;
    }

    /**
     * All state comes from the row the cursor is currently positioned on. The caller must move the
     * cursor to a valid row before constructing, or the reads fail.
     */
    public RepairItemEW(Cursor cursor) {
        construct(cursor);
    }


    @Override
    public RepairItemEW construct(Cursor cursor) {
        // The superclass reads its shared columns first. TACursor then wraps the same cursor
        // without moving it, so both reads come from one row.
        super.construct(cursor);
        TACursor taCursor = new TACursor(cursor);

        // The two flags use getBoolean, while every other column uses an OrNull getter whose
        // Integer or String result the boxed fields can hold.
        setEWFixed(taCursor.getBoolean(EW_FIXED_KEY));
        setMachineUsedOnBoxPKey(taCursor.getIntegerOrNull(MACHINE_USED_ON_BOX_PKEY_KEY));
        setMachineUsedOnPinPKey(taCursor.getIntegerOrNull(MACHINE_USED_ON_PIN_PKEY_KEY));
        setBoxCompletedDate(taCursor.getStringOrNull(BOX_COMPLETED_DATE_KEY));
        setPinCompletedDate(taCursor.getStringOrNull(PIN_COMPLETED_DATE_KEY));
        setBoxCompletedByUser(taCursor.getIntegerOrNull(BOX_COMPLETED_BY_USER_KEY));
        setPinCompletedByUser(taCursor.getIntegerOrNull(PIN_COMPLETED_BY_USER_KEY));
        setElectronicDamageBox(taCursor.getIntegerOrNull(ELECTRONIC_DAMAGE_BOX_KEY));
        setElectronicDamagePin(taCursor.getIntegerOrNull(ELECTRONIC_DAMAGE_PIN_KEY));
        setElectronicDamageTube(taCursor.getIntegerOrNull(ELECTRONIC_DAMAGE_TUBE_KEY));
        setNetPulseTestDamage(taCursor.getIntegerOrNull(NET_PULSE_TEST_DAMAGE_KEY));
        setBoxCoilCodeFb(taCursor.getIntegerOrNull(BOX_COIL_CODE_FB_KEY));
        setPinCoilCodeFb(taCursor.getIntegerOrNull(PIN_COIL_CODE_FB_KEY));
        setDataCableCodeFb(taCursor.getIntegerOrNull(DATA_CABLE_CODE_FB_KEY));
        setNetPulseCodeFb(taCursor.getIntegerOrNull(NET_PULSE_CODE_FB_KEY));
        setScrap(taCursor.getBoolean(SCRAP_KEY));

        // Returning this narrows the overridden return type to RepairItemEW, so a caller can chain
        // a call on the freshly filled item.
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Building on the superclass map puts the common and electronic-damage columns into one
        // ContentValues for a single insert or update. A key already present would be overwritten
        // by the puts below.
        ContentValues values = super.prepareContentValues();

        values.put(EW_FIXED_KEY, isEWFixed());
        // ContentValues keeps a null Integer as an explicit null entry, so a write using this map
        // sets that column to NULL rather than leaving it untouched.
        values.put(MACHINE_USED_ON_BOX_PKEY_KEY, getMachineUsedOnBoxPKey());
        values.put(MACHINE_USED_ON_PIN_PKEY_KEY, getMachineUsedOnPinPKey());
        values.put(BOX_COMPLETED_DATE_KEY, getBoxCompletedDate());
        values.put(PIN_COMPLETED_DATE_KEY, getPinCompletedDate());
        values.put(BOX_COMPLETED_BY_USER_KEY, getBoxCompletedByUser());
        values.put(PIN_COMPLETED_BY_USER_KEY, getPinCompletedByUser());
        values.put(ELECTRONIC_DAMAGE_BOX_KEY, getElectronicDamageBox());
        values.put(ELECTRONIC_DAMAGE_PIN_KEY, getElectronicDamagePin());
        values.put(ELECTRONIC_DAMAGE_TUBE_KEY, getElectronicDamageTube());
        values.put(NET_PULSE_TEST_DAMAGE_KEY, getNetPulseTestDamage());
        values.put(BOX_COIL_CODE_FB_KEY, getBoxCoilCodeFb());
        values.put(PIN_COIL_CODE_FB_KEY, getPinCoilCodeFb());
        values.put(DATA_CABLE_CODE_FB_KEY, getDataCableCodeFb());
        values.put(NET_PULSE_CODE_FB_KEY, getNetPulseCodeFb());
        // Put order does not matter because ContentValues is keyed by column name, but every field
        // read in construct needs a matching put here, or its change is lost on save.
        values.put(SCRAP_KEY, isScrap());

        return values;
    }


    /**
     * The accessors do no validation or conversion, so a value set here is exactly what
     * prepareContentValues writes.
     */
    public boolean isEWFixed() {
        return EWFixed;
    }

    public void setEWFixed(boolean EWFixed) {
        this.EWFixed = EWFixed;
    }

    /**
     * Pin and box values are kept in separate fields and columns, so each end is read and written
     * independently.
     */
    public Integer getMachineUsedOnPinPKey() {
        return MachineUsedOnPinPKey;
    }

    public void setMachineUsedOnPinPKey(Integer machineUsedOnPinPKey) {
        MachineUsedOnPinPKey = machineUsedOnPinPKey;
    }

    public Integer getMachineUsedOnBoxPKey() {
        return MachineUsedOnBoxPKey;
    }

    public void setMachineUsedOnBoxPKey(Integer machineUsedOnBoxPKey){
        MachineUsedOnBoxPKey = machineUsedOnBoxPKey;
    }

    /**
     * The completed dates are kept as String exactly as read from the cursor, with no parsing or
     * format check in this class.
     */
    public String getPinCompletedDate() {
        return PinCompletedDate;
    }

    public void setPinCompletedDate(String pinCompletedDate) {
        PinCompletedDate = pinCompletedDate;
    }

    public String getBoxCompletedDate() {
        return BoxCompletedDate;
    }

    public void setBoxCompletedDate(String boxCompletedDate){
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

    public void setBoxCompletedByUser(Integer boxCompletedByUser){
        BoxCompletedByUser = boxCompletedByUser;
    }

    /**
     * The pin, box and tube damage values are stored as raw Integers, with no range check and
     * nothing linking one to another here.
     */
    public Integer getElectronicDamagePin() {
        return ElectronicDamagePin;
    }

    public void setElectronicDamagePin(Integer electronicDamagePin) {
        ElectronicDamagePin = electronicDamagePin;
    }

    public Integer getElectronicDamageBox() {
        return ElectronicDamageBox;
    }

    public void setElectronicDamageBox(Integer electronicDamageBox){
        ElectronicDamageBox = electronicDamageBox;
    }

    public Integer getElectronicDamageTube() {
        return ElectronicDamageTube;
    }

    public void setElectronicDamageTube(Integer electronicDamageTube) {
        ElectronicDamageTube = electronicDamageTube;
    }

    public Integer getNetPulseTestDamage() {
        return NetPulseTestDamage;
    }

    public void setNetPulseTestDamage(Integer netPulseTestDamage){
        NetPulseTestDamage = netPulseTestDamage;
    }

    public Integer getPinCoilCodeFb() {
        return PinCoilCodeFb;
    }

    public void setPinCoilCodeFb(Integer pinCoilCodeFb) {
        PinCoilCodeFb = pinCoilCodeFb;
    }

    public Integer getBoxCoilCodeFb() {
        return BoxCoilCodeFb;
    }

    public void setBoxCoilCodeFb(Integer boxCoilCodeFb) {
        BoxCoilCodeFb = boxCoilCodeFb;
    }

    public Integer getDataCableCodeFb() {
        return DataCableCodeFb;
    }

    public void setDataCableCodeFb(Integer dataCableCodeFb) {
        DataCableCodeFb = dataCableCodeFb;
    }

    public Integer getNetPulseCodeFb(){
        return NetPulseCodeFb;
    }

    public void setNetPulseCodeFb(Integer netPulseCodeFb) {
        NetPulseCodeFb = netPulseCodeFb;
    }

    /**
     * Scrap, like EWFixed, is a primitive flag, so an item built without a cursor value reports
     * false.
     */
    public boolean isScrap() {
        return Scrap;
    }

    public void setScrap(boolean scrap) {
        Scrap = scrap;
    }
}
