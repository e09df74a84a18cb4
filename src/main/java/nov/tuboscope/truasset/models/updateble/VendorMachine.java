/*
 * Maps a vendor machine with a name, a description, a repair type key and a vendor key, reading
 * them from a cursor in construct and writing them back in prepareContentValues. The only
 * constructor takes a cursor, so every instance is built from a database row.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.models.BaseDBItem;

public class VendorMachine extends UpdatableInputItem {

    public static final String NAME_KEY = "Name";
    public static final String DESCRIPTION_KEY = "Description";
    public static final String REPAIRTYPEPKEY_KEY = "RepairTypePKey";
    public static final String VENDORPKEY_KEY = "VendorPKey";

    String Name;
    String Description;
    /**
     * Declared as Integer so a setter can store null, but construct fills both keys from getInt,
     * so right after construct they are never null.
     */
    Integer RepairTypePKey;
    Integer VendorPKey;

    public VendorMachine(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public BaseDBItem construct(Cursor cursor) {
        super.construct(cursor);
        setName(cursor.getString(cursor.getColumnIndex(NAME_KEY)));
        setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION_KEY)));
        // getInt returns a primitive that is boxed on the way into the setter, so these keys
        // cannot come back from construct as null.
        setRepairTypePKey(cursor.getInt(cursor.getColumnIndex(REPAIRTYPEPKEY_KEY)));
        setVendorPKey(cursor.getInt(cursor.getColumnIndex(VENDORPKEY_KEY)));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(NAME_KEY, getName());
        values.put(DESCRIPTION_KEY, getDescription());
        // A key set to null through its setter is put as a null value and written as SQL NULL.
        values.put(REPAIRTYPEPKEY_KEY, getRepairTypePKey());
        values.put(VENDORPKEY_KEY, getVendorPKey());
        return values;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getRepairTypePKey() {
        return RepairTypePKey;
    }

    public void setRepairTypePKey(Integer repairTypePKey) {
        RepairTypePKey = repairTypePKey;
    }

    public Integer getVendorPKey() {
        return VendorPKey;
    }

    public void setVendorPKey(Integer vendorPKey) {
        VendorPKey = vendorPKey;
    }
}
