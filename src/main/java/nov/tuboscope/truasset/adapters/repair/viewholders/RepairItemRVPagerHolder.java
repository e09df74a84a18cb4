/*
 * Wraps an item view as a RecyclerView view holder without looking up or keeping any of its child
 * views.
 */
package nov.tuboscope.truasset.adapters.repair.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RepairItemRVPagerHolder extends RecyclerView.ViewHolder {

    public RepairItemRVPagerHolder(View itemView) {
        super(itemView);
    }


}
