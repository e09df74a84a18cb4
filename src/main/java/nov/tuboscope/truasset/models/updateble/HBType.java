/*
 * Holds a named type row: construct reads the base columns through the superclass and then the
 * Name column, and prepareContentValues writes both back under the same NAME_KEY.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

public class HBType extends UpdatableInputItem {

	public final static String NAME_KEY = "Name";
	
	private String Name;

    public HBType() {}
	
	public HBType(Cursor cursor) {
		super();
        construct(cursor);
	}

	@Override
	public HBType construct(Cursor cursor) {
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
