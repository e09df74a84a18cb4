/*
 * User record stored as one database row: identity and name fields, a PIN and a previous PIN, an
 * active flag, role names, several id lists and the selected yard. construct fills it from a
 * cursor and prepareContentValues turns it back into column values, each after the BaseDBItem
 * version. The list fields travel as single text columns, converted by ArrayConvertUtil in both
 * directions. Users are ordered by display name through compareTo.
 */
package nov.tuboscope.truasset.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import javax.annotation.Nullable;

import nov.tuboscope.truasset.utils.ArrayConvertUtil;

public class User extends BaseDBItem implements Comparable {

    public static final String SELECTED_YARD_KEY    = "selectedYardPKey";
    public static final String MODIFIED_KEY         = "Modified";
    public static final String USERID_KEY           = "UserID";
    public static final String USERTYPE_KEY         = "UserType";
    public static final String PIN_KEY              = "Pin";
    public static final String OLD_PIN_KEY          = "OldPin";
    public static final String TTTUSERNAME_KEY      = "tttUsername";
    public static final String FIRSTNAME_KEY        = "FirstName";
    public static final String LASTNAME_KEY         = "LastName";
    public static final String DISPLAYNAME_KEY      = "DisplayName";
    public static final String ACTIVE_KEY           = "Active";
    public static final String ROLES_KEY            = "Roles";
    public static final String VENDORS_KEY          = "Vendors";
    public static final String CUSTOMERS_KEY        = "Customers";
    public static final String DEPARTMENTIDS_KEY    = "DepartmentIds";
    public static final String RFIDDEPARTMENTIDS_KEY= "RFIDDepartmentIds";
    public static final String YARDIDS_KEY          = "YardIds";
    public static final String SETTINGS_KEY         = "Settings";

    /**
     * Written to the Modified column as a boolean, and read back as true when the stored int is
     * above 0.
     */
    boolean isModified = false;

    /**
     * These ints default to 0. For Pin, 0 is treated as "no PIN" when saving, so that column is
     * skipped.
     */
    int UserID;
    int UserType;
    int Pin;
    int oldPin;
    String tttUsername;
    String FirstName;
    String LastName;
    String DisplayName;
    /**
     * A Boolean object rather than a primitive, so it stays null until construct or setActive
     * assigns it.
     */
    Boolean Active;
    /**
     * Each int array stays null until it is set. construct sets one only when its column is
     * non-null, and prepareContentValues writes one only when it is non-null, so a null list adds
     * no key to the values at all.
     */
    int [] Vendors;
    @Nullable
    int [] Customers;
    int [] RFIDDepartmentIds;
    ArrayList<String> Roles;
    int [] DepartmentIds ;
    int [] YardIds;
    /**
     * Marked transient, so serializers that honour the modifier skip it. construct and
     * prepareContentValues still carry it through the selectedYardPKey column.
     */
    transient int selectedYardPKey;

    public User(){}

    public User(Cursor dbCursor){
        construct(dbCursor);
    }

    @Override
    public User construct(Cursor dbCursor) {
        // Each value after the base fields is looked up by column name, so the query behind the
        // cursor is expected to select every key listed above.
        super.construct(dbCursor);

        this.setUserID(dbCursor.getInt(dbCursor.getColumnIndex(USERID_KEY)));
        this.setUserType(dbCursor.getInt(dbCursor.getColumnIndex(USERTYPE_KEY)));
        this.setPin(dbCursor.getInt(dbCursor.getColumnIndex(PIN_KEY)));
        this.setOldPin(dbCursor.getInt(dbCursor.getColumnIndex(OLD_PIN_KEY)));
        this.setTttUsername(dbCursor.getString(dbCursor.getColumnIndex(TTTUSERNAME_KEY)));
        this.setFirstName(dbCursor.getString(dbCursor.getColumnIndex(FIRSTNAME_KEY)));
        this.setLastName(dbCursor.getString(dbCursor.getColumnIndex(LASTNAME_KEY)));
        this.setDisplayName(dbCursor.getString(dbCursor.getColumnIndex(DISPLAYNAME_KEY)));
        // Active is stored as an int, and any value above 0 reads as true. So 1 gives true, while
        // 0 or a negative value gives false.
        this.setActive(dbCursor.getInt(dbCursor.getColumnIndex(ACTIVE_KEY)) > 0);
        // Roles is converted without the null check that the int lists below get.
        this.setRoles(ArrayConvertUtil.convertStringToStringArrayList(dbCursor.getString(dbCursor.getColumnIndex(ROLES_KEY))));

        // A null column leaves the matching array as it was, which is null on a freshly created
        // User, rather than passing null to the converter.
        String vendor_string = dbCursor.getString(dbCursor.getColumnIndex(VENDORS_KEY));
        if(vendor_string != null)
            this.setVendors(ArrayConvertUtil.convertStringToArray(vendor_string));

        String customer_string = dbCursor.getString(dbCursor.getColumnIndex(CUSTOMERS_KEY));
        if(customer_string != null)
            this.setCustomers(ArrayConvertUtil.convertStringToArray(customer_string));

        String dept_string = dbCursor.getString(dbCursor.getColumnIndex(DEPARTMENTIDS_KEY));
        if(dept_string != null)
            this.setDepartmentIds(ArrayConvertUtil.convertStringToArray(dept_string));

        String rfiddept_string = dbCursor.getString(dbCursor.getColumnIndex(RFIDDEPARTMENTIDS_KEY));
        if(rfiddept_string != null)
            this.setRFIDDepartmentIds(ArrayConvertUtil.convertStringToArray(rfiddept_string));

        String yard_string = dbCursor.getString(dbCursor.getColumnIndex(YARDIDS_KEY));
        if(yard_string != null)
            this.setYardIds(ArrayConvertUtil.convertStringToArray(yard_string));

        // The selected yard is read from the user row itself, alongside the Modified flag read
        // next.
        this.setSelectedYardPKey(dbCursor.getInt(dbCursor.getColumnIndex(SELECTED_YARD_KEY)));
        this.setModified(dbCursor.getInt(dbCursor.getColumnIndex(MODIFIED_KEY)) > 0);

        return this;
    }

