/*
 * Shared base for the work list item tables: each subclass names its table and extends the common
 * column list, and this class supplies the queries keyed on the wlId column that ties items to
 * their work list. getWLItemRepo maps a WLType to the matching subclass, so callers can read,
 * count or delete items without naming the concrete table.
 */
package nov.tuboscope.truasset.db.repo.worklist.items;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.worklist.items.BaseWLItem;

public abstract class BaseWLItemsRepo extends BaseDBItemRepo {


    /**
     * Builds a new list on every call, so a subclass can append its own columns to the result
     * without changing the list other tables get.
     */
    protected static ArrayList<String> getColumns(){
        return new ArrayList<String>(){{
            add("rawId integer primary key");
            add("PKey integer");
            add("wlId integer");
            add("position integer");
            add("isUnknown integer");
            add("rfid text");
            add("UpdatedDate text");
        }};
    }

    public BaseWLItemsRepo(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseWLItem> ArrayList<T> getItemsForWorkList(Class<T> classType, long id) {
        ArrayList<T> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String selectQuery = " SELECT * FROM " + getTableName() + " WHERE " + getTableName()+".wlId" + "=" + id;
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
     * Returns null for any WLType that has no case here.
     */
    public static BaseWLItemsRepo getWLItemRepo(Context context, WLType type) {
        BaseWLItemsRepo repo = null;
        switch (type) {
            case REPAIR:
                repo = new WLRepairItemRepo(context);
                break;
            case INSPECTION_SEQUENCE:
                repo = new WLInspectionSequenceItemRepo(context);
                break;
            case TALLY_SEQUENCE:
                repo = new WLTallySequenceItemRepo(context);
                break;
            case RELOCATE:
                repo = new WLRelocateItemRepo(context);
                break;
            case UNBUNDLE:
                repo = new WLUnbundleItemRepo(context);
                break;
            case PACKINGLIST:
                repo = new WLPackingListItemRepo(context);
                break;
            case LENGTH_REPORT:
                repo = new WLLengthReportItemRepo(context);
                break;
        }
        return repo;
    }

    /**
     * Counts by fetching every matching row and taking the cursor's row count, which is zero when
     * the work list has no items.
     */
    public int getItemsCountForWL(long workListId) {

        int count = 0;

        String countQuery = "SELECT  * FROM " + getTableName() + " WHERE wlId" + " = " + workListId;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Returns the number of rows removed.
     */
    public int deleteItemsFromWorkList(long workListId) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return db.delete(getTableName(), "wlId" + "=" + workListId, null);
    }
}
