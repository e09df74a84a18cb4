/*
 * Keeps the app's settings and sign-in state in one private SharedPreferences file, reached
 * through a single instance created on first request. Each setter puts its value on one shared
 * Editor and applies it straight away. Each getter reads the file with its own default, such as
 * -1, 0, false, an empty string, null, "en" or the Dark theme key. resetData clears the whole
 * file, but it first reads the credentials, user types, TD user data and selected customer and
 * then writes them back. It finishes by flagging that a forced update is needed.
 */
package nov.tuboscope.truasset.app;

import android.content.Context;
import android.content.SharedPreferences;

import nov.tuboscope.truasset.models.enums.AppTheme;
import nov.tuboscope.truasset.utils.ArrayConvertUtil;

public class AppPreferences {

    /**
     * Name of the preferences file on the device; values saved under one name are not found under
     * another, so changing it loses every stored setting.
     */
    private static final String PREFS_KEY = "nov.tuboscope.truasset";

    /**
     * Each key string is the name a value is saved under, so editing the text of a constant leaves
     * earlier saved values unreadable.
     */
    private static final String LOGIN_KEY = "LOGIN_KEY";
    private static final String PASSWORD_KEY = "PASSWORD_KEY";
    private static final String ENCRYPTED_KEY = "ENCRYPTED_KEY";
    private static final String LAST_ACTIVE_WORKLIST_POS = "LAST_ACTIVE_WORKLIST_POS";

    private static final String RFID_READER_TYPE = "RFID_READER_TYPE";
    private static final String USER_TYPE = "USER_TYPE";

    /**
     * Prefix only: an index number is appended to form one key per slot.
     */
    private static final String REPAIR_MACHINE_USED = "REPAIR_MACHINE_USED_";
    private static final String SELECTED_CUSTOMER_PKEY = "SELECTED_CUSTOMER_PKEY";
    private static final String SELECTED_YARD_PKEY = "SELECTED_YARD_PKEY";
    private static final String APP_THEME = "APP_THEME";
    private static final String TD_USER_TYPE = "TD_USER_TYPE";
    private static final String TD_USER_ID = "TD_USER_ID";
    private static final String TD_USER_CUSTOMERS = "TD_USER_CUSTOMERS";

    private static final String REGION_ID = "REGION_ID";
    private static final String REGION_NAME = "REGION_NAME";

    private static final String MEASUREMENT = "MEASUREMENT";
    private static final String RFID_READER = "RFID_READER";
    private static final String USER_PKEY = "USER_PKEY";
    private static final String USER_ID = "USER_ID";
    private static final String USER_DISPLAY_NAME = "USER_DISPLAY_NAME";

    private static final String IS_FIRST_TIME_SETUP_FINISHED = "IS_FIRST_TIME_SETUP_FINISHED";
    private static final String SELECTED_RFID_DEVICE_ADDRES = "SELECTED_RFID_DEVICE_ADDRES";

    private static final String IS_BLUETOOTH_IGNORED = "IS_BLUETOOTH_IGNORED";
    private static final String IS_INITIAL_DATA_LOADED = "IS_INITIAL_DATA_LOADED";
    private static final String HAS_CREDENTIALS = "HAS_CREDENTIALS";
    private static final String IS_FORCE_UPDATE_NEEDED = "IS_FORCE_UPDATE_NEEDED";

    private static final String IS_ASSETS_LOCATION_DATA_CHANGED_UPDATE_NEEDED = "IS_ASSETS_LOCATION_DATA_CHANGED_UPDATE_NEEDED";
    private static final String PREVIOUSLY_USED_CUSTOMER_PKEY = "PREVIOUSLY_USED_CUSTOMER_PKEY";


    private static final String IS_RELOCATE_SEQUENCE = "IS_RELOCATE_SEQUENCE";
    private static final String RELOCATE_SEQUENCE_TYPE = "RELOCATE_SEQUENCE_TYPE";
    private static final String RELOCATE_SEQUENCE_LOCATION = "RELOCATE_SEQUENCE_LOCATION";
    /**
     * Made once in the constructor and reused by every setter, so puts from separate calls share
     * it until apply runs.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Holds the one instance; getInstance creates it the first time and returns it afterwards.
     */
    private static AppPreferences instance;
    private static final String APP_LANGUAGE = "APP_LANGUAGE";

    private static final String INSPECT_MODE_FILTER_KEY = "INSPECT_MODE_FILTER_KEY";
    private static final String IS_CUSTOMER_SOLUTION = "IS_CUSTOMER_SOLUTION";
    private static final String IS_QR_LOGIN = "IS_QR_LOGIN";

    private static final String SELECTED_ITEMS = "SELECTED_ITEMS";

    /**
     * Private so that instances come only from getInstance; MODE_PRIVATE keeps the file readable
     * only by this app.
     */
    private AppPreferences(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();
    }

