/*
 * Connects the work-order screen to its loader and view model and sends batches to the commit
 * queue. setWOPKey and setViewModel must be called before bindView, because binding starts a full
 * load with the stored key and view model. woPKey is 0 until it is set. The progress dialog given
 * at bind time is shown on load and reused for commits, while hiding it is left to the View.
 */
package nov.tuboscope.truasset.activities.work.order;

import android.content.Context;

import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.utils.batch.OnBatchItemClickController;
import nov.tuboscope.truasset.views.dialogs.TAProgressDialog;

public class WorkOrderActivityPresenter implements WorkOrderActivityContract.Presenter, OnBatchItemClickController.CommitBatchExecutor {
    private static final String tag = WorkOrderActivityPresenter.class.getSimpleName();

    WorkOrderActivityContract.View view;
    WorkOrderActivityViewModel viewModel;
    WorkOrderActivityLoader dataLoader;
    int woPKey;
    Context context;
    TAProgressDialog progressDialog;

    public WorkOrderActivityPresenter (Context ctx) {
        this.context = ctx;
        dataLoader = new WorkOrderActivityLoader(ctx);
    }

    /**
     * Only this full load shows the progress dialog. The null check lets it run while no view is
     * bound.
     */
    private void updateData() {
        if(view != null) {
            view.showProgressDialog();
        }
        dataLoader.loadAllData(woPKey, viewModel);
    }

    @Override
    public void bindView(WorkOrderActivityContract.View view, TAProgressDialog progressDialog) {
        this.view = view;
        this.progressDialog = progressDialog;
        updateData();
    }

    @Override
    public void unbindView () {
        this.view = null;
    }

    @Override
    public void setWOPKey(int woPKey) {
        this.woPKey = woPKey;
    }

    @Override
    public void loadAllData() {
        dataLoader.loadAllData(woPKey, viewModel);
    }

    @Override
    public void loadAssets() {
        dataLoader.loadAssets(woPKey, viewModel);
    }

    @Override
    public void loadBatches() {
        dataLoader.loadBatches (woPKey, viewModel);
    }

    @Override
    public void setViewModel(WorkOrderActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void addBatch() {

    }

    @Override
    public void commitBatch(Batch batch) {
        // A new CommitManager is built per call, carrying the dialog from bindView, which is null
        // if the view was never bound.
        CommitManager commitManager = new CommitManager(context, progressDialog);
        commitManager.addCommitTaskBatchToCommitQueue(batch);
        commitManager.doCommit();
    }
}
