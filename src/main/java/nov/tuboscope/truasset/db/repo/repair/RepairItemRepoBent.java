/*
 * Defines the RepairItemsBent table as the shared repair item columns plus straightening and
 * machine columns, and builds RepairItemBent models. All query and versioning behaviour is
 * inherited.
 */
package nov.tuboscope.truasset.db.repo.repair;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.repair.RepairItemBent;

public class RepairItemRepoBent extends RepairItemRepo {
    public static final String TABLE = "RepairItemsBent";

    public RepairItemRepoBent(Context context) {
        super(context);
    }

    /**
     * getColumns here resolves to this class's static method, so the extra columns are included.
     */
    public static String createTable() {
        return "create table "+TABLE+" ("+ TextUtils
                .join(",", getColumns())+")";
    }

    /**
     * Starts from a new base list and appends this table's two columns after the shared ones.
     */
    protected static ArrayList<String> getColumns() {
        ArrayList<String> columns = RepairItemRepo.getColumns();
        columns.addAll(new ArrayList<String>() {{
            add("Straightened integer");
            add("MachineUsedPKey integer");
        }});
        return columns;
    }

    @Override
    protected RepairItemBent constructRepairItem(Cursor cursor) {
        return new RepairItemBent(cursor);
    }

    @Override
    public String getTableName() { return TABLE; }
}
