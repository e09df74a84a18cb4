/*
 * Loads the rows of an unbundle work list together with the assets they involve, and maps each row
 * to a WLUnbundleAdapterModel. The cursor method is public and returns its rows ordered by
 * position.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.work.list.model.WLUnbundleAdapterModel;
import nov.tuboscope.truasset.db.DBHelper;

public class UnbundleItemsDBService extends BaseDBQueryService {

    public UnbundleItemsDBService(Context context) {
        super(context);
    }

    public ArrayList<WLUnbundleAdapterModel> getUnbundleItemsForWorkList(long workListId) {
        final ArrayList<WLUnbundleAdapterModel> unbundleAdapterItems = new ArrayList<>();

        final Cursor sequenceItemsCursor = getSequenceItemsForWorkListCursor(workListId);

        if (sequenceItemsCursor.moveToFirst()) {
            do {
                unbundleAdapterItems.add(new WLUnbundleAdapterModel(sequenceItemsCursor));
            } while (sequenceItemsCursor.moveToNext());
        }
        sequenceItemsCursor.close();

        return unbundleAdapterItems;
    }

    /**
     * UNION ALL stacks two result sets: the assets whose RFID is in the list, and the assets whose
     * ReplacedByRFID points at an RFID in the list. An asset that meets both conditions appears
     * twice. The final ORDER BY applies to the whole union, so rows from both parts are mixed by
     * work-list position.
     */
    public Cursor getSequenceItemsForWorkListCursor(long workListId) {
        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        // items of the work list plus the assets that were replaced by them
        return db.rawQuery(
                "select * from "
                        + "Assets" + " as a" +
                        " join WL_Item_Unbundle as s on a.RFID = s.rfid" +
                        " where s.wlId = " + workListId +
                        " UNION ALL " +
                        " select * from "
                        + "Assets" + " as a" +
                        " join WL_Item_Unbundle as s1 on a.ReplacedByRFID = s1.rfid" +
                        " where s1.wlId = " + workListId +
                        " order by position"
                ,
                null);
    }

}
