/*
 * Adapts WLCommonItemsAdapter for unbundle lists: every row shows its delete button, and rows are
 * numbered counting down from the list size.
 */
package nov.tuboscope.truasset.adapters.work.list;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import nov.tuboscope.truasset.adapters.work.list.model.WLCommonItemAdapterModel;

public class WLUnbundleListItemsAdapter extends WLCommonItemsAdapter {

    public WLUnbundleListItemsAdapter(@NonNull Context context, List<? extends WLCommonItemAdapterModel> items, OnRevertBtnClick onRevertBtnClick) {
        super(context, items, onRevertBtnClick);
    }

    @Override
    public void setBtnDeleteVisibility(RFIDObjectItemEmptyHolder holder, int position) {
        holder.deleteView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getItemPosition(int position) {
        // Counts down from the list size: with 5 items, adapter position 0 shows 5 and position 4
        // shows 1.
        return items.size() - position;
    }



}
