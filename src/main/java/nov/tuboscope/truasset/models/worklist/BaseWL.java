/*
 * Shared base for the work-list models: it maps the type, name and updated-date fields onto
 * database columns named by the public key constants. Each subclass shown calls super.construct
 * before reading its own columns, and adds to the ContentValues returned by
 * super.prepareContentValues when writing.
 */
package nov.tuboscope.truasset.models.worklist;

import android.content.ContentValues;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.worklist.WLType;

public abstract class BaseWL extends BaseDBItem {

    public static final String WORKLIST_TYPE_KEY = "workListType";
    /**
     * Stays UNKNOWN until a subclass constructor or construct sets it. It must not be null when
     * prepareContentValues runs, since getValue is called on it.
     */
    WLType workListType = WLType.UNKNOWN;

    public static final String NAME_KEY = "name";
    String name;

    public static final String UPDATED_DATE_KEY = "updatedDate";
    private String updatedDate;

    /**
     * Reads the type as an int code from the row, so the stored type replaces whatever a subclass
     * constructor set.
     */
    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);

        setWorkListType(WLType.fromInt(
                cursor.getInt(cursor.getColumnIndex(WORKLIST_TYPE_KEY))));

        setName(cursor.getString(
                cursor.getColumnIndex(NAME_KEY)));

        setUpdatedDate(cursor.getString(
                cursor.getColumnIndex(UPDATED_DATE_KEY)));

        return this;
    }

    public ContentValues prepareContentValues() {
        final ContentValues values = super.prepareContentValues();

        values.put(WORKLIST_TYPE_KEY, getWorkListType().getValue());
        values.put(NAME_KEY, getName());
        values.put(UPDATED_DATE_KEY, getUpdatedDate());

        return values;
    }


    public WLType getWorkListType() {
        return workListType;
    }

    public void setWorkListType(WLType workListType) {
        this.workListType = workListType;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }
}
