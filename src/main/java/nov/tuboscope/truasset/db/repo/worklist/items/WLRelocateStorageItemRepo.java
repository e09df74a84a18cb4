/*
 * Stores relocate work list items on a grid: each row carries posX, posY and an isNewlyAdded flag
 * on top of the shared columns. Items are read back ordered by posY then posX, and
 * getMaxPosXForWorkList reports the highest posX used for one posY within a work list.
 */
package nov.tuboscope.truasset.db.repo.worklist.items;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.worklist.items.BaseWLItem;

public class WLRelocateStorageItemRepo extends BaseWLItemsRepo {

    public static final String TABLE = "WL_Item_Relocate_Storage";

    protected static ArrayList<String> getColumns(){

        ArrayList<String> columns = BaseWLItemsRepo.getColumns();
        columns.addAll(new ArrayList<String>(){{
            add("posX integer");
            add("posY integer");
            add("isNewlyAdded integer");
        }});

        return columns;
    }

    public static String createTable(){

        return "create table " + TABLE + " ("
                + TextUtils.join(",", getColumns())
                + ")";
    }

    public WLRelocateStorageItemRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseWLItem> ArrayList<T> getItemsForWorkList(Class<T> classType, long id) {

        ArrayList<T> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String selectQuery = " SELECT * FROM " + getTableName() + " WHERE " + getTableName()+".wlId" + "=" + id
                +" ORDER BY " + getTableName()+".posY" + "," + getTableName()+".posX" + " DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            try {
                do {
                    items.add((T) classType.newInstance().construct(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return items;
    }

    /**
     * An aggregate query returns one row, so moveToFirst succeeds and max holds the largest posX
     * stored for that work list and posY.
     */
    public int getMaxPosXForWorkList(long workListId, int posY) {

        int max = 0;

        String countQuery = " SELECT MAX(posX)"
                + " FROM " + getTableName()
                + " WHERE " + getTableName()+".wlId" + "=" + workListId
                + " AND " + getTableName()+".posY" + "=" + posY+"";
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if( cursor.moveToFirst() ) {
            max =  cursor.getInt(0);
        }
        cursor.close();

        return max;
    }
}
