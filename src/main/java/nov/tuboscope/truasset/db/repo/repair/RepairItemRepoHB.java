/*
 * Defines the RepairItemsHardbanding table as the shared repair item columns plus paired pin and
 * box measurement, flag, machine and completion columns. Rows are built into RepairItemHB models.
 * createIndexes supplies a separate statement that adds an index on HBTypePKey. Table creation and
 * indexing are independent static strings, and the index statement can only succeed once the table
 * exists.
 */
package nov.tuboscope.truasset.db.repo.repair;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.repair.RepairItemHB;

public class RepairItemRepoHB extends RepairItemRepo {
    public static final String TABLE = "RepairItemsHardbanding";

    public RepairItemRepoHB(Context context) {
        super(context);
    }

    /**
     * Resolves getColumns to this class's static method, so the hardbanding columns are created
     * along with the shared ones.
     */
    public static String createTable() {
        return "create table "+TABLE+" ("+
                TextUtils.join( ",", getColumns() )
                +")";
    }

    /**
     * Appends this table's columns to a new base list, so the shared columns come first.
     * Measurements are stored as real, flags and keys as integer, and dates and condition codes as
     * text.
     */
    protected static ArrayList<String> getColumns() {
        ArrayList<String> columns = RepairItemRepo.getColumns();
        columns.addAll(new ArrayList<String>() {{
            add("PinHardbandingODAfterRepair real");
            add("BoxHardbandingODAfterRepair real");
            add("PinTongSpaceAfterRepair real");
            add("BoxTongSpaceAfterRepair real");
            add("PinHardbanded integer");
            add("BoxHardbanded integer");
            add("PinWearPadHardbanded integer");
            add("BoxWearPadHardbanded integer");
            add("PinWearPadHardbandingODAfterRepair real");
            add("BoxWearPadHardbandingODAfterRepair real");
            add("PinSoftlayer integer");
            add("BoxSoftlayer integer");
            add("Scrap integer");
            add("HBTypePKey integer");
            add("MachineUsedOnPinPKey integer");
            add("MachineUsedOnBoxPKey integer");
            add("PinCompletedDate text");
            add("BoxCompletedDate text");
            add("PinCompletedByUser integer");
            add("BoxCompletedByUser integer");
            add("PinHBCondCode text");
            add("BoxHBCondCode text");
            add("IsHardbandingRepairPin integer");
            add("IsHardbandingRepairBox integer");
            add("PinTongSpace real");
            add("BoxTongSpace real");
            add("PinHardbandingOD real");
            add("BoxHardbandingOD real");
            add("IgnoreHB_Box integer");
            add("IgnoreHB_Pin integer");
            add("PinRemoval integer");
            add("BoxRemoval integer");
            add("PinAppliedIn integer");
            add("BoxAppliedIn integer");
        }});
        return columns;
    }

    /**
     * Declared with the base RepairItem return type, but always builds a RepairItemHB.
     */
    @Override
    protected RepairItem constructRepairItem(Cursor cursor) {
        return new RepairItemHB(cursor);
    }


    /**
     * Indexes HBTypePKey, which speeds up queries that filter or join on that column. The index
     * name is quoted, and the statement must run after the table is created.
     */
    public static String createIndexes() {
        return "CREATE INDEX \"idxRepairItemsHardbanding_HBTypePKey\" ON RepairItemsHardbanding( HBTypePKey )";
    }

    @Override
    public String getTableName() { return TABLE; }
}
