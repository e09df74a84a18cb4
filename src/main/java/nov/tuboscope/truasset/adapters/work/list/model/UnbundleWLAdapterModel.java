/*
 * Holds a work-list id, a batch model and a count of unbundled items as one mutable value, with a
 * plain getter and setter for each field.
 */
package nov.tuboscope.truasset.adapters.work.list.model;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;

public class UnbundleWLAdapterModel {
    long wlId;
    WorkOrderActivityBatchAdapterModel batch;
    /**
     * Kept exactly as the constructor or setter gives it; nothing here compares it with the batch.
     */
    int unbundledItemsQty;

    public UnbundleWLAdapterModel(long wlId, WorkOrderActivityBatchAdapterModel batch, int unbundledItemsQty) {
        this.wlId = wlId;
        this.batch = batch;
        this.unbundledItemsQty = unbundledItemsQty;
    }

    public long getWlId() {
        return wlId;
    }

    public void setWlId(long wlId) {
        this.wlId = wlId;
    }

    public WorkOrderActivityBatchAdapterModel getBatch() {
        return batch;
    }

    public void setBatch(WorkOrderActivityBatchAdapterModel batch) {
        this.batch = batch;
    }

    public int getUnbundledItemsQty() {
        return unbundledItemsQty;
    }

    public void setUnbundledItemsQty(int unbundledItemsQty) {
        this.unbundledItemsQty = unbundledItemsQty;
    }
}