    /**
     * The context is used only on the first call; every later call returns the existing instance,
     * whatever context it passes.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * apply updates the in-memory values at once, so a getter called next sees the new value, and
     * it writes to disk in the background.
     */
    private void applyChanges() {
        this.editor.apply();
    }

    /**
     * Wipes every stored preference except the values read below, which are put back afterwards.
     */
    public void resetData(){
        // Read before the clear, since afterwards each getter would return only its default.
        String user = getLogin();
        String password = getPassword();
        String secretKey = getEncryptedKey();
        boolean haveCredentials = hasCredentials();
        int userType = getUserType();
        int tdUserType = getTDUserType();
        int previouslySelectedCustomer = getSelectedCustomerPKey();
        int[] tdUserCustomers = getTDUserCustomers();
        int tdUserId = getTDUserID();

        // Applied before the setters below, each of which puts one saved value back and applies
        // again.
        editor.clear();
        editor.apply();

        setLogin(user);
        setPassword(password);
        setHasCredentials(haveCredentials);
        setEncryptedKey(secretKey);
        setTDUserType(tdUserType);
        // A null array is skipped by setTDUserCustomers, so nothing is written for it here.
        setTDUserCustomers(tdUserCustomers);
        setTDUserID(tdUserId);

        setUserType(userType);
        // The old selected customer is stored twice: as the current selection and as the
        // previously used customer.
        setSelectedCustomerPkey(previouslySelectedCustomer);
        setPreviouslyUsedCustomerPkey(previouslySelectedCustomer);
        // After every reset the app is flagged as needing a forced update, whatever the flag held
        // before.
        setForceUpdateNeeded(true);
    }

    public int getRegionId() {
        // -1 when no region has been stored.
        return this.sharedPreferences.getInt(REGION_ID, -1);
    }

    public void setRegionId(int regionId) {
        this.editor.putInt(REGION_ID, regionId);
        applyChanges();
    }

    public String getRegionName() {
        return this.sharedPreferences.getString(REGION_NAME, "");
    }

    public void setRegionName(String regionName) {
        this.editor.putString(REGION_NAME, regionName);
        applyChanges();
    }

    public String getMeasurement() {
        return this.sharedPreferences.getString(MEASUREMENT, "");
    }

    public void setMeasurement(String measurement) {
        this.editor.putString(MEASUREMENT, measurement);
        applyChanges();
    }

    public String getRfidReader() {
        return this.sharedPreferences.getString(RFID_READER, "");
    }

    public void setRfidReader(String rfidReader) {
        this.editor.putString(RFID_READER, rfidReader);
        applyChanges();
    }

    public int getActiveUserPkey() {
        // -1 when no active user has been stored.
        return this.sharedPreferences.getInt(USER_PKEY, -1);
    }

    public void setActiveUserPkey(int userPkey) {
        this.editor.putInt(USER_PKEY, userPkey);
        applyChanges();
    }

    public int getActiveUserID() {
        return this.sharedPreferences.getInt(USER_ID, -1);
    }

    public void setActiveUserID(int userID) {
        this.editor.putInt(USER_ID, userID);
        applyChanges();
    }

    public String getUserDisplayName() {
        return this.sharedPreferences.getString(USER_DISPLAY_NAME, "");
    }

    public void setUserDisplayName(String userDisplayName) {
        this.editor.putString(USER_DISPLAY_NAME, userDisplayName);
        applyChanges();
    }

    public void setFirstTimeSetupFinished(boolean isFinished) {
        this.editor.putBoolean(IS_FIRST_TIME_SETUP_FINISHED, isFinished);
        applyChanges();
    }

    public boolean isFirstTimeSetupFinished() {
        // false until set, including after resetData, which does not restore it.
        return this.sharedPreferences.getBoolean(IS_FIRST_TIME_SETUP_FINISHED, false);
    }

    public String getSelectedRfidDeviceAddres() {
        return this.sharedPreferences.getString(SELECTED_RFID_DEVICE_ADDRES, "");
    }

    public void setSelectedRfidDeviceAddres(String rfidDeviceAddres) {
        this.editor.putString(SELECTED_RFID_DEVICE_ADDRES, rfidDeviceAddres);
        applyChanges();
    }

    public boolean getIsBluetoothIgnored() {
        return this.sharedPreferences.getBoolean(IS_BLUETOOTH_IGNORED, false);
    }

    public void setIgnoreBluetooth(boolean isBluetoothIgnored) {
        this.editor.putBoolean(IS_BLUETOOTH_IGNORED, isBluetoothIgnored);
        applyChanges();
    }

    public boolean isInitialDataLoaded() {
        return this.sharedPreferences.getBoolean(IS_INITIAL_DATA_LOADED, false);
    }

