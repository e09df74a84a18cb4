/*
 * Work-list adapter for packing lists that uses the base binding unchanged, labels rows with each
 * model's stored position and shows the delete button on every row. Status colouring stays off
 * unless the four-argument constructor enables it.
 */
package nov.tuboscope.truasset.adapters.work.list;

import android.content.Context;
import android.view.View;

import java.util.List;

import nov.tuboscope.truasset.adapters.work.list.model.WLInspectionSequenceAdapterModel;

public class WLPackingListItemsAdapter extends WLCommonItemsAdapter {

    public WLPackingListItemsAdapter(Context context, List<? extends WLInspectionSequenceAdapterModel> items, OnRevertBtnClick listener) {
        this(context, items, listener,false);
    }

    public WLPackingListItemsAdapter(Context context, List<? extends WLInspectionSequenceAdapterModel> items, OnRevertBtnClick listener, boolean isStatusColorNeeded) {
        super(context, items, listener, isStatusColorNeeded);
    }

    @Override
    public void setBtnDeleteVisibility(WLCommonItemsAdapter.RFIDObjectItemEmptyHolder holder, int position) {
        holder.deleteView.setVisibility(View.VISIBLE); // set delete btn visible
    }

    @Override
    protected int getItemPosition(int position) {
        return items.get(position).getPosition();
    }
}
