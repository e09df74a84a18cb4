/*
 * Relocation work list that adds the relocation target type, a relocation-info id and two flags to
 * the BaseWL columns, with the type fixed to RELOCATE by its constructor. The target type is
 * stored as text: toString is used when writing and WLRelocateToType.fromString when reading. The
 * two must stay in step for a value to survive a round trip.
 */
package nov.tuboscope.truasset.models.worklist;

import android.content.ContentValues;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;

public class WLRelocate extends BaseWL {

    public WLRelocate () {
        setWorkListType(WLType.RELOCATE);
    }


    public static final String RELOCATE_TO_TYPE_KEY = "relocateToType";
    /**
     * Starts as NONE. It must not be null at write time, since prepareContentValues calls toString
     * on it.
     */
    WLRelocateToType relocateToType = WLRelocateToType.NONE;

    public static final String RELOCATE_INFO_ID_KEY = "relocateInfoId";
    /**
     * A primitive long, so it is 0 until construct or setRelocateInfoId assigns it.
     */
    long relocateInfoId;

    public static final String IS_ADD_TO_PL_ENABLED_KEY = "isAddToPLEnabled";
    boolean isAddToPLEnabled = false;

    public static final String RECALL_KEY = "Recall";
    boolean Recall = false;


    public BaseDBItem  construct(TACursor cursor) {
        super.construct(cursor);

        setRelocateToType(WLRelocateToType.fromString(cursor.getString(cursor.getColumnIndex(RELOCATE_TO_TYPE_KEY))));
        setRelocateInfoId(cursor.getInt(cursor.getColumnIndex(RELOCATE_INFO_ID_KEY)));
        // Both flags are written as booleans and read back as ints, where any value above 0 means
        // true.
        setAddToPLEnabled(cursor.getInt(cursor.getColumnIndex(IS_ADD_TO_PL_ENABLED_KEY)) > 0);
        setRecall(cursor.getInt(cursor.getColumnIndex(RECALL_KEY)) > 0);

        return this;
    }

    public ContentValues prepareContentValues() {
        final ContentValues values = super.prepareContentValues();

        values.put(RELOCATE_TO_TYPE_KEY, getRelocateToType().toString());
        values.put(RELOCATE_INFO_ID_KEY, getRelocateInfoId());
        values.put(IS_ADD_TO_PL_ENABLED_KEY, isAddToPLEnabled());
        values.put(RECALL_KEY, isRecall());

        return values;
    }


    public WLRelocateToType getRelocateToType() {
        return relocateToType;
    }

    public void setRelocateToType(WLRelocateToType relocateToType) {
        this.relocateToType = relocateToType;
    }


    public long getRelocateInfoId() {
        return relocateInfoId;
    }

    public void setRelocateInfoId(long relocateInfoId) {
        this.relocateInfoId = relocateInfoId;
    }


    public boolean isAddToPLEnabled() {
        return isAddToPLEnabled;
    }

    public void setAddToPLEnabled(boolean addToPLEnabled) {
        isAddToPLEnabled = addToPLEnabled;
    }


    public boolean isRecall() {
        return Recall;
    }

    public void setRecall(boolean recall) {
        Recall = recall;
    }
}
