/*
 * Lets the user filter the selected yard's locations by location type, equipment type, customer,
 * search text and a hide-empty flag, and returns the tapped location id to the caller. Every
 * filter control stores its value in a field and calls updateListView. That builds a fresh
 * RacksFilter for the presenter, which re-queries and calls back setItemsCount and swapCursor.
 * onCreate runs initViews, which creates the presenter last, and then setupFilters fills the
 * spinners. The cursor held by the adapter is tracked so it can be closed on destroy.
 */
package nov.tuboscope.truasset.activities.racks;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.activities.inventory.InventoryActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.adapters.racks.RacksListAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.RacksFilter;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

public class RacksActivity extends GenericRFIDAvailableActivity implements RackActivityContract.View, CompoundButton.OnCheckedChangeListener,
        CustomersPicker.OnCustomerSelectedListener, AdapterView.OnItemSelectedListener, RacksListAdapter.RackListItemClickListener {

    private final static String tag = RacksActivity.class.getSimpleName();
    RackActivityContract.Presenter presenter;
    private EditText searchEditText;
    private RacksListAdapter racksListAdapter;
    private SpinnerHashMapAdapter typesAdapter;
    private ListView racksListView;
    private CheckBox cbHideEmpty;
    private Spinner equipmentTypesSpinner;
    /**
     * Insertion order (staging, production, rack) fixes the spinner order; its values are copied
     * into locationTypes.
     */
    LinkedHashMap<DepartmentLocationType, String> locationTypesMap;
    private ArrayAdapter locationTypesAdapter;
    private Spinner locationTypesSpinner;
    private CustomersPicker customerPicker;
    /**
     * Backing list of the location-type spinner, so a spinner position indexes straight into it.
     */
    ArrayList<String> locationTypes = new ArrayList<>();
    /* filters*/
    private String searchString = null;
    /**
     * Location-type code sent in the filter; onItemSelected replaces it with the first character
     * of the chosen label, or null for "ALL".
     */
    private String selectedType = "S";
    /**
     * Starts true to match the checkbox, which initViews checks by default.
     */
    private Boolean hideEmpty = true;
    private Integer selectedCustomerPKey;
    private TextView tvFilteredCount;
    ItemType itemType = ItemType.ALL;
    /**
     * The cursor the adapter holds right now; each swap replaces it and onDestroy closes it.
     */
    private Cursor currentCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.racks_activity);
        initViews();
        setupFilters();
    }

    @Override
    protected void initViews() {
        super.initViews();
        customerPicker = (CustomersPicker) findViewById(R.id.customer_picker);
        customerPicker.setParameters(this, "0", this);
        // Customer users cannot change the customer; the presenter's initial filter already limits
        // them to their selected customer.
        customerPicker.setControlEnabled(TruApp.getUserType() != UserType.CUSTOMERS);
        tvFilteredCount = (TextView) findViewById(R.id.tv_filtered_count);
        cbHideEmpty = (CheckBox) findViewById(R.id.cb_hide_empty);
        // Checked before the listener is attached, so no callback fires here, while the presenter
        // is still null.
        cbHideEmpty.setChecked(true);
        cbHideEmpty.setOnCheckedChangeListener(this);

        /* setup  search View*/
        searchEditText = (EditText) findViewById(R.id.et_search_view);
        // Each edit stores the text and re-queries at once; any exception is logged rather than
        // raised.
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                try {
                    searchString = s.toString();
                    updateListView();
                } catch (Exception ex) {
                    Log.e("Fragment", ex.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        locationTypesAdapter = new ArrayAdapter(this, R.layout.spinner_item_activities, locationTypes);
        locationTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationTypesSpinner = (Spinner) findViewById(R.id.sp_location_types);
        locationTypesSpinner.setAdapter(locationTypesAdapter);
        locationTypesSpinner.setOnItemSelectedListener(this);

        typesAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities);
        typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        equipmentTypesSpinner = (Spinner) findViewById(R.id.list_equipment_types);
        equipmentTypesSpinner.setAdapter(typesAdapter);
        equipmentTypesSpinner.setOnItemSelectedListener(this);
        // init list view and presenter.
        racksListView = (ListView) findViewById(R.id.lv_racks);
        // Created last because its constructor calls setListViewCursor straight away, which needs
        // racksListView to be set.
        presenter = new RackActivityPresenter(this, this);
    }

    private void updateListView() {
        // A new filter is built on every change from the current fields, and the yard is re-read
        // from preferences each time.
        presenter.onFilterChanged(new RacksFilter(TruApp.getPreferences().getSelectedYardPKey(), selectedType, itemType, selectedCustomerPKey,
                searchString, hideEmpty));
    }

    /**
     * setup filters and default values
     */
    private void setupFilters() {
        /* init location types spinner */
        locationTypesMap = new LinkedHashMap<DepartmentLocationType, String>() {
            {
                // Position 0 of the spinner is staging, matching the "S" default in selectedType.
                put(DepartmentLocationType.STAGING, getString(R.string.location_type_staging));
                put(DepartmentLocationType.PRODUCTION, getString(R.string.location_type_production));
                put(DepartmentLocationType.RACK, getString(R.string.location_type_rack));
            }
        };
        /* init types spinner */
        typesAdapter.setSparseArray(ItemType.intToDPDCHWMap);
        typesAdapter.notifyDataSetChanged();
        // Both spinners start at their first entry once their data is loaded.
        equipmentTypesSpinner.setSelection(0);
        // Copies the display labels into the list backing locationTypesAdapter, which is then
        // notified.
        for (String item : locationTypesMap.values()) {
            locationTypes.add(item);
        }
        this.locationTypesAdapter.notifyDataSetChanged();
        this.locationTypesSpinner.setSelection(0);
    }

    @Override
    public void onCustomerSelected(Integer customerPKey) {
        this.selectedCustomerPKey = customerPKey;
        updateListView();
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        Log.d(tag, "onInventoryItemClick: " + (view != null ? view.getId() : null));
        // Both spinners share this listener, so the source is told apart by view id.
        switch (adapterView.getId()) {
            case R.id.list_equipment_types:
                Log.d(tag, "Equipment Type type pos: " + pos);
                // The adapter maps the position to its stored value, which ItemType.fromString
                // turns into the item type for the filter.
                itemType = ItemType.fromString(typesAdapter.getValueAtPosition(pos));
                updateListView();
                break;
            case R.id.sp_location_types:
                String type = locationTypes.get(pos);
                // The code is the label's first character, e.g. a label starting with "R" gives
                // "R"; a label equal to "ALL" gives null.
                selectedType = type.equals("ALL") ? null : type.substring(0, 1);
                Log.d(tag, "location type: " + selectedType);
                /* Show equipment type picker only for location type "RACK" */
                equipmentTypesSpinner.setVisibility(DepartmentLocationType.fromStr(selectedType) == DepartmentLocationType.RACK ? View.VISIBLE : View.INVISIBLE);
                // The equipment-type spinner and its label show only when the code maps to RACK;
                // INVISIBLE keeps their layout space reserved.
                findViewById(R.id.lbl_equipment_type).setVisibility(DepartmentLocationType.fromStr(selectedType) == DepartmentLocationType.RACK ? View.VISIBLE : View.INVISIBLE);
                updateListView();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.cb_hide_empty) {
            try {
                hideEmpty = isChecked;
                // Applies the same RACK-only visibility rule to the equipment spinner again before
                // re-querying.
                equipmentTypesSpinner.setVisibility(DepartmentLocationType.fromStr(selectedType) == DepartmentLocationType.RACK ? View.VISIBLE : View.INVISIBLE);
                updateListView();
            } catch (Exception ex) {
                Log.e(tag, ex.toString());
            }
        }
    }

    /**
     * rack clicked - return result with items for rack in listview
     *
     * @param locationId
     */
    @Override
    public void onRackItemClick(int locationId) {
        // The result intent carries the tapped location id back to the calling activity, and
        // finish returns control to it.
        Intent intent = new Intent(TruApp.getContext(), InventoryActivity.class);
        intent.putExtra("locationId", locationId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * setup items in list view. Call adapter.
     *
     * @param listViewCursor
     */
    @Override
    public void setListViewCursor(Cursor listViewCursor) {
        currentCursor = listViewCursor;
        // Used for the first load only; later cursors go through swapCursor on this same adapter.
        racksListAdapter = new RacksListAdapter(this, listViewCursor, this);
        racksListView.setAdapter(racksListAdapter);
    }

    @Override
    public void setItemsCount(int count) {
        tvFilteredCount.setText(String.valueOf(count));
    }

    @Override
    public void swapCursor(Cursor listViewCursor) {
        // The adapter hands back the cursor it held, which is closed only after the new one is in
        // place so the list never reads a closed cursor.
        Cursor oldCursor = this.racksListAdapter.swapCursor(listViewCursor);
        currentCursor = listViewCursor;
        oldCursor.close();
    }

    @Override
    protected void onDestroy() {
        // Closes the last cursor handed to the adapter, unless it is already closed.
        if (currentCursor != null && !currentCursor.isClosed()) {
            currentCursor.close();
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    /**
     * receives the selected customer PKey
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CustomersPicker.FIND_CUSTOMER_ACTION) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Reads the customer key returned by the picker, defaulting to 0 when the extra is
                // missing, and hands it to the picker control.
                int PKey = data.getIntExtra("PKey", 0);
                customerPicker.setCustomerPKey(PKey);
            }
        }
    }
}
