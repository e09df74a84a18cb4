/*
 * Maps a replacement reason that carries one Name column on top of the base columns; construct
 * reads that column from a cursor and prepareContentValues writes it back.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

public class ReplaceReasons extends UpdatableInputItem {
    public static final String NAME_KEY = "Name";

    private String Name;

    public ReplaceReasons() {
    }

    public ReplaceReasons(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public ReplaceReasons construct(Cursor cursor) {
        // Base columns are loaded first, and then Name is looked up by column name.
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
