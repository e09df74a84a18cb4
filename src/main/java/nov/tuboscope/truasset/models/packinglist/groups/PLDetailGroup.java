/*
 * Holds one packing-list detail group as a database row, grouped by equipment type code, equipment
 * type key and customer key. construct fills the fields from a Cursor row, and
 * prepareContentValues turns them back into ContentValues under the same column names. Each of the
 * two runs the BaseDBItem part before handling its own columns. equals and hashCode use only the
 * three grouping keys, so groups from different packing lists or with different statuses compare
 * equal and merge in hash-based collections. The Details and assetRfids lists live only in memory,
 * since neither the read path nor the write path in this class touches them.
 */
package nov.tuboscope.truasset.models.packinglist.groups;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.packinglist.PLDetailGroupType;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;

public class PLDetailGroup extends BaseDBItem implements Cloneable {

    /**
     * Column names shared by construct and prepareContentValues; renaming one changes both the
     * column read and the column written, so it must keep matching the table.
     */
    public static final String EQUIPMENT_TYPE_CODE_KEY = "EquipmentTypeCode";
    public static final String EQUIPMENT_TYPE_PKEY_KEY = "EquipmentTypePkey";
    public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";
    public static final String STATUS_CODE_KEY = "StatusCode";
    public static final String RECEIVE_LOCATION_ID_KEY = "ReceiveLocationId";
    public static final String ORIGIN_STATUS_CODE_KEY = "OriginStatusCode";
    public static final String ISMODIFIED_KEY = "IsModified";
    public static final String PL_DETAIL_GROUP_TYPE_KEY = "plDetailGroupType";
    public static final String PACKING_LIST_PKEY_KEY = "PackingListPKey";
    public static final String ORIGIN_PACKING_LIST_PKEY_KEY = "OriginPackingListPKey";
    public static final String EXTERNAL_PIPE_PKEY_KEY = "ExternalPipePKey";

    //DB fields
    int PackingListPKey;
    /**
     * Boxed fields may be null; construct fills OriginPackingListPKey, EquipmentTypePKey and
     * ExternalPipePKey with getIntegerOrNull so a SQL NULL stays null, while the other columns are
     * read with getInt.
     */
    Integer OriginPackingListPKey;
    Integer EquipmentTypeCode;
    Integer EquipmentTypePKey;
    Integer CustomerPKey;
    Integer StatusCode;
    Integer ReceiveLocationId;
    Integer OriginStatusCode;
    Integer ExternalPipePKey;
    /**
     * Stored as an integer column; construct turns any value above 0 into true.
     */
    boolean isModified;

    /**
     * Starts as REGULAR until construct or setPlDetailGroupType replaces it from a stored key.
     */
    PLDetailGroupType plDetailGroupType = PLDetailGroupType.REGULAR;

    /**
     * Not read or written by construct or prepareContentValues in this class; callers fill it, and
     * it is handed out by reference through getDetails and setDetails.
     */
    ArrayList<PackingListDetail> Details = new ArrayList<>();
    /**
     * transient keeps the list out of Java serialization, and it is not saved to the database
     * either.
     */
    transient List<String> assetRfids = new ArrayList<>();

    /**
     * Leaves PackingListPKey at 0, every boxed key null and the type REGULAR.
     */
    public PLDetailGroup() {
    }

    /**
     * The cursor must already sit on the row to load; the loading itself is done by construct.
     */
    public PLDetailGroup(Cursor cursor) {
        construct(cursor);
    }

    /**
     * ReceiveLocationId, OriginPackingListPKey and OriginStatusCode stay null and isModified
     * false, so prepareContentValues then writes NULL for the origin columns and leaves
     * ReceiveLocationId out.
     */
    public PLDetailGroup(int packingListPKey, Integer equipmentTypeCode, Integer equipmentTypePKey,
                         Integer customerPKey, Integer statusCode, Integer externalPipePKey) {
        this.PackingListPKey = packingListPKey;
        this.EquipmentTypeCode = equipmentTypeCode;
        this.EquipmentTypePKey = equipmentTypePKey;
        this.CustomerPKey = customerPKey;
        this.StatusCode = statusCode;
        this.ExternalPipePKey = externalPipePKey;
    }

