/*
 * Unbundle work list that adds location, original quantity and batch key columns, all plain ints,
 * to the BaseWL columns. Both constructors set the type to UNBUNDLE.
 */
package nov.tuboscope.truasset.models.worklist;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.worklist.WLType;

public class WLUnbundle extends BaseWL {

    public WLUnbundle () {
        setWorkListType(WLType.UNBUNDLE);
    }

    public WLUnbundle (Cursor c) {
        setWorkListType(WLType.UNBUNDLE);

        this.construct(c);
    }


    public static final String LOCATION_PKEY_KEY = "locationPKey";
    /**
     * A primitive int, unlike the Integer field with the same column name in WLInspectionSequence,
     * so it reads as 0 rather than null when never set.
     */
    int locationPKey;

    /**
     * Holds the column name OrigQTY. Unlike the other constants here, its name has no _KEY suffix.
     */
    public static final String ORIG_QTY = "OrigQTY";
    int origQTY;

    public static final String BATCH_PKEY_KEY = "batchPKey";
    int batchPKey;


    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);

        setLocationPKey(cursor.getInt(cursor.getColumnIndex(LOCATION_PKEY_KEY)));
        setOrigQTY(cursor.getInt(cursor.getColumnIndex(ORIG_QTY)));
        setBatchPKey(cursor.getInt(cursor.getColumnIndex(BATCH_PKEY_KEY)));

        return this;
    }

    /**
     * Each int is written as it stands, so any field never set goes to the database as 0.
     */
    public ContentValues prepareContentValues() {
        final ContentValues values = super.prepareContentValues();

        values.put(LOCATION_PKEY_KEY, getLocationPKey());
        values.put(ORIG_QTY, getOrigQTY());
        values.put(BATCH_PKEY_KEY, getBatchPKey());

        return values;
    }


    public int getLocationPKey() {
        return locationPKey;
    }

    public void setLocationPKey(int locationPKey) {
        this.locationPKey = locationPKey;
    }


    public int getOrigQTY() {
        return origQTY;
    }

    public void setOrigQTY(int origQTY) {
        this.origQTY = origQTY;
    }


    public int getBatchPKey() {
        return batchPKey;
    }

    public void setBatchPKey(int batchPKey) {
        this.batchPKey = batchPKey;
    }
}
