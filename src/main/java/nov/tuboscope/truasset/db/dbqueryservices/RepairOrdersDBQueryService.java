/*
 * Counts, for every repair order, how many joined rows of its five repair-item kinds have
 * StatusCode 20 or lower, and returns the counts keyed by order PKey. The item rows come from
 * subqueries built by RepairItemRepo.getCurrentRepairItemsQuiry, so that method decides which rows
 * of each table take part.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepo;

public class RepairOrdersDBQueryService extends BaseDBQueryService {

    public RepairOrdersDBQueryService(Context context) {
        super(context);
    }

    public HashMap<Integer, Integer> getRepairOrdersRemaining() {
        HashMap<Integer, Integer> remaining = new HashMap<>();

        String query;

        // The status test sits in each ON clause rather than in a WHERE clause, so an order with
        // no such items still yields a row. count(x.PKey) skips the NULLs of an unmatched LEFT
        // JOIN, so that order gets 0.
        query = "SELECT "
                + "ro.PKey AS PKey, "
                + "count(rib.PKey) + "
                + "count(ric.PKey) + "
                + "count(rih.PKey) + "
                + "count(riw.PKey) + "
                + "count(riew.PKey) AS Count "
                + "FROM RepairOrders AS ro "
                + "LEFT JOIN " + RepairItemRepo.getCurrentRepairItemsQuiry("RepairItemsBent") + " AS rib ON rib.RepairOrderPkey = ro.PKey AND rib.StatusCode<=20 "
                + "LEFT JOIN " + RepairItemRepo.getCurrentRepairItemsQuiry("RepairItemsCoating") + " AS ric ON ric.RepairOrderPkey = ro.PKey AND ric.StatusCode<=20 "
                + "LEFT JOIN " + RepairItemRepo.getCurrentRepairItemsQuiry("RepairItemsHardbanding") + " AS rih ON rih.RepairOrderPkey = ro.PKey AND rih.StatusCode<=20 "
                + "LEFT JOIN " + RepairItemRepo.getCurrentRepairItemsQuiry("RepairItemsWS") + " AS riw ON riw.RepairOrderPkey = ro.PKey AND riw.StatusCode<=20 "
                + "LEFT JOIN " + RepairItemRepo.getCurrentRepairItemsQuiry("RepairItemsEW") + " AS riew ON riew.RepairOrderPkey = ro.PKey AND riew.StatusCode<=20 "
                + "GROUP BY ro.PKey";

        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();


        Cursor remainingCursor = db.rawQuery(query, null);

        if (remainingCursor.moveToFirst()) {
            do {
                // Values are read by their aliases PKey and Count. GROUP BY ro.PKey gives one row
                // per order, so no map entry is written twice.
                int PKey = remainingCursor.getInt(remainingCursor.getColumnIndex("PKey"));
                int count = remainingCursor.getInt(remainingCursor.getColumnIndex("Count"));
                remaining.put(PKey, count);

            } while (remainingCursor.moveToNext());
        }


        remainingCursor.close();
        return remaining;
    }

}
