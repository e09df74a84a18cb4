/*
 * Work-list adapter for relocation that always turns on status colouring, shows delete on every
 * row and numbers rows counting down from the list size.
 */
package nov.tuboscope.truasset.adapters.work.list;

import android.content.Context;
import android.view.View;

import java.util.List;

import nov.tuboscope.truasset.adapters.work.list.model.WLInspectionSequenceAdapterModel;

public class WLRelocateListItemsAdapter extends WLCommonItemsAdapter {

    public WLRelocateListItemsAdapter(Context context, List<? extends WLInspectionSequenceAdapterModel> items, OnRevertBtnClick listener) {
        super(context, items, listener);
        // Set after the base constructor, because the three-argument form passes false.
        isStatusColorNeeded = true;
    }

    @Override
    public void setBtnDeleteVisibility(WLCommonItemsAdapter.RFIDObjectItemEmptyHolder holder, int position) {
        holder.deleteView.setVisibility(View.VISIBLE); // set delete btn visible
    }

    @Override
    protected int getItemPosition(int position) {
        return items.size() - position;
    }
}
