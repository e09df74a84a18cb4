package nov.tuboscope.truasset.fragments.work.orders;

import nov.tuboscope.truasset.adapters.RevertChangesActivityWorkOrderAdapterModel;

/**
 * Callbacks for a revert-changes row. The revert is addressed by the work order's raw id, and the sync by
 * the row model.
 */
public interface WorkOrderItemClickListener {
    void workOrderRevertClick(int workOrderRawId);

    void workOrderSyncToServer(RevertChangesActivityWorkOrderAdapterModel workOrder);

}
