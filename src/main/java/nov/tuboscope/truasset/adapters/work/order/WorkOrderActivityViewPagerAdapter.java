/*
 * Drives a pager whose pages are RecyclerView items of two kinds, assets and batches, each built
 * from a page model added through addPageModel before the adapter is attached. Each page's view
 * type is its pager type's int, so creation inflates the matching layout. Binding then hands the
 * page holder the view model's lists and live data. Created holders are remembered so that
 * getAssetsHolder can reach the assets page later.
 */
package nov.tuboscope.truasset.adapters.work.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.work.order.WorkOrderActivityViewModel;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityFragmentPagerModel;
import nov.tuboscope.truasset.fragments.OnBatchItemClickListener;

public class WorkOrderActivityViewPagerAdapter extends RecyclerView.Adapter<WorkOrderActivityViewPagerHolder> {

    private List<WorkOrderActivityFragmentPagerModel> pageModels;
    private final OnAssetItemClickListener onAssetItemClickListener;
    private final OnBatchItemClickListener onBatchItemClickListener;
    private WorkOrderActivityViewModel viewModel;
    /**
     * The holder for view type n is inserted at index n, so type 1 can only be created once type 0
     * exists; otherwise add throws IndexOutOfBoundsException.
     */
    private List<WorkOrderActivityViewPagerHolder> pageHolders;

    public WorkOrderActivityViewPagerAdapter(OnAssetItemClickListener onAssetItemClickListener,
                                             OnBatchItemClickListener onBatchItemClickListener,
                                             WorkOrderActivityViewModel viewModel) {
        pageModels = new ArrayList<>();
        pageHolders = new ArrayList<>();
        this.onAssetItemClickListener = onAssetItemClickListener;
        this.onBatchItemClickListener = onBatchItemClickListener;
        this.viewModel = viewModel;
    }

    public void addPageModel(WorkOrderActivityFragmentPagerModel pageModel) {
        pageModels.add(pageModel);
    }

    @Override
    public WorkOrderActivityViewPagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WorkOrderActivityViewPagerHolder holder;
        View view;
        // viewType is used as an index into pageModels, which works only when each page's type int
        // equals its position.
        if (pageModels.get(viewType).getType() == WorkOrderActivityFragmentPagerModel.PagerType.ASSETS_HOLDER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.work_order_activity_assets_tab_fragment, parent, false);
            holder = new WorkOrderActivityViewPagerAssetsHolder(view, onAssetItemClickListener);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.work_order_activity_batches_tab_fragment, parent, false);
            holder = new WorkOrderActivityViewPagerBatchesHolder(view, onBatchItemClickListener);
        }
        pageHolders.add(viewType, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(WorkOrderActivityViewPagerHolder holder, int position) {
        // Disabling recycling keeps each page holder tied to its own page instead of letting it be
        // reused for another page.
        holder.setIsRecyclable(false);
        if (pageModels.get(position).getType() == WorkOrderActivityFragmentPagerModel.PagerType.ASSETS_HOLDER) {
            WorkOrderActivityViewPagerAssetsHolder assetsHolder = ((WorkOrderActivityViewPagerAssetsHolder) holder);
            // The expected asset count falls back to 0 while the work order LiveData has no value
            // yet.
            assetsHolder.setAssetsList(viewModel.assets, (viewModel.workOrder.getValue() != null ? viewModel.workOrder.getValue().getAssetCount() : 0));
            assetsHolder.setCheckedAssetsList(viewModel.checkedAssets);
            assetsHolder.setSearchStringLiveData(viewModel.searchString);
        } else {
            WorkOrderActivityViewPagerBatchesHolder batchesHolder = ((WorkOrderActivityViewPagerBatchesHolder) holder);
            batchesHolder.setBatchesList(viewModel.batches);
        }
    }

    /**
     * Returns the first remembered holder whose view type matches the assets page, or null if that
     * page has not been created yet.
     */
    public WorkOrderActivityViewPagerAssetsHolder getAssetsHolder() {
        for (WorkOrderActivityViewPagerHolder holder : pageHolders) {
            if (holder.getItemViewType() == WorkOrderActivityFragmentType.ASSETS_HOLDER.getType())
                return (WorkOrderActivityViewPagerAssetsHolder) holder;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return pageModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type's int, not the position, becomes the view type, and onCreateViewHolder later
        // uses it as a pageModels index.
        return pageModels.get(position).getType().getType();
    }

    public WorkOrderActivityFragmentPagerModel.PagerType getItemType(int position) {
        return pageModels.get(position).getType();
    }

    public interface OnAssetItemClickListener {
        void onAssetItemClick(String itemRfid);
    }
}
