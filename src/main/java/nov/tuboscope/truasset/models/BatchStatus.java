/*
 * A named status row: the base class handles PKey and rawId, and this class adds the Name column
 * both when reading a cursor and when building ContentValues.
 */
package nov.tuboscope.truasset.models;

import android.content.ContentValues;
import android.database.Cursor;

public class BatchStatus extends BaseDBItem {

    public static final String NAME_KEY = "Name";
    public String Name;

    /**
     * Sets the key and name directly, so rawId stays 0.
     */
    public BatchStatus(int pKey, String name) {
        PKey = pKey;
        Name = name;
    }

    public BatchStatus(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public BaseDBItem construct(Cursor cursor) {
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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
