/*
 * Relocation details holding a location key, optional customer, packing-list type and packing-list
 * keys, and an isAddToPL flag. It loads these through a TACursor wrapper after the parent's
 * columns and writes them after the parent's ContentValues. Only the location key decides whether
 * setup is complete, so the remaining fields may stay null or false.
 */
package nov.tuboscope.truasset.models.worklist.relocate;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;

public class WLRelocateToStgProdTransitInfo extends WLRelocateToInfo {
    public static final String LOCATION_PKEY_KEY = "locationPKey";
    public static final String CUSTOMER_PKEY_KEY = "customerPKey";
    public static final String PACKINGLIST_TYPE_KEY = "packinglistTypeKey";
    public static final String IS_ADD_TO_PL_KEY = "isAddToPL";
    public static final String PACKINGLIST_PKEY_KEY = "packinglistPKey";

    /**
     * locationPKey is a primitive. The three Integer fields may hold null, which ContentValues.put
     * stores as a null column value.
     */
    int locationPKey;
    Integer customerPKey;
    Integer packinglistTypeKey;
    boolean isAddToPL;
    Integer packinglistPKey;

    @Override
    public BaseDBItem construct(Cursor cursor) {
        super.construct(cursor);
        TACursor taCursor = new TACursor(cursor);
        // The location is read by column index. The other fields go through TACursor's name-based
        // readers.
        this.setLocationPKey(taCursor.getInt(taCursor.getColumnIndex(LOCATION_PKEY_KEY)));
        this.setCustomerPKey(taCursor.getIntegerOrNull(CUSTOMER_PKEY_KEY));
        this.setPackinglistTypeKey(taCursor.getIntegerOrNull(PACKINGLIST_TYPE_KEY));
        this.setPackinglistPKey(taCursor.getIntegerOrNull(PACKINGLIST_PKEY_KEY));
        this.setAddToPL(taCursor.getBoolean(IS_ADD_TO_PL_KEY));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(LOCATION_PKEY_KEY, locationPKey);
        values.put(CUSTOMER_PKEY_KEY, customerPKey);
        values.put(PACKINGLIST_TYPE_KEY, packinglistTypeKey);
        values.put(PACKINGLIST_PKEY_KEY, packinglistPKey);
        values.put(IS_ADD_TO_PL_KEY, isAddToPL);
        return values;
    }

    @Override
    public boolean checkIsAllFieldsSet() {
        // The customer and packing-list fields are optional; only a nonzero location counts.
        // Example: locationPKey 0 with every other field set still gives false.
        return locationPKey != 0;
    }

    public int getLocationPKey() {
        return locationPKey;
    }

    public void setLocationPKey(int locationPKey) {
        this.locationPKey = locationPKey;
    }

    public Integer getCustomerPKey() {
        return customerPKey;
    }

    public void setCustomerPKey(Integer customerPKey) {
        this.customerPKey = customerPKey;
    }

    public Integer getPackinglistTypeKey() {
        return packinglistTypeKey;
    }

    public void setPackinglistTypeKey(Integer packinglistTypeKey) {
        this.packinglistTypeKey = packinglistTypeKey;
    }

    public boolean isAddToPL() {
        return isAddToPL;
    }

    public void setAddToPL(boolean addToPL) {
        isAddToPL = addToPL;
    }

    public Integer getPackinglistPKey() {
        return packinglistPKey;
    }

    public void setPackinglistPKey(Integer packinglistPKey) {
        this.packinglistPKey = packinglistPKey;
    }

}
