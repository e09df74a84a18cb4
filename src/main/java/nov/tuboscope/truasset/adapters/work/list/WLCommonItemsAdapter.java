/*
 * Base RecyclerView adapter for work-list rows: it binds each WLCommonItemAdapterModel into a row
 * holding a position label and a delete button, and for view type 0 also the RFID, serial, pipe
 * number, customer key and an unknown-asset dot. The view type comes from each model's getType.
 * Subclasses decide the position label through getItemPosition and the delete button's visibility
 * through setBtnDeleteVisibility, and both are called at the end of every bind. Tapping delete
 * passes that row's model to the OnRevertBtnClick listener.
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
import nov.tuboscope.truasset.adapters.work.list.model.WLCommonItemAdapterModel;
import nov.tuboscope.truasset.db.dbqueryservices.AssetsDBQueryService;
import nov.tuboscope.truasset.utils.AssetStatusColorUtil;

public abstract class WLCommonItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When true, binding a type-0 row also colours the RFID background and text by status code,
     * inspection date and the need-for-inspection check. It is package-private, so subclasses can
     * set it after construction.
     */
    boolean isStatusColorNeeded = false;

    AssetStatusColorUtil statusColorUtil;
    AssetsDBQueryService assetsDBQueryService;

    protected OnRevertBtnClick clickListener;

    /**
     * Subclasses read this list and cast its entries to their own model types. The constructor
     * keeps the caller's list reference, so changes to that list appear here once the adapter is
     * notified.
     */
    List<? extends WLCommonItemAdapterModel> items;

    public WLCommonItemsAdapter(Context context,
                                List<? extends WLCommonItemAdapterModel> items,
                                OnRevertBtnClick listener,
                                boolean isStatusColorNeeded) {
        this.items = items;
        this.clickListener = listener;
        this.isStatusColorNeeded = isStatusColorNeeded;
        this.statusColorUtil = new AssetStatusColorUtil(context);
        this.assetsDBQueryService = new AssetsDBQueryService(context);
    }

    /**
     * Same as the four-argument constructor, with status colouring off.
     */
    public WLCommonItemsAdapter(Context context, List<? extends WLCommonItemAdapterModel> items, OnRevertBtnClick listener) {
        this(context, items, listener, false);
    }

    protected abstract void setBtnDeleteVisibility(WLCommonItemsAdapter.RFIDObjectItemEmptyHolder holder, int position);
    protected abstract int getItemPosition(int position);


    /**
     * Full row holder. It extends the empty holder, so one cast to RFIDObjectItemEmptyHolder in
     * onBindViewHolder covers both row kinds.
     */
    public static class RFIDObjectItemHolder extends WLCommonItemsAdapter.RFIDObjectItemEmptyHolder {
        ImageView dotUnknown;
        TextView tvRFID;
        TextView tvSerialNo;
        TextView tvPipeNo;
        TextView tvCustomer;

        public RFIDObjectItemHolder(View view) {
            super(view);
            dotUnknown = (ImageView) view.findViewById(R.id.dot_unknown);
            tvRFID = (TextView) view.findViewById(R.id.tv_rfid);
            tvSerialNo = (TextView) view.findViewById(R.id.tv_serial);
            tvPipeNo = (TextView) view.findViewById(R.id.tv_pipeno);
            tvCustomer = (TextView) view.findViewById(R.id.tv_customer);
        }
    }

    /**
     * Fields that every row has, whether or not it shows asset data.
     */
    public static class RFIDObjectItemEmptyHolder extends RecyclerView.ViewHolder {
        TextView tvPosition;
        ImageButton deleteView;
        ImageButton editView;

        public  RFIDObjectItemEmptyHolder(View view) {
            super(view);
            tvPosition = (TextView) view.findViewById(R.id.tv_position);
            deleteView = (ImageButton) view.findViewById(R.id.btn_delete);
            editView = (ImageButton) view.findViewById(R.id.btn_edit);
        }
    }

    public interface OnRevertBtnClick {
        void onRevertBtnClick(WLCommonItemAdapterModel object);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the full common-item layout here, whatever viewType is.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worklist_common_item,
                parent, false);
        return new WLCommonItemsAdapter.RFIDObjectItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WLCommonItemAdapterModel item = items.get(position);

        // This cast works for both holder kinds because RFIDObjectItemHolder extends
        // RFIDObjectItemEmptyHolder.
        WLCommonItemsAdapter.RFIDObjectItemEmptyHolder viewHolder = (WLCommonItemsAdapter.RFIDObjectItemEmptyHolder) holder;

        // Type 0 marks a row with asset data. Other types only get the position label, the delete
        // wiring and the visibility set below.
        if (holder.getItemViewType() == 0) {
            WLCommonItemsAdapter.RFIDObjectItemHolder tempVH = (WLCommonItemsAdapter.RFIDObjectItemHolder) holder;
            tempVH.tvRFID.setText(item.getRfid());
            if (isStatusColorNeeded) {
                // Both colour lookups use the same need-for-inspection result, asked of
                // AssetsDBQueryService with the model's flag and location id.
                tempVH.tvRFID.setBackgroundColor(statusColorUtil.getBkgColorByStatus(
                        item.getStatusCode(),
                        item.getInspectionDate(),
                        assetsDBQueryService.isNeedForInspection(item.isNeedInspection(), item.getLocationId())));
                tempVH.tvRFID.setTextColor(statusColorUtil.getTextColorByStatus(
                        item.getStatusCode(),
                        assetsDBQueryService.isNeedForInspection(item.isNeedInspection(), item.getLocationId())));
            }
            tempVH.tvPipeNo.setText(String.valueOf(item.getPipeNo()));
            tempVH.tvCustomer.setText(String.valueOf(item.getCustomerPkey()));
            tempVH.tvSerialNo.setText(item.getSerialNo());
            // Each branch sets visibility explicitly, so a reused holder does not keep the dot
            // from a previous item.
            if (item.isUnknown()) {
                tempVH.dotUnknown.setVisibility(View.VISIBLE);
            } else {
                tempVH.dotUnknown.setVisibility(View.GONE);
            }
        }
        // The label comes from the subclass, either the model's stored position or a count-down
        // from the list size.
        viewHolder.tvPosition.setText(String.valueOf(getItemPosition(position)));
        // The lambda captures this bind's item, so a rebind replaces the listener with one for the
        // new item.
        viewHolder.deleteView.setOnClickListener(view -> clickListener.onRevertBtnClick(item));
        setBtnDeleteVisibility(viewHolder, position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // The value is taken from the model as it is. The base bind treats only 0 as a full row.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
