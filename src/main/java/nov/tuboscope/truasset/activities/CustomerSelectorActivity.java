/*
 * Lets the user pick a customer by first choosing a region in a spinner and optionally typing a
 * search term, then returns the chosen customer and region keys to the calling activity. onCreate
 * restores the region key from saved state or the launch intent, builds the views and loads the
 * list. Spinner selections and text edits update the shared fields selectedRegionPKey and
 * searchString and then re-run updateList. updateList refills the same customersList that the
 * RecyclerView adapter holds. Tapping a row finishes the activity with RESULT_OK.
 */
package nov.tuboscope.truasset.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.CustomersRVAdapter;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.adapters.listeners.SimpleOnItemClickListener;
import nov.tuboscope.truasset.db.dbqueryservices.CustomersDBQueryService;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.updateble.Customer;

public class CustomerSelectorActivity extends BaseAppActivity implements AdapterView.OnItemSelectedListener, SimpleOnItemClickListener {

    private final String tag = CustomerSelectorActivity.class.getSimpleName();

    EditText                    etSearch;
    Spinner                     spRegion;
    RecyclerView                customersRecyclerView;
    String                      searchString;
    SpinnerHashMapAdapter       regionsAdapter;
    /**
     * Maps each level-2 department key to its display name, so the spinner can turn a position
     * back into a key.
     */
    private SparseArray<String> regionsMap = new SparseArray<>();
    /**
     * Zero means no region is chosen, and updateList then leaves the list empty.
     */
    int                         selectedRegionPKey;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    ArrayList<Customer>         customersList = new ArrayList<>();
    CustomersRVAdapter          customersAdapter;

    DepartmentRepo              departmentRepo= new DepartmentRepo(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_selector_activity);


        // On a fresh launch the key comes from the "RegionPKey" extra, or 0 if there are no
        // extras. On recreation it comes from the value onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                selectedRegionPKey = 0;
            } else {
                selectedRegionPKey = extras.getInt("RegionPKey");
             }
        } else {
            selectedRegionPKey = (Integer) savedInstanceState.getSerializable("RegionPKey");
         }

        initViews();
        // Must follow initViews, because updateList calls notifyDataSetChanged on
        // customersAdapter, which initViews creates.
        updateList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("RegionPKey", selectedRegionPKey);
    }

    @Override
    protected void initViews() {
        super.initViews();

        etSearch = (EditText)findViewById(R.id.et_search_view);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box sets searchString back to the same null it starts with, instead
                // of an empty string.
                if (editable.toString().length() == 0) {
                    searchString = null;
                } else {
                    searchString = editable.toString();
                }
                updateList();
            }
        });

        spRegion = (Spinner) findViewById(R.id.sp_region);
        spRegion.setOnItemSelectedListener(this);

        customersRecyclerView = (RecyclerView)findViewById(R.id.list_view);

        regionsMap.clear();
        // Level-2 departments serve as the regions offered in the spinner.
        for ( Department department : departmentRepo.getDepartmentsForLevel(2)) {
            regionsMap.put(department.getPKey(), department.getName());
        }

        regionsAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities, regionsMap);
        regionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spRegion.setAdapter(regionsAdapter);
        // The result is -1 when the key is not in the map, for example key 0 from a launch without
        // extras. In that case the first region is selected.
        int regionPosition = regionsAdapter.getPositionAccordingKey(selectedRegionPKey);
        if(regionPosition == -1){
            spRegion.setSelection(0);
        }else {
            spRegion.setSelection(regionPosition);
        }


        // Passing this as the listener routes row taps to onItemClick with the row position.
        customersAdapter = new CustomersRVAdapter(customersList, this);
        customersRecyclerView.setAdapter(customersAdapter);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        customersRecyclerView.setLayoutManager(mLinearLayoutManager);
    }


    private void updateList() {
        // The list is cleared even when no region is selected, so key 0 drops any previous
        // results.
        customersList.clear();
        if ( selectedRegionPKey == 0) {
            return;
        }

        CustomersDBQueryService customersDBQueryService = new CustomersDBQueryService(this);

        customersList.addAll(customersDBQueryService.getCustomersForRegion(selectedRegionPKey, searchString));
        customersAdapter.notifyDataSetChanged();

    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Turns the spinner position back into the department key, which updateList then queries.
        selectedRegionPKey = regionsAdapter.getKeyAtPosition(i);
        updateList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onProgressChanged(int progress) { }

    @Override
    public void onItemClick(int position) {
        Intent dataIntent = new Intent();
        // The position indexes customersList, the same list the adapter displays.
        dataIntent.putExtra("CustomerPKey", customersList.get(position).getPKey());
        // The region is returned alongside the customer under the same "RegionPKey" name that
        // onCreate reads.
        dataIntent.putExtra("RegionPKey", selectedRegionPKey);
        setResult(Activity.RESULT_OK, dataIntent);
        finish();
    }
}
