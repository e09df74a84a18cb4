/*
 * Shows the paged list of inventory assets that match the current filter, lets the user tick
 * assets, and opens relocate or transit dialogs for the ticked ones. The base class drives
 * loading: loadNextData starts an InventoryAssetsLoaderTask whose pages arrive in
 * dataLoadingFinished, and updateTotalItemsCount starts a count task whose pKeys arrive in
 * onItemsPKeysLoaded and back the "check all" box. The adapter holds the checked pKeys. onPause
 * saves them to preferences as a string, onResume reads them back, and the next loaded page
 * reapplies them to the adapter. onDestroyView overwrites the saved selection, so a selection is
 * only restored within the same view.
 */
package nov.tuboscope.truasset.fragments.inventory;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.adapters.inventory.InventoryAssetsRVAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.asyncloaders.InventoryAssetsLoaderTask;
import nov.tuboscope.truasset.db.asyncloaders.InventoryItemsCountLoaderTask;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.fragments.OnInventoryAssetClickListener;
import nov.tuboscope.truasset.models.RFIDItem;
import nov.tuboscope.truasset.models.filters.InventoryActivityFilter;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.utils.ArrayConvertUtil;
import nov.tuboscope.truasset.views.dialogs.InventoryTransitAssetsDialog;
import nov.tuboscope.truasset.views.dialogs.relocate.RelocateAssetsDialog;
import nov.tuboscope.truasset.views.footer.InventoryFooterView;

