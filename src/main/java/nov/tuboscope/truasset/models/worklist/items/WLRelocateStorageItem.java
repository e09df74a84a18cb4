/*
 * Extends the relocate item with grid coordinates, posX and posY, and a newly-added flag.
 * construct goes through the whole chain, so the base worklist columns are read first and these
 * three follow. prepareContentValues adds the three columns to the base map in the same way. The
 * Cursor constructor builds the item straight from a raw cursor.
 */
package nov.tuboscope.truasset.models.worklist.items;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;

public class WLRelocateStorageItem extends WLRelocateItem {

    public static final String POS_X_KEY = "posX";
    public static final String POS_Y_KEY = "posY";
    public static final String IS_NEWLY_ADDED_KEY = "isNewlyAdded";

    private int posX;
    private int posY;
    private boolean isNewlyAdded;

    public WLRelocateStorageItem() {
    }

    public WLRelocateStorageItem(BaseWLItem baseWLItem) {
        super(baseWLItem);
    }

    /**
     * Takes a plain Cursor rather than a TACursor, so this call resolves to a construct overload
     * that accepts Cursor.
     */
    public WLRelocateStorageItem(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);
        // The three columns are looked up with no -1 check, so the query must select them.
        setPosX(cursor.getInt(cursor.getColumnIndex(POS_X_KEY)));
        setPosY(cursor.getInt(cursor.getColumnIndex(POS_Y_KEY)));
        // The flag is stored as an integer. Any positive value reads as true.
        setNewlyAdded(cursor.getInt(cursor.getColumnIndex(IS_NEWLY_ADDED_KEY)) > 0);
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(POS_X_KEY, getPosX());
        values.put(POS_Y_KEY, getPosY());
        values.put(IS_NEWLY_ADDED_KEY, isNewlyAdded());
        return values;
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

    public boolean isNewlyAdded() {
        return isNewlyAdded;
    }

    public void setNewlyAdded(boolean newlyAdded) {
        isNewlyAdded = newlyAdded;
    }
}
