/*
 * Repository for the relocate-to-storage details table, giving the base repository the table name
 * and its create statement.
 */
package nov.tuboscope.truasset.db.repo.worklist.relocate;

import android.content.Context;

public class WLRelocateToStorageInfoRepo extends WLBaseRelocateToInfoRepo {
    public WLRelocateToStorageInfoRepo(Context context) {
        super(context);
    }

    public static final String TABLE = "WL_Rel_Info_Storage";

    public static String createTable(){
        // Storage rows carry a location key plus grid placement as the posX, posY and maxY
        // integers. is_prepared is the only column here written in snake case, so any code reading
        // it by name must use that exact spelling.
        return new StringBuilder("create table ")
                .append(TABLE).append(" (")
                .append("rawId").append(" integer primary key")
                .append(",").append("infoType").append(" text")
                .append(",").append("wlId").append(" integer")
                .append(",").append("infoSetupFinished").append(" integer")
                .append(",").append("locationPKey").append(" integer")
                .append(",").append("posX").append(" integer")
                .append(",").append("posY").append(" integer")
                .append(",").append("maxY").append(" integer")
                .append(",").append("is_prepared").append(" integer")
                .append(")")
                .toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
