/*
 * Maps one row of a region-to-customer link table to and from Android storage types.
 * prepareContentValues packs the two keys into ContentValues for a write, and construct reads them
 * back from a Cursor row. Both directions use the same two column-name constants, so a row written
 * by one is read back by the other.
 */
package nov.tuboscope.truasset.models.crosstable;

import android.content.ContentValues;
import android.database.Cursor;

public class RegionCustomer {

    public static final String REGION_PKEY_KEY = "RegionPKey";
    public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";

    int RegionPKey;
    int CustomerPKey;

    public RegionCustomer(){}

    public RegionCustomer(int regionPKey, int customerPKey){
        this.RegionPKey = regionPKey;
        this.CustomerPKey = customerPKey;
    }

    /**
     * Reads only the cursor's current row and does not move the cursor, so the caller must
     * position it on a row first.
     */
    public RegionCustomer(Cursor cursor){
        construct(cursor);
    }

    public int getRegionPKey(){
        return this.RegionPKey;
    }

    public void setRegionPKey(int regionPKey){
        this.RegionPKey = regionPKey;
    }

    public int getCustomerPKey(){
        return this.CustomerPKey;
    }

    public void setCustomerPKey(int customerPKey){
        this.CustomerPKey = customerPKey;
    }

    /**
     * Builds a fresh ContentValues on each call, keyed by the column constants, so it can be
     * passed straight to an insert or update.
     */
    public ContentValues prepareContentValues(){
        ContentValues cv = new ContentValues();

        cv.put(REGION_PKEY_KEY, getRegionPKey());
        cv.put(CUSTOMER_PKEY_KEY, getCustomerPKey());

        return cv;
    }

    /**
     * The cursor must sit on a valid row that contains both columns. The indices are looked up by
     * name, so column order in the query does not matter.
     */
    public void construct(Cursor cursor){
        this.setRegionPKey(cursor.getInt(cursor.getColumnIndex(REGION_PKEY_KEY)));
        this.setCustomerPKey(cursor.getInt(cursor.getColumnIndex(CUSTOMER_PKEY_KEY)));
    }
}
