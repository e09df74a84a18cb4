/*
 * Reads the items of sequence-style work lists; WLType picks the table that holds the rows, which
 * are joined with Assets by RFID. getSequenceItemsForWorkListCursor builds its column list in
 * steps, adds the inspection result columns only for inspection sequences, and its cursor feeds
 * the adapter models. isUnknownItemsInList checks for list assets flagged IsUnknown=1. The tally
 * export reads WL_Item_TallySequence into XLS item models, wrapping each row in a TACursor.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.work.list.model.WLInspectionSequenceAdapterModel;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.worklist.items.WLTallySequenceXLSItem;

public class SequenceItemsDBService extends BaseDBQueryService {

    public SequenceItemsDBService(Context context) {
        super(context);
    }

    /**
     * Returns one model per work-list row in position order, or an empty list when the list has no
     * rows.
     */
    public ArrayList<WLInspectionSequenceAdapterModel> getSequenceItemsForWorkList(long wlId, WLType wlType) {
        final ArrayList<WLInspectionSequenceAdapterModel> sequenceAdapterItems = new ArrayList<>();

        final Cursor sequenceItemsCursor = getSequenceItemsForWorkListCursor(wlId, wlType);

        if (sequenceItemsCursor.moveToFirst()) {
            do {
                sequenceAdapterItems.add(new WLInspectionSequenceAdapterModel(sequenceItemsCursor));
            } while (sequenceItemsCursor.moveToNext());
        }
        sequenceItemsCursor.close();

        return sequenceAdapterItems;
    }

    /**
     * This method is public, so a caller that takes the cursor directly must close it.
     */
    public Cursor getSequenceItemsForWorkListCursor(long wlId, WLType wlType) {
        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        // Four WLType values map to a table here; for any other type the name stays empty.
        String wlTableName = "";
        if (wlType == WLType.INSPECTION_SEQUENCE)
            wlTableName = "WL_Item_InspectionSequence";
        else if (wlType == WLType.TALLY_SEQUENCE) wlTableName = "WL_Item_TallySequence";
        else if (wlType == WLType.PACKINGLIST) wlTableName = "WL_Item_PackingList";
        else if (wlType == WLType.LENGTH_REPORT) wlTableName = "WL_Item_LengthReport";

        String mainPartQuery = "select s.position as position"
                + ", s.rfid as rfid"
                + ", s.rawId as rawId"
                + ", a.SerialNo2 as SerialNo2"
                + ", a.EquipmentTypePkey as EquipmentTypePkey"
                + ", a.OwnerCustomerPKey as OwnerCustomerPKey"
                + ", a.IsUnknown as IsUnknown"
                + ", a.LocationId as LocationId"
                + ", a.StatusCode as StatusCode";

        // These columns are selected from s only for INSPECTION_SEQUENCE; rows of the other types
        // come back without them.
        if (wlType == WLType.INSPECTION_SEQUENCE) {
            mainPartQuery += ", s.WLItemStatusCode as WLItemStatusCode"
                    + ", s.PinResult as PinResult"
                    + ", s.BoxResult as BoxResult"
                    + ", s.PinHardbandingConditionCode as PinHardbandingConditionCode"
                    + ", s.BoxHardbandingConditionCode as BoxHardbandingConditionCode"
                    + ", s.BodyClassCode as BodyClassCode"
                    + ", s.ToolClassCode as ToolClassCode"
                    + ", s.Length as Length"
                    + ", s.FullLength as FullLength";
        }

        // The left outer join keeps work-list rows whose rfid has no Assets row; their asset
        // columns come back NULL.
        mainPartQuery += ", a.InspectionDate as InspectionDate"
                + ", a.NeedInspection as NeedInspection"
                + " from " + wlTableName + " as s"
                + " left outer join Assets as a on s.rfid = a.RFID"
                + " where s.wlId = " + wlId
                + " order by s.position";

        return db.rawQuery(
                mainPartQuery
                ,
                null);
    }

    /**
     * Returns true when at least one asset of the list has IsUnknown equal to 1. The inner join
     * means only rows with a matching asset are checked. Three WLType values are mapped to tables
     * here.
     */
    public Boolean isUnknownItemsInList(long wlId, WLType wlType) {
        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        String wlTableName = "";
        if (wlType == WLType.INSPECTION_SEQUENCE)
            wlTableName = "WL_Item_InspectionSequence";
        else if (wlType == WLType.TALLY_SEQUENCE) wlTableName = "WL_Item_TallySequence";
        else if (wlType == WLType.PACKINGLIST) wlTableName = "WL_Item_PackingList";

        String query = "select a.rawId" +
                " from Assets as a" +
                " inner join " + wlTableName + " as s on a.RFID = s.rfid" +
                " where s.wlId = " + wlId +
                " AND a.IsUnknown=1";

        final Cursor unknownCursor = db.rawQuery(query,
                null
        );
        final boolean hasUnknown = unknownCursor.getCount() > 0;
        unknownCursor.close();
        return hasUnknown;
    }

    /**
     * Builds the export rows from the tally table's own serial, length, position, customer and
     * type columns. Assets and Customers are LEFT JOINed, so a row with no matching asset or
     * customer is still exported, with a NULL PKey or CustomerName.
     */
    public ArrayList<WLTallySequenceXLSItem> getTallySequenceXLSItemsForWL(long wlId) {
        final ArrayList<WLTallySequenceXLSItem> xlsItems = new ArrayList<>();

        final SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        String query = "SELECT a.PKey AS PKey"
                + ", wlt.serialNo AS SerialNo"
                + ", wlt.rfid AS RFID"
                + ", wlt.length AS Length"
                + ", wlt.position AS Position"
                + ", wlt.customerPKey AS CustomerPKey"
                + ", c.Name AS CustomerName"
                + ", wlt.equipmentType AS EquipmentType"
                + ", wlt.equipmentTypePKey AS EquipmentTypePKey"
                + " FROM WL_Item_TallySequence AS wlt"
                + " LEFT JOIN Assets AS a ON wlt.rfid = a.RFID"
                + " LEFT JOIN Customers AS c ON wlt.customerPKey = c.PKey"
                + " WHERE wlt.wlId = " + wlId;

        final Cursor itemsCursor = db.rawQuery(
                query,
                null);

        if (itemsCursor.moveToFirst()) {
            do {
                // Each row is wrapped in a TACursor before the item reads its fields.
                WLTallySequenceXLSItem currentItem = new WLTallySequenceXLSItem(new TACursor(itemsCursor));
                xlsItems.add(currentItem);
            } while (itemsCursor.moveToNext());
        }
        itemsCursor.close();

        return xlsItems;
    }
}
