/*
 * Turns taps on batch list items into actions. It loads work order, batch and location records
 * from repositories it builds from the given context, then hands the results to the injected
 * dialog creator, or to the injected commit executor for sync. Unbundle adds a worklist entry only
 * after the user confirms in a dialog, then opens the worklist screen. Each handler stands alone
 * and relies on no earlier call, so the only shared state is the collaborators set in the
 * constructor.
 */
package nov.tuboscope.truasset.utils.batch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.worklist.WorkListActivity;
import nov.tuboscope.truasset.adapters.models.dto.dtoRelocateBatch;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.work.WorkOrderBatchesDBQueryService;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.fragments.OnBatchItemClickListener;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;
import nov.tuboscope.truasset.utils.WorkListController;
import nov.tuboscope.truasset.views.dialogs.work.IWorkOrderActivityBatchDialogsCreator;

public class OnBatchItemClickController implements OnBatchItemClickListener {

    /**
     * Owner-supplied sink for every dialog and toast this controller shows; it decides how each
     * dialog looks.
     */
    private IWorkOrderActivityBatchDialogsCreator openBatchRelatedDialogsListener;
    private Context context;
    private WorkOrderRepo woRepo;
    private BatchRepo batchRepo;
    private LocationRepo locRepo;
    /**
     * Owner-supplied callback that performs the actual commit of the batch chosen in
     * batchSyncToServer.
     */
    private CommitBatchExecutor commitBatchExecutor;
    private WorkListController workListController;
    private WorkOrderBatchesDBQueryService batchesDBQueryService;

    public OnBatchItemClickController(Context context, IWorkOrderActivityBatchDialogsCreator openBatchRelatedDialogsListener, CommitBatchExecutor commitBatchExecutor) {
        this.context = context;
        this.commitBatchExecutor = commitBatchExecutor;
        this.openBatchRelatedDialogsListener = openBatchRelatedDialogsListener;
        this.woRepo = new WorkOrderRepo(context);
        this.batchRepo = new BatchRepo(context);
        this.locRepo = new LocationRepo(context);
        this.workListController = new WorkListController(context);
        this.batchesDBQueryService = new WorkOrderBatchesDBQueryService(context);

    }

    @Override
    public void batchRelocateClick(WorkOrderActivityBatchAdapterModel item) {
        // call a dialog
        WorkOrderDetail woToRelocate = this.woRepo.getWorkOrderDetail(item.getWorkOrderPKey());
        Batch targetBatch;
        // A positive primary key means the batch row is known by key; zero or less falls back to
        // the raw id, e.g. a key of 0 with raw id 57 loads batch 57 by raw id.
        if (item.getBatchPKey() > 0)
            targetBatch = this.batchRepo.getItemByPKey(Batch.class, item.getBatchPKey());
        else
            targetBatch = this.batchRepo.getItemByRawId(Batch.class, item.getBatchRawId());

        // An empty Location is the default, so the DTO still gets a Location object when the batch
        // has no location id.
        Location targetLocation = new Location();
        if (targetBatch.getLocationId() != null)
            targetLocation = this.locRepo.getItemByPKey(Location.class, targetBatch.getLocationId());

        // The DTO is built before the work order null check; it is used only when the work order
        // was found, and otherwise a not-found toast is shown.
        dtoRelocateBatch relocateBatch = new dtoRelocateBatch(woToRelocate, targetBatch, targetLocation);
        if (woToRelocate != null)
            this.openBatchRelatedDialogsListener.openRelocateBatchDialog(relocateBatch);
        else
            this.openBatchRelatedDialogsListener.makeToast(R.string.wo_wo_not_found);


    }

    @Override
    public void batchUnbundleClick(WorkOrderActivityBatchAdapterModel item) {


        // Only the positive button adds the unbundle worklist entry and opens WorkListActivity,
        // while the negative button just dismisses. Any other button, such as neutral, is ignored
        // and the dialog stays open.
        DialogInterface.OnClickListener clickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The worklist controller skips the add when an unbundle entry for this item
                    // already exists, so confirming twice yields one entry.
                    this.workListController.addUnbundleWLifNotExist(item);
                    context.startActivity(new Intent(TruApp.getContext(), WorkListActivity.class));
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        this.openBatchRelatedDialogsListener.openConfirmUnbundleDialog(clickListener, R.string.unbunble_dialog_titile, R.string.unbunble_dialog_message);

    }

    @Override
    public void batchRevertClick(long batchRawId) {
        // Any exception from the revert is caught here and not rethrown: the trace is printed and
        // the user sees the revert-error dialog instead.
        try {
            this.batchRepo.revertBatch(batchRawId);
        } catch (Exception e) {
            e.printStackTrace();
            this.openBatchRelatedDialogsListener.openRevertErrorHappensDialog();
        }
    }

    @Override
    public void btnBatchEdit(WorkOrderActivityBatchAdapterModel model) {
        // Only the batch raw id is passed on, so the edit dialog must reload the batch itself.
        this.openBatchRelatedDialogsListener.openEditBatchDialog(model.getBatchRawId());
    }

    @Override
    public void batchSyncToServer(WorkOrderActivityBatchAdapterModel item) {

        // The batch is reloaded by raw id and prepared for sync; the prepared instance returned is
        // the one inspected next.
        Batch targetBatch = this.batchRepo.getBatchByRawId(item.getBatchRawId());
        targetBatch = this.batchesDBQueryService.prepareBatch4Sync(targetBatch);

        // A child batch is never committed on its own; when it has a parent, the parent is loaded
        // by that id as a raw id and committed instead. For example, a child with parentBatchId 12
        // commits the batch with raw id 12.
        Integer parentBatchId = targetBatch.getParentBatchId();
        if (parentBatchId != null)
            targetBatch = this.batchRepo.getBatchByRawId(parentBatchId);

        this.commitBatchExecutor.commitBatch(targetBatch);

    }

    /**
     * Plain item taps are accepted and deliberately do nothing.
     */
    @Override
    public void batchItemClick(int batchPKey) {

    }

    public interface CommitBatchExecutor {
        void commitBatch(Batch targetBatch);
    }


}
