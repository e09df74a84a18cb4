/*
 * Builds the length report models of a work list. Each work-list row is paired with its asset and
 * with the latest LengthReportDetails entry for its RFID. That entry's length is returned as
 * OldLength beside the row's own Length, so the model receives both values.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.work.list.model.WLLengthReportItemAdapterModel;
import nov.tuboscope.truasset.db.DBHelper;

public class WLLengthReportItemsDBService extends BaseDBQueryService {

    public WLLengthReportItemsDBService(Context context) {
        super(context);
    }

    public ArrayList<WLLengthReportItemAdapterModel> getLengthReportItemsForWorkList(long wlId) {
        final ArrayList<WLLengthReportItemAdapterModel> sequenceAdapterItems = new ArrayList<>();

        final Cursor sequenceItemsCursor = getLengthReportItemsForWorkListCursor(wlId);

        // The try/finally closes the cursor even when a model constructor throws.
        try {
            if (sequenceItemsCursor.moveToFirst()) {
                do {
                    sequenceAdapterItems.add(new WLLengthReportItemAdapterModel(sequenceItemsCursor));
                } while (sequenceItemsCursor.moveToNext());
            }
        } finally {
            sequenceItemsCursor.close();
        }

        return sequenceAdapterItems;
    }

    private Cursor getLengthReportItemsForWorkListCursor(long wlId) {
        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        // tmp holds the most recently updated length report entry per RFID
        String mainPartQuery = "WITH tmp(UpdatedDate, RFID, Length) AS ( SELECT MAX(" +
                "LengthReportDetails.UpdatedDate), RFID, Length FROM LengthReportDetails GROUP BY RFID" +
                ")";

        // distinct drops identical rows. The inner join leaves out work-list rows whose RFID has
        // no asset, while the left join keeps rows with no length history, which get NULL
        // OldLength and UpdatedDate.
        mainPartQuery += " select distinct wlLR.position as position"
                + ", wlLR.rfid as rfid"
                + ", wlLR.rawId as rawId"
                + ", wlLR.SerialNo as SerialNo2"
                + ", wlLR.EquipmentTypePkey as EquipmentTypePkey"
                + ", wlLR.EquipmentTypeCode as EquipmentTypeCode"
                + ", wlLR.OwnerCustomerPKey as OwnerCustomerPKey"
                + ", a.StatusCode as StatusCode"
                + ", a.InspectionDate as InspectionDate"
                + ", a.NeedInspection as NeedInspection"
                + ", a.LocationId as LocationId"
                + ", a.IsUnknown as IsUnknown"
                + ", lrDet.Length as OldLength"
                + ", lrDet.UpdatedDate as UpdatedDate"
                + ", wlLR.PKeyAsset as PKeyAsset"
                + ", wlLR.Length as Length"
                + ", wlLR.ArchiveNo as ArchiveNo"
                + " from WL_Item_LengthReport as wlLR"

                + " inner join Assets as a on a.RFID = wlLR.rfid"

                + " left join tmp as lrDet on lrDet.RFID = wlLR.rfid" +

                " where wlLR.wlId = " + wlId + " order by wlLR.position";

        return db.rawQuery(
                mainPartQuery
                ,
                null);
    }

}
