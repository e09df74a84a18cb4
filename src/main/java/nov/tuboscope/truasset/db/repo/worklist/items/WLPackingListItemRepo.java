/*
 * Defines the table for packing list work list items: the shared item columns plus a second serial
 * number, owner customer and equipment type columns.
 */
package nov.tuboscope.truasset.db.repo.worklist.items;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class WLPackingListItemRepo extends BaseWLItemsRepo{

    public static final String TABLE = "WL_Item_PackingList";


    public static String createTable(){

        return "create table " + TABLE + " ("
                + TextUtils.join(",", getColumns())
                + ")";
    }

    /**
     * Appends four columns to the shared list; createTable joins them with commas into the column
     * part of the DDL.
     */
    protected static ArrayList<String> getColumns(){
        ArrayList<String> columns = BaseWLItemsRepo.getColumns();
        columns.addAll(new ArrayList<String>(){{
            add("SerialNo2 text");
            add("OwnerCustomerPKey integer");
            add("EquipmentTypeCode integer");
            add("EquipmentTypePkey integer");
        }});

        return columns;
    }

    public WLPackingListItemRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
