/*
 * Lists the assets that match an InventoryFilter passed in the intent. The user can narrow the
 * list with search text, tick assets, and return the ticked list plus a work list id to the
 * caller. initViews builds the cursor adapter through initDataAdapter, fills the counts and the
 * filter summary, and wires up the search box and the footer's add button. Search text is written
 * into the shared filter field. The adapter's FilterQueryProvider and updateAssetsCounts both
 * query AssetRepo again with that same filter object, so the list and the filtered count follow
 * the text together.
 */
package nov.tuboscope.truasset.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.UnbundleAssetsAdapter;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.fragments.OnUnbundleAssetClickListener;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.InventoryFilter;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.views.footer.AddAssetsManuallyFooterView;

public class FindAssetsActivity extends GenericRFIDAvailableActivity
        implements View.OnClickListener, UnbundleAssetsAdapter.OnUnbundleAssetCheckedChangeListener, OnUnbundleAssetClickListener {

    private static final String tag = FindAssetsActivity.class.getSimpleName();

    /**
     * Intent extra keys: the first carries the incoming filter, the second carries the ticked
     * assets in the result.
     */
    public static String ASSET_FILTER_PARAM = "ASSET_FILTER_PARAM";
    public static String ASSETS_WERE_ADDED  = "ASSETS_WERE_ADDED";

    InventoryFilter              filter;
    long workListId;
    ListView itemsListView;
    private UnbundleAssetsAdapter assetsListAdapter;
    EditText                     searchEditText;
    TextView                     tvCheckedCount;
    TextView                     tvCheckedTotal;
    TextView                     tvFilteredCount;
    TextView                     tvFilteredTotal;
    TextView                     tvFilterInfo;
    TextView                     tvCustomerInfo;
    Button                       btnAddAssets;

    AssetRepo assetsRepo = new AssetRepo(this);

    private int initDataAdapter() {

        // An empty filter is the default when the caller passes none.
        filter = new InventoryFilter();
        //fill filter
        Bundle arguments = getIntent().getExtras();
        if(arguments.containsKey(ASSET_FILTER_PARAM))
        {
            filter = (InventoryFilter)arguments.get(ASSET_FILTER_PARAM);
        }

        if(arguments.containsKey("wlId"))
        {
            // The cast to long unboxes the value, so "wlId" must be stored as a Long.
            workListId = (long)arguments.get("wlId");
        }

        // The adapter and its cursor are built only once; a second call builds nothing and returns
        // 0.
        if (assetsListAdapter == null) {
            itemsListView = (ListView) findViewById(R.id.unbundle_assets);

            Cursor cursor  = assetsRepo.getRFIDObjectsCursor(filter);
            assetsListAdapter = new UnbundleAssetsAdapter(this, cursor, this, this);
            // The provider ignores the constraint text and reads the filter field, so the search
            // text must already be in filter before filtering runs.
            assetsListAdapter.setFilterQueryProvider(charSequence -> assetsRepo.getRFIDObjectsCursor(filter));
            itemsListView.setAdapter(assetsListAdapter);
            // The row count of the first query becomes the starting value for both totals.
            return cursor.getCount();
        }
        return 0;
    }

    private AddAssetsManuallyFooterView getFooter() {
        // footerView comes from the base class and is cast here, so it must be an
        // AddAssetsManuallyFooterView.
        return (AddAssetsManuallyFooterView) footerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assets_find_list);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        CheckBox checkAllCheckBox = (CheckBox)findViewById(R.id.checkbox_check_all);
        checkAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkAllCheckBox.isChecked()){

                }else {

                }
            }
        });
        checkAllCheckBox.setVisibility(View.GONE);

        // The adapter must exist before updateAssetsCounts runs, because that method reads the
        // adapter's checked list.
        int count = initDataAdapter();

        tvCheckedCount = (TextView) findViewById(R.id.tv_checked_count);

        tvCheckedTotal = (TextView) findViewById(R.id.tv_checked_total_count);
        // The totals are set once here. Later updates change only the filtered and checked counts.
        tvCheckedTotal.setText(String.valueOf(count));

        tvFilteredCount = (TextView) findViewById(R.id.tv_filtered_count);

        tvFilteredTotal = (TextView) findViewById(R.id.tv_filtered_total_count);
        tvFilteredTotal.setText(String.valueOf(count));

        tvFilterInfo = (TextView)findViewById(R.id.tv_filter_info);
        tvCustomerInfo = (TextView)findViewById(R.id.tv_customer_info);

        fillFilterInfoText();
        updateAssetsCounts();

        searchEditText = (EditText) findViewById(R.id.et_search_view);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The text goes into the shared filter, and any exception is logged rather
                    // than thrown out of the text watcher.
                    filter.setSearchString(editable.toString());
                    updateAssets();
                }catch (Exception exeption){
                    Log.e(tag, exeption.toString());
                }
            }
        });

        btnAddAssets = getFooter().getAddAssetsBtn();
        btnAddAssets.setOnClickListener(this);
    }

    private void fillFilterInfoText(){

        CustomerRepo customerRepo = new CustomerRepo(this);
        // The customer is looked up by the key stored in the filter.
        Customer customer = customerRepo.getItemByPKey(Customer.class, filter.getCustomerPKey());

        // A customer key of 12 and name X would produce " (12) - X".
        tvCustomerInfo.setText(String.format(" (%d) - %s",  filter.getCustomerPKey(), customer.getName()));

        ItemType type = ItemType.fromInt(filter.getEquipmentType());
        // With no size and no range set, the text reads "<type> - Size: 0 Range: ".
        tvFilterInfo.setText(type.toString() + " - Size: " + (filter.getSize() != null ? filter.getSize().toString() : "0") + " Range: " + (filter.getRange() != null ? filter.getRange() : ""));
    }

    private void updateAssets() {
        if (assetsListAdapter != null) {
            // Filter.filter runs in the background, and the provider's new cursor then replaces
            // the adapter's. The count below comes from its own query and does not wait for that.
            assetsListAdapter.getFilter().filter(filter.toString());
            assetsListAdapter.notifyDataSetChanged();
            updateAssetsCounts();
        }
    }

    private void updateAssetsCounts() {
        // A separate cursor is opened only to count rows and is closed right away.
        Cursor countCursor = assetsRepo.getRFIDObjectsCursor(filter);
        int count = countCursor.getCount();
        countCursor.close();
        tvFilteredCount.setText(String.valueOf(count));
        tvCheckedCount.setText(String.valueOf(assetsListAdapter.checkedAssetList.size()));
    }


    @Override
    public void onUnbundleAssetClick(String rfid) { }

    @Override
    public void onUnbundleAssetCheckedChanged() {
        tvCheckedCount.setText(String.valueOf(assetsListAdapter.checkedAssetList.size()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == btnAddAssets.getId()) {
            addAssetsToUnbundleWorkList();
        }
    }

    private void addAssetsToUnbundleWorkList() {
        // With nothing ticked, the tap does nothing and the activity stays open.
        if (assetsListAdapter.checkedAssetList.size() > 0) {
            Intent dataIntent = new Intent();
            dataIntent.putExtra(ASSETS_WERE_ADDED, assetsListAdapter.checkedAssetList);
            // The work list id read from the launch extras is passed back unchanged.
            dataIntent.putExtra("wlId", workListId);
            setResult(Activity.RESULT_OK, dataIntent);
            finish();
        }
    }


    @Override
    public void onProgressChanged(int progress) { }
}
