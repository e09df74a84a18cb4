/*
 * Maps a customer row, made of a Name and a list of department keys, between a cursor and
 * ContentValues. The int array is written as one string through ArrayConvertUtil and parsed back
 * into an int array when the row is read, so both conversions must agree on the format.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.utils.ArrayConvertUtil;

public class Customer extends UpdatableInputItem {
	
	public final static String NAME_KEY = "Name";
	public final static String DEPARTMENTS_KEY = "Departments";
	
	private String Name;
	private int[] Departments;

    public Customer() {}
	
	
	public Customer(Cursor cursor) {
		super();
        construct(cursor);
	}

	@Override
	public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(NAME_KEY, getName());
        values.put(DEPARTMENTS_KEY, ArrayConvertUtil.convertArrayToString(getDepartments()));
		return values;		
	}

	@Override
	public Customer construct(Cursor cursor) {
        super.construct(cursor);
		setName(cursor.getString(cursor.getColumnIndex(NAME_KEY)));
		setDepartments(ArrayConvertUtil.convertStringToArray(cursor.getString(cursor.getColumnIndex(DEPARTMENTS_KEY))));
		return this;
	}


	public String getName() {
		return Name;
	}


	public void setName(String name) {
		this.Name = name;
	}


	/**
	 * Returns the stored array itself rather than a copy, so changing its elements changes this
	 * customer's departments.
	 */
	public int[] getDepartments() {
		return Departments;
	}


	public void setDepartments(int[] departments) {
		this.Departments = departments;
	}
}
