/*
 * Defines the table for relocate work list items, which uses only the shared item columns.
 */
package nov.tuboscope.truasset.db.repo.worklist.items;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class WLRelocateItemRepo extends BaseWLItemsRepo {


    public static final String TABLE = "WL_Item_Relocate";


    protected static ArrayList<String> getColumns(){

        ArrayList<String> columns = BaseWLItemsRepo.getColumns();
        // The added list is empty, so the table gets exactly the seven shared columns.
        columns.addAll(new ArrayList<String>(){});

        return columns;
    }

    public static String createTable(){

        return "create table " + TABLE + " ("
                + TextUtils.join(",", getColumns())
                + ")";
    }


    public WLRelocateItemRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
