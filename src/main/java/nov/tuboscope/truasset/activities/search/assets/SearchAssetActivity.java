/*
 * Shows a searchable, paged list of assets with region, equipment type, customer and free-text
 * filters. Every filter change writes into one SearchAssetsFilter, and then loadFreshItems resets
 * the offset and asks SearchAssetsActivityProvider for the first page and the filtered count. The
 * provider fills SearchAssetsActivityViewModel LiveData, and the observers registered in onCreate
 * copy those values into the views. Scrolling near the end of the list requests further pages,
 * which are appended to the list. Tapping an asset opens AssetInformationActivity for its RFID.
 */
package nov.tuboscope.truasset.activities.search.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.adapters.SearchAssetsActivityItemsAdapter;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.adapters.search.assets.SearchAssetsActivityAdapterItemModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.CustomersDBQueryService;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.RFIDItem;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.SearchAssetsFilter;
import nov.tuboscope.truasset.ui.listeners.TAOnItemSelectedListener;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

public class SearchAssetActivity extends GenericRFIDAvailableActivity implements SearchAssetsActivityItemsAdapter.OnSearchAssetsAdapterItemClick, CustomersPicker.OnCustomerSelectedListener, TAOnItemSelectedListener.OnSelectItemListener {

    /**
     * Page size in rows. It also sets the scroll trigger, which fires once the last visible row is
     * within half a page (150 rows) of the end.
     */
    private int ITEMS_COUNT_FOR_PAGINATION = 300;
    /**
     * Row offset of the most recently requested page. loadFreshItems resets it to 0, and the
     * scroll listener advances it by one page size before each next-page load.
     */
    private int offSet = 0;
    private boolean isLoadingData = false;

    /**
     * Backing list of the adapter. assetsModified clears it and copies in the view model's asset
     * list, so it is a separate list object from the one the provider appends to.
     */
    private ArrayList<SearchAssetsActivityAdapterItemModel> items = new ArrayList<>();

    /**
     * One filter shared by the search box, both spinners and the customer picker. The same object,
     * not a copy, is passed to the provider's background tasks.
     */
    private SearchAssetsFilter filter = new SearchAssetsFilter();

    /**
     * Key-to-label maps behind the two spinners. The adapters are built on these maps, and
     * departmentsModified refills regionsMap in place before notifying its adapter.
     */
    private SparseArray<String> equipmentTypeMap = new SparseArray <String>();
    private SparseArray<String> regionsMap = new SparseArray <String>();
    
    private Spinner spRegions;
    private Spinner spEquipmentTypes;
    private CustomersPicker customerPicker;

    private TextView tvFilteredItemsCount;
    private TextView tvAllItemsCount;
    private EditText searchEditText;
    private RecyclerView itemsListView;
    private ProgressBar progressBar;
    private SpinnerHashMapAdapter regionAdapter;
    private SpinnerHashMapAdapter equipmentTypeAdapter;

    private SearchAssetsActivityItemsAdapter assetsAdapter;

    private SearchAssetsActivityViewModel viewModel;

    private SearchAssetsActivityProvider provider;

    int totalCount = 0;

