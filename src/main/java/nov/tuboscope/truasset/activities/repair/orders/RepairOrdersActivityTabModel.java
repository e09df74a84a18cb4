/*
 * Pairs a repair type code with an order count for one tab; it is built from explicit values or
 * from the current cursor row.
 */
package nov.tuboscope.truasset.activities.repair.orders;

import android.database.Cursor;

public class RepairOrdersActivityTabModel {
	/**
	 * A query must name its columns with these aliases; getColumnIndex returns -1 when a name is
	 * missing.
	 */
	public static final String ORDER_TYPE_CODE = "ORDER_TYPE_CODE";
	public static final String ORDERS_COUNT = "ORDERS_COUNT";

	int typeCode;
	int itemsCount;

	public RepairOrdersActivityTabModel(int typeCode, int itemsCount) {
		this.typeCode = typeCode;
		this.itemsCount = itemsCount;
	}

	/**
	 * Reads the row the cursor is on now, so the caller must have moved the cursor to a valid row
	 * first.
	 */
	public RepairOrdersActivityTabModel(Cursor cursor) {
		this.setTypeCode(cursor.getInt(cursor.getColumnIndex(ORDER_TYPE_CODE)));
		this.setItemsCount(cursor.getInt(cursor.getColumnIndex(ORDERS_COUNT)));
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	public int getItemsCount() {
		return itemsCount;
	}

	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}
}
