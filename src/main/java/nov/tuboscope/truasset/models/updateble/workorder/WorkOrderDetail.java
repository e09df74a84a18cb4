/*
 * Extends a work order with a customer name and asset and batch counts from a joined query, and
 * builds display strings from them with labels taken from app resources. The cursor constructor
 * runs the parent's reading first and then reads the extra columns with getColumnIndexOrThrow.
 * That call throws IllegalArgumentException when the query lacks a column, so the cursor must
 * include all four.
 */
package nov.tuboscope.truasset.models.updateble.workorder;

import android.database.Cursor;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;

public class WorkOrderDetail extends WorkOrder {  
  
  private String CustomerName;
  private int AssetCount;
  private int BatchCount;
  private int BatchSum;  
  // Shadows the parent's status; the overridden accessors below use this one
  private int Status;
  
  public WorkOrderDetail() {
    super();
  }  
  
  public WorkOrderDetail(Cursor c) {
    super(c);
    // Throws IllegalArgumentException if the query has no CustomerName column.
    this.setCustomerName(c.getString(c.getColumnIndexOrThrow("CustomerName")));
    this.setAssetCount(c.getInt(c.getColumnIndexOrThrow("AssetCount")));
    this.setBatchCount(c.getInt(c.getColumnIndexOrThrow("BatchCount")));
    this.setBatchSum(c.getInt(c.getColumnIndexOrThrow("BatchSum")));
    // Overwrites the flag that construct already set, and any positive value gives true.
    this.setMustBeSynced(c.getInt(c.getColumnIndex(WorkOrder.MUST_BE_SYNCED_KEY)) > 0);
    // Sets the same subclass field that the dispatched setStatus already filled during construct.
    this.setStatus(c.getInt(c.getColumnIndexOrThrow(STATUS_KEY)));
  }

  public String getCustomerName() {
    return CustomerName;
  }

  public void setCustomerName(String customerName) {
    CustomerName = customerName;
  }

  public int getAssetCount() {
    return AssetCount;
  }

  public void setAssetCount(int assetCount) {
    AssetCount = assetCount;
  }

  public int getBatchCount() {
    return BatchCount;
  }

  public void setBatchCount(int batchCount) {
    BatchCount = batchCount;
  }

  public int getBatchSum() {
    return BatchSum;
  }

  public void setBatchSum(int batchSum) {
    BatchSum = batchSum;
  }
  
  /**
   * Adds single assets to the batch total; for example, 3 assets and a batch sum of 10 give 13.
   */
  public int getQty() {
    return getAssetCount() + getBatchSum();
  }
  
  @Override
  public int getStatus() {
    return Status;
  }

  @Override
  public void setStatus(int status) {
    Status = status;
  }
  
  public String constructShortTitle() {
    return String.format("%d - %s: %s", this.getPKey(), getString(R.string.wo), this.getOrderNo());
  }

  public String constructTitle() {
    // A null PKey is shown as 0 and a null customer ref as a space; for example, key 42, order A1
    // and quantity 13 give "42 - <wo> A1  <po>:   - <qty>: 13".
    return String.format("%d - %s %s  %s: %s - %s: %d",this.getPKey() == null ? 0 : this.getPKey(), getString(R.string.wo),this.getOrderNo(), getString(R.string.po), this.getCustomerRef() == null ? " " : this.getCustomerRef(), getString(R.string.qty), this.getQty());
  }
  
  public String constructDescription() {
    // Batches are shown as count/sum; for example, 2 batches totalling 10 print as 2/10.
    return String.format("%s %s (%d) - %s: %d - %s: %d/%d", getString(R.string.customer), this.getCustomerName(), this.getCustomerPKey(), getString(R.string.assets), this.getAssetCount(), getString(R.string.batch), this.getBatchCount(), this.getBatchSum());
  }
  
  public String getString(int resId) {
    // Looks up the label through the application context from TruApp, so it needs no Activity.
    return (TruApp.getContext().getString(resId));
  }
}
