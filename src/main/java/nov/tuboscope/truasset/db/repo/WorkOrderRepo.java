/*
 * Manages the WorkOrders table for orders downloaded from a server and orders created on the
 * device. Rows are identified locally by rawId, and PKey stays NULL until an order has a server
 * key. Lists and single orders are read as WorkOrderDetail rows through one SQL builder. That
 * builder joins the customer name and sums batch and asset counts per order. Sync code uses
 * getWorkOrdesForSync to fetch orders flagged MustBeSynced, then updateWorkOrderInRaw or
 * revertWorkOrder, both keyed by rawId. insertNewWorkOrder flags and timestamps a new order and
 * broadcasts ACTION_UPDATE_WORK_ORDERS.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class WorkOrderRepo extends UpdatableInputItemRepo {

	public static final String TABLE = "WorkOrders";

	public WorkOrderRepo(Context context) {
		super(context);
	}

	/**
	 * PKey is left unset when the column is NULL, and revertWorkOrder relies on that to recognise
	 * orders never synced; MustBeSynced is stored as an integer, and any value above 0 reads as
	 * true.
	 */
	private WorkOrder constructWorkOrder(Cursor cursor) {
		WorkOrder item = new WorkOrder();
		item.setRawId(cursor.getInt(cursor.getColumnIndex("rawId")));
		if (!cursor.isNull(cursor.getColumnIndex("PKey")))
			item.setPKey(cursor.getInt(cursor.getColumnIndex("PKey")));
		item.setOrderNo(cursor.getString(cursor.getColumnIndex("OrderNo")));
		item.setCustomerRef(cursor.getString(cursor
				.getColumnIndex("CustomerRef")));
		item.setCustomerPKey(cursor.getInt(cursor
				.getColumnIndex("CustomerPKey")));
		item.setStatus(cursor.getInt(cursor.getColumnIndex("Status")));
		item.setDateReg(cursor.getString(cursor.getColumnIndex("DateReg")));
		item.setComment(cursor.getString(cursor.getColumnIndex("Comment")));
		item.setMustBeSynced(cursor
				.getInt(cursor.getColumnIndex("MustBeSynced")) > 0);
		item.setUpdatedDate(cursor.getString(cursor
				.getColumnIndex("UpdatedDate")));
		return item;
	}

	/**
	 * Returns null when no order with this PKey exists or its customer is missing from Customers,
	 * because the query uses an inner join.
	 */
	public WorkOrderDetail getWorkOrderDetail(int orderPKey) {
		String query = buildWorkOrderDetailsQueryString(orderPKey, null, null);
		Cursor cursor = DBHelper.getHelper(context).getReadableDatabase()
				.rawQuery(query, null);

		WorkOrderDetail detail = cursor.moveToFirst() ? new WorkOrderDetail(cursor) : null;
		cursor.close();
		return detail;
	}

	public ArrayList<WorkOrderDetail> getWorkOrders(Integer customerPKey,
			String searchText) {
		ArrayList<WorkOrderDetail> workOrders = new ArrayList<WorkOrderDetail>();

		Cursor cursor = getWorkOrdersDetailCursor(customerPKey, searchText);

		if (cursor.moveToFirst()) {
			do {
				WorkOrderDetail item = new WorkOrderDetail(cursor);
				workOrders.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();

		return workOrders;
	}

	/**
	 * Counts every row, including local orders whose PKey is NULL.
	 */
	public int getWorkOrdersTotalCount() {
		Cursor c = DBHelper.getHelper(context).getReadableDatabase()
				.rawQuery("SELECT PKey FROM WorkOrders", null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * The caller owns the returned cursor and must close it; the query also aliases PKey as _id,
	 * the column name Android's CursorAdapter requires.
	 */
	public Cursor getWorkOrdersDetailCursor(Integer customerPKey,
			String searchText) {
		String query = buildWorkOrderDetailsQueryString(null, customerPKey,
				searchText);
		return DBHelper.getHelper(context).getReadableDatabase()
				.rawQuery(query, null);
	}

	private String buildWorkOrderDetailsQueryString(Integer orderPKey,
			Integer customerPKey, String searchText) {
		// The first branch gives each order its batch count and quantity sum (NewQty overrides
		// Qty, and only positive quantities count); the second gives its asset count. UNION yields
		// up to two rows per order, and the outer SUMs merge them. Example: order 5 with batches
		// of 3 and 4 and two assets gives (5,2,0,7) and (5,0,2,0), so BatchCount 2, AssetCount 2,
		// BatchSum 7. Orders with neither get NULL sums from the LEFT JOIN.
		String query = " WITH groupedByOrder(OrderPKey, BatchCount, AssetCount, BatchSum) AS ( "
				+ "SELECT b.OrderPkey, COUNT(b.OrderPkey), 0, SUM(coalesce(b.NewQty, b.Qty)) "
				+ "FROM Batches AS b WHERE coalesce(b.NewQty, b.Qty) > 0 GROUP BY b.OrderPkey "
				+ "UNION "
				+ "SELECT i.OrderPKey, 0, COUNT(i.OrderPkey), 0 "
				+ "FROM Assets AS i GROUP BY i.OrderPkey"
				+ ") "
				+ "SELECT  wo.rawId, "
				+ "wo.PKey, wo.PKey AS _id, wo.OrderNo, wo.CustomerRef, "
				+ "wo.CustomerPKey, wo.Status, wo.DateReg, wo.Comment, wo.UpdatedDate, wo.MustBeSynced, c.Name AS CustomerName, "
				+ "SUM(g.AssetCount) AS AssetCount, "
				+ "SUM(g.BatchCount) AS BatchCount, SUM(g.BatchSum) AS BatchSum "
				+ "FROM WorkOrders AS wo "
				+ "INNER JOIN Customers AS c ON c.PKey = wo.CustomerPKey "
				+ "LEFT JOIN groupedByOrder AS g ON g.OrderPKey = wo.PKey";

		// A single-order lookup returns its own GROUP BY with LIMIT 1 and skips the filters and
		// ordering below.
		if (orderPKey != null) {
			return query + " WHERE wo.PKey = " + orderPKey
					+ " GROUP BY wo.rawId, "
					+ "wo.PKey, wo.OrderNo, wo.CustomerRef, "
					+ "wo.CustomerPKey, wo.Status, wo.DateReg, wo.Comment, wo.MustBeSynced, "
					+ "wo.UpdatedDate, c.Name LIMIT 1 ";
		} else if ((customerPKey != null && customerPKey > 0)
				|| (searchText != null && !searchText.equals(""))) {
			ArrayList<String> predicates = new ArrayList<String>();

			if (customerPKey != null && customerPKey > 0) {
				predicates.add("wo.CustomerPKey = " + customerPKey);
			}

			if (searchText != null && !searchText.equals("")) {
				// quotes are doubled so the text stays inside the SQL literal
				String escapedText = searchText.replace("'", "''");
				// Substring match on order number, customer reference or PKey as text; for example
				// "12" matches PKey 4123.
				predicates.add("(wo.OrderNo LIKE '%" + escapedText + "%'"
								+ " OR wo.CustomerRef LIKE '%" + escapedText + "%'"
								+ " OR CAST(wo.PKey as TEXT) LIKE '%" + escapedText + "%')");
			}

			// Customer and text filters must both hold when both are given.
			query += " WHERE " + TextUtils.join(" AND ", predicates);
		}

		query += " GROUP BY wo.rawId, "
				+ "wo.PKey, wo.OrderNo, wo.CustomerRef, "
				+ "wo.CustomerPKey, wo.Status, wo.DateReg, wo.Comment, wo.MustBeSynced, "
				+ "wo.UpdatedDate, c.Name";

		// Newest server keys come first; orders without a PKey sort by rawId*1000, so rawId 3
		// ranks as 3000, above PKey 2999.
		query += " ORDER BY coalesce(wo.PKey, wo.rawId * 1000) DESC";

		return query;
	}

	/**
	 * Only customers that have at least one work order are included, keyed by customer PKey.
	 */
	public SparseArray<String> getCustomerPairList() {
		SparseArray<String> customer_PKey_Name_pair = new SparseArray<String>();

		String selectQuery = "SELECT DISTINCT c.PKey, c.Name FROM Customers"
				+ " AS c INNER JOIN " + TABLE
				+ " AS wo ON wo.CustomerPKey = c.PKey ORDER BY c.PKey ASC";

		SQLiteDatabase db = DBHelper.getHelper(context)
				.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				customer_PKey_Name_pair.put(cursor.getInt(cursor.getColumnIndex("PKey")), cursor.getString(cursor.getColumnIndex("Name")));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return customer_PKey_Name_pair;
	}

	public void insertNewWorkOrder(WorkOrder newOrder) {
		SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
		
		newOrder.setMustBeSynced(true);
		newOrder.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
		
		// On a constraint conflict the row is silently not inserted, yet the broadcast below is
		// still sent.
		db.insertWithOnConflict(TABLE, null, newOrder.prepareContentValues(), SQLiteDatabase.CONFLICT_IGNORE);
        
		notifyDataUpdated();
	}

	public ArrayList<WorkOrder> getWorkOrdesForSync() {
		ArrayList<WorkOrder> workOrders = new ArrayList<WorkOrder>();

		SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
		String query = " SELECT * FROM " + TABLE + " WHERE " + TABLE
				+ ".MustBeSynced=1";

		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				WorkOrder order = constructWorkOrder(cursor);
				workOrders.add(order);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return workOrders;
	}

	private void notifyDataUpdated() {
		Intent intent = new Intent();
		intent.setAction("nov.tuboscope.truasset.ACTION_UPDATE_WORK_ORDERS");
		TruApp.getContext().sendBroadcast(intent);
	}

	/**
	 * Only orders never synced (PKey NULL) are deleted; a synced order is left as it is. A missing
	 * rawId throws.
	 */
	public void revertWorkOrder(int rawId) throws Exception {
		WorkOrder wo = getWorkOrderByRawId(rawId);
		if (wo == null)
			throw new Exception("WorkOrder with rawId = " + rawId
					+ " not found");

		if (wo.getPKey() == null)
			deleteWorkOrderWithRawId(rawId);
	}

	public WorkOrder getWorkOrderByRawId(int rawId) {
		SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
		String query = " SELECT * FROM " + TABLE + " WHERE " + TABLE
				+ ".rawId=" + rawId;

		Cursor cursor = db.rawQuery(query, null);
		WorkOrder item = cursor.moveToFirst() ? constructWorkOrder(cursor)
				: null;
		cursor.close();

		return item;
	}

	private void deleteWorkOrderWithRawId(int rawId) {
		SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

		db.delete(TABLE, "rawId=" + rawId, null);
	}

	public void updateWorkOrderInRaw(WorkOrder workOrder, long rawid) {
		SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
		// Overwrites the row matched by local rawId with every column from the work order.
		db.update(TABLE, workOrder.prepareContentValues(), "rawId=" + rawid,
				null);
	}

	public boolean isWorkOrderExistByOrderNoAndCustomerPKey(String orderNo,
			int customerPKey) {
		SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

		// Quotes are doubled so the order number stays inside the SQL literal.
		String escapedOrderNo = orderNo == null ? null : orderNo.replace("'", "''");

		String selectQuery = "SELECT EXISTS(SELECT 1 FROM " + TABLE
				+ " WHERE " + TABLE + ".OrderNo = '" + escapedOrderNo + "' and "
				+ TABLE + ".CustomerPKey = " + customerPKey + " LIMIT 1)";

		Cursor cursor = db.rawQuery(selectQuery, null);

		// EXISTS yields 1 or 0, so any non-zero value means a matching order and customer pair
		// exists.
		boolean exists = cursor.moveToFirst() && cursor.getShort(0) != 0 ? true
				: false;
		cursor.close();
		return exists;
	}

	public static String createIndexes() {
		// Speeds up lookups and the groupedByOrder join on PKey, which are not the rawId primary
		// key.
		return "CREATE INDEX \"idxWorkOrders_PKey\" ON " + TABLE + "( PKey )";
	}

	public static String createTable() {
		// MustBeSynced is an integer column holding 0 or 1, which the MustBeSynced=1 query and the
		// >0 read depend on.
		return "create table " + TABLE + " ("
				+ "rawId integer primary key," + "PKey integer,"
				+ "OrderNo text, " + "CustomerRef text, "
				+ "CustomerPKey integer, " + "Status integer, "
				+ "DateReg text, " + "Comment text, "
				+ "MustBeSynced integer," + "UpdatedDate text)";
	}

	@Override
	public String getTableName() {
		return TABLE;
	}

}