    /**
     * Calls the base construct first so its columns load before this class reads its own, then
     * sets each field through its setter.
     */
    @Override
    public BaseDBItem construct(Cursor cursor) {
        super.construct(cursor);
        TACursor taCursor = new TACursor(cursor);
        setPackingListPKey(taCursor.getInt(taCursor.getColumnIndex(PACKING_LIST_PKEY_KEY)));
        setOriginPackingListPKey(taCursor.getIntegerOrNull(ORIGIN_PACKING_LIST_PKEY_KEY));
        setEquipmentTypeCode(taCursor.getInt(taCursor.getColumnIndex(EQUIPMENT_TYPE_CODE_KEY)));
        setEquipmentTypePKey(taCursor.getIntegerOrNull(EQUIPMENT_TYPE_PKEY_KEY));
        setCustomerPKey(taCursor.getInt(taCursor.getColumnIndex(CUSTOMER_PKEY_KEY)));
        setStatusCode(taCursor.getInt(taCursor.getColumnIndex(STATUS_CODE_KEY)));
        setReceiveLocationId(taCursor.getInt(taCursor.getColumnIndex(RECEIVE_LOCATION_ID_KEY)));
        setOriginStatusCode(taCursor.getInt(taCursor.getColumnIndex(ORIGIN_STATUS_CODE_KEY)));
        // IsModified is stored as an integer, so 1 gives true and 0 gives false.
        setModified(taCursor.getInt(taCursor.getColumnIndex(ISMODIFIED_KEY)) > 0);
        // The stored int is mapped back to the enum with PLDetailGroupType.fromInt, the reverse of
        // the getKey call in prepareContentValues.
        setPlDetailGroupType(taCursor.getInt(taCursor.getColumnIndex(PL_DETAIL_GROUP_TYPE_KEY)));
        setExternalPipePKey(taCursor.getIntegerOrNull(EXTERNAL_PIPE_PKEY_KEY));
        return this;
    }

    /**
     * A null Integer is put as a null value, so its column becomes SQL NULL; ReceiveLocationId is
     * the one exception, handled below.
     */
    @Override
    public ContentValues prepareContentValues() {
        ContentValues contentValues = super.prepareContentValues();
        contentValues.put(PACKING_LIST_PKEY_KEY, getPackingListPKey());
        contentValues.put(ORIGIN_PACKING_LIST_PKEY_KEY, getOriginPackingListPKey());
        contentValues.put(EQUIPMENT_TYPE_CODE_KEY, getEquipmentTypeCode());
        contentValues.put(EQUIPMENT_TYPE_PKEY_KEY, getEquipmentTypePKey());
        contentValues.put(CUSTOMER_PKEY_KEY, getCustomerPKey());
        contentValues.put(STATUS_CODE_KEY, getStatusCode());
        // Left out when null, so an update keeps whatever ReceiveLocationId the row already holds
        // instead of clearing it.
        if (getReceiveLocationId() != null) contentValues.put(RECEIVE_LOCATION_ID_KEY, getReceiveLocationId());
        contentValues.put(ORIGIN_STATUS_CODE_KEY, getOriginStatusCode());
        // The boolean is stored as 1 or 0, which the > 0 test in construct reads back.
        contentValues.put(ISMODIFIED_KEY, isModified());
        contentValues.put(PL_DETAIL_GROUP_TYPE_KEY, getPlDetailGroupType().getKey());
        contentValues.put(EXTERNAL_PIPE_PKEY_KEY, getExternalPipePKey());
        return contentValues;
    }

