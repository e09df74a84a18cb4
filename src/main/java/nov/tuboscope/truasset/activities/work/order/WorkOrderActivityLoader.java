/*
 * Loads a work order's detail, assets and batches from the database and publishes them through the
 * view model's LiveData. Each method wraps its queries in a Runnable submitted to the shared
 * JobExecutor, and postValue carries the results to observers on the main thread. The latest
 * results are also kept in this object's fields, which each task overwrites.
 */
package nov.tuboscope.truasset.activities.work.order;

import android.content.Context;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityAssetAdapterModel;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.app.JobExecutor;
import nov.tuboscope.truasset.db.dbqueryservices.work.WorkOrderAssetsDBQueryService;
import nov.tuboscope.truasset.db.dbqueryservices.work.WorkOrderBatchesDBQueryService;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;

public class WorkOrderActivityLoader {

    WorkOrderRepo workOrderRepo;
    WorkOrderDetail workOrderDetail;
    ArrayList<WorkOrderActivityAssetAdapterModel> assets;
    ArrayList<WorkOrderActivityBatchAdapterModel> batches;
    WorkOrderAssetsDBQueryService woAssetsDBQueryService;
    WorkOrderBatchesDBQueryService batchesDBQueryService;

    public WorkOrderActivityLoader (Context ctx) {
        workOrderRepo = new WorkOrderRepo(ctx);
        woAssetsDBQueryService = new WorkOrderAssetsDBQueryService(ctx);
        batchesDBQueryService = new WorkOrderBatchesDBQueryService(ctx);
    }

    /**
     * Runs all three queries in one task with an empty asset search, so any search text in the
     * view model is ignored here. The three values are posted only after every query finishes.
     */
    public void loadAllData (int woPKey, WorkOrderActivityViewModel viewModel) {
        Runnable task = new Runnable () {
            @Override
            public void run() {
                workOrderDetail = workOrderRepo.getWorkOrderDetail(woPKey);
                assets = woAssetsDBQueryService.getWOAssets(woPKey, "");
                batches = batchesDBQueryService.getBatches(woPKey);
                // postValue can be called from any thread. If several posts land before the main
                // thread runs, observers see only the last.
                viewModel.workOrder.postValue(workOrderDetail);
                viewModel.assets.postValue(assets);
                viewModel.batches.postValue(batches);
            }
        };
        JobExecutor.getJobExecutor().runTask(task);
    }

    public void loadWODetail (int woPKey, WorkOrderActivityViewModel viewModel) {
        Runnable task = new Runnable () {
            @Override
            public void run() {
                workOrderDetail = workOrderRepo.getWorkOrderDetail(woPKey);
                viewModel.workOrder.postValue(workOrderDetail);
            }
        };
        JobExecutor.getJobExecutor().runTask(task);
    }

    /**
     * Uses the view model's current search text, which is null if searchString was never set. The
     * value is read when the task runs, not when it is queued.
     */
    public void loadAssets (int woPKey, WorkOrderActivityViewModel viewModel) {
        Runnable task = new Runnable () {
            @Override
            public void run() {
                assets = woAssetsDBQueryService.getWOAssets(woPKey, viewModel.searchString.getValue());
                viewModel.assets.postValue(assets);
            }
        };
        JobExecutor.getJobExecutor().runTask(task);
    }

    public void loadBatches (int woPKey, WorkOrderActivityViewModel viewModel) {
        Runnable task = new Runnable () {
            @Override
            public void run() {
                batches = batchesDBQueryService.getBatches(woPKey);
                viewModel.batches.postValue(batches);
            }
        };
        JobExecutor.getJobExecutor().runTask(task);
    }
}
