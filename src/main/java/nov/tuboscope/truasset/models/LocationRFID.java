/*
 * Links an RFID tag string to a location through LocationPKey, with nullable "new" and "deleted"
 * flags. construct reads these columns after the base class fills PKey and rawId.
 * prepareContentValues adds them to the base values.
 */
package nov.tuboscope.truasset.models;

import android.content.ContentValues;
import android.database.Cursor;

public class LocationRFID extends BaseDBItem {

    public static final String  IS_DELETED_KEY = "IsDeleted";
    public static final String  IS_NEW_KEY = "IsNew";
    public static final String  RFID_KEY = "RFID";
    public static final String  LOCATION_PKEY_KEY = "LocationPKey";

    String RFID;
    Integer LocationPKey;
    Boolean IsNew;
    /**
     * Boolean objects allow a null state, and construct leaves a flag null when its column is
     * null.
     */
    Boolean IsDeleted;

    public LocationRFID() {
    }

    public LocationRFID(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public LocationRFID construct(Cursor cursor) {
        super.construct(cursor);
        setRFID(cursor.getString(cursor.getColumnIndex(RFID_KEY)));
        setLocationPKey(cursor.getInt(cursor.getColumnIndex(LOCATION_PKEY_KEY)));
        int colId = cursor.getColumnIndex(IS_NEW_KEY);
        // The flags are stored as integers: any value above 0 reads as true, and 0 or a negative
        // value reads as false. A null column skips the setter, so the flag keeps its prior value,
        // which is null for a fresh object.
        if (! cursor.isNull(colId)) {
            setNew(cursor.getInt(colId) > 0);
        }
        colId = cursor.getColumnIndex(IS_DELETED_KEY);
        if (! cursor.isNull(colId)) {
            setDeleted(cursor.getInt(colId) > 0);
        }
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(RFID_KEY, getRFID());
        values.put(LOCATION_PKEY_KEY, getLocationPKey());
        // A null flag goes into the ContentValues as an explicit null.
        values.put(IS_NEW_KEY, getNew());
        values.put(IS_DELETED_KEY, getDeleted());
        return values;
    }

    public Integer getLocationPKey() {
        return LocationPKey;
    }

    public void setLocationPKey(Integer locationPKey) {
        LocationPKey = locationPKey;
    }

    public String getRFID() {
        return RFID;
    }

    public void setRFID(String RFID) {
        this.RFID = RFID;
    }

    public Boolean getNew() {
        return IsNew;
    }

    public void setNew(Boolean aNew) {
        IsNew = aNew;
    }

    public Boolean getDeleted() {
        return IsDeleted;
    }

    public void setDeleted(Boolean deleted) {
        IsDeleted = deleted;
    }

}
