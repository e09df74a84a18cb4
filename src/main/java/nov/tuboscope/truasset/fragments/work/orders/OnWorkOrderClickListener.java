/*
 * Work order row callbacks: open an order by its id, or sync its detail to the server.
 */
package nov.tuboscope.truasset.fragments.work.orders;

import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;

public interface OnWorkOrderClickListener {
    void onWorkOrderClick(Integer workOrderId);

    void btnSyncToServer(WorkOrderDetail orderDetail);
}
