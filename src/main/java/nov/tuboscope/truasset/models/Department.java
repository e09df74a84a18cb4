/*
 * A department row with a name, a type code, and nullable parent, region and default pairing
 * location ids. construct reads all of them through one TACursor wrapper, after the base class has
 * filled PKey and rawId from the same wrapper. prepareContentValues writes every field back on top
 * of the base values.
 */
package nov.tuboscope.truasset.models;

import android.content.ContentValues;
import android.database.Cursor;

import javax.annotation.Nullable;

import nov.tuboscope.truasset.db.TACursor;

public class Department extends BaseDBItem {
    public static final String DEFAULT_PAIRING_LOCATION_ID_KEY = "DefaultPairingLocationId";
    /**
     * Stored as an Integer and read with getIntegerOrNull, as ParentPKey and RegionID are, so a
     * null value is kept apart from 0.
     */
    @Nullable
    private Integer DefaultPairingLocationId;
    public static final String REGION_ID_KEY = "RegionID";
    public static final String NAME_KEY = "Name";
    public static final String TYPE_CODE_KEY = "TypeCode";
    public static final String PARENT_PKEY_KEY = "ParentPKey";
    private Integer     ParentPKey;
    private String      Name;
    /**
     * TypeCode is a primitive int, so unlike the Integer ids it has no null state.
     */
    private int         TypeCode;
    private Integer     RegionID;

    /**
     * Leaves every field null or 0 until setters or construct fill them.
     */
    public Department() {
    }

    public Department(Cursor cursor) {
        construct(cursor);
    }

    public Integer getParentPKey() {
        return ParentPKey;
    }

    public void setParentPKey(Integer parentPKey) {
        ParentPKey = parentPKey;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(int typeCode) {
        TypeCode = typeCode;
    }

    public Integer getRegionID() {
        return RegionID;
    }

    public void setRegionID(Integer regionID) {
        RegionID = regionID;
    }

    public Integer getDefaultPairingLocationId(){
        return DefaultPairingLocationId;
    }

    public void setDefaultPairingLocationId(Integer defaultPairingLocationId){
        DefaultPairingLocationId = defaultPairingLocationId;
    }

    @Override
    public Department construct(Cursor cursor) {
        TACursor taCursor = new TACursor(cursor);
        // Passing the TACursor selects the base class's TACursor overload, so the raw cursor is
        // wrapped only once.
        super.construct(taCursor);
        setParentPKey(taCursor.getIntegerOrNull(PARENT_PKEY_KEY));
        setName(taCursor.getString(NAME_KEY));
        setTypeCode(taCursor.getInt(TYPE_CODE_KEY));
        setRegionID(taCursor.getIntegerOrNull(REGION_ID_KEY));
        setDefaultPairingLocationId(taCursor.getIntegerOrNull(DEFAULT_PAIRING_LOCATION_ID_KEY));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        // Null Integer ids are put as explicit nulls, unlike the base PKey, which is left out when
        // it is null.
        values.put(PARENT_PKEY_KEY, getParentPKey());
        values.put(NAME_KEY, getName());
        values.put(TYPE_CODE_KEY, getTypeCode());
        values.put(REGION_ID_KEY, getRegionID());
        values.put(DEFAULT_PAIRING_LOCATION_ID_KEY, getDefaultPairingLocationId());

        return values;
    }
}
