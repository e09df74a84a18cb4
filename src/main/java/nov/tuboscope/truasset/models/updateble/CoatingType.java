/*
 * Maps a coating type, which adds one Name column to the base columns of UpdatableInputItem,
 * between a cursor row and ContentValues; construct and prepareContentValues both call the
 * superclass first and use NAME_KEY for that column.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

public class CoatingType extends UpdatableInputItem {

	public final static String NAME_KEY = "Name";
	
	private String Name;

    public CoatingType() {}
	
	public CoatingType(Cursor cursor) {
		super();
        construct(cursor);
	}

	@Override
	public CoatingType construct(Cursor cursor) {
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
