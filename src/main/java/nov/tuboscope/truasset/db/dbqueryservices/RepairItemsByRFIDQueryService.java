/*
 * Looks up, by RFID, the repair item of one asset in the repair-item table that matches a
 * RepairType. The type first picks the table name. The query then reaches the asset through
 * RepairOrders by matching equipment type, owner customer, item type code and serial number. A
 * second switch on the same type picks which RepairItem subclass is built from each row, and each
 * new row replaces the one before it.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.repair.RepairItemBent;
import nov.tuboscope.truasset.models.repair.RepairItemCoating;
import nov.tuboscope.truasset.models.repair.RepairItemEW;
import nov.tuboscope.truasset.models.repair.RepairItemHB;
import nov.tuboscope.truasset.models.repair.RepairItemWorkshop;

public class RepairItemsByRFIDQueryService extends BaseDBQueryService {
    /**
     * Tag for the debug log of how many repair item rows matched.
     */
    private static String tag = RepairItemsByRFIDQueryService.class.getSimpleName();


    public RepairItemsByRFIDQueryService(Context context) {
        super(context);
    }

    /**
     * Get repair item for asset depending on mode; if several rows match, the last one is returned
     *
     * @param rfid repair asset rfid
     * @param mode repair order type
     * @return RepairItem by repair order type
     */
    public RepairItem getRepairItemByRFID(String rfid,
                                          RepairType mode) {
        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        RepairItem repairItem = null;
        String repairItemTableName = null;

        // Maps each of the five handled modes to its table; any other mode leaves the name null.
        switch (mode) {
            case WORKSHOP:
                repairItemTableName = "RepairItemsWS";
                break;
            case COATING:
                repairItemTableName = "RepairItemsCoating";
                break;
            case ELECTRONIC_DAMAGE:
                repairItemTableName = "RepairItemsEW";
                break;
            case BENT:
                repairItemTableName = "RepairItemsBent";
                break;
            case HARDBANDING:
                repairItemTableName = "RepairItemsHardbanding";
                break;
        }
        // Returns before any SQL is built, because a null table name cannot go into the FROM
        // clause; the caller then gets null, the same as when nothing matches.
        if (repairItemTableName == null) return null;

        // An asset matches a repair item only when all four conditions hold: its equipment type,
        // owner customer and equipment type code agree with the repair order, and its SerialNo2
        // equals the item's SerialNo2.
        String query = "select RIH.* from " + repairItemTableName + " as RIH "
                + " inner join RepairOrders as RO on RO.PKey =  RIH.RepairOrderPkey "
                + " inner join Assets as A on ( "
                + " A.EquipmentTypePkey =  RO.EquipmentTypePkey and"
                + " A.OwnerCustomerPKey = RO.CustomerPKey and"
                + " A.EquipmentTypeCode = RO.ItemTypeCode and"
                + " A.SerialNo2 = RIH.SerialNo2"
                + " ) where A.RFID = ?";

        // The RFID is bound as a query argument instead of being written into the SQL text.
        final Cursor assetRepairItemsCursor = db.rawQuery(query, new String[]{String.valueOf(rfid)});

        if (assetRepairItemsCursor.moveToFirst()) {
            do {
                // getCount is the total number of matched rows, so the same number is logged once
                // per row.
                Log.d(tag, "RepairItems found: " + assetRepairItemsCursor.getCount());
                // The switch is on the same mode as the table choice above, so the subclass built
                // always belongs to the table that was queried.
                switch (mode) {
                    case WORKSHOP:
                        repairItem = new RepairItemWorkshop(assetRepairItemsCursor);
                        break;
                    case HARDBANDING:
                        repairItem = new RepairItemHB(assetRepairItemsCursor);
                        break;
                    case BENT:
                        repairItem = new RepairItemBent(assetRepairItemsCursor);
                        break;
                    case COATING:
                        repairItem = new RepairItemCoating(assetRepairItemsCursor);
                        break;
                    case ELECTRONIC_DAMAGE:
                        repairItem = new RepairItemEW(assetRepairItemsCursor);
                        break;
                }
            } while (assetRepairItemsCursor.moveToNext());
        }

        // repairItem is still null here if the cursor had no rows.
        assetRepairItemsCursor.close();
        return repairItem;
    }

}
