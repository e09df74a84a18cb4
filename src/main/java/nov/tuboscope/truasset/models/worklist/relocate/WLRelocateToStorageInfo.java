/*
 * Relocation details for a move into storage: a location key, an X/Y position, a maximum Y and a
 * prepared flag, on top of the shared relocation columns. construct reads the parent columns first
 * and then these through a TACursor wrapper. prepareContentValues writes them after the parent's
 * values, and setup counts as complete once a location is chosen.
 */
package nov.tuboscope.truasset.models.worklist.relocate;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;

public class WLRelocateToStorageInfo extends WLRelocateToInfo {
    public static final String LOCATION_PKEY_KEY = "locationPKey";
    public static final String POS_X_KEY = "posX";
    public static final String POS_Y_KEY = "posY";
    public static final String MAX_Y_KEY = "maxY";
    /**
     * This column name uses an underscore, unlike the camelCase keys. Both construct and
     * prepareContentValues use this one constant, so reading and writing stay tied to the same
     * column.
     */
    public static final String IS_PREPARED_KEY = "is_prepared";

    int locationPKey;
    int posX;
    int posY;
    int maxY;
    boolean isPrepared = false;

    public WLRelocateToStorageInfo() {
    }

    @Override
    public BaseDBItem construct(Cursor cursor) {
        super.construct(cursor);
        TACursor taCursor = new TACursor(cursor);
        this.setLocationPKey(taCursor.getInt(taCursor.getColumnIndex(LOCATION_PKEY_KEY)));
        this.setPosX(taCursor.getInt(taCursor.getColumnIndex(POS_X_KEY)));
        this.setPosY(taCursor.getInt(taCursor.getColumnIndex(POS_Y_KEY)));
        this.setMaxY(taCursor.getInt(taCursor.getColumnIndex(MAX_Y_KEY)));
        // The prepared flag is read as an integer, and any positive value means true.
        this.setPrepared(taCursor.getInt(taCursor.getColumnIndex(IS_PREPARED_KEY)) > 0);
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(LOCATION_PKEY_KEY, locationPKey);
        values.put(POS_X_KEY, posX);
        values.put(POS_Y_KEY, posY);
        values.put(MAX_Y_KEY, maxY);
        values.put(IS_PREPARED_KEY, isPrepared);
        return values;
    }

    @Override
    public boolean checkIsAllFieldsSet() {
        // posX, posY and maxY are not checked, so a position of 0,0 is accepted. Only a
        // locationPKey of 0 fails.
        return locationPKey != 0;
    }

    public int getLocationPKey() {
        return locationPKey;
    }

    public void setLocationPKey(int locationPKey) {
        this.locationPKey = locationPKey;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }
}
