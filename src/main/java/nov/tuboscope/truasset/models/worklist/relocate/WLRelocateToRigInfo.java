/*
 * Relocation details for a move to a rig. It adds rig and customer keys, a shipping date, a job
 * number and a comment to the shared relocation columns. construct and prepareContentValues run
 * the parent step first, then map these fields through the same column-name constants, so a saved
 * row loads back into the same values.
 */
package nov.tuboscope.truasset.models.worklist.relocate;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.models.BaseDBItem;

public class WLRelocateToRigInfo extends WLRelocateToInfo {
    public static final String RIG_PKEY_KEY = "rigPKey";
    public static final String CUSTOMER_PKEY_KEY = "customerPKey";
    public static final String SHIPPING_DATE_KEY = "shippingDate";
    public static final String JOB_NUMBER_KEY = "jobNumber";
    public static final String COMMENT_KEY = "comment";

    int rigPKey;
    int customerPKey;
    String shippingDate;
    String jobNumber;
    String comment;

    @Override
    public BaseDBItem construct(Cursor cursor) {
        // This must run first so the inherited type, worklist id and setup flag are filled.
        super.construct(cursor);
        this.setRigPKey(cursor.getInt(cursor.getColumnIndex(RIG_PKEY_KEY)));
        this.setCustomerPKey(cursor.getInt(cursor.getColumnIndex(CUSTOMER_PKEY_KEY)));
        this.setShippingDate(cursor.getString(cursor.getColumnIndex(SHIPPING_DATE_KEY)));
        this.setJobNumber(cursor.getString(cursor.getColumnIndex(JOB_NUMBER_KEY)));
        this.setComment(cursor.getString(cursor.getColumnIndex(COMMENT_KEY)));
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(RIG_PKEY_KEY, rigPKey);
        values.put(CUSTOMER_PKEY_KEY, customerPKey);
        values.put(SHIPPING_DATE_KEY, shippingDate);
        values.put(JOB_NUMBER_KEY, jobNumber);
        values.put(COMMENT_KEY, comment);
        return values;
    }

    @Override
    public boolean checkIsAllFieldsSet() {
        // A value of 0 counts as unset for both keys. Example: rigPKey 3, customerPKey 0 and a
        // shipping date set gives false. jobNumber and comment are not checked.
        return customerPKey != 0 && rigPKey != 0 && (this.shippingDate != null && !this.shippingDate.isEmpty());
    }

    public int getRigPKey() {
        return rigPKey;
    }

    public void setRigPKey(int rigPKey) {
        this.rigPKey = rigPKey;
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