    public void setInitialDataLoaded(boolean isInitialDataLoaded) {
        this.editor.putBoolean(IS_INITIAL_DATA_LOADED, isInitialDataLoaded);
        applyChanges();
    }

    public boolean hasCredentials() {
        return this.sharedPreferences.getBoolean(HAS_CREDENTIALS, false);
    }

    public void setHasCredentials(boolean hasCredentials) {
        this.editor.putBoolean(HAS_CREDENTIALS, hasCredentials);
        applyChanges();
    }

    public boolean isForceUpdateNeeded() {
        return this.sharedPreferences.getBoolean(IS_FORCE_UPDATE_NEEDED, false);
    }

    public void setForceUpdateNeeded(boolean isForceUpdateNeeded) {
        this.editor.putBoolean(IS_FORCE_UPDATE_NEEDED, isForceUpdateNeeded);
        applyChanges();
    }

    public boolean isAssetsLocationDataChangedUpdateNeeded() {
        return this.sharedPreferences.getBoolean(IS_ASSETS_LOCATION_DATA_CHANGED_UPDATE_NEEDED, false);
    }

    public void setAssetsLocationDataChangedUpdateNeeded(boolean isNeeded) {
        this.editor.putBoolean(IS_ASSETS_LOCATION_DATA_CHANGED_UPDATE_NEEDED, isNeeded);
        applyChanges();
    }

    public String getAppLanguage() {
        // "en" when no language has been stored; resetData does not keep this value, so a reset
        // returns to the default.
        return this.sharedPreferences.getString(APP_LANGUAGE, "en");
    }

    public void setAppLanguage(String language) {
        this.editor.putString(APP_LANGUAGE, language);
        applyChanges();
    }

    public int getUserType() {
        return this.sharedPreferences.getInt(USER_TYPE, 0);
    }

    public void setUserType(int userType) {
        this.editor.putInt(USER_TYPE, userType);
        this.applyChanges();
    }

    public String getEncryptedKey() {
        // null when no key has been stored.
        return this.sharedPreferences.getString(ENCRYPTED_KEY, null);
    }

    public void setEncryptedKey(String encryptedKey) {
        this.editor.putString(ENCRYPTED_KEY, encryptedKey);
        this.applyChanges();
    }

    public String getPassword() {
        // If a "PASSWORD_NEW_KEY" entry exists, its value is copied into PASSWORD_KEY once and the
        // entry is then removed, so later values set through setPassword are kept.
        String oldPassword = this.sharedPreferences.getString("PASSWORD_NEW_KEY", null);
        if(this.sharedPreferences.contains("PASSWORD_NEW_KEY")){
            this.editor.remove("PASSWORD_NEW_KEY");
            // The remove above is only staged on the shared Editor; the apply inside setPassword
            // persists both the removal and the new password in one step.
            setPassword(oldPassword);
        }
        // null when no password has been stored.
        return this.sharedPreferences.getString(PASSWORD_KEY, null);
    }

    public void setPassword(String password) {
        this.editor.putString(PASSWORD_KEY, password);
        this.applyChanges();
    }

    public String getLogin() {
        return this.sharedPreferences.getString(LOGIN_KEY, null);
    }

    public void setLogin(String login) {
        this.editor.putString(LOGIN_KEY, login);
        this.applyChanges();
    }

    public int getLastActiveListPos() {
        // 0 when no position has been stored.
        return this.sharedPreferences.getInt(LAST_ACTIVE_WORKLIST_POS, 0);
    }

    public void setLastActiveListPos(int listPosition) {
        this.editor.putInt(LAST_ACTIVE_WORKLIST_POS, listPosition);
        applyChanges();
    }

    public int getRFIDReaderType() {
        return this.sharedPreferences.getInt(RFID_READER_TYPE, 0);
    }

    public void setRFIDReaderType(int readerType) {
        this.editor.putInt(RFID_READER_TYPE, readerType);
        this.applyChanges();
    }

    public int getRepairMachineUsed(int index) {
        // For example, after setRepairMachineUsed(3, 17), getRepairMachineUsed(3) returns 17, and
        // unset slots return 0.
        return this.sharedPreferences.getInt(REPAIR_MACHINE_USED +index, 0);
    }

    public void setRepairMachineUsed(int index, int machineNumber) {
        // Each index gets its own key, so index 3 is stored under REPAIR_MACHINE_USED_3.
        this.editor.putInt(REPAIR_MACHINE_USED +index, machineNumber);
        this.applyChanges();
    }

    public void setSelectedCustomerPkey(int pkey) {
        this.editor.putInt(SELECTED_CUSTOMER_PKEY, pkey);
        this.applyChanges();
    }

    public int getSelectedCustomerPKey() {
        // 0 when no customer is selected; resetData puts this value back.
        return this.sharedPreferences.getInt(SELECTED_CUSTOMER_PKEY, 0);
    }

