/*
 * Callback for a batch row's edit button, handed that row's adapter model.
 */
package nov.tuboscope.truasset.fragments;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;

public interface BatchEditListener {
    void btnBatchEdit(WorkOrderActivityBatchAdapterModel model);
}
