/*
 * Shows a work order's assets in a RecyclerView and lets the user tick those that belong to the
 * selected yard. The owning code supplies the rows with setData and the shared checked list with
 * setCheckedItems, both before binding. onBindViewHolder reads both, shows a checkbox only when
 * isPossibleToCheck accepts the item, and reports ticks and row taps through
 * WOAssetsStateChangedListener instead of changing checkedItems itself. setData does not notify
 * the adapter, so the caller has to dispatch the change.
 */
package nov.tuboscope.truasset.adapters.work.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityAssetAdapterModel;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.views.custom.CheckBoxWithPermission;

public class WorkOrderActivityFragmentAssetsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own row list; setData replaces its contents rather than the reference, so
     * getData returns this same live list.
     */
    private List<WorkOrderActivityAssetAdapterModel> assetModels;
    /**
     * Shared with the caller and only read here. It must be set before the first bind because
     * contains is called on it, and membership uses the model's equals.
     */
    private ArrayList<WorkOrderActivityAssetAdapterModel> checkedItems;
    /**
     * Yard key that decides which assets may be checked; it stays fixed for the adapter's
     * lifetime.
     */
    private int selectedYardPKey;
    private WOAssetsStateChangedListener assetClickListener;

    public interface WOAssetsStateChangedListener {
        void onAssetCheckedChanged(WorkOrderActivityAssetAdapterModel asset, boolean isChecked);

        void onAssetClick(String itemRfid);
    }

    public WorkOrderActivityFragmentAssetsRVAdapter(WOAssetsStateChangedListener assetClickListener, int selectedYardPKey) {
        assetModels = new ArrayList<>();
        this.assetClickListener = assetClickListener;
        this.selectedYardPKey = selectedYardPKey;
    }

    public void setCheckedItems(ArrayList<WorkOrderActivityAssetAdapterModel> checkedItems) {
        this.checkedItems = checkedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asset_list_item, parent, false);
        return new AssetItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkOrderActivityAssetAdapterModel item = assetModels.get(position);
        AssetItemHolder itemHolder = (AssetItemHolder) holder;
        // Listeners are set on every bind because a holder is reused for other positions.
        itemHolder.holder.setOnClickListener(view -> assetClickListener.onAssetClick(item.getRfid()));

        if (isPossibleToCheck(item)) {
            itemHolder.checkbox.setVisibility(View.VISIBLE);
            itemHolder.checkbox.setTag(item.getRfid());
            // Detaching the listener before setChecked keeps the programmatic state change on a
            // recycled holder from being reported as a user tick.
            itemHolder.checkbox.setOnCheckedChangeListener(null);
            itemHolder.checkbox.setChecked(checkedItems.contains(item));

            itemHolder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                assetClickListener.onAssetCheckedChanged(item, buttonView.isChecked());
            });
        } else {
            itemHolder.checkbox.setVisibility(View.GONE);
        }


        itemHolder.tvSerialNo.setText(item.getSerialNo());
        itemHolder.tvWO.setText(item.getWorkOrderNo());
        itemHolder.tvCustomer.setText("(" + item.getCustomerPKey() + ") " + item.getCustomerName());
        itemHolder.tvPipeNo.setText(String.valueOf(item.getEquipmentTypePkey()));
        itemHolder.tvPipeType.setText(ItemType.fromInt(Integer.valueOf(item.getEquipmentTypeCode())).toString() + " - " + String.valueOf(item
                .getSize()) + " - Range: " + String.valueOf(item.getRange()) + " (" + item.getEquipmentTypePkey() + ")");
        itemHolder.tvLength.setText(String.valueOf(item.getLengthInMeasur()));
        itemHolder.tvStatus.setText(RFIDItemStatus.fromInt(item.getStatusCode()).toString());
        itemHolder.tvLocation.setText(item.getLocationInfo());

        // The external pipe row appears when the external pipe key is set, but it displays the
        // external pipe ID key.
        if (item.getExternalPipePKey() != null) {
            itemHolder.layExtPipetype.setVisibility(View.VISIBLE);
            itemHolder.tvExtPipeType.setText("" + item.getExternalPipeIDKey());
        } else
            itemHolder.layExtPipetype.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return assetModels.size();
    }

    /**
     * An item is checkable when its location's parent key equals the selected yard. Locations of
     * type "T" are also accepted when their target yard department key matches. For example,
     * selected yard 5, parent 9 and target 5 gives true. A null target falls back to the parent
     * test alone.
     */
    private boolean isPossibleToCheck(WorkOrderActivityAssetAdapterModel item) {
        boolean possibleToCheck;
        if (item.getLocationType() != null && item.getLocationType().equals("T")) {
            possibleToCheck = (item.getLocationTargetYardDeparmentPKey() != null && selectedYardPKey == item.getLocationTargetYardDeparmentPKey()) || selectedYardPKey == item.getLocationParentPKey();
        } else {
            possibleToCheck = selectedYardPKey == item.getLocationParentPKey();
        }
        return possibleToCheck;
    }

    /**
     * Counts the rows that would show a checkbox, using the same rule as binding.
     */
    public int getAssetsInYardCount() {
        int count = 0;
        for (WorkOrderActivityAssetAdapterModel item : assetModels) {
            if (isPossibleToCheck(item))
                count++;
        }
        return count;
    }

    public List<WorkOrderActivityAssetAdapterModel> getData() {
        return assetModels;
    }

    /**
     * Null input is ignored and the current rows stay; no notify call is made here.
     */
    public void setData(List<WorkOrderActivityAssetAdapterModel> data) {
        if (data == null) {
            return;
        }
        assetModels.clear();
        assetModels.addAll(data);
    }

    /**
     * Looks up the row's views once per inflated asset_list_item layout so that binding avoids
     * repeated findViewById calls.
     */
    public static class AssetItemHolder extends RecyclerView.ViewHolder {
        LinearLayout holder;
        CheckBoxWithPermission checkbox;
        LinearLayout layExtPipetype;
        TextView tvSerialNo, tvWO, tvCustomer, tvPipeNo, tvPipeType, tvLength, tvStatus, tvLocation, tvExtPipeType;

        AssetItemHolder(View itemView) {
            super(itemView);
            holder = itemView.findViewById(R.id.holder);
            checkbox = itemView.findViewById(R.id.checkbox);
            layExtPipetype = itemView.findViewById(R.id.lay_ext_pipe_type);
            tvSerialNo = itemView.findViewById(R.id.tv_serialNo);
            tvWO = itemView.findViewById(R.id.tv_wo);
            tvCustomer = itemView.findViewById(R.id.tv_customer);
            tvPipeNo = itemView.findViewById(R.id.tv_pipeNo);
            tvPipeType = itemView.findViewById(R.id.tv_pipe_type);
            tvLength = itemView.findViewById(R.id.tv_length);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvExtPipeType = itemView.findViewById(R.id.tv_ext_pipe_type);
        }
    }
}
