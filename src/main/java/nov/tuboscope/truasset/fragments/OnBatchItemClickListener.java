/*
 * Batch row callbacks. The interface inherits the edit callback, so every implementer must also
 * handle btnBatchEdit.
 */
package nov.tuboscope.truasset.fragments;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;

public interface OnBatchItemClickListener extends BatchEditListener{
    /**
     * A row tap passes the batch PKey, while revert passes a long id instead.
     */
    void batchItemClick(int batchPKey);

    void batchRevertClick(long id);

    void batchSyncToServer(WorkOrderActivityBatchAdapterModel item);

    void batchRelocateClick(WorkOrderActivityBatchAdapterModel item);

    void batchUnbundleClick(WorkOrderActivityBatchAdapterModel item);
}
