/*
 * A manufacturer row that carries only a Name beside the base PKey and rawId. construct reads the
 * Name column after the base fields, and prepareContentValues adds Name to the base values.
 */
package nov.tuboscope.truasset.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Manufacturer extends BaseDBItem {

    public static final String NAME_KEY = "Name";
    public String Name;

    /**
     * Leaves Name null and rawId 0 until setters or construct fill them.
     */
    public Manufacturer() {
    }

    public Manufacturer(Cursor cursor) {
        construct(cursor);
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public Manufacturer construct(Cursor cursor) {
        super.construct(cursor);

        setName(cursor.getString(cursor.getColumnIndex(NAME_KEY)));

        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();

        values.put(NAME_KEY, getName());
        return values;
    }
}
