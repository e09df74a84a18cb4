/*
 * Shows storage-relocation rows in a RecyclerView, one for each WLRelocateToStorageAdapterModel in
 * the list passed to the constructor. The constructor hands the same list and the revert callback
 * to the WLRelocateListItemsAdapter parent, and keeps its own reference for binding and counting.
 * onCreateViewHolder builds a RelocateToStorageItemHolder from one row layout for both view-type
 * codes. onBindViewHolder then fills that holder according to its view type, taking status colours
 * from the inherited statusColorUtil and assetsDBQueryService. A tap on a row's edit button goes
 * to the OnRelocateObjectItemClickListener with that item's raw id.
 */
package nov.tuboscope.truasset.adapters.work.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.work.list.model.WLInspectionSequenceAdapterModel;
import nov.tuboscope.truasset.adapters.work.list.model.WLRelocateToStorageAdapterModel;

public class WLRelocateToStorageItemsAdapter extends WLRelocateListItemsAdapter {


    /**
     * View-type codes compared against holder.getItemViewType(): 0 gets the full row, and 1 gets
     * only the position text.
     */
    private static final int RELOCATE_STORAGE_NORMAL = 0;
    private static final int RELOCATE_STORAGE_EMPTY = 1;

    /**
     * Same list instance as the parent holds; every position passed to onBindViewHolder indexes
     * into it, and getItemCount reports its size.
     */
    List<WLRelocateToStorageAdapterModel> items;
    WLRelocateToStorageItemsAdapter.OnRelocateObjectItemClickListener itemClickListener;



    public WLRelocateToStorageItemsAdapter(Context context, List<WLRelocateToStorageAdapterModel> items, OnRevertBtnClick onRevertBtnClick, OnRelocateObjectItemClickListener itemClickListener) {
        super(context, items, onRevertBtnClick);
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than the two codes leaves this at null.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {

            case RELOCATE_STORAGE_NORMAL:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worklist_relocate_item, parent, false);
                holder = new WLRelocateToStorageItemsAdapter.RelocateToStorageItemHolder(view);
                break;
            // The empty code inflates the same layout and holder as the normal code, so only the
            // binding below differs between them.
            case RELOCATE_STORAGE_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worklist_relocate_item, parent, false);
                holder = new WLRelocateToStorageItemsAdapter.RelocateToStorageItemHolder(view);
                break;
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        //here we bind data
        WLRelocateToStorageItemsAdapter.RelocateToStorageItemHolder itemHolder = (WLRelocateToStorageItemsAdapter.RelocateToStorageItemHolder) holder;
        // The holder is cast before this check, which works for both view types because
        // onCreateViewHolder builds the same holder class for each.
        if (holder.getItemViewType() == RELOCATE_STORAGE_NORMAL) {
            final WLRelocateToStorageAdapterModel item = items.get(position);
            // The position column shows the item's posX, the same value tvPosX gets below, not
            // getPosition().
            itemHolder.tvPosition.setText(String.valueOf(item.getPosX()));

            itemHolder.tvRFID.setText(item.getRfid());
            // Background and text colour both depend on the status code and on whether the item
            // needs inspection at its location; the background also uses the inspection date.
            int bkgColor = statusColorUtil.getBkgColorByStatus(item.getStatusCode(), item.getInspectionDate(),
                    assetsDBQueryService.isNeedForInspection(item.isNeedInspection(), item.getLocationId()));
            itemHolder.tvRFID.setBackgroundColor(bkgColor);
            itemHolder.tvRFID.setTextColor(statusColorUtil.getTextColorByStatus(
                    item.getStatusCode(),
                    assetsDBQueryService.isNeedForInspection(item.isNeedInspection(), item.getLocationId())
            ));
            itemHolder.tvPosX.setText(String.valueOf(item.getPosX()));
            itemHolder.tvPosY.setText(String.valueOf(item.getPosY()));
            itemHolder.tvPipeNo.setText(String.valueOf(item.getPipeNo()));
            itemHolder.tvCustomer.setText(String.valueOf(item.getCustomerPkey()));
            itemHolder.tvSerialNo.setText(item.getSerialNo());

            // Set on every normal bind because a recycled holder keeps whatever visibility it had
            // before.
            itemHolder.btnEdit.setVisibility(View.VISIBLE);
            itemHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lambda captures the item bound here, so a tap reports the raw id of the
                    // row as it was at bind time.
                    itemClickListener.onRelocateEditBtnClick(item.getItemRawId());
                }
            });

        } else if (holder.getItemViewType() == RELOCATE_STORAGE_EMPTY) {
            // Read through the parent type, so only common fields are used; in this case the
            // position column shows getPosition() rather than posX.
            WLInspectionSequenceAdapterModel model = items.get(position);
            itemHolder.tvPosition.setText(String.valueOf(model.getPosition()));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views once per inflated layout so that binding doesn't repeat findViewById.
     */
    public static class RelocateToStorageItemHolder extends RecyclerView.ViewHolder {
        TextView tvPosition;
        TextView tvRFID;
        TextView tvSerialNo;
        TextView tvPipeNo;
        TextView tvCustomer;
        TextView tvPosX;
        TextView tvPosY;
        ImageButton btnEdit;
        ImageView dotUnknown;

        public RelocateToStorageItemHolder(@NonNull View itemView) {
            super(itemView);
            dotUnknown = itemView.findViewById(R.id.dot_unknown);
            tvPosition = itemView.findViewById(R.id.tv_position);
            tvRFID = itemView.findViewById(R.id.tv_rfid);
            tvSerialNo = itemView.findViewById(R.id.tv_serial);
            tvPipeNo = itemView.findViewById(R.id.tv_pipeno);
            tvCustomer = itemView.findViewById(R.id.tv_customer);
            tvPosX = itemView.findViewById(R.id.tvPosX);
            tvPosY = itemView.findViewById(R.id.tvPosY);
            btnEdit = itemView.findViewById(R.id.btn_edit);
        }
    }

    /**
     * Receives the raw id (getItemRawId) of the row whose edit button was tapped.
     */
    public interface OnRelocateObjectItemClickListener {
        void onRelocateEditBtnClick(long rawId);
    }
}
