/*
 * Maps a rig with a name and a list of customer keys. The customer int array has no column type of
 * its own, so it is kept as one text column: construct converts the text to an array and
 * prepareContentValues converts it back, both with ArrayConvertUtil.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.utils.ArrayConvertUtil;

public class Rig extends UpdatableInputItem {

    public static final String NAME_KEY = "Name";
    public static final String CUSTOMERS_KEY = "Customers";

    private String Name;
    /**
     * Persisted as text, so the string-to-array and array-to-string conversions must stay inverses
     * of each other for a save and reload to give the same keys.
     */
    private int[] Customers;

    public Rig() {
    }

    public Rig(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public Rig construct(Cursor cursor) {
        super.construct(cursor);
        setName(cursor.getString(cursor.getColumnIndex(NAME_KEY)));
        // The stored text is parsed back into the int array in one step; what an empty or null
        // column yields is decided by ArrayConvertUtil.
        setCustomers(ArrayConvertUtil.convertStringToArray(cursor.getString(cursor.getColumnIndex(CUSTOMERS_KEY))));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(NAME_KEY, getName());
        values.put(CUSTOMERS_KEY, ArrayConvertUtil.convertArrayToString(getCustomers()));

        return values;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int[] getCustomers() {
        return Customers;
    }

    public void setCustomers(int[] customers) {
        Customers = customers;
    }
}
