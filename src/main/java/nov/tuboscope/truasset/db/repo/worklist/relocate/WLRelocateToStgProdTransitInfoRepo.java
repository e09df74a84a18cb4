/*
 * Repository for the single details table shared by the transit, production and staging relocate
 * targets, supplying its name and create statement.
 */
package nov.tuboscope.truasset.db.repo.worklist.relocate;

import android.content.Context;

public class WLRelocateToStgProdTransitInfoRepo extends WLBaseRelocateToInfoRepo {
    public WLRelocateToStgProdTransitInfoRepo(Context context) {
        super(context);
    }

    public static final String TABLE = "WL_Rel_Info_StgProdTrans";

    public static String createTable() {
        // Unlike the rig and customer tables, this one has no shippingDate, jobNumber or comment
        // columns. Instead it holds two packing-list keys, the isAddToPL integer flag and a
        // locationPKey, and all three target kinds it serves use these same columns.
        return new StringBuilder("create table ")
                .append(TABLE).append(" (")
                .append("rawId").append(" integer primary key")
                .append(",").append("infoType").append(" text")
                .append(",").append("wlId").append(" integer")
                .append(",").append("infoSetupFinished").append(" integer")
                .append(",").append("customerPKey").append(" integer")
                .append(",").append("packinglistTypeKey").append(" integer")
                .append(",").append("packinglistPKey").append(" integer")
                .append(",").append("isAddToPL").append(" integer")
                .append(",").append("locationPKey").append(" integer")
                .append(")")
                .toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
