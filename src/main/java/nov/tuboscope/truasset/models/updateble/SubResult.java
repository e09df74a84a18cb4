/*
 * Maps a sub-result with one Name column on top of the base columns; construct reads that column
 * from a cursor and prepareContentValues writes it back.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

public class SubResult extends UpdatableInputItem {
    public static final String NAME_KEY = "Name";

    String Name;

    public SubResult() {

    }

    public SubResult(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(NAME_KEY, getName());

        return values;
    }

    @Override
    public SubResult construct(Cursor cursor) {
        // Base columns are loaded first, so Name is set after the inherited fields.
        super.construct(cursor);
        setName(cursor.getString(cursor.getColumnIndex(NAME_KEY)));

        return this;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
