/*
 * Maps one location row between a database cursor and ContentValues, on top of the columns handled
 * by UpdatableInputItem and BaseDBItem. construct reads each column through a TACursor wrapper,
 * and prepareContentValues writes the same columns back in the same shape. The parent key, target
 * yard department key and quarantine flag may be null, and they round-trip as null. Child
 * locations and RFIDs are held only in memory: neither construct nor prepareContentValues touches
 * them, so callers fill them through their setters. getDisplayName and getDepartmentLocationType
 * derive display and enum values from the stored name, quarantine flag and type text.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import javax.annotation.Nullable;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;

public class Location extends UpdatableInputItem {

    public static final String NAME_KEY = "Name";
    public static final String ORIGINAL_NAME_KEY = "OriginalName";
    public static final String RFIDS_KEY = "RFIDs";
    public static final String QUARANTINE_KEY = "Quarantine";
    public static final String TYPE_KEY = "Type";
    public static final String PARENT_PKEY_KEY = "ParentPKey";
    public static final String PKEYDEPARTMENT_KEY = "PKeyDepartment";
    public static final String TARGET_YARD_DEPARTMENT_KEY = "TargetYardDeparmentPKey";
    public static final String UPDATED_DATE_KEY = "UpdatedDate";
    public static final String YARD_PKEY_KEY = "YardPKey";
    public static final String PATH_KEY = "Path";
    public static final String NEW_PATH_KEY = "NewPath";
    public static final String VIEW_LOCATION_YARDS = "v_location_yards";

    /**
     * Filled through getIntegerOrNull, so it may be null; callers must not unbox it without
     * checking.
     */
    @Nullable
    private Integer ParentPKey;
    /**
     * Exposed as getParentDepartmentPkey/setParentDepartmentPkey rather than under its own field
     * name.
     */
    private int PKeyDepartment;
    private Integer TargetYardDeparmentPKey;
    private String Name;
    private String OriginalName;
    private String Type;
    /**
     * Transient, so Java serialization skips it; it is set only through setChildLocations and is
     * null until then.
     */
    private transient ArrayList<Location> ChildLocations;
    /**
     * Not loaded by construct or saved by prepareContentValues, even though RFIDS_KEY exists, so
     * it stays null unless setRFIDs is called.
     */
    private ArrayList<String> RFIDs;
    String UpdatedDate;
    /**
     * Three states: null, false and true; only true changes the display name.
     */
    @Nullable
    private Boolean Quarantine;

    public Location() {
    }

    public Location(Cursor cursor) {
        // Delegates to construct so a cursor-built instance fills its fields exactly as a later
        // construct call would.
        construct(cursor);
    }

    @Override
    public Location construct(Cursor cursor) {
        // The base class reads its own columns first, and then this class adds its fields on top.
        super.construct(cursor);
        // The wrapper lets columns be read by name, including the nullable integer and boolean
        // getters used below.
        TACursor taCursor = new TACursor(cursor);
        setParentPKey(taCursor.getIntegerOrNull(PARENT_PKEY_KEY));
        setParentDepartmentPkey(taCursor.getInt(PKEYDEPARTMENT_KEY));
        setName(taCursor.getString(NAME_KEY));
        setOriginalName(taCursor.getString(ORIGINAL_NAME_KEY));
        setType(taCursor.getString(TYPE_KEY));
        setTargetYardDeparmentPkey(taCursor.getIntegerOrNull(TARGET_YARD_DEPARTMENT_KEY));
        setUpdatedDate(taCursor.getString(UPDATED_DATE_KEY));
        setQuarantine(taCursor.getBooleanOrNull(QUARANTINE_KEY));

        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Starts from the superclass values so the base columns are included alongside this
        // class's keys.
        ContentValues values = super.prepareContentValues();
        values.put(PARENT_PKEY_KEY, getParentPKey());
        values.put(PKEYDEPARTMENT_KEY, getParentDepartmentPkey());
        values.put(TARGET_YARD_DEPARTMENT_KEY, getTargetYardDeparmentPkey());
        values.put(NAME_KEY, getName());
        values.put(ORIGINAL_NAME_KEY, getOriginalName());
        values.put(TYPE_KEY, getType());
        values.put(UPDATED_DATE_KEY, getUpdatedDate());
        // A null Boolean is put as a null value, so the column is written as SQL NULL rather than
        // false.
        values.put(QUARANTINE_KEY, getQuarantine());
        return values;
    }

    public Integer getParentPKey() {
        return ParentPKey;
    }

    public void setParentPKey(Integer parentPKey) {
        ParentPKey = parentPKey;
    }

    public int getParentDepartmentPkey() {
        return PKeyDepartment;
    }

    public void setParentDepartmentPkey(int parentDepartmentPkey) {
        PKeyDepartment = parentDepartmentPkey;
    }

    public Integer getTargetYardDeparmentPkey() {
        return TargetYardDeparmentPKey;
    }

    public void setTargetYardDeparmentPkey(Integer targetYardDeparmentPkey) {
        TargetYardDeparmentPKey = targetYardDeparmentPkey;
    }

    public String getName() {
        return Name;
    }

    public String getDisplayName() {
        // The explicit null check avoids unboxing a null Boolean; for example, Name "Rack 4" with
        // Quarantine true gives "Rack 4 (Q)", while null or false gives "Rack 4".
        if (Quarantine != null && Quarantine) {
            return Name + " (Q)";
        }
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOriginalName() {
        return OriginalName;
    }

    public void setOriginalName(String originalName) {
        OriginalName = originalName;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public ArrayList<Location> getChildLocations() {
        return ChildLocations;
    }

    public void setChildLocations(ArrayList<Location> childLocations) {
        ChildLocations = childLocations;
    }

    public ArrayList<String> getRFIDs() {
        return RFIDs;
    }

    public void setRFIDs(ArrayList<String> rfids) {
        this.RFIDs = rfids;
    }

    public DepartmentLocationType getDepartmentLocationType() {
        // Parsing of the raw Type text is left entirely to DepartmentLocationType.fromStr.
        return DepartmentLocationType.fromStr(Type);
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    @Nullable
    public Boolean getQuarantine() {
        return Quarantine;
    }

    public void setQuarantine(@Nullable Boolean quarantine) {
        Quarantine = quarantine;
    }
}
