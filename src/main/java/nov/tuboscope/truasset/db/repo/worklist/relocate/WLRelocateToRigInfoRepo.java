/*
 * Repository for the relocate-to-rig details table, giving the base repository its table name and
 * a builder for the table's SQL.
 */
package nov.tuboscope.truasset.db.repo.worklist.relocate;

import android.content.Context;

public class WLRelocateToRigInfoRepo extends WLBaseRelocateToInfoRepo {
    public WLRelocateToRigInfoRepo(Context context) {
        super(context);
    }

    public static final String TABLE = "WL_Rel_Info_Rig";

    public static String createTable(){
        // Has the same columns as the customer table plus rigPKey placed before customerPKey. Both
        // keys are plain integers with no foreign key clause, so the database itself does not
        // check that they point at existing rows.
        return new StringBuilder("create table ")
                .append(TABLE).append(" (")
                .append("rawId").append(" integer primary key")
                .append(",").append("infoType").append(" text")
                .append(",").append("wlId").append(" integer")
                .append(",").append("infoSetupFinished").append(" integer")
                .append(",").append("rigPKey").append(" integer")
                .append(",").append("customerPKey").append(" integer")
                .append(",").append("shippingDate").append(" text")
                .append(",").append("jobNumber").append(" text")
                .append(",").append("comment").append(" text")
                .append(")")
                .toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
