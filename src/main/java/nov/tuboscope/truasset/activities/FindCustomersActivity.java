/*
 * Lets the user search the customers of the region stored in AppPreferences and returns the key of
 * the customer tapped. parseValues reads a selection mode from the intent, and that mode decides
 * which of two query-service cursors getCursor opens. Each text change makes the adapter's
 * FilterQueryProvider call getCursor again with the current search text, and the count is
 * refreshed by a separate query. A tap finishes the activity with the key as its result.
 */
package nov.tuboscope.truasset.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.repair.orders.RepairOrdersActivity;
import nov.tuboscope.truasset.adapters.CustomersCursorAdapter;
import nov.tuboscope.truasset.adapters.listeners.SimpleOnItemClickListener;
import nov.tuboscope.truasset.app.AppPreferences;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.CustomersDBQueryService;
import nov.tuboscope.truasset.models.enums.CustomersPickerSelectionModes;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

public class FindCustomersActivity extends BaseAppActivity implements SimpleOnItemClickListener {

    private static final String tag = RepairOrdersActivity.class.getSimpleName();
    
    public static String ASSET_FILTER_PARAM = "ASSET_FILTER_PARAM";

    EditText        etSearch;
    ListView        itemsListView;
    TextView        tvFilteredCount;
    TextView        tvFilteredTotal;
    TextView        tvFilterInfo;
    TextView        tvCustomerInfo;

    /**
     * Created along with the activity and shared by the list query and the count query.
     */
    CustomersDBQueryService customersDBQueryService = new CustomersDBQueryService(this);
    AppPreferences          preferences = AppPreferences.getInstance(TruApp.getContext());
    CustomersCursorAdapter customersAdapter;
    /**
     * Stays null when no mode extra is passed, and getCursor then takes its else branch.
     */
    CustomersPickerSelectionModes customersSelectionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_customers);

        parseValues();

        initViews();
    }


    @Override
    protected void initViews() {
        super.initViews();

        // This view must be bound before initDataAdapter, because getCursor reads its text.
        etSearch = (EditText) findViewById(R.id.et_search_view);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    updateItems();
                }catch (Exception exeption){
                    Log.e(tag, exeption.toString());
                }
            }
        });

        // Both counts start from the first query's row count; only the filtered count changes
        // later.
        int count = initDataAdapter();

        tvFilteredCount = (TextView) findViewById(R.id.tv_filtered_count);
        tvFilteredCount.setText(String.valueOf(count));

        tvFilteredTotal = (TextView) findViewById(R.id.tv_filtered_total_count);
        tvFilteredTotal.setText(String.valueOf(count));

        tvFilterInfo = (TextView)findViewById(R.id.tv_filter_info);
        tvCustomerInfo = (TextView)findViewById(R.id.tv_customer_info);

    }

    private void parseValues(){
        Bundle arguments = getIntent().getExtras();
        if (arguments != null && arguments.containsKey(CustomersPicker.CUSTOMERS_SELECTION_MODE)) {
            customersSelectionMode = CustomersPickerSelectionModes.fromInt(arguments.getInt(CustomersPicker.CUSTOMERS_SELECTION_MODE));
        }
    }


    private int initDataAdapter() {
        if (customersAdapter == null) {
            itemsListView = (ListView) findViewById(R.id.lv_customers);

            // List queries pass searchMode 2, while updateCustomersCount passes 0; the query
            // service decides what each value means.
            Cursor cursor  = getCursor(2);

            customersAdapter = new CustomersCursorAdapter(this, cursor, this);
            // The provider ignores the constraint and reads etSearch again, so filtering always
            // uses the box's current text.
            customersAdapter.setFilterQueryProvider(charSequence -> getCursor(2));
            itemsListView.setAdapter(customersAdapter);
            return cursor.getCount();
        }
        return 0;
    }

    private Cursor getCursor(int searchMode){
        // Only the CustomersForDepartment mode uses the plain department query. Any other mode,
        // including null, uses the query that also requires assets and batches.
        if(customersSelectionMode == CustomersPickerSelectionModes.CustomersForDepartment) {

            return customersDBQueryService.getCustomersForDepartmentCursor(preferences.getRegionId(),
                    etSearch.getText().toString(), searchMode);
        }else{
            return customersDBQueryService.getCustomersForDepartmentAndExistInAssetAndBatchCursor(preferences.getRegionId(),
                    etSearch.getText().toString(), searchMode);
        }

    }

    public void updateItems() {
        if (customersAdapter != null) {
            // Filtering runs in the background, swapping in the cursor from getCursor(2); the
            // count is refreshed separately.
            customersAdapter.getFilter().filter(etSearch.getText().toString());
            customersAdapter.notifyDataSetChanged();
            updateCustomersCount();
        }
    }


    private void updateCustomersCount() {
        // This cursor exists only to count rows and is closed once the count is read.
        Cursor cursor = getCursor(0);
        int count = cursor.getCount();
        cursor.close();
        tvFilteredCount.setText(String.valueOf(count));
    }


    @Override
    public void onProgressChanged(int progress) { }

    private void sendActivityResult(int customerPKey){
        Intent dataIntent = new Intent();
        // The caller receives the customer key under "PKey".
        dataIntent.putExtra("PKey", customerPKey);
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }

    @Override
    public void onItemClick(int pKey) {
        sendActivityResult(pKey);
    }
}
