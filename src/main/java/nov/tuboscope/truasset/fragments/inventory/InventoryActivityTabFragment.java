/*
 * Provides the shared paging and reload logic for the inventory tabs; subclasses supply the
 * layout, adapter, page loader, list clearing and total count. onCreateView inflates the subclass
 * layout, then builds the adapter before attaching it to the RecyclerView. updateItems resets the
 * offset and the loaded rows, cancels any running page, and starts page one and the count.
 * Scrolling near the end of a full page requests the next page. Reloads happen on resume and,
 * while resumed, on a filter change, and only when the view is visible and a filter is set.
 */
package nov.tuboscope.truasset.fragments.inventory;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.filters.InventoryActivityFilter;

public abstract class InventoryActivityTabFragment extends Fragment {
    /**
     * Page size, and also the scroll trigger: the next page starts when the last visible row is
     * within half a page (25 rows) of the end.
     */
    protected int ITEMS_COUNT_FOR_PAGINATION = 50;
    protected RecyclerView rvInventoryAssets;
    protected ProgressBar progressBar;
    protected RecyclerView.Adapter rvAdapter;
    protected InventoryActivityFilter filter;
    protected int offSet = 0;
    protected LinearLayoutManager layoutManager;
    protected boolean isLoadingData = false;
    /**
     * Rows loaded since the last reset; its size shows whether the last page came back full.
     */
    protected List items = new ArrayList();
    /**
     * The running page load; a reload cancels it, so its page does not land in the cleared list.
     */
    protected AsyncTask loaderTask;
    protected boolean isActive = false;

    public InventoryActivityTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflateView(inflater);
        rvInventoryAssets = inflatedView.findViewById(R.id.rv_inventory_assets);
        progressBar = inflatedView.findViewById(R.id.progress_bar);
        // initAdapter must run before initRecyclerView, which attaches rvAdapter; in reverse order
        // the list would get a null adapter.
        initAdapter();
        initRecyclerView();
        return inflatedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        updateItems();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    protected abstract View inflateView(LayoutInflater inflater);

    protected abstract void initAdapter();

    protected void initRecyclerView(){
        layoutManager = new LinearLayoutManager(getContext());
        rvInventoryAssets.setLayoutManager(layoutManager);
        rvInventoryAssets.setAdapter(rvAdapter);
        rvInventoryAssets.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A next page is requested only when no load is running and every page so far came
                // back full. For example, offSet 50 needs at least 100 loaded rows, so a short
                // last page stops paging.
                if(!isLoadingData && offSet + ITEMS_COUNT_FOR_PAGINATION <= items.size() && layoutManager != null) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // With 100 rows, the next page starts once visibleItemCount +
                    // firstVisibleItemPosition reaches 75; visibleItemCount > 0 skips an empty
                    // list.
                    if(totalItemCount -(ITEMS_COUNT_FOR_PAGINATION/2) <= (visibleItemCount + firstVisibleItemPosition)
                            && visibleItemCount > 0) {
                        // The offset moves before loadNextData because the subclass loaders read
                        // offSet when they are built.
                        offSet += ITEMS_COUNT_FOR_PAGINATION;
                        loadNextData();
                    }
                }
            }
        });
    }

    public void filterChanged(InventoryActivityFilter filter){
        this.filter = filter;
        if (isActive) {
            updateItems();
        }
    }

    protected void updateItems(){
        // Rows and offset are reset before the visibility check, so they are reset even when no
        // reload follows.
        items.clear();
        offSet = 0;
        if(isVisible() && filter != null){
            // cancel(false) does not interrupt the background work, but a cancelled AsyncTask
            // calls onCancelled instead of onPostExecute, so its old page is not delivered.
            if (loaderTask != null) loaderTask.cancel(false);
            clearRVItems();
            loadNextData();
            updateTotalItemsCount();
        }
    }

    protected abstract void loadNextData();

    protected abstract void clearRVItems();

    protected abstract void updateTotalItemsCount();
}