    @Override
    public ContentValues prepareContentValues(){
        ContentValues cv = super.prepareContentValues();
        // A PIN of 0 is left out of the values entirely, so a write using them leaves any existing
        // Pin column as it was. OldPin, by contrast, is always written.
        if(getPin() != 0)
            cv.put(PIN_KEY, getPin());
        cv.put(OLD_PIN_KEY, getOldPin());
        cv.put(USERID_KEY, getUserID());
        cv.put(USERTYPE_KEY, getUserType());
        cv.put(TTTUSERNAME_KEY, getTttUsername());
        cv.put(FIRSTNAME_KEY, getFirstName());
        cv.put(LASTNAME_KEY, getLastName());
        cv.put(DISPLAYNAME_KEY, getDisplayName());
        // Active may be null, and ContentValues then holds a null value for it. Modified is a
        // primitive, so it is always true or false.
        cv.put(ACTIVE_KEY, getActive());
        cv.put(MODIFIED_KEY, isModified());
        cv.put(SELECTED_YARD_KEY, getSelectedYardPKey());

        // Each present list is flattened to one string by ArrayConvertUtil. This mirrors the null
        // checks in construct.
        if(this.getRoles() != null)
            cv.put(ROLES_KEY, ArrayConvertUtil.convertArrayListToString(this.getRoles()));

        if(this.getVendors() != null)
            cv.put(VENDORS_KEY, ArrayConvertUtil.convertArrayToString(this.getVendors()));

        if(this.getCustomers() != null)
            cv.put(CUSTOMERS_KEY, ArrayConvertUtil.convertArrayToString(this.getCustomers()));

        if(this.getDepartmentIds() != null)
            cv.put(DEPARTMENTIDS_KEY, ArrayConvertUtil.convertArrayToString(this.getDepartmentIds()));

        if(this.getRFIDDepartmentIds() != null)
            cv.put(RFIDDEPARTMENTIDS_KEY, ArrayConvertUtil.convertArrayToString(this.getRFIDDepartmentIds()));

        if(this.getYardIds() != null)
            cv.put(YARDIDS_KEY, ArrayConvertUtil.convertArrayToString(this.getYardIds()));

        return cv;
    }

    public int getUserID() {
        return UserID;
    }

    public String getTttUsername() {
        return tttUsername;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() { return LastName; }

    public String getDisplayName() {
        return DisplayName;
    }

    public Boolean getActive() {
        return Active;
    }

    public ArrayList<String> getRoles() {
        return Roles;
    }

    public int[] getVendors() {
        return Vendors;
    }

    public int[] getCustomers() {
        return Customers;
    }

    public int[] getDepartmentIds() {
        return DepartmentIds;
    }

    public int getPin() {
        return Pin;
    }

    public void setActive(Boolean active) {
        Active = active;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setTttUsername(String tttUsername) {
        this.tttUsername = tttUsername;
    }

    public void setRoles(ArrayList<String> roles) {
        Roles = roles;
    }

    public void setVendors(int[] vendors) {
        Vendors = vendors;
    }

    public void setCustomers(int[] customers) {
        // Keeps the given array reference as is, so prepareContentValues later converts whatever
        // that array holds at the time.
        Customers = customers;
    }

    public void setDepartmentIds(int[] departmentIds) {
        DepartmentIds = departmentIds;
    }

    public void setPin(int pin) {
        Pin = pin;
    }

    public void setUserID(int userID) {
        this.UserID = userID;
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    public int[] getRFIDDepartmentIds() {
        return RFIDDepartmentIds;
    }

    public void setRFIDDepartmentIds(int[] RFIDDepartmentIds) {
        this.RFIDDepartmentIds = RFIDDepartmentIds;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public int getOldPin() {
        return oldPin;
    }

    public void setOldPin(int oldPin) {
        this.oldPin = oldPin;
    }

    public int[] getYardIds() {
        return YardIds;
    }

    public void setYardIds(int[] yardIds) {
        YardIds = yardIds;
    }

    /**
     * This value is inserted into the user table.
     */
    public int getSelectedYardPKey() {
        return selectedYardPKey;
    }

    public void setSelectedYardPKey(int selectedYardPKey) {
        // construct sets this from the cursor, and prepareContentValues writes back whatever was
        // last set here.
        this.selectedYardPKey = selectedYardPKey;
    }

    @Override
    public int compareTo(Object o) {
        // Both display names must be non-null and o must be a User, or this throws.
        // The case-insensitive compare runs first, then a case-sensitive one breaks ties. For
        // "Bob" vs "bob" the first gives 0, then 'B' - 'b' = 66 - 98 = -32, so "Bob" sorts first.
        // Identical names still return 0.
        int diff = String.CASE_INSENSITIVE_ORDER.compare(this.getDisplayName(), ((User)o).getDisplayName());
        // Make Sure strings are never considered the same

        return (diff == 0) ? getDisplayName().compareTo(((User) o).getDisplayName()) : diff;
    }
}
