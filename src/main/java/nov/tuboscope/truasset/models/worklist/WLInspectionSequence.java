/*
 * Inspection-sequence work list that adds equipment, customer and location references, a
 * relocation link and several flags to the BaseWL columns. The no-argument constructor fixes the
 * type to INSPECTION_SEQUENCE. construct and prepareContentValues read and write the extra columns
 * under the key constants, after the base class has handled its own.
 */
package nov.tuboscope.truasset.models.worklist;

import android.content.ContentValues;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.worklist.WLType;

public class WLInspectionSequence extends BaseWL {

    public static final String EQUIPMENT_TYPE_KEY = "equipmentType";
    int equipmentType;

    public static final String CUSTOMER_PKEY_KEY = "customerPKey";
    /**
     * Integer rather than int, so the field can hold null. It stays null until it is set.
     */
    Integer customerPKey;

    public static final String IS_RELOCATE_ENABLED_KEY = "isRelocateEnabled";
    /**
     * Written through ContentValues.put as a boolean and read back as an int, where any value
     * above 0 means true. For example, a stored 1 gives true and 0 gives false.
     */
    boolean isRelocateEnabled;

    public static final String LOCATION_TYPE_KEY = "locationType";
    String locationType;

    public static final String LOCATION_PKEY_KEY = "locationPKey";
    Integer locationPKey;

    public static final String RELOCATE_WL_ID_KEY = "relocateWLId";
    /**
     * A Long, so it stays null until construct or setRelocateWLId assigns it.
     */
    Long relocateWLId;

    public static final String SECRET_SYNC_NEEDED_KEY = "secretSyncNeeded";
    /**
     * Both flags start false. Unlike isRelocateEnabled, they are read back with getBoolean.
     */
    boolean secretSyncNeeded = false;

    public static final String DELETE_ALLOWED_KEY = "deleteAllowed";
    boolean deleteAllowed = false;


    public WLInspectionSequence () {
        setWorkListType(WLType.INSPECTION_SEQUENCE);
    }


    /**
     * Reads each column through TACursor's by-name accessors instead of looking up the column
     * index first, as BaseWL does. super.construct runs first, so the base type, name and date are
     * already set before these fields are filled.
     */
    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);

        setEquipmentType(cursor.getInt(EQUIPMENT_TYPE_KEY));
        setCustomerPKey(cursor.getInt(CUSTOMER_PKEY_KEY));
        setRelocateEnabled(cursor.getInt(IS_RELOCATE_ENABLED_KEY) > 0);
        setLocationType(cursor.getString(LOCATION_TYPE_KEY));
        setLocationPKey(cursor.getInt(LOCATION_PKEY_KEY));
        setRelocateWLId(cursor.getLong(RELOCATE_WL_ID_KEY));
        setSecretSyncNeeded(cursor.getBoolean(SECRET_SYNC_NEEDED_KEY));
        setDeleteAllowed(cursor.getBoolean(DELETE_ALLOWED_KEY));

        return this;
    }

    /**
     * Starts from the base values, so the type, name and date columns are included. Boxed fields
     * that are still unset, such as a null customerPKey or relocateWLId, are put as null values.
     */
    public ContentValues prepareContentValues() {
        final ContentValues values = super.prepareContentValues();

        values.put(EQUIPMENT_TYPE_KEY, getEquipmentType());
        values.put(CUSTOMER_PKEY_KEY, getCustomerPKey());
        values.put(IS_RELOCATE_ENABLED_KEY, isRelocateEnabled());
        values.put(LOCATION_TYPE_KEY, getLocationType());
        values.put(LOCATION_PKEY_KEY, getLocationPKey());
        values.put(RELOCATE_WL_ID_KEY, getRelocateWLId());
        values.put(SECRET_SYNC_NEEDED_KEY, isSecretSyncNeeded());
        values.put(DELETE_ALLOWED_KEY, isDeleteAllowed());

        return values;
    }


    public int getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(int equipmentType) {
        this.equipmentType = equipmentType;
    }


    public Integer getCustomerPKey() {
        return customerPKey;
    }

    public void setCustomerPKey(Integer customerPKey) {
        this.customerPKey = customerPKey;
    }


    public boolean isRelocateEnabled() {
        return isRelocateEnabled;
    }

    public void setRelocateEnabled(boolean relocateEnabled) {
        isRelocateEnabled = relocateEnabled;
    }


    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }


    public Integer getLocationPKey() {
        return locationPKey;
    }

    public void setLocationPKey(Integer locationPKey) {
        this.locationPKey = locationPKey;
    }


    public Long getRelocateWLId() {
        return relocateWLId;
    }

    public void setRelocateWLId(Long relocateWLId) {
        this.relocateWLId = relocateWLId;
    }


    public boolean isSecretSyncNeeded() {
        return secretSyncNeeded;
    }

    public void setSecretSyncNeeded(boolean secretSyncNeeded) {
        this.secretSyncNeeded = secretSyncNeeded;
    }


    public boolean isDeleteAllowed() {
        return deleteAllowed;
    }

    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
    }
}
