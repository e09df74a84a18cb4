/*
 * Defines the RepairItemsEW table as the shared repair item columns plus box, pin and tube damage
 * columns. Rows are built into RepairItemEW models. Queries and versioning are inherited from the
 * base repair item repo.
 */
package nov.tuboscope.truasset.db.repo.repair;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.repair.RepairItemEW;

public class RepairItemRepoEW extends RepairItemRepo {
    public static final String TABLE = "RepairItemsEW";

    public RepairItemRepoEW(Context context) {
        super(context);
    }

    /**
     * The static getColumns called here is this class's own, so the sixteen electronic damage
     * columns are included.
     */
    public static String createTable() {
        return "create table "+
                TABLE +
                " ("+ TextUtils.join(",", getColumns()) +")";
    }

    /**
     * Starts from a new list of shared columns and appends box and pin machine, date and user
     * columns, damage flags and code columns.
     */
    protected static ArrayList<String> getColumns() {
        ArrayList<String> columns = RepairItemRepo.getColumns();
        columns.addAll(new ArrayList<String>() {{
            add("EWFixed integer");
            add("MachineUsedOnBoxPKey integer");
            add("MachineUsedOnPinPKey integer");
            add("BoxCompletedDate text");
            add("PinCompletedDate text");
            add("BoxCompletedByUser integer");
            add("PinCompletedByUser integer");
            add("ElectronicDamageBox integer");
            add("ElectronicDamagePin integer");
            add("ElectronicDamageTube integer");
            add("NetPulseTestDamage integer");
            add("BoxCoilCodeFb integer");
            add("PinCoilCodeFb integer");
            add("DataCableCodeFb integer");
            add("NetPulseCodeFb integer");
            add("Scrap integer");
        }});
        return columns;
    }

    @Override
    protected RepairItemEW constructRepairItem(Cursor cursor) {
        return new RepairItemEW(cursor);
    }

    @Override
    public String getTableName() { return TABLE; }
}
