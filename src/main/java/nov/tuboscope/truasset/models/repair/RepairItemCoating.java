/*
 * Coating-repair record that adds whether coating was applied, the applied coating type as both a
 * nullable id and a text name, and an optional machine key. It loads and saves these four columns
 * right after the shared repair columns, and its repair kind is always COATING.
 */
package nov.tuboscope.truasset.models.repair;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.enums.service.RepairType;

/**
 * Model that responsible for parsing, keeping and saving information about coating repair
 */
public class RepairItemCoating extends RepairItem {

    /**
     * Column names for the coating fields; MachineUsedPKey uses the same column name as the bent
     * repair.
     */
    public static final String COATINGAPPLIED_KEY = "CoatingApplied";
    public static final String COATINGTYPEAPPLIED_KEY = "CoatingTypeApplied";
    public static final String COATINGTYPEAPPLIED_ID_KEY = "CoatingTypeAppliedId";
    public static final String MACHINE_USED_PKEY = "MachineUsedPKey";

    private boolean CoatingApplied;
    private String CoatingTypeApplied;
    /**
     * The id may be null while the name is read as plain text; the two are loaded and saved
     * separately, and nothing here keeps them in step.
     */
    private Integer CoatingTypeAppliedId;
    private Integer MachineUsedPKey;

    /**
     * Builds an empty record with the coating flag false and all other coating fields null; the
     * base fields stay at their defaults until they are set.
     */
    public RepairItemCoating() {}

    public RepairItemCoating(Cursor cursor) {
        construct(cursor);
    }

    /**
     * Loads the base columns first, then the four coating columns; the id and the machine key use
     * the OrNull read, so a NULL column leaves them null.
     */
    @Override
    public RepairItemCoating construct(Cursor cursor) {
        super.construct(cursor);
        TACursor taCursor = new TACursor(cursor);
        setCoatingApplied(taCursor.getBoolean(COATINGAPPLIED_KEY));
        setCoatingTypeAppliedId(taCursor.getIntegerOrNull(COATINGTYPEAPPLIED_ID_KEY));
        setCoatingTypeApplied(taCursor.getString(COATINGTYPEAPPLIED_KEY));
        setMachineUsedPKey(taCursor.getIntegerOrNull(MACHINE_USED_PKEY));
        return this;
    }

    /**
     * Writes the coating columns after the base values; a null id, machine key or name becomes SQL
     * NULL.
     */
    @Override
    public ContentValues prepareContentValues() {
        ContentValues contentValues = super.prepareContentValues();
        contentValues.put(COATINGAPPLIED_KEY, isCoatingApplied());
        contentValues.put(COATINGTYPEAPPLIED_ID_KEY, getCoatingTypeAppliedId());
        contentValues.put(COATINGTYPEAPPLIED_KEY, getCoatingTypeApplied());
        contentValues.put(MACHINE_USED_PKEY, getMachineUsedPKey());
        return contentValues;
    }

    public boolean isCoatingApplied() {
        return CoatingApplied;
    }

    public void setCoatingApplied(boolean coatingApplied) {
        CoatingApplied = coatingApplied;
    }

    public String getCoatingTypeApplied() {
        return CoatingTypeApplied;
    }

    public void setCoatingTypeApplied(String coatingTypeApplied) {
        CoatingTypeApplied = coatingTypeApplied;
    }

    public void setCoatingTypeAppliedId(Integer coatingTypeAppliedId) {
        CoatingTypeAppliedId = coatingTypeAppliedId;
    }

    public Integer getCoatingTypeAppliedId() {
        return CoatingTypeAppliedId;
    }

    public Integer getMachineUsedPKey() {
        return MachineUsedPKey;
    }

    public void setMachineUsedPKey(Integer machineUsedPKey) {
        MachineUsedPKey = machineUsedPKey;
    }

    @Override
    public RepairType getRepairType() {
        return RepairType.COATING;
    }
}
