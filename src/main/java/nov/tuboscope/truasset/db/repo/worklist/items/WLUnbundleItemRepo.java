/*
 * Defines the table for unbundle work list items. Having no getColumns of its own, createTable
 * uses the inherited static base list, so the table holds exactly the seven shared columns.
 */
package nov.tuboscope.truasset.db.repo.worklist.items;

import android.content.Context;
import android.text.TextUtils;

public class WLUnbundleItemRepo extends BaseWLItemsRepo {


    public static final String TABLE = "WL_Item_Unbundle";


    public static String createTable(){

        return "create table " + TABLE + " ("
                + TextUtils.join(",", getColumns())
                + ")";
    }


    public WLUnbundleItemRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
