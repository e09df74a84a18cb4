/*
 * Reads the assets that belong to one work order from the local SQLite database and turns each row
 * into a WorkOrderActivityAssetAdapterModel. getWOAssets takes a cursor from getRFIDObjectsCursor.
 * That query joins each asset with its customer, order, location, rig, external pipe and pipe-type
 * size tables, and combineWhereForRFID supplies its WHERE clauses. Rows come back ordered by asset
 * PKey, and the cursor is closed before the list is returned.
 */
package nov.tuboscope.truasset.db.dbqueryservices.work;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityAssetAdapterModel;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.db.dbqueryservices.BaseDBQueryService;

public class WorkOrderAssetsDBQueryService extends BaseDBQueryService {
    public WorkOrderAssetsDBQueryService(Context context) {
        super(context);
    }

    /**
     * Returns an empty list, not null, when no asset matches. The finally block closes the cursor
     * even if building a model throws part way through the rows.
     */
    public ArrayList<WorkOrderActivityAssetAdapterModel> getWOAssets(int orderPKey, String searchString) {
        ArrayList<WorkOrderActivityAssetAdapterModel> woAssets = new ArrayList<>();

        Cursor cursor = getRFIDObjectsCursor(orderPKey, searchString);

        try {
            if (cursor.moveToFirst()) {
                do {
                    woAssets.add(new WorkOrderActivityAssetAdapterModel(new TACursor(cursor)));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return woAssets;
    }

    private Cursor getRFIDObjectsCursor(int orderPKey, String searchString) {
        // Each pipe-type join is gated on a different EquipmentTypeCode, so at most one of the
        // three can match a row, and coalesce takes the size and range from that table. For
        // example, code 2 yields the PipeTypeHW values, and a code other than 1, 2 or 3 leaves all
        // five size columns null. Customers is an inner join, so an asset with no matching
        // Customers row is left out, while the left joins keep the asset and fill in nulls.
        String query =
                "SELECT i.PKey AS PKey, i.RFID AS RFID, i.SerialNo2 AS SerialNo2, o.OrderNo AS OrderNo, i.OwnerCustomerPKey AS OwnerCustomerPKey, c.Name AS "
                        + "CUSTOMER_NAME_KEY"
                        + ", i.EquipmentTypeCode AS EquipmentTypeCode, i.EquipmentTypePkey AS EquipmentTypePkey, i.Length AS Length, "
                        + "i.StatusCode AS StatusCode, i.LocationStatusCode AS LocationStatusCode, l.Path AS Path, r.Name AS "
                        + "RIG_NAME_KEY" + ", extP.ExternalPipeID AS ExternalPipeID, i.LocationId AS LocationId, l.ParentPKey AS ParentPKey, l.Type AS Type, "
                        + "l.TargetYardDeparmentPKey AS TargetYardDeparmentPKey, "
                        + "coalesce(dp.SizeDenominator,hw.SizeDenominator,dc.SizeDenominator) AS SizeDenominator, coalesce(dp.SizeNumerator,hw.SizeNumerator,dc.SizeNumerator) AS SizeNumerator, coalesce(dp.SizeWhole,hw.SizeWhole,dc.SizeWhole) AS SizeWhole, coalesce(dp.SizeHasValue,hw.SizeHasValue,dc.SizeHasValue) AS SizeHasValue, coalesce(dp.Range,hw.Range,dc.Range) AS Range "
                        + "FROM Assets AS i "
                        + "JOIN Customers AS c ON c.PKey = i.OwnerCustomerPKey "
                        + "LEFT JOIN WorkOrders AS o ON o.PKey = i.OrderPKey "
                        + "LEFT JOIN v_location_yards AS l ON l.PKey = i.LocationId "
                        + "LEFT JOIN PipeTypeDP AS dp ON i.EquipmentTypeCode = 1 AND dp.PKey = i.EquipmentTypePkey "
                        + "LEFT JOIN PipeTypeHW AS hw ON i.EquipmentTypeCode = 2 AND hw.PKey = i.EquipmentTypePkey "
                        + "LEFT JOIN PipeTypeDC AS dc ON i.EquipmentTypeCode = 3 AND dc.PKey = i.EquipmentTypePkey "
                        + "LEFT JOIN Rigs AS r ON r.PKey = i.RigPKey "
                        + "LEFT JOIN ExternalPipeCustomer AS extP ON extP.PKey = i.ExternalPipePKey";

        ArrayList<String> where = combineWhereForRFID(orderPKey, searchString);
        String whereStatement = (where.size() > 0) ? (" WHERE " + TextUtils.join(" AND ", where)) : "";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return db.rawQuery(query + whereStatement + " ORDER BY i.PKey", null);
    }

    private ArrayList<String> combineWhereForRFID(int orderPKey, String searchString) {
        ArrayList<String> where = new ArrayList<>();
        where.add("i.OrderPKey=" + orderPKey);

        // The order clause is always present, and the search adds one OR group. The parentheses
        // stop AND from binding to only the first LIKE. An empty search string gives LIKE '%%',
        // which keeps every row where at least one of the three columns is non-null.
        if (searchString != null) {
            // quotes are doubled so the text stays inside the SQL literal
            String escaped = searchString.replace("'", "''");
            where.add("("
                    + "o.OrderNo LIKE '%" + escaped + "%' "
                    + "OR i.RFID LIKE '%" + escaped + "%' "
                    + "OR i.SerialNo2 LIKE '%" + escaped + "%'"
                    + ")"
            );
        }
        return where;
    }
}
