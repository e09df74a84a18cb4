/*
 * Repository for the relocate-to-customer details table. It gives the base repository its table
 * name and supplies the SQL that creates the table.
 */
package nov.tuboscope.truasset.db.repo.worklist.relocate;

import android.content.Context;

public class WLRelocateToCustomerInfoRepo extends WLBaseRelocateToInfoRepo {
    public WLRelocateToCustomerInfoRepo(Context context) {
        super(context);
    }

    public static final String TABLE = "WL_Rel_Info_Customer";

    public static String createTable(){
        // Yields one fixed statement of the form create table WL_Rel_Info_Customer (rawId integer
        // primary key, infoType text, ...). It has no if not exists clause, so running it on a
        // database that already holds the table fails.
        return new StringBuilder("create table ")
                .append(TABLE).append(" (")
                .append("rawId").append(" integer primary key")
                .append(",").append("infoType").append(" text")
                .append(",").append("wlId").append(" integer")
                .append(",").append("infoSetupFinished").append(" integer")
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