public class InventoryActivityAssetsTabFragment extends InventoryActivityTabFragment implements OnInventoryAssetClickListener,
    InventoryAssetsLoaderTask.InventoryAssetsLoaderTaskListener, InventoryItemsCountLoaderTask.InventoryItemsCountLoaderTaskListener{

    private TextView tvCheckedItemsCount, tvTotalItemsCount;
    private CheckBox chkSelectItems;
    private Button btnRelocate, btnTransit;
    /**
     * pKeys from the count task; their size is the shown total, and select-all hands this whole
     * list to the adapter, so it also covers rows not yet paged in.
     */
    private ArrayList<Integer> filteredAssetsPKeys = new ArrayList<>();
    /**
     * Selection carried from onResume to the next dataLoadingFinished; it is replaced with an
     * empty list once the adapter has it.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<>();

    @Override
    public void onPause() {
        super.onPause();
        // The adapter's checked pKeys are saved here because the base onResume reloads the list,
        // and the reload resets the rows the checks were shown on.
        selectedItems = getSelectedItems();
        TruApp.getPreferences().setSelectedItems(ArrayConvertUtil.convertIntArrayListToString(selectedItems));
        Log.e("FRAGMENT_STATE", getId() + " onPause(), selectedItems.size=" +  selectedItems.size() );
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after super.onResume has already started the async reload, so the restored
        // pKeys wait here until the page arrives in dataLoadingFinished.
        selectedItems = ArrayConvertUtil.convertStringToArrayInteger(TruApp.getPreferences().getSelectedItems());
        Log.e("FRAGMENT_STATE", getId() + " onresume(), selectedItems.size=" +  selectedItems.size() );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onPause has already saved the selection by now, so this overwrite keeps it from being
        // restored into a later view.
        TruApp.getPreferences().setSelectedItems("");
    }


    @Override
    protected View inflateView(LayoutInflater inflater) {
        View inflatedView = inflater.inflate(R.layout.inventory_tab_assets_fragment, null);
        tvCheckedItemsCount = inflatedView.findViewById(R.id.tv_checked_count);
        tvTotalItemsCount = inflatedView.findViewById(R.id.tv_checked_total_count);
        chkSelectItems = inflatedView.findViewById(R.id.checkbox_check_all);
        // filterChanged calls setChecked(false), which also fires this listener when the box was
        // checked, clearing the adapter's selection.
        chkSelectItems.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectAllAssets(isChecked);
            }
        });

        // Both buttons come from the activity's footer, so the host must be a BaseAppActivity
        // whose footer is an InventoryFooterView, or these casts throw ClassCastException.
        BaseAppActivity activity = (BaseAppActivity)getActivity();
        btnRelocate = ((InventoryFooterView) activity.getFooterView()).getVariableBtn3();
        btnRelocate.setOnClickListener(v -> doRelocate());

        btnTransit = ((InventoryFooterView) activity.getFooterView()).getTransitButton();
        btnTransit.setOnClickListener(v -> doTransit());

        return inflatedView;
    }

    @Override
    public void filterChanged(InventoryActivityFilter filter) {
        super.filterChanged(filter);
        // Only while resumed; unchecking the box and passing 0 resets the count and hides both
        // footer buttons.
        if (isActive){
            //clear selected items after filter applying
            chkSelectItems.setChecked(false);
            onCheckedItemsChanged(0);
        }
    }

    @Override
    protected void initAdapter() {
        rvAdapter = new InventoryAssetsRVAdapter(getContext(), this);
    }

    @Override
    protected void loadNextData() {
        // THREAD_POOL_EXECUTOR lets the page task run alongside the count task instead of queuing
        // behind it on AsyncTask's serial executor.
        loaderTask = new InventoryAssetsLoaderTask(getContext(), this, filter, offSet, ITEMS_COUNT_FOR_PAGINATION)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void clearRVItems() {
        ((InventoryAssetsRVAdapter) rvAdapter).clear();
    }

    @Override
    protected void updateTotalItemsCount() {
        // The result comes back through onItemsPKeysLoaded.
        new InventoryItemsCountLoaderTask(getContext(), this, filter, true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemsPKeysLoaded(ArrayList<Integer> assetsPKeys) {
        filteredAssetsPKeys.clear();
        filteredAssetsPKeys.addAll(assetsPKeys);
        // The total shown is the number of pKeys, not the number of loaded rows.
        tvTotalItemsCount.setText(""+filteredAssetsPKeys.size());
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        isLoadingData = isLoading;
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dataLoadingFinished(List<RFIDItem> items) {
        this.items.addAll(items);
        ((InventoryAssetsRVAdapter)rvAdapter).addNewItems(items);
        // Reapplies the selection restored in onResume once, when the next page arrives. The
        // adapter keeps the pKeys, so restored checks also show up on later loaded rows.
        if(!selectedItems.isEmpty()){
            ((InventoryAssetsRVAdapter)rvAdapter).setSelectedAssetsPKeys(selectedItems);
            selectedItems = new ArrayList<>();
        }
        rvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedItemsChanged(int checkedItemsCount) {
        // Called by the adapter when checks change and directly by filterChanged and
        // selectAllAssets.
        tvCheckedItemsCount.setText(""+checkedItemsCount);
        updateRelocateBTnVisibility(checkedItemsCount);
        updateTransitButtonVisibility(checkedItemsCount);
    }

    private void updateRelocateBTnVisibility(int checkedItemsCount){
        btnRelocate.setVisibility(checkedItemsCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateTransitButtonVisibility(int checkedCount){
        int visibility = View.GONE;
        // Transit needs a checked asset and a positive location pKey in the filter: 3 checked with
        // a null location pKey stays GONE, and so does 0 checked with location pKey 5.
        if(checkedCount > 0 && filter.getLocationPKey() != null && filter.getLocationPKey() > 0){
            visibility = View.VISIBLE;
        }
        btnTransit.setVisibility(visibility);
    }

    @Override
    public void onItemClick(final RFIDItem item) {
        Intent intent = new Intent(getContext(), AssetInformationActivity.class);
        intent.putExtra ("RFID", item.getRFID());
        startActivity(intent);
    }

    /**
     * The shown count is read back from the adapter instead of taken from the list size, so it
     * reflects whatever the adapter kept.
     */
    public void selectAllAssets(Boolean selectAll){
        if(selectAll){
            ((InventoryAssetsRVAdapter)rvAdapter).setSelectedAssetsPKeys(filteredAssetsPKeys);
        } else {
            ((InventoryAssetsRVAdapter)rvAdapter).setSelectedAssetsPKeys(new ArrayList<>());
        }
        int checkedItemsCount = ((InventoryAssetsRVAdapter)rvAdapter).getCheckedItemsCount();
        tvCheckedItemsCount.setText(""+checkedItemsCount);
        onCheckedItemsChanged(checkedItemsCount);
    }

    private void doRelocate(){
        RelocateAssetsDialog relocateAssetsDialog = new RelocateAssetsDialog();
        relocateAssetsDialog.setEnvironment(getSelectedAssets());
        relocateAssetsDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Each checked pKey is looked up through AssetRepo on the calling thread, one query per asset,
     * and its RFID is collected as a string for the relocate dialog.
     */
    private ArrayList<String> getSelectedAssets() {
        ArrayList<String> selectedAssets = new ArrayList<>();
        AssetRepo assetRepo = new AssetRepo(getContext());
        ArrayList<Integer> pKeys = ((InventoryAssetsRVAdapter)rvAdapter).getCheckedItems();
        for(int i=0; i < pKeys.size(); i++){
            Asset asset = assetRepo.getItemByPKey(Asset.class, pKeys.get(i));
            selectedAssets.add(""+asset.getRFID());
        }
        return selectedAssets;
    }

    private void doTransit(){
        InventoryTransitAssetsDialog dialog = new InventoryTransitAssetsDialog();
        ArrayList<Asset> assetsToTransit = new ArrayList<>();
        AssetRepo assetRepo = new AssetRepo(getContext());
        ArrayList<Integer> pKeys = ((InventoryAssetsRVAdapter)rvAdapter).getCheckedItems();
        for(int i=0; i < pKeys.size(); i++){
            Asset asset = assetRepo.getItemByPKey(Asset.class, pKeys.get(i));
            // Only assets with a positive equipment type pKey and a non-null location id are
            // passed to the dialog.
            if (asset.getEquipmentTypePkey() > 0 && asset.getLocationId() != null) {
                assetsToTransit.add(asset);
            }
        }
        // If no checked asset qualifies, no dialog opens and nothing tells the user.
        if (assetsToTransit.size() > 0) {
            dialog.setAssets(assetsToTransit);
            dialog.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    private ArrayList<Integer> getSelectedItems() {
        return ((InventoryAssetsRVAdapter)rvAdapter).getCheckedItems();
    }



}
