/*
 * Shows the inventory batches that match the filter as pages of WorkOrderActivityBatchAdapterModel
 * rows, reusing the work-order batch adapter and its click controller. Paging comes from the base
 * class: loadNextData and updateTotalItemsCount start AsyncTasks whose results arrive in
 * dataLoadingFinished and onItemsPKeysLoaded, and the second is ignored here. While resumed, the
 * fragment listens for the commit-finished broadcast and reloads through update(). commitBatch
 * lets the click controller queue one batch and start a commit.
 */
package nov.tuboscope.truasset.fragments.inventory;

import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.work.order.WorkOrderActivityFragmentBatchesRVAdapter;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.db.asyncloaders.InventoryBatchesLoaderTask;
import nov.tuboscope.truasset.db.asyncloaders.InventoryItemsCountLoaderTask;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.ui.IBaseAppActivity;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.utils.batch.OnBatchItemClickController;
import nov.tuboscope.truasset.views.dialogs.work.WorkOrderActivityBatchDialogsCreator;

public class InventoryActivityBatchesTabFragment extends InventoryActivityTabFragment implements InventoryBatchesLoaderTask.InventoryBatchesLoaderTaskListener,
        InventoryItemsCountLoaderTask.InventoryItemsCountLoaderTaskListener, IUIUpdateListener, OnBatchItemClickController.CommitBatchExecutor {

    private ArrayList<WorkOrderActivityBatchAdapterModel> woBatches = new ArrayList<>();
    /**
     * Created once with the fragment and reused, so it can be registered in each onResume and
     * unregistered in each onPause.
     */
    InventoryActivityBatchesTabFragmentSyncReceiver syncReceiver = new InventoryActivityBatchesTabFragmentSyncReceiver(this);

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.inventory_tab_batches_fragment, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the unregister in onPause, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getActivity().registerReceiver(syncReceiver, new IntentFilter("nov.tuboscope.truasset.ACTION_COMMIT_DATA_FINISHED"));
        // Shows the spinner again when a load is still flagged as running at resume time.
        if (isLoadingData && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(syncReceiver);
    }

    @Override
    protected void initAdapter() {
        WorkOrderActivityBatchDialogsCreator dialogsCreator = new WorkOrderActivityBatchDialogsCreator(getContext(),
                (IBaseAppActivity)getActivity(), getFragmentManager());
        OnBatchItemClickController onBatchItemClickController = new OnBatchItemClickController(getContext(), dialogsCreator,
                this);
        rvAdapter = new WorkOrderActivityFragmentBatchesRVAdapter(getContext(), onBatchItemClickController);
        ((WorkOrderActivityFragmentBatchesRVAdapter)rvAdapter).setData(woBatches);
    }

    @Override
    protected void loadNextData() {
        // execute() uses AsyncTask's serial executor, so the page task and the count task run one
        // after another, unlike the assets tab.
        loaderTask = new InventoryBatchesLoaderTask(getContext(), this, filter,  offSet, ITEMS_COUNT_FOR_PAGINATION)
                .execute();
    }

    @Override
    protected void clearRVItems() {
        // Only the backing list is cleared; the adapter is not notified until the next page
        // arrives.
        woBatches.clear();
    }

    @Override
    protected void updateTotalItemsCount() {
        // Its result goes to onItemsPKeysLoaded, which does nothing here, so this tab shows no
        // total.
        new InventoryItemsCountLoaderTask(getContext(), this, filter, false)
                .execute();
    }

    @Override
    public void onItemsPKeysLoaded(ArrayList<Integer> assetsPKeys) {

    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        isLoadingData = isLoading;
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dataLoadingFinished(List<WorkOrderActivityBatchAdapterModel> data) {
        // woBatches accumulates pages and is cleared in clearRVItems. The whole list is handed to
        // the adapter again after each page. items counts the loaded rows for the next page check.
        items.addAll(data);
        woBatches.addAll(data);
        ((WorkOrderActivityFragmentBatchesRVAdapter)rvAdapter).setData(woBatches);
        rvAdapter.notifyDataSetChanged();
    }

    @Override
    public void update() {
        // Reloads from page one after a commit broadcast; updateItems skips the load while the
        // view is not visible or no filter is set.
        updateItems();
    }

    @Override
    public void commitBatch(Batch batch) {
        // The progress dialog comes from the host activity, so the host must be a BaseAppActivity.
        CommitManager commitManager = new CommitManager(getContext(), ((BaseAppActivity)getActivity()).getProgressDialog());
        commitManager.addCommitTaskBatchToCommitQueue(batch);
        commitManager.doCommit();
    }
}
