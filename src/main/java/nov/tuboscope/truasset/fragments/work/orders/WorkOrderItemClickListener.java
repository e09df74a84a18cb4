package nov.tuboscope.truasset.fragments.work.orders;

import nov.tuboscope.truasset.adapters.RevertChangesActivityWorkOrderAdapterModel;

/**
 * Callbacks for a revert-changes row. The revert is addressed by adapter position, and the sync by
 * the row model.
 */
public interface WorkOrderItemClickListener {
    void workOrderRevertClick(int position);

    void workOrderSyncToServer(RevertChangesActivityWorkOrderAdapterModel workOrder);

}