    /**
     * Example: groups with code 5, type key 12 and customer 3 are equal even when one belongs to
     * packing list 7 and the other to 9; because instanceof is used, a subclass instance can also
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o != null && o instanceof PLDetailGroup) {
            PLDetailGroup other = (PLDetailGroup) o;

            // Two groups are equal when equipment type code, equipment type key and customer key
            // all match. Packing list, status and details are ignored. A null in any of these
            // three fields, on either side, makes the result false unless both are the same object.
            if (equalInteger(other.getEquipmentTypeCode(), getEquipmentTypeCode())
                    &&  equalInteger(other.getEquipmentTypePKey(), getEquipmentTypePKey())
                    &&  equalInteger(other.getCustomerPKey(), getCustomerPKey()))
                return true;
        }
        return false;
    }

    /**
     * Compares values with intValue rather than ==, because == on two Integer objects compares
     * references and fails for equal values outside the small cached range; a null on either side
     * gives false.
     */
    private boolean equalInteger(Integer left, Integer right) {
        if (left != null && right != null && left.intValue() == right.intValue()) return true;

        return false;
    }

    /**
     * Combines the same three keys as equals, treating null as 0, so equal groups always hash
     * alike. Example: code 5, type key 12 and customer 3 give 5, then 31*5+12 = 167, then 31*167+3
     * = 5180; large keys overflow and wrap in int arithmetic without error.
     */
    @Override
    public int hashCode() {
        int result = getEquipmentTypeCode() != null ? getEquipmentTypeCode().intValue() : 0;
        result = 31 * result + (getEquipmentTypePKey() != null ? getEquipmentTypePKey().intValue() : 0);
        result = 31 * result + (getCustomerPKey() != null ? getCustomerPKey().intValue() : 0);
        return result;
    }



    @Override
    public Object clone()  {
        try {
            // When this reaches Object.clone the copy is field by field, so the clone shares the
            // same Details and assetRfids lists with the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Callers receive null instead of an exception if cloning is refused.
            return null;
        }
    }

    public Integer getEquipmentTypeCode() {
        return EquipmentTypeCode;
    }

    public void setEquipmentTypeCode(Integer equipmentTypeCode) {
        EquipmentTypeCode = equipmentTypeCode;
    }

    public Integer getEquipmentTypePKey() {
        return EquipmentTypePKey;
    }

    public void setEquipmentTypePKey(Integer equipmentTypePKey) {
        EquipmentTypePKey = equipmentTypePKey;
    }

    public Integer getCustomerPKey() {
        return CustomerPKey;
    }

    public void setCustomerPKey(Integer customerPKey) {
        CustomerPKey = customerPKey;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this group.
     */
    public List<String> getAssetRfids() {
        return assetRfids;
    }

    /**
     * Accepts only an ArrayList, though the field is typed as List; the given list is stored, not
     * copied.
     */
    public void setAssetRfids(ArrayList<String> assetRfids) {
        this.assetRfids = assetRfids;
    }

    public int getPackingListPKey() {
        return PackingListPKey;
    }

    public void setPackingListPKey(int packingListPKey) {
        PackingListPKey = packingListPKey;
    }

    public ArrayList<PackingListDetail> getDetails() {
        return Details;
    }

    public void setDetails(ArrayList<PackingListDetail> details) {
        Details = details;
    }

    public Integer getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(Integer statusCode) {
        StatusCode = statusCode;
    }

    public Integer getReceiveLocationId() {
        return ReceiveLocationId;
    }

    public void setReceiveLocationId(Integer receiveLocationId) {
        ReceiveLocationId = receiveLocationId;
    }

    public Integer getOriginStatusCode() {
        return OriginStatusCode;
    }

    public void setOriginStatusCode(Integer originStatusCode) {
        OriginStatusCode = originStatusCode;
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    public PLDetailGroupType getPlDetailGroupType() {
        return plDetailGroupType;
    }

    /**
     * Takes the stored integer key, not the enum, and converts it with PLDetailGroupType.fromInt.
     */
    public void setPlDetailGroupType(int key) {
        this.plDetailGroupType = PLDetailGroupType.fromInt(key);
    }

    public Integer getOriginPackingListPKey() {
        return OriginPackingListPKey;
    }

    public void setOriginPackingListPKey(Integer originPackingListPKey) {
        OriginPackingListPKey = originPackingListPKey;
    }

    public Integer getExternalPipePKey() {
        return ExternalPipePKey;
    }

    public void setExternalPipePKey(Integer externalPipePKey) {
        ExternalPipePKey = externalPipePKey;
    }
}
