/*
 * Work-list adapter for length reports that replaces the base row with its own holder and layout,
 * showing RFID, serial, customer key, asset key, old length and new length. Binding does not call
 * the base bind and always colours the RFID by status code, inspection date and the
 * need-for-inspection check, regardless of isStatusColorNeeded. Each row's edit button hands its
 * model to the OnLengthReportWLItemClickListener given at construction.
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
import nov.tuboscope.truasset.adapters.work.list.model.WLLengthReportItemAdapterModel;

public class WLLengthReportItemsAdapter extends WLCommonItemsAdapter {

    private OnLengthReportWLItemClickListener itemClickListener;

    public WLLengthReportItemsAdapter(Context context,
                                      List<? extends WLInspectionSequenceAdapterModel> items,
                                      OnRevertBtnClick listener,
                                      OnLengthReportWLItemClickListener itemListener) {
        // The base constructor leaves status colouring off, but this adapter's bind colours the
        // RFID anyway.
        super(context, items, listener);
        this.itemClickListener = itemListener;
    }

    @Override
    public void setBtnDeleteVisibility(WLCommonItemsAdapter.RFIDObjectItemEmptyHolder holder, int position) {
        holder.deleteView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getItemPosition(int position) {
        // Counts down from the list size: with 5 items, position 0 gives 5 and position 4 gives 1.
        return items.size() - position;
    }

    public interface OnLengthReportWLItemClickListener {
        void onWLLenghtReportItemClick(WLLengthReportItemAdapterModel item);
    }

    /**
     * Separate from the base holders, so the base onBindViewHolder cannot be used with it.
     */
    public static class LengthReportWLItemHolder extends RecyclerView.ViewHolder {
        ImageView dotUnknown;
        TextView tvPosition;
        TextView tvRFID;
        TextView tvSerialNo;
        TextView tvCustomer;
        TextView tvAssetPKey;
        TextView tvOldLength;
        TextView tvLength;
        ImageButton btnEdit;

        public LengthReportWLItemHolder(View view) {
            super(view);
            dotUnknown = (ImageView) view.findViewById(R.id.dot_unknown);
            tvPosition = (TextView) view.findViewById(R.id.tv_position);
            tvRFID = (TextView) view.findViewById(R.id.tv_rfid);
            tvSerialNo = (TextView) view.findViewById(R.id.tv_serial);
            tvCustomer = (TextView) view.findViewById(R.id.tv_customer);
            tvAssetPKey = (TextView) view.findViewById(R.id.tv_pkey_asset);
            tvOldLength = (TextView) view.findViewById(R.id.tv_old_length);
            tvLength = (TextView) view.findViewById(R.id.tv_length);
            btnEdit = (ImageButton) view.findViewById(R.id.btn_edit);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates this same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worklist_length_report_item,
                parent, false);
        return new LengthReportWLItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LengthReportWLItemHolder viewHolder = (LengthReportWLItemHolder) holder;
        // The list must hold WLLengthReportItemAdapterModel instances, even though the constructor
        // accepts the wider WLInspectionSequenceAdapterModel type, or this cast fails.
        WLLengthReportItemAdapterModel item = (WLLengthReportItemAdapterModel) items.get(position);

        // The label is the model's stored position, not the value of getItemPosition.
        viewHolder.tvPosition.setText(String.valueOf(item.getPosition()));
        viewHolder.tvRFID.setText(item.getRfid());
        viewHolder.tvRFID.setBackgroundColor(statusColorUtil.getBkgColorByStatus(
                item.getStatusCode(),
                item.getInspectionDate(),
                assetsDBQueryService.isNeedForInspection(item.isNeedInspection(), item.getLocationId())));
        viewHolder.tvRFID.setTextColor(statusColorUtil.getTextColorByStatus(
                item.getStatusCode(),
                assetsDBQueryService.isNeedForInspection(item.isNeedInspection(), item.getLocationId())));
        viewHolder.tvCustomer.setText(String.valueOf(item.getCustomerPkey()));
        viewHolder.tvSerialNo.setText(item.getSerialNo());
        viewHolder.tvAssetPKey.setText(String.valueOf(item.getPKeyAsset()));
        viewHolder.tvOldLength.setText(String.valueOf(item.getOldLength()));
        viewHolder.tvLength.setText(String.valueOf(item.getLength()));
        // Set on each bind, so the button is shown whatever the layout's default is.
        viewHolder.btnEdit.setVisibility(View.VISIBLE);
        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item captured for this bind, so a reused holder reports its current
                // item.
                itemClickListener.onWLLenghtReportItemClick(item);
            }
        });
    }
}
