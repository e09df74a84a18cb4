/*
 * Lists assets found by a search, one row per model, showing serial number, work order, customer,
 * equipment type, length, status and location. A row click passes the model to the listener.
 * Checked state is kept by RFID in a list owned by the adapter rather than in the views, so it
 * survives holder recycling. Each real change to that list notifies the listener without
 * arguments.
 */
package nov.tuboscope.truasset.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.search.assets.SearchAssetsActivityAdapterItemModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.RFIDItem;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.views.custom.CheckBoxWithPermission;

public class SearchAssetsActivityItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String tag = SearchAssetsActivityItemsAdapter.class.getSimpleName();
    int selectedYardPKey;

    /**
     * RFIDs of checked rows, without duplicates; this list decides every checkbox's state when a
     * row is rebound.
     */
    private ArrayList<String> checkedAssetList = new ArrayList<>();

    private ArrayList<SearchAssetsActivityAdapterItemModel> rfidItems = new ArrayList<>();
    boolean isCheckboxesVisible = true;
    private OnSearchAssetsAdapterItemClick searchAssetsListener;

    public SearchAssetsActivityItemsAdapter(ArrayList<SearchAssetsActivityAdapterItemModel> rfidItems,
                                            OnSearchAssetsAdapterItemClick searchAssetsListener,
                                            boolean isCheckboxesVisible) {
        this.rfidItems = rfidItems;
        this.searchAssetsListener = searchAssetsListener;
        this.isCheckboxesVisible = isCheckboxesVisible;
        selectedYardPKey = TruApp.getPreferences().getSelectedYardPKey();
    }

    //region String from resource
    protected String getString(int stringId) {
        return TruApp.getContext().getString(stringId);
    }
    //endregion

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asset_list_item, parent, false);
        return new SearchActivityAssetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SearchAssetsActivityAdapterItemModel item = rfidItems.get(position);
        SearchActivityAssetViewHolder assetViewHolder = (SearchActivityAssetViewHolder) holder;

        // Replaced on every bind, so a recycled row reports the item it now shows.
        assetViewHolder.holder.setOnClickListener(view -> {
            searchAssetsListener.onSearchAssetsAdapterItemClick(item);
        });
        // The tag is set before setChecked because a recycled checkbox still carries its previous
        // listener, which reads the RFID from the tag. setChecked can fire that listener, but the
        // tag then names the current item, whose state already matches the list, so the guards
        // below make the call a no-op.
        assetViewHolder.chkSelect.setTag(item.getRFID());
        assetViewHolder.chkSelect.setChecked(checkedAssetList.contains(item.getRFID()));
        assetViewHolder.chkSelect.setOnCheckedChangeListener((checkBox, b) -> {
            // Reading the RFID from the tag rather than from the captured item keeps the listener
            // tied to whichever row the view now shows.
            String rfid = (String) checkBox.getTag();

            if (checkBox.isChecked()) {
                // Adds and notifies only when the RFID is absent, so repeated checks neither
                // duplicate it nor raise extra callbacks; unchecking mirrors this.
                if (checkedAssetList.indexOf(rfid) == -1) {
                    checkedAssetList.add(rfid);
                    searchAssetsListener.onSearchAssetsAdapterItemCheckedChanged();
                }
            } else {
                if (checkedAssetList.indexOf(rfid) != -1) {
                    checkedAssetList.remove(rfid);
                    searchAssetsListener.onSearchAssetsAdapterItemCheckedChanged();
                }
            }
        });

        boolean checkbox_visible_condition = isPossibleToCheck(item);
        assetViewHolder.chkSelect.setVisibility(checkbox_visible_condition ? View.VISIBLE : View.GONE);
        assetViewHolder.tvSerialNo.setText(item.getSerialNo());
        assetViewHolder.tvWO.setText(item.getWorkOrderNo());
        // Example: customer key 12 and name X give "(12) X".
        assetViewHolder.tvCustomer.setText("(" + item.getCustomerPKey() + ") " + item.getCustomerName());
        assetViewHolder.tvPipeNo.setText(String.valueOf(item.getEquipmentTypePkey()));
        // The equipment type code is parsed as an integer before it is mapped to an item type,
        // giving text such as "<type> - <size> - Range: <range> (<pkey>)".
        assetViewHolder.tvPipeType.setText(ItemType.fromInt(Integer.valueOf(item.getEquipmentTypeCode())).toString() + " - " + item.getSize() + " - Range: " + item.getRange() + " (" + item.getEquipmentTypePkey() + ")");
        assetViewHolder.tvLength.setText(String.valueOf(item.getLengthInMeasur()));
        // The status code is mapped through the status enum, so the row shows its name rather than
        // the number.
        assetViewHolder.tvStatus.setText(RFIDItemStatus.fromInt(item.getStatusCode()).toString());
        assetViewHolder.tvLocation.setText(item.getLocationInfo());
    }

    @Override
    public int getItemCount() {
        return rfidItems.size();
    }

    private boolean isPossibleToCheck(RFIDItem currentItem) {
        return false;
    }
    
    /**
     * Host callbacks: a check change reports no details, while a row click passes the item typed
     * as its RFIDItem base.
     */
    public interface OnSearchAssetsAdapterItemClick {
        void onSearchAssetsAdapterItemCheckedChanged();
        void onSearchAssetsAdapterItemClick(RFIDItem rfidItem);
    }

    /**
     * Caches the row's views from asset_list_item once per inflated layout.
     */
    public static class SearchActivityAssetViewHolder extends RecyclerView.ViewHolder {
        LinearLayout holder;
        CheckBoxWithPermission chkSelect;
        TextView tvSerialNo, tvWO, tvCustomer, tvPipeNo, tvPipeType, tvLength, tvStatus, tvLocation;

        public SearchActivityAssetViewHolder(View itemView) {
            super(itemView);

            holder = itemView.findViewById(R.id.holder);
            chkSelect = (CheckBoxWithPermission) itemView.findViewById(R.id.checkbox);
            tvSerialNo = (TextView) itemView.findViewById(R.id.tv_serialNo);
            tvWO = (TextView) itemView.findViewById(R.id.tv_wo);
            tvCustomer = (TextView) itemView.findViewById(R.id.tv_customer);
            tvPipeNo = (TextView) itemView.findViewById(R.id.tv_pipeNo);
            tvPipeType = (TextView) itemView.findViewById(R.id.tv_pipe_type);
            tvLength = (TextView) itemView.findViewById(R.id.tv_length);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
        }
    }
}
