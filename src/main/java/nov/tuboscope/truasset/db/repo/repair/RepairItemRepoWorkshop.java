/*
 * Defines the RepairItemsWS table as the shared repair item columns plus workshop pin and box
 * columns for recut, reface, tong space, machine, completion and result. Rows are built into
 * RepairItemWorkshop models. Query and versioning behaviour is inherited from the base repair item
 * repo.
 */
package nov.tuboscope.truasset.db.repo.repair;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.repair.RepairItemWorkshop;

public class RepairItemRepoWorkshop extends RepairItemRepo {
    public static final String TABLE = "RepairItemsWS";

    public RepairItemRepoWorkshop(Context context) {
        super(context);
    }

    /**
     * Uses this class's static getColumns, so the workshop columns are created along with the
     * shared ones.
     */
    public static String createTable() {
        return "create table "+TABLE+" ("+
                TextUtils.join( ",", getColumns() )+")";
    }

    /**
     * Appends nineteen workshop columns after the shared ones from a new base list. Recut and tong
     * space values are real, and result fields are text.
     */
    protected static ArrayList<String> getColumns() {
        ArrayList<String> columns = RepairItemRepo.getColumns();
        columns.addAll(new ArrayList<String>() {{
            add("Straightened integer");
            add("PinRecut real");
            add("BoxRecut real");
            add("ElevatorShoulder integer");
            add("Scrap integer");
            add("PinTongSpaceBeforeRepair real");
            add("BoxTongSpaceBeforeRepair real");
            add("PinReface integer");
            add("BoxReface integer");
            add("MachineUsedOnPinPKey integer");
            add("MachineUsedOnBoxPKey integer");
            add("PinCompletedDate text");
            add("BoxCompletedDate text");
            add("PinCompletedByUser integer");
            add("BoxCompletedByUser integer");
            add("PinResult text");
            add("BoxResult text");
            add("PinTongSpace real");
            add("BoxTongSpace real");
        }});
        return columns;
    }

    /**
     * Narrows the return type to RepairItemWorkshop, which the base class's reads accept as a
     * RepairItem.
     */
    @Override
    protected RepairItemWorkshop constructRepairItem(Cursor cursor) {
        return new RepairItemWorkshop(cursor);
    }

    @Override
    public String getTableName() { return TABLE; }
}