    TAOnItemSelectedListener itemSelectedListener = new TAOnItemSelectedListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_assets_activity);

        provider = new SearchAssetsActivityProvider(this);
        viewModel = new SearchAssetsActivityViewModel();
        // Each observer ignores the delivered value, reads the LiveData again and pushes that
        // value into its view.
        viewModel.allAssetsCount.observe(this, value -> allAssetsCountModified());
        viewModel.filteredAssetsCount.observe(this, value -> filteredAssetsCountModified());
        viewModel.assets.observe(this, value -> assetsModified());
        viewModel.departments.observe(this, (value) -> departmentsModified());

        // Customer users are locked to their stored customer before any query runs; initViews also
        // disables the picker for them.
        if(TruApp.getUserType() == UserType.CUSTOMERS) {
            filter.setCustomerPKey(TruApp.getPreferences().getSelectedCustomerPKey());
        }
        // Regions and the overall count load once per creation. The asset list and the filtered
        // count are only loaded through loadFreshItems.
        provider.loadRegions(viewModel);
        provider.loadAllAssetsCount(viewModel);
        // Must run before initViews so that the equipment spinner adapter is built on the final
        // map.
        prepareEquipmentTypes();

        assetsAdapter = new SearchAssetsActivityItemsAdapter(items, this, false);

        // initRecyclerView needs both the adapter created above and the list view found in
        // initViews, hence this order.
        initViews();
        initRecyclerView();
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressBar = findViewById(R.id.progress_bar);

        spRegions = findViewById(R.id.spinner_region);
        spEquipmentTypes = findViewById(R.id.spinner_equipment);

        // One listener object serves both spinners; onItemSelected tells them apart by view id.
        spRegions.setOnItemSelectedListener(itemSelectedListener);
        spRegions.setOnTouchListener(itemSelectedListener);
        spEquipmentTypes.setOnItemSelectedListener(itemSelectedListener);
        spEquipmentTypes.setOnTouchListener(itemSelectedListener);

        regionAdapter = new SpinnerHashMapAdapter(this,R.layout.spinner_item_activities, regionsMap);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        equipmentTypeAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities, equipmentTypeMap);
        equipmentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        spRegions.setAdapter(regionAdapter);
        spEquipmentTypes.setAdapter(equipmentTypeAdapter);

        customerPicker = findViewById(R.id.customer_picker);
        customerPicker.setParameters(this, "0", this);
        // Only non-customer users may change the customer.
        customerPicker.setControlEnabled(TruApp.getUserType() != UserType.CUSTOMERS);

        tvFilteredItemsCount = findViewById(R.id.tv_filtered_count);
        tvAllItemsCount = findViewById(R.id.tv_filtered_total_count);


        searchEditText = (EditText) findViewById(R.id.et_search_view);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts paging from the first page and refreshes the filtered count.
                // A failure is logged and the screen carries on.
                try {
                    filter.setSearchString(s.toString());
                    loadFreshItems();
                }catch (Exception ex){
                    Log.e("Fragment", ex.toString());
                }
            }
        });

        itemsListView = findViewById(R.id.rv_assets);

        ((TextView) findViewById(R.id.tv_filtered_total_count)).setText(String.valueOf(totalCount));

    }

    private void allAssetsCountModified() {
        tvAllItemsCount.setText(String.valueOf(viewModel.allAssetsCount.getValue()));
    }

    private void filteredAssetsCountModified() {
        tvFilteredItemsCount.setText(String.valueOf(viewModel.filteredAssetsCount.getValue()));
    }

    protected void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        itemsListView.setLayoutManager(layoutManager);
        itemsListView.setAdapter(assetsAdapter);
        itemsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged (RecyclerView recyclerView, int newState){
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled (RecyclerView recyclerView,int dx,int dy){
                super.onScrolled(recyclerView, dx, dy);

                // Load the next page once the list is within half a page of its end
                if (!isLoadingData && offSet + ITEMS_COUNT_FOR_PAGINATION <= items.size()) {
                    if (layoutManager != null) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                        // Example with 300 loaded rows: a first visible position of 140 plus 10
                        // visible rows gives 150, which reaches 300-150, so the next page starts
                        // at offset 300. The visibleItemCount > 0 check skips layouts with no rows
                        // shown.
                        if ((pastVisibleItems + visibleItemCount) >= (totalItemCount - ITEMS_COUNT_FOR_PAGINATION / 2) && visibleItemCount > 0) {
                            offSet += ITEMS_COUNT_FOR_PAGINATION;
                            loadNextItems();
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the region map with key 0 as the "all" entry. SparseArray keeps its keys sorted, so
     * that entry comes before any positive department key.
     */
    private void departmentsModified(){
        regionsMap.clear();
        regionsMap.put(0, getString(R.string.all));
        for (Department d: viewModel.departments.getValue()) {
            regionsMap.put(d.getPKey(), d.getName());
        }
        regionAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the progress bar shown by loadFreshItems or loadNextItems. The whole list is copied
     * again each time, including when only a page was appended.
     */
    private void assetsModified() {
        progressBar.setVisibility(View.GONE);
        items.clear();
        items.addAll(viewModel.assets.getValue());
        assetsAdapter.notifyDataSetChanged();
    }

    /**
     * Points the field at the shared ItemType map rather than filling it. The clear only empties
     * the initial empty array.
     */
    private void prepareEquipmentTypes() {
        equipmentTypeMap.clear();
        equipmentTypeMap = ItemType.intToValueMap;
    }

    /**
     * Expects offSet to be already advanced to the page to fetch. The provider appends the result
     * to the view model's list.
     */
    private void loadNextItems(){
        progressBar.setVisibility(View.VISIBLE);
        provider.loaNextdData(viewModel, filter, offSet, ITEMS_COUNT_FOR_PAGINATION);
    }

    /**
     * Restarts from the first page and reloads the filtered count for the current filter.
     */
    private void loadFreshItems(){
        progressBar.setVisibility(View.VISIBLE);
        offSet = 0;
        provider.loadFreshData(viewModel, filter, ITEMS_COUNT_FOR_PAGINATION);
        provider.loadFilteredAssetsCount(viewModel, filter);
    }

    @Override
    public void onSearchAssetsAdapterItemClick(RFIDItem item) {
        // The asset screen receives the RFID under the extra key "RFID".
        Intent assetInfoIntent = new Intent(TruApp.getContext(), AssetInformationActivity.class);
        assetInfoIntent.putExtra("RFID", item.getRFID());
        startActivity(assetInfoIntent);
    }

    @Override
    public void onSearchAssetsAdapterItemCheckedChanged() {
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onCustomerSelected(Integer PKey) {
        filter.setCustomerPKey(PKey);
        prepareCustomers();
        loadFreshItems();
    }

    /**
     * Customer users get their stored customer put back in the filter. Other users get a picker
     * list narrowed by region, equipment type and search text, and the current customer key is
     * reselected when one is set.
     */
    private void prepareCustomers() {
        if(TruApp.getUserType() == UserType.CUSTOMERS) {
            filter.setCustomerPKey(TruApp.getPreferences().getSelectedCustomerPKey());
        } else {
            CustomersDBQueryService dbQueryService = new CustomersDBQueryService(this);
            ArrayList customers = dbQueryService.getCustomersByRegionEquipmentSearchStr(filter.getRegionPKey(), filter.getEquipmentType(), filter.getSearchString());
            Log.e("customers", "Size: " + customers.size());
            customerPicker.updateCustomers(customers);
            if (filter.getCustomerPKey() != null) {
                customerPicker.setCustomerPKey(filter.getCustomerPKey());
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is mapped back to the key the adapter holds at that position, so the region
        // and equipment filters store map keys, not positions.
        switch (adapterView.getId()) {
            case R.id.spinner_region:
                filter.setRegionPKey(regionAdapter.getKeyAtPosition(i));
                break;
            case R.id.spinner_equipment:
                filter.setEquipmentType(equipmentTypeAdapter.getKeyAtPosition(i));
                break;
        }
        // Customer users have a fixed customer, so their picker list is not rebuilt.
        if(TruApp.getUserType() != UserType.CUSTOMERS) {
            prepareCustomers();
        }
        loadFreshItems();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the picker's customer search screen. A missing PKey extra falls
        // back to 0.
        if (requestCode == CustomersPicker.FIND_CUSTOMER_ACTION && resultCode == RESULT_OK) {
            int selectedPkey = data.getIntExtra("PKey", 0);
            customerPicker.setCustomerPKey(selectedPkey);
        }
    }
}
