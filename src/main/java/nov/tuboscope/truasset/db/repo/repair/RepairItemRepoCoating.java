/*
 * Defines the RepairItemsCoating table as the shared repair item columns plus coating columns, and
 * builds RepairItemCoating models from cursor rows. Everything else is inherited from the base
 * repair item repo.
 */
package nov.tuboscope.truasset.db.repo.repair;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.repair.RepairItemCoating;

public class RepairItemRepoCoating extends RepairItemRepo {
    public static final String TABLE = "RepairItemsCoating";

    public RepairItemRepoCoating(Context context) {
        super(context);
    }

    /**
     * Calls this class's static getColumns, not the base one, so the coating columns are part of
     * the schema.
     */
    public static String createTable() {
        return "create table " + TABLE + " (" + TextUtils
                .join(",", getColumns()) + ")";
    }

    /**
     * Appends four coating columns after the shared columns of a new base list.
     */
    protected static ArrayList<String> getColumns() {
        ArrayList<String> columns = RepairItemRepo.getColumns();
        columns.addAll(new ArrayList<String>() {{
            add("CoatingApplied integer");
            add("CoatingTypeAppliedId integer");
            add("CoatingTypeApplied text");
            add("MachineUsedPKey integer");
        }});
        return columns;
    }

    @Override
    protected RepairItemCoating constructRepairItem(Cursor cursor) {
        return new RepairItemCoating(cursor);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
