/*
 * Relocation details for a move to a customer, stored alongside the shared relocation columns of
 * WLRelocateToInfo. construct and prepareContentValues each call the parent first, so one row
 * carries the base fields plus customer key, shipping date, job number and comment.
 */
package nov.tuboscope.truasset.models.worklist.relocate;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.models.BaseDBItem;

public class WLRelocateToCustomerInfo extends WLRelocateToInfo {
    public static final String CUSTOMER_PKEY_KEY = "customerPKey";
    public static final String SHIPPING_DATE_KEY = "shippingDate";
    public static final String JOB_NUMBER_KEY = "jobNumber";
    public static final String COMMENT_KEY = "comment";
    int customerPKey;
    String shippingDate;
    String jobNumber;
    String comment;

    public WLRelocateToCustomerInfo() {
    }

    @Override
    public BaseDBItem construct(Cursor cursor) {
        // The parent reads infoType, wlId and the setup flag first. Skipping this call would leave
        // them unset.
        super.construct(cursor);
        // Each column is looked up by name on every call. getColumnIndex gives -1 when the cursor
        // has no column by that name.
        this.setCustomerPKey(cursor.getInt(cursor.getColumnIndex(CUSTOMER_PKEY_KEY)));
        this.setShippingDate(cursor.getString(cursor.getColumnIndex(SHIPPING_DATE_KEY)));
        this.setJobNumber(cursor.getString(cursor.getColumnIndex(JOB_NUMBER_KEY)));
        this.setComment(cursor.getString(cursor.getColumnIndex(COMMENT_KEY)));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(CUSTOMER_PKEY_KEY, customerPKey);
        values.put(SHIPPING_DATE_KEY, shippingDate);
        values.put(JOB_NUMBER_KEY, jobNumber);
        values.put(COMMENT_KEY, comment);
        return values;
    }

    /**
     * Only the customer and the shipping date are required; jobNumber and comment may be null.
     * Example: customerPKey 12 with shippingDate "" gives false.
     */
    @Override
    public boolean checkIsAllFieldsSet() {
        return customerPKey != 0 && (this.shippingDate != null && !this.shippingDate.isEmpty());
    }

    public int getCustomerPKey() {
        return customerPKey;
    }

    public void setCustomerPKey(int customerPKey) {
        this.customerPKey = customerPKey;
    }

    public String getShippingDate() {
        return shippingDate;
    }

    public void setShippingDate(String shippingDate) {
        this.shippingDate = shippingDate;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
