/*
 * Loads work orders and their total count off the main thread through JobExecutor, then posts each
 * result into the view model. Each call queues a new task, and the filter's customer key and
 * search string are read when that task runs rather than when it is queued. If two list loads
 * overlap, whichever posts last sets the list the activity shows.
 */
package nov.tuboscope.truasset.activities.work.orders;

import android.content.Context;

import java.util.ArrayList;

import nov.tuboscope.truasset.app.JobExecutor;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.models.filters.WorkOrdersFilter;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;

public class WorkOrdersActivityDataLoader {


    /**
     * Holds the list from the most recent task run, which is the same list posted to the view
     * model.
     */
    ArrayList<WorkOrderDetail> workOrders;

    WorkOrderRepo workOrderRepo;

    public WorkOrdersActivityDataLoader(Context context) {
        this.workOrderRepo = new WorkOrderRepo(context);
    }

    public void loadData(WorkOrdersActivityViewModel viewModel, WorkOrdersFilter filter) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                workOrders = workOrderRepo.getWorkOrders(filter.getCustomerPKey(), filter.getSearchString());
                viewModel.workOrders.postValue(workOrders);
            }
        };

        JobExecutor.getJobExecutor().runTask(task);

    }

    public void loadWOTotalCount(WorkOrdersActivityViewModel viewModel){

        Runnable task = new Runnable() {
            @Override
            public void run() {
                viewModel.workOrdersTotalCount.postValue(workOrderRepo.getWorkOrdersTotalCount());
            }
        };

        JobExecutor.getJobExecutor().runTask(task);
    }
}
