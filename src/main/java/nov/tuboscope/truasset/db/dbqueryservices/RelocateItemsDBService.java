/*
 * Loads a work list's relocate sequence joined to the matching asset data, ordered by position.
 * getSequenceItemsForWorkListCursor builds the query and returns an open cursor.
 * getSequenceItemsForWorkList walks that cursor into WLInspectionSequenceAdapterModel objects and
 * then closes it.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.work.list.model.WLInspectionSequenceAdapterModel;
import nov.tuboscope.truasset.db.DBHelper;

public class RelocateItemsDBService extends BaseDBQueryService {

    public RelocateItemsDBService(Context context) {
        super(context);
    }

    /**
     * Returns an empty list when the work list has no sequence rows or none of their RFIDs match
     * an asset.
     */
    public ArrayList<WLInspectionSequenceAdapterModel> getSequenceItemsForWorkList(long workListPKey) {
        ArrayList<WLInspectionSequenceAdapterModel> resultItemsList = new ArrayList<>();

        Cursor cursor = getSequenceItemsForWorkListCursor(workListPKey);

        if (cursor.moveToFirst()) {
            do {
                resultItemsList.add(new WLInspectionSequenceAdapterModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return resultItemsList;
    }

    public Cursor getSequenceItemsForWorkListCursor(long workListPKey) {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        // The inner join on RFID drops sequence entries that have no matching asset.
        // WLItemStatusCode is a second copy of the asset's StatusCode, not a value taken from
        // WL_Item_Relocate.
        String query = "select s.position as position, s.rfid as rfid, s.rawId as rawId," +
                " a.SerialNo2 as SerialNo2, a.EquipmentTypePkey as EquipmentTypePkey," +
                " a.OwnerCustomerPKey as OwnerCustomerPKey, a.IsUnknown as IsUnknown, a.StatusCode as StatusCode," +
                " a.StatusCode as WLItemStatusCode, a.InspectionDate as InspectionDate," +
                " a.NeedInspection as NeedInspection, a.LocationId as LocationId" +
                " from Assets as a" +
                " inner join WL_Item_Relocate as s on a.RFID = s.rfid" +
                " where s.wlId = " + workListPKey +
                " order by s.position";

        return db.rawQuery(query, null);
    }

}
