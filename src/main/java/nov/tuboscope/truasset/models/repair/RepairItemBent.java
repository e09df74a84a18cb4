/*
 * Bent-repair record that adds a straightened flag and an optional machine key to the shared
 * repair fields, loading and saving both right after the base columns.
 */
package nov.tuboscope.truasset.models.repair;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.enums.service.RepairType;

/**
 * Model that responsible for parsing, keeping and saving information about bent repair
 */
public class RepairItemBent extends RepairItem {

    private boolean Straightened;
    private Integer MachineUsedPKey;

    public static final String STRAIGHTENED_KEY = "Straightened";
    public static final String MACHINE_USED_PKEY = "MachineUsedPKey";

    /**
     * This is the only constructor, so every instance is loaded from a cursor positioned on its
     * row.
     */
    public RepairItemBent(Cursor cursor) {
        construct(cursor);
    }

    /**
     * Runs the base load first, then reads Straightened as a boolean and reads MachineUsedPKey so
     * that a NULL column stays null.
     */
    @Override
    public RepairItemBent construct(Cursor cursor) {
        super.construct(cursor);
        TACursor taCursor = new TACursor(cursor);
        setStraightened(taCursor.getBoolean(STRAIGHTENED_KEY));
        setMachineUsedPKey(taCursor.getIntegerOrNull(MACHINE_USED_PKEY));
        return this;
    }

    /**
     * Adds the two bent columns after the base values; a null MachineUsedPKey is stored as SQL
     * NULL.
     */
    @Override
    public ContentValues prepareContentValues() {
        ContentValues contentValues = super.prepareContentValues();
        contentValues.put(STRAIGHTENED_KEY, isStraightened());
        contentValues.put(MACHINE_USED_PKEY, getMachineUsedPKey());
        return contentValues;
    }

    public boolean isStraightened() {
        return Straightened;
    }

    public void setStraightened(boolean straightened) {
        Straightened = straightened;
    }

    public Integer getMachineUsedPKey() {
        return MachineUsedPKey;
    }

    public void setMachineUsedPKey(Integer machineUsedPKey) {
        MachineUsedPKey = machineUsedPKey;
    }

    @Override
    public RepairType getRepairType() {
        return RepairType.BENT;
    }
}
