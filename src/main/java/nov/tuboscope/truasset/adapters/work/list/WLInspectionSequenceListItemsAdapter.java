/*
 * Work-list adapter for the inspection sequence. View type 0 rows use the full item layout and
 * type 1 rows use an empty-slot layout, and both have a position cell and a delete button. After
 * the shared binding, type-0 rows recolour the RFID for inspected-OK items and colour the position
 * cell by work-list item status. Only the first row shows its delete button, and labels use each
 * model's stored position.
 */
package nov.tuboscope.truasset.adapters.work.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.work.list.model.WLInspectionSequenceAdapterModel;
import nov.tuboscope.truasset.models.enums.WLItemInspectionStatus;

public class WLInspectionSequenceListItemsAdapter extends WLCommonItemsAdapter {

    /**
     * The adapter position whose delete button is shown.
     */
    private static final int DELETE_VIEW_POSITION = 0;


    public WLInspectionSequenceListItemsAdapter(Context context,
                                                List<? extends WLInspectionSequenceAdapterModel> items,
                                                OnRevertBtnClick listener) {
        this(context, items, listener,false);
    }

    public WLInspectionSequenceListItemsAdapter(Context context,
                                                List<? extends WLInspectionSequenceAdapterModel> items,
                                                OnRevertBtnClick listener,
                                                boolean isStatusColorNeeded) {
        super(context, items, listener, isStatusColorNeeded);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Only view types 0 and 1 are given a holder below.
        WLCommonItemsAdapter.RFIDObjectItemEmptyHolder viewHolder = null;

        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worklist_inspection_sequence_item,
                        parent, false);
                viewHolder = new WLCommonItemsAdapter.RFIDObjectItemHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worklist_inspection_sequence_empty_item,
                        parent, false);
                viewHolder = new WLCommonItemsAdapter.RFIDObjectItemEmptyHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first, so the colours set below override any status colours it
        // applied.
        super.onBindViewHolder(holder, position);
        // RFID colours are set only for inspected-OK items, so a reused holder could keep another
        // row's colours. Marking the holder non-recyclable avoids that.
        holder.setIsRecyclable(false);
        if (holder.getItemViewType() == 0) {
            WLInspectionSequenceAdapterModel item = (WLInspectionSequenceAdapterModel) items.get(position);
            WLCommonItemsAdapter.RFIDObjectItemHolder tempVH = (WLCommonItemsAdapter.RFIDObjectItemHolder) holder;

            tempVH.tvRFID.setText(item.getRfid());
            // The background comes from the item's inspection data, and the text colour is chosen
            // to contrast with that background.
            if (item.getWlItemStatusCode() == WLItemInspectionStatus.INSPECTED_OK.getKey()) {
                int bkgColor = statusColorUtil.getBkgColorByInspectData(item);
                tempVH.tvRFID.setBackgroundColor(bkgColor);
                tempVH.tvRFID.setTextColor(statusColorUtil.getTextColorAccordingBkgColor(bkgColor));
            }
            tempVH.tvPosition.setBackgroundColor(statusColorUtil.getPosBkgColorByWLItemStatus(item.getWlItemStatusCode()));
        }
    }

    @Override
    public void setBtnDeleteVisibility(WLCommonItemsAdapter.RFIDObjectItemEmptyHolder holder, int position) {
        // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned.
        if (position == DELETE_VIEW_POSITION) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getItemPosition(int position) {
        return items.get(position).getPosition();
    }
}
