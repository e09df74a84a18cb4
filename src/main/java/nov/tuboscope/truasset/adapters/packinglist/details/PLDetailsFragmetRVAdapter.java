/*
 * Supplies one item view per packing-list group to a RecyclerView. Each created view inflates the
 * assets tab layout and gets a group view holder wired to the activity listener. Each bind hands
 * that holder its group model plus the adapter's current sort order. The sort order is the one
 * piece of state shared by every row.
 */
package nov.tuboscope.truasset.adapters.packinglist.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.packinglist.details.IPLDetailsActivity;
import nov.tuboscope.truasset.adapters.packinglist.details.holders.PackingListDetailsActivityGroupFragmentViewHolder;
import nov.tuboscope.truasset.adapters.packinglist.details.models.PLGroupAdapterModel;
import nov.tuboscope.truasset.models.enums.packinglist.PLSortingType;

public class PLDetailsFragmetRVAdapter extends
        RecyclerView.Adapter<PackingListDetailsActivityGroupFragmentViewHolder> {

    private List<PLGroupAdapterModel> plGroups;
    private IPLDetailsActivity listener;
    /**
     * Starts at PKEY, matching the holder's own default, until sortingMethodChanged replaces it.
     */
    private PLSortingType sortingType = PLSortingType.PKEY;

    public PLDetailsFragmetRVAdapter(
            IPLDetailsActivity listener,
            List<PLGroupAdapterModel> plGroups) {
        this.plGroups = plGroups;
        this.listener = listener;
    }

    @Override
    public PackingListDetailsActivityGroupFragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.packing_list_assets_tab_fragment, parent, false);
        return new PackingListDetailsActivityGroupFragmentViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(PackingListDetailsActivityGroupFragmentViewHolder holder, int position) {
        holder.bindView(plGroups.get(position), sortingType);
    }

    /**
     * Stores the new order and rebinds every row through notifyDataSetChanged, so each holder
     * re-sorts its own details on its next bind.
     */
    public void sortingMethodChanged(PLSortingType sortingType) {
        this.sortingType = sortingType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return plGroups.size();
    }
}
