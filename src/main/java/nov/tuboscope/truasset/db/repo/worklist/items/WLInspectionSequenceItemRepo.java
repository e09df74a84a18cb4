/*
 * Defines the table for inspection sequence work list items: the shared item columns plus
 * inspection results, hardbanding and class codes, lengths, serial number and item status.
 */
package nov.tuboscope.truasset.db.repo.worklist.items;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class WLInspectionSequenceItemRepo extends BaseWLItemsRepo{

    public static final String TABLE = "WL_Item_InspectionSequence";

    public static String createTable(){

        return "create table " + TABLE + " ("
                + TextUtils.join(",", getColumns())
                + ")";
    }

    /**
     * Hides the base getColumns; createTable in this class resolves to this version, so the table
     * gets the shared columns followed by these eleven.
     */
    protected static ArrayList<String> getColumns(){
        ArrayList<String> columns = BaseWLItemsRepo.getColumns();
        columns.add("BoxResult text");
        columns.add("PinResult text");
        columns.add("BoxHardbandingConditionCode integer");
        columns.add("PinHardbandingConditionCode integer");
        columns.add("BodyClassCode integer");
        columns.add("ToolClassCode integer");
        columns.add("ClassificationCode integer");
        columns.add("FullLength real");
        columns.add("Length real");
        columns.add("SerialNo text");
        columns.add("WLItemStatusCode integer");
        return columns;
    }

    public WLInspectionSequenceItemRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