    public void setSelectedYardPKey(int pkey) {
        this.editor.putInt(SELECTED_YARD_PKEY, pkey);
        this.applyChanges();
    }

    public int getSelectedYardPKey() {
        return this.sharedPreferences.getInt(SELECTED_YARD_PKEY, 0);
    }

    public void setAppTheme(int theme) {
        this.editor.putInt(APP_THEME, theme);
        this.applyChanges();
    }

    public int getAppTheme() {
        // Defaults to the key of the Dark theme when no theme has been stored.
        return this.sharedPreferences.getInt(APP_THEME, AppTheme.Dark.getKey());
    }

    public void setTDUserType(int id) {
        this.editor.putInt(TD_USER_TYPE, id);
        this.applyChanges();
    }

    public int getTDUserType() {
        // -1 when unset; the TD user id below uses the same default.
        return this.sharedPreferences.getInt(TD_USER_TYPE, -1);
    }

    public void setTDUserID(int id) {
        this.editor.putInt(TD_USER_ID, id);
        this.applyChanges();
    }

    public int getTDUserID() {
        return this.sharedPreferences.getInt(TD_USER_ID, -1);
    }

    public void setTDUserCustomers(int[] customers) {
        // A null array writes nothing and leaves any earlier stored list unchanged.
        if(customers != null) {
            // The array is stored as one string made by ArrayConvertUtil, and getTDUserCustomers
            // turns it back into an array.
            this.editor.putString(TD_USER_CUSTOMERS, ArrayConvertUtil.convertArrayToString(customers));
            this.applyChanges();
        }
    }

    public int[] getTDUserCustomers() {
        // When nothing is stored, an empty string is passed to the converter as is.
        String customerStringArray = this.sharedPreferences.getString(TD_USER_CUSTOMERS, "");
        return ArrayConvertUtil.convertStringToArray(customerStringArray);
    }

    public void setIsRelocateSequenceEnabled(boolean isRelocateSequence) {
        this.editor.putBoolean(IS_RELOCATE_SEQUENCE, isRelocateSequence);
        this.applyChanges();
    }

    public boolean isRelocateSequenceEnabled() {
        return this.sharedPreferences.getBoolean(IS_RELOCATE_SEQUENCE, false);
    }

    public void setRelocateSequenceType(String relocateSequenceType) {
        this.editor.putString(RELOCATE_SEQUENCE_TYPE, relocateSequenceType);
        this.applyChanges();
    }

    public String getRelocateSequenceType() {
        // null when no type has been stored.
        return this.sharedPreferences.getString(RELOCATE_SEQUENCE_TYPE, null);
    }

    public void setRelocateSequenceLocationPKey(int pKey) {
        this.editor.putInt(RELOCATE_SEQUENCE_LOCATION, pKey);
        this.applyChanges();
    }

    public int getRelocateSequenceLocationPKey() {
        // 0 when no location has been stored.
        return this.sharedPreferences.getInt(RELOCATE_SEQUENCE_LOCATION, 0);
    }

    public void setInspectModeFilterKey(int type) {
        this.editor.putInt(INSPECT_MODE_FILTER_KEY, type);
        this.applyChanges();
    }

    public int getInspectModeFilterKey() {
        return this.sharedPreferences.getInt(INSPECT_MODE_FILTER_KEY, 0);
    }

    public void setIsCustomerSolution(boolean isCustomerSolution) {
        this.editor.putBoolean(IS_CUSTOMER_SOLUTION, isCustomerSolution);
        this.applyChanges();
    }

    public boolean isCustomerSolution() {
        return this.sharedPreferences.getBoolean(IS_CUSTOMER_SOLUTION, false);
    }

    public void setIsQRLogin(boolean isQRLogin) {
        this.editor.putBoolean(IS_QR_LOGIN, isQRLogin);
        this.applyChanges();
    }

    public boolean isQRLogin() {
        return this.sharedPreferences.getBoolean(IS_QR_LOGIN, false);
    }

    public void setPreviouslyUsedCustomerPkey(int pkey) {
        // resetData also sets this, copying the selected customer key.
        this.editor.putInt(PREVIOUSLY_USED_CUSTOMER_PKEY, pkey);
        this.applyChanges();
    }

    public int getPreviouslyUsedCustomerPKey() {
        return this.sharedPreferences.getInt(PREVIOUSLY_USED_CUSTOMER_PKEY, 0);
    }

    public String getSelectedItems() {
        // Stored as one string in whatever format the caller chooses; empty when unset.
        return this.sharedPreferences.getString(SELECTED_ITEMS, "");
    }

    public void setSelectedItems(String items) {
        this.editor.putString(SELECTED_ITEMS, items);
        this.applyChanges();
    }
}
