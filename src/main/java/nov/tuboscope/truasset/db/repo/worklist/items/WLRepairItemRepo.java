/*
 * Defines the table for repair work list items, which uses only the shared item columns, and finds
 * the next free position in a repair work list.
 */
package nov.tuboscope.truasset.db.repo.worklist.items;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;

public class WLRepairItemRepo extends BaseWLItemsRepo {


    public static final String TABLE = "WL_Item_Repair";


    protected static ArrayList<String> getColumns(){

        ArrayList<String> columns = BaseWLItemsRepo.getColumns();
        columns.addAll(new ArrayList<String>(){});

        return columns;
    }

    public static String createTable(){

        return "create table " + TABLE + " ("
                + TextUtils.join(",", getColumns())
                + ")";
    }


    public WLRepairItemRepo(Context context) {
        super(context);
    }

    /**
     * Returns one more than the highest stored position for the work list: with positions 0 to 4
     * stored it returns 5. An aggregate query always yields a row, so the increment runs on every
     * call.
     */
    public int getNextEmptyPositionInWL(long workListId) {

        int max = 0;

        String countQuery = " SELECT MAX(position)"
                + " FROM " + getTableName()
                + " WHERE " + getTableName()+".wlId" + "=" + workListId;

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if( cursor.moveToFirst() ) {
            max =  cursor.getInt(0);
            ++max;
        }
        cursor.close();

        return max;
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
