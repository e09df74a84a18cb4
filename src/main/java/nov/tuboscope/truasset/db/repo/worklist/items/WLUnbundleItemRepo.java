package nov.tuboscope.truasset.db.repo.worklist.items;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Item table for unbundle work lists. The unbundle step matches assets by each item's rfid.
 */
public class WLUnbundleItemRepo extends BaseWLItemsRepo {


    public static final String TABLE = "WL_Item_Unbundle";


    public static String createTable(){

        // This class defines no getColumns, so the call resolves to the base version, and the
        // table holds only the common item columns.
        ArrayList<String> columns = getColumns();

        String sql = "create table " + TABLE + " ("
                + TextUtils.join(",", columns)
                + ")";
        return sql;
    }


    public WLUnbundleItemRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
