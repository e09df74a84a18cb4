/*
 * Repair work list that adds one integer repair-type column to the BaseWL columns and sets its
 * type to REPAIR in both constructors.
 */
package nov.tuboscope.truasset.models.worklist;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.worklist.WLType;

public class WLRepair extends BaseWL {

    public WLRepair() {
        setWorkListType(WLType.REPAIR);
    }

    public WLRepair (Cursor c){
        setWorkListType(WLType.REPAIR);

        this.construct(c);
    }


    public static final String REPAIR_TYPE_KEY = "repairType";
    int repairType;

    @Override
    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);

        // Runs after super.construct, so the base fields are already set when the repair type is
        // filled in. A repairType that was never set is written as 0.
        setRepairType(cursor.getInt(cursor.getColumnIndex(REPAIR_TYPE_KEY)));

        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        final ContentValues values = super.prepareContentValues();

        values.put(REPAIR_TYPE_KEY, getRepairType());

        return values;
    }


    public int getRepairType() {
        return repairType;
    }

    public void setRepairType(int repairType) {
        this.repairType = repairType;
    }
}
