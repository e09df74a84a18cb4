/*
 * Shows RFID assets in a RecyclerView as asset_list_item rows and tracks which ones the user has
 * ticked. The ticks are kept apart from the rows as a list of asset PKeys, so they survive view
 * recycling and can be read or replaced by the host. Each bind fills the text fields, then
 * attaches a row click and a checkbox click. The checkbox click updates the PKey list and reports
 * the new count to the listener. The clear, add and drop methods change the data but do not notify
 * the RecyclerView; only setSelectedAssetsPKeys redraws the rows.
 */
package nov.tuboscope.truasset.adapters.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.fragments.OnInventoryAssetClickListener;
import nov.tuboscope.truasset.models.RFIDItem;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.views.custom.CheckBoxWithPermission;

public class InventoryAssetsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * A mutable ArrayList, because clear and addNewItems change it in place.
     */
    private List<RFIDItem> items = new ArrayList<>();
    /**
     * Holds PKeys of ticked assets, not positions, so a tick stays with its asset when rows are
     * reused or the list is appended to.
     */
    private ArrayList<Integer> checkedAssets = new ArrayList<>();
    private OnInventoryAssetClickListener clickListener;

    public InventoryAssetsRVAdapter(Context context, OnInventoryAssetClickListener onAssetClick){
        this.context = context;
        this.clickListener = onAssetClick;
    }

    @Override
    public InventoryAssetsRVAdapter.InventoryAssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.asset_list_item, parent, false);
        return new InventoryAssetsRVAdapter.InventoryAssetViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        InventoryAssetViewHolder viewHolder = (InventoryAssetViewHolder) holder;

        RFIDItem asset = items.get(position);
        setFields(asset, viewHolder);
        setClickListeners(asset, viewHolder);
    }

    private void setFields(RFIDItem asset, InventoryAssetViewHolder holder) {
        // The tick comes from the PKey list on every bind, not from the recycled checkbox's last
        // state.
        holder.chkSelect.setChecked(checkedAssets.indexOf(asset.getPKey()) > -1);
        holder.tvSerialNo.setText(asset.getSerialNo());
        holder.tvWO.setText(asset.getWorkOrderNo());
        // Shows the customer key in brackets before the name, e.g. key 12 and name Acme give "(12)
        // Acme".
        holder.tvCustomer.setText("("+asset.getCustomerPKey()+") "+ asset.getCustomerName());
        ItemType type = ItemType.fromInt(asset.getEquipmentTypeCode());
        // An equipment type code that fromInt does not know gives null; the pipe line is then not
        // set at all.
        if(type != null) {
            holder.tvPipeNo.setText(type.toString() + " - " + asset.getSize()+
                    " - Range: " + asset.getRange() + " ("+asset.getEquipmentTypePkey()+")");
        }
        holder.tvLength.setText(String.valueOf(asset.getLength()));
        holder.tvStatus.setText(RFIDItemStatus.fromInt(asset.getStatusCode()).toString());
        holder.tvPipeType.setText(String.valueOf(asset.getEquipmentTypePkey()));
        holder.tvLocation.setText(asset.getLocationInfo());
    }

    private void setClickListeners(RFIDItem asset, InventoryAssetViewHolder holder) {
        // Listeners are set again on every bind so they capture the asset now shown in this
        // holder, not the one it showed before recycling.
        holder.holder.setOnClickListener(view -> clickListener.onItemClick(asset));
        holder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the box's state after the click: ticked adds the PKey, unticked removes
                // the first match if present.
                if(((CheckBoxWithPermission)view).isChecked()){
                    checkedAssets.add(asset.getPKey());
                }else{
                    int index = checkedAssets.indexOf(asset.getPKey());
                    if(index > -1) {
                        checkedAssets.remove(index);
                    }
                }
                // Reports only the new count of ticked assets, not which one changed.
                clickListener.onCheckedItemsChanged(checkedAssets.size());
            }
        });
    }

    /**
     * Empties both the rows and the ticks without notifying the RecyclerView.
     */
    public void clear(){
        items.clear();
        checkedAssets.clear();
    }

    /**
     * Appends after any existing items; the caller must notify the RecyclerView of the new range.
     */
    public void addNewItems(List<RFIDItem> items){
        this.items.addAll(items);
    }

    public void dropCheckedItems() {
        checkedAssets.clear();
    }

    public int getCheckedItemsCount(){
        return checkedAssets.size();
    }

    /**
     * Returns the adapter's own list, so changes made by the caller alter the ticks directly.
     */
    public ArrayList<Integer> getCheckedItems() {
        return checkedAssets;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class InventoryAssetViewHolder extends RecyclerView.ViewHolder{
        LinearLayout holder;
        CheckBoxWithPermission chkSelect;
        TextView tvSerialNo;
        TextView tvWO;
        TextView tvCustomer;
        TextView tvPipeNo;
        TextView tvPipeType;
        TextView tvLength;
        TextView tvStatus;
        TextView tvLocation;
        public InventoryAssetViewHolder(View itemView){
            super(itemView);
            holder = itemView.findViewById(R.id.holder);
            chkSelect = itemView.findViewById(R.id.checkbox);
            tvSerialNo = itemView.findViewById(R.id.tv_serialNo);
            tvWO = itemView.findViewById(R.id.tv_wo);
            tvCustomer = itemView.findViewById(R.id.tv_customer);
            tvPipeNo = itemView.findViewById(R.id.tv_pipeNo);
            tvPipeType = itemView.findViewById(R.id.tv_pipe_type);
            tvLength = itemView.findViewById(R.id.tv_length);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvLocation = itemView.findViewById(R.id.tv_location);
        }
    }

    /**
     * Replaces the ticked PKeys with a copy of the given ones and rebinds every row, so each
     * checkbox shows the new selection.
     */
    public void setSelectedAssetsPKeys(ArrayList<Integer> checkedItems) {
        checkedAssets.clear();
        checkedAssets.addAll(checkedItems);
        notifyDataSetChanged();
    }
}
