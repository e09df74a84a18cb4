/*
 * Defines the table for tally sequence work list items, adding serial number, equipment type,
 * customer, length, pin and box values and a description to the shared columns. Its reader joins
 * each item with the Assets table to bring in inspection and location fields.
 */
package nov.tuboscope.truasset.db.repo.worklist.items;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.worklist.items.WLTallySequenceItem;

public class WLTallySequenceItemRepo extends BaseWLItemsRepo{

    public static final String TABLE = "WL_Item_TallySequence";



    public static String createTable(){

        return "create table " + TABLE + " ("
                + TextUtils.join(",", getColumns())
                + ")";
    }

    protected static ArrayList<String> getColumns(){
        ArrayList<String> columns = BaseWLItemsRepo.getColumns();
        columns.addAll(new ArrayList<String>(){{
            add("serialNo text");
            add("equipmentType integer");
            add("equipmentTypePKey integer");
            add("customerPKey integer");
            add("length integer");
            add("pinTs integer");
            add("boxTs integer");
            add("description text");
        }});



        return columns;
    }

    public WLTallySequenceItemRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * Overloads rather than overrides the base reader: it always builds WLTallySequenceItem and
     * takes no class argument. The LEFT JOIN on PKey keeps items with no matching asset, whose
     * InspectionDate, NeedInspection and LocationId then come back as NULL. If any row throws, the
     * rows read before it are returned.
     */
    public ArrayList<WLTallySequenceItem> getItemsForWorkList(long id) {
        ArrayList<WLTallySequenceItem> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String selectQuery = " SELECT t.*, a. InspectionDate, a. NeedInspection, a. LocationId"

                + " FROM " + getTableName()
                + " as t LEFT JOIN Assets AS a ON " +
                "a.PKey = t.PKey"
                + " WHERE  t.wlId" + "=" + id;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            try {
                do {
                    items.add(new WLTallySequenceItem(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return items;
    }

}
