/*
 * Carries a work order row for the revert-changes list, holding its keys and its order and
 * customer references, and builds the title and description lines that the list shows.
 */
package nov.tuboscope.truasset.adapters;

import android.database.Cursor;

import java.io.Serializable;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;

public class RevertChangesActivityWorkOrderAdapterModel extends WorkOrder implements Serializable {

    int woRawId;
    int woPKey;
    String orderNo;
    String customerPO;
    int customerPKey;
    String comment;
    String customerName;

    /**
     * Sets fields directly and leaves customerName null, so a description built from this instance
     * shows null for the name.
     */
    public RevertChangesActivityWorkOrderAdapterModel(int pkey, int rawId, String orderNo, String customerOrder, int customerPKey, String comment) {
        this.woRawId = rawId;
        this.woPKey = pkey;
        this.orderNo = orderNo;
        this.customerPO = customerOrder;
        this.customerPKey = customerPKey;
        this.comment = comment;
    }

    /**
     * The superclass reads the cursor first; the cursor must then also contain every column named
     * below, including CustomerName.
     */
    public RevertChangesActivityWorkOrderAdapterModel(Cursor cursor) {
        super(cursor);

        woPKey = cursor.getInt(cursor.getColumnIndex("PKey"));
        woRawId = cursor.getInt(cursor.getColumnIndex("rawId"));
        customerPKey = cursor.getInt(cursor.getColumnIndex("CustomerPKey"));
        orderNo = cursor.getString(cursor.getColumnIndex("OrderNo"));
        customerPO = cursor.getString(cursor.getColumnIndex("CustomerRef"));
        comment = cursor.getString(cursor.getColumnIndex("Comment"));
        customerName = cursor.getString(cursor.getColumnIndex("CustomerName"));
    }

    /**
     * Example: woPKey 15, order A1 and PO B2 give "15 - <wo label>: A1 - <po label>: B2", with
     * both labels read from string resources.
     */
    public String constructTitle() {
        return String.format("%d - %s: %s - %s: %s", woPKey, getString(R.string.wo), orderNo, getString(R.string.po), customerPO);
    }

    public String constructDescription() {
        // Example: customer name X with key 7 gives "<customer label>: X (7) ", including the
        // trailing space.
        return String.format("%s: %s (%d) ", getString(R.string.customer), customerName, customerPKey);
    }

    private String getString(int stringId) {
        return TruApp.getContext().getString(stringId);
    }

    public int getWoRawId() {
        return woRawId;
    }
}
