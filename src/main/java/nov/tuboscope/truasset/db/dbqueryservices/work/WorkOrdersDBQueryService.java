/*
 * Loads the work orders flagged with MustBeSynced=1, each with its customer's name, and wraps
 * every row as a RevertChangesActivityWorkOrderAdapterModel.
 */
package nov.tuboscope.truasset.db.dbqueryservices.work;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.RevertChangesActivityWorkOrderAdapterModel;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.dbqueryservices.BaseDBQueryService;

public class WorkOrdersDBQueryService extends BaseDBQueryService {

    public WorkOrdersDBQueryService(Context context) {
        super(context);
    }

    public ArrayList<RevertChangesActivityWorkOrderAdapterModel> getWorkOrdersForSync() {
        ArrayList<RevertChangesActivityWorkOrderAdapterModel> orders = new ArrayList<>();

        // The inner join to Customers leaves out a flagged order whose CustomerPKey has no
        // Customers row. Only the customer name is aliased, so the other columns keep bare names
        // such as PKey and OrderNo. There is no ORDER BY, so the list follows whatever order
        // SQLite returns.
        String query =
                " SELECT wo.PKey, wo.rawId, wo.OrderNo, wo.CustomerRef, wo.CustomerPKey, wo.Status, wo.DateReg, wo.Comment, wo.UpdatedDate, wo.MustBeSynced, c.Name AS CustomerName"
                        + " FROM WorkOrders AS wo"
                        + " INNER JOIN Customers AS c ON c.PKey = wo.CustomerPKey"
                        + " WHERE wo.MustBeSynced=1";
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                orders.add(new RevertChangesActivityWorkOrderAdapterModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return orders;
    }
}
