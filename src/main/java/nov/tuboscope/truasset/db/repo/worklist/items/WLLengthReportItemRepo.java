/*
 * Defines the table for length report work list items, adding asset key, owner, equipment type,
 * length, archive number and last inspection columns to the shared item columns.
 */
package nov.tuboscope.truasset.db.repo.worklist.items;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class WLLengthReportItemRepo extends BaseWLItemsRepo {

    public static final String TABLE = "WL_Item_LengthReport";


    /**
     * The eight extra columns follow the seven shared ones, so the created table has fifteen
     * columns with rawId first.
     */
    protected static ArrayList<String> getColumns(){

        ArrayList<String> columns = BaseWLItemsRepo.getColumns();
        columns.addAll(new ArrayList<String>(){{
            add("SerialNo text");
            add("PKeyAsset integer");
            add("OwnerCustomerPKey integer");
            add("EquipmentTypeCode integer");
            add("EquipmentTypePkey integer");
            add("Length real");
            add("ArchiveNo text");
            add("LastInspection text");
        }});

        return columns;
    }

    public static String createTable(){

        return "create table " + TABLE + " ("
                + TextUtils.join(",", getColumns())
                + ")";
    }

    public WLLengthReportItemRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
