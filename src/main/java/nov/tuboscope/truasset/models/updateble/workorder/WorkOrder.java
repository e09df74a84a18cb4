/*
 * Reads the work order columns from a cursor into fields and writes them back as ContentValues.
 * construct reads rawId, a nullable PKey and the order's fields, and prepareContentValues writes
 * PKey and those fields. Status goes through getStatus and setStatus, which WorkOrderDetail
 * overrides, so in a detail object both construct and prepareContentValues use the subclass's
 * status field.
 */
package nov.tuboscope.truasset.models.updateble.workorder;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

/**
 * Row model for a work order. MustBeSynced is written and read back here, so a round trip through
 * construct keeps it.
 */
public class WorkOrder extends UpdatableInputItem {

  /**
   * The last four names match the columns that WorkOrderDetail reads from its joined query.
   */
  public static final String ORDER_NO_KEY = "OrderNo";
  public static final String CUSTOMER_REF_KEY = "CustomerRef";  
  public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";
  public static final String STATUS_KEY = "Status";
  public static final String DATE_REG_KEY = "DateReg";
  public static final String COMMENT_KEY = "Comment";
  public static final String UPDATED_DATE_KEY = "UpdatedDate";
  public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";
  public static final String CUSTOMER_NAME_KEY = "CustomerName";
  public static final String ASSET_COUNT_KEY = "AssetCount";
  public static final String BATCH_COUNT_KEY = "BatchCount";
  public static final String BATCH_SUM_KEY = "BatchSum";
  
  private String OrderNo;
  private String CustomerRef;
  private int CustomerPKey;
  private int Status;
  private String DateReg;
  private String Comment;
  /**
   * transient means Java serialization skips this flag, so a serialized copy that is restored has
   * false; the database round trip still keeps it.
   */
  private transient boolean mustBeSynced;
  /**
   * Package-private, so classes in this package can reach it without the accessors.
   */
  String UpdatedDate;
  
  public WorkOrder(Cursor c)
  {
    // construct runs inside this constructor, so for a WorkOrderDetail the overridden setStatus is
    // called before the subclass constructor body runs.
    construct(c);
  }
  
  public WorkOrder() {
    super();
  }
  
  @Override
  public BaseDBItem construct(Cursor c) {
    super.construct(c);
    TACursor cursor = new TACursor(c);
    this.setRawId(cursor.getInt("rawId"));
    // The isNull check keeps a NULL key as null instead of reading it as 0.
    this.setPKey(cursor.isNull(cursor.getColumnIndex("PKey")) ? null : cursor.getInt("PKey"));
    this.setOrderNo(cursor.getString(ORDER_NO_KEY));
    this.setCustomerRef(cursor.getString(CUSTOMER_REF_KEY));
    this.setCustomerPKey(cursor.getInt(CUSTOMER_PKEY_KEY));
    // Dynamic dispatch sends this to the subclass override, so in a WorkOrderDetail the value
    // lands in the subclass's own field.
    this.setStatus(cursor.getInt(STATUS_KEY));
    this.setDateReg(cursor.getString(DATE_REG_KEY));
    this.setComment(cursor.getString(COMMENT_KEY));
    this.setUpdatedDate(cursor.getString(UPDATED_DATE_KEY));
    // Any nonzero integer counts as true: 1 gives true and 0 gives false.
    this.setMustBeSynced(cursor.getInt(MUST_BE_SYNCED_KEY) != 0);
    return this;
  }
  
  @Override
  public ContentValues prepareContentValues()
  {
      ContentValues values = super.prepareContentValues();      
      values.put("PKey", getPKey());
      values.put(ORDER_NO_KEY, getOrderNo());
      values.put(CUSTOMER_REF_KEY, getCustomerRef());
      values.put(CUSTOMER_PKEY_KEY, getCustomerPKey());
      // getStatus also dispatches, so a detail object writes its subclass status here.
      values.put(STATUS_KEY, getStatus());
      values.put(DATE_REG_KEY, getDateReg());
      values.put(COMMENT_KEY, getComment());      
      // This column is read back in construct, so a reloaded order keeps the flag.
      values.put(MUST_BE_SYNCED_KEY, getMustBeSynced());
      values.put(UPDATED_DATE_KEY, getUpdatedDate());
      return values;
  }

  public String getOrderNo() {
    return OrderNo;
  }

  public void setOrderNo(String orderNo) {
    OrderNo = orderNo;
  }

  public String getCustomerRef() {
    return CustomerRef;
  }

  public void setCustomerRef(String customerRef) {
    CustomerRef = customerRef;
  }

  public int getCustomerPKey() {
    return CustomerPKey;
  }

  public void setCustomerPKey(int customerPKey) {
    CustomerPKey = customerPKey;
  }

  public String getDateReg() {
    return DateReg;
  }

  public void setDateReg(String dateReg) {
    DateReg = dateReg;
  }

  public int getStatus() {
    return Status;
  }

  public void setStatus(int status) {
    Status = status;
  }

  public String getComment() {
    return Comment;
  }

  public void setComment(String comment) {
    Comment = comment;
  }  

  public boolean getMustBeSynced() {
    return mustBeSynced;
  }

  public void setMustBeSynced(boolean mustBeSynced) {
    this.mustBeSynced = mustBeSynced;
  }  

  public String getUpdatedDate() {
    return UpdatedDate;
  }

  public void setUpdatedDate(String updatedDate) {
    UpdatedDate = updatedDate;
  }
}
