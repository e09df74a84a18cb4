/*
 * Holds a link between a customer key and a department key, built either from a database row or
 * from one JSON object read with Gson's streaming JsonReader. The column names and the JSON names
 * are the same string literals, so construct, prepareContentValues and the JSON constructor must
 * be changed together.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class CustomerDepartment extends UpdatableInputItem {


    int CustomerPKey;
    int DepartmentPKey;

    public CustomerDepartment() {
    }


    public CustomerDepartment(Cursor cursor) {
        super();
        construct(cursor);
    }

    /**
     * Consumes exactly one JSON object. The reader must be positioned at the object's start, and
     * the object is closed by the time this returns. Unknown names are skipped with skipValue,
     * which also consumes any nested value under them. Malformed input makes the reader throw.
     */
    public CustomerDepartment(JsonReader reader) throws IOException {
        reader.beginObject();
        while(reader.hasNext()) {
            switch(reader.nextName()) {
                case "PKey":
                    setPKey(reader.nextInt());
                    break;
                case "CustomerPKey":
                    setCustomerPKey(reader.nextInt());
                    break;
                case "DepartmentPKey":
                    setDepartmentPKey(reader.nextInt());
                    break;
                case "IsActive":
                    setActive(reader.nextBoolean());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();
    }

    @Override
    public CustomerDepartment construct(Cursor cursor) {
        super.construct(cursor);
        // PKey is read from its own column after the superclass has filled the base fields.
        setPKey(cursor.getInt(cursor.getColumnIndex("PKey")));
        setCustomerPKey(cursor.getInt(cursor.getColumnIndex("CustomerPKey")));
        setDepartmentPKey(cursor.getInt(cursor.getColumnIndex("DepartmentPKey")));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put("PKey", getPKey());

        values.put("CustomerPKey", getCustomerPKey());
        values.put("DepartmentPKey", getDepartmentPKey());
        return values;
    }

    public int getCustomerPKey() {
        return CustomerPKey;
    }

    public void setCustomerPKey(int customerPKey) {
        CustomerPKey = customerPKey;
    }

    public int getDepartmentPKey() {
        return DepartmentPKey;
    }

    public void setDepartmentPKey(int departmentPKey) {
        DepartmentPKey = departmentPKey;
    }

}
