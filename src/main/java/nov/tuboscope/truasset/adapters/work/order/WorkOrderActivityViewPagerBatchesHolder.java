/*
 * Binds the pager page that shows batches in a vertical list and forwards row clicks to the
 * listener given at construction. setBatchesList stores the shared LiveData and redraws
 * everything; after that, updateData diffs against it so that only changed rows are updated.
 */
package nov.tuboscope.truasset.adapters.work.order;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.fragments.OnBatchItemClickListener;

/**
 * Holder for Batches List
 */
public class WorkOrderActivityViewPagerBatchesHolder extends WorkOrderActivityViewPagerHolder {

    private MutableLiveData<ArrayList<WorkOrderActivityBatchAdapterModel>> woBatches;
    private WorkOrderActivityFragmentBatchesRVAdapter woBatchesRVAdapter;
    private OnBatchItemClickListener batchItemClickListener;

    public WorkOrderActivityViewPagerBatchesHolder(View view, OnBatchItemClickListener batchItemClickListener) {
        super(view);
        // Must be assigned before initViews, which passes it to the adapter; swapping the order
        // would give the adapter null.
        this.batchItemClickListener = batchItemClickListener;
        this.initViews(view);
    }

    public void updateData() {
        // The diff is computed while the adapter still holds the old list, and the new list is
        // installed before dispatching so that rebound rows read the new items. setBatchesList
        // must run first, because woBatches is null until then.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new WorkOrderActivityFragmentBatchDiffUtilCallback(
                woBatchesRVAdapter.getData(),
                woBatches.getValue()));
        woBatchesRVAdapter.setData(woBatches.getValue());
        diffResult.dispatchUpdatesTo(woBatchesRVAdapter);
    }

    private void initViews(View view) {
        RecyclerView rv = view.findViewById(R.id.workorder_batches);
        woBatchesRVAdapter = new WorkOrderActivityFragmentBatchesRVAdapter(view.getContext(), this.batchItemClickListener);
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setAdapter(woBatchesRVAdapter);
    }

    public void setBatchesList(MutableLiveData<ArrayList<WorkOrderActivityBatchAdapterModel>> list) {
        woBatches = list;
        woBatchesRVAdapter.setData(woBatches.getValue());
        woBatchesRVAdapter.notifyDataSetChanged();
    }
}
