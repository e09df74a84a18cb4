/*
 * A collapsible Android filter panel that turns text fields, spinners and pickers into one
 * InventoryActivityFilter. init inflates the layout and builds the presenter and filter, seeding
 * the filter with the saved yard when there is one. It then wires every widget back to this view,
 * and prepareSpinners fills the spinner adapters. Selection, text and picker callbacks write into
 * the shared inventoryFilter. Choosing drill pipe, heavyweight or drill collar reveals extra pipe
 * spinners, refilled from a repo for that item type. Clearing resets the widgets, empties the
 * filter and hands it to presenter.filterChanged.
 */
package nov.tuboscope.truasset.ui.views.filter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.racks.RacksActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.adapters.spinner.SpinnerHashMapAdapterStr;
import nov.tuboscope.truasset.app.AppPreferences;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.InventoryActivityFilter;
import nov.tuboscope.truasset.ui.IBaseAppActivity;
import nov.tuboscope.truasset.ui.listeners.TAOnItemSelectedListener;
import nov.tuboscope.truasset.ui.mvpcontract.filter.InventoryFilterViewContract;
import nov.tuboscope.truasset.ui.presenter.filter.InventoryFilterViewPresenter;
import nov.tuboscope.truasset.utils.viewlisteners.AppTextWatcher;
import nov.tuboscope.truasset.utils.viewlisteners.AppTextWatcherInterface;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;
import nov.tuboscope.truasset.views.pickers.locationpicker.LocationPicker;

public class InventoryFilterView extends FrameLayout
        implements InventoryFilterViewContract.View, View.OnClickListener, LocationPicker.OnLocationSelectedListener,
                   CustomersPicker.OnCustomerSelectedListener, AppTextWatcherInterface,
                   TAOnItemSelectedListener.OnSelectItemListener {
    /**
     * Created in init just before the filter, which takes it as a constructor argument; listener
     * registration is forwarded to it.
     */
    InventoryFilterViewPresenter presenter;
    /**
     * The single filter object that every callback mutates; clearFilter empties it in place rather
     * than replacing it.
     */
    InventoryActivityFilter inventoryFilter;

    /**
     * Passed when starting RacksActivity, so the host activity can recognise the result that comes
     * back.
     */
    public static final int RACK_VIEW_REQUEST_CODE = 8787;
    private EditText etSearchView;
    private EditText etPipeNo;

    private Button btnClearFilter;
    private Button btnRackView;

    private ImageButton btnMinimize;
    private ImageButton btnExpand;
    private LinearLayout layMinimized;
    private LinearLayout layExpanded;
    private LinearLayout layPipeFilter;
    private SpinnerHashMapAdapter equipmentTypeAdapter;
    private SpinnerHashMapAdapterStr locationTypeAdapter;
    private Spinner spEquipmentType;
    private Spinner spPipeSizes;
    private Spinner spPipeRanges;
    private Spinner spPipeConnections;
    private Spinner spLocationTypes;
    private LocationPicker locationPicker;
    private CustomersPicker customersPicker;
    private PipeTypeRepo pipeTypeRepo;
    /**
     * Kept parallel to sizesList by index: position 0 is null here and "ALL" there, so a spinner
     * position maps straight to an Inch. This needs the repo's inch and size lists to match in
     * length and order.
     */
    private ArrayList<Inch> sizesListInch = new ArrayList<>();
    private ArrayList<String> sizesList = new ArrayList<>();
    /**
     * These adapters wrap the backing lists directly, so setupPipeFilter edits the lists and then
     * calls notifyDataSetChanged instead of building new adapters.
     */
    private ArrayAdapter sizesAdapter;
    private ArrayAdapter rangesAdapter;
    private ArrayAdapter connectionsAdapter;
    private ArrayList<String> rangesList = new ArrayList<>();
    private ArrayList<String> connectionsList = new ArrayList<>();
    /**
     * True when the logged-in user type is CUSTOMERS; in that case init presets the customer
     * picker from preferences.
     */
    boolean isCustomerSolution = false;
    /**
     * One listener instance serves all five spinners as both item-selected and touch listener, and
     * it routes selections back to onItemSelected here.
     */
    TAOnItemSelectedListener itemSelectedListener = new TAOnItemSelectedListener(this);
    private IBaseAppActivity baseAppActivity;

    /**
     * Forwards to the presenter. This is safe to call at any time after construction, because
     * every constructor runs init, which creates the presenter.
     */
    public void setOnInventoryFilterChangedListener(IOnInventoryFilterChangedListener listener) {
        presenter.setOnFilterChangedListener(listener);
    }

    /**
     * Without this, the rack view button does nothing.
     */
    public void setActivityInterface(IBaseAppActivity baseAppActivity) {
        this.baseAppActivity = baseAppActivity;
    }

    public interface IOnInventoryFilterChangedListener {
        void onInventoryFilterChanged(InventoryActivityFilter filter);
    }

    public InventoryFilterView(Context context) {
        super(context);
        init(context);
    }

    public InventoryFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InventoryFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public InventoryFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The layout is inflated with no parent and then added, so its root becomes this FrameLayout's
     * child. Only after that can findViewById on this view or on root locate the widgets.
     */
    private void init(Context context) {
        View root = inflate(context, R.layout.inventory_filter, null);
        addView(root);
        presenter = new InventoryFilterViewPresenter(getContext());
        int selectedYard = AppPreferences.getInstance(getContext()).getSelectedYardPKey();
        // A positive saved yard key selects the yard-aware filter constructor; zero or a negative
        // value falls back to the plain one.
        if(selectedYard > 0) {
            inventoryFilter = new InventoryActivityFilter(presenter,selectedYard);
        } else {
            inventoryFilter = new InventoryActivityFilter(presenter);
        }

        layPipeFilter = findViewById(R.id.lay_pipe_filter);
        customersPicker = findViewById(R.id.customer_picker);
        customersPicker.setOnCustomerSelectedListener(this);
        isCustomerSolution=(TruApp.getUserType()== UserType.CUSTOMERS);
        if(isCustomerSolution){
            customersPicker.setCustomerPKey(TruApp.getPreferences().getSelectedCustomerPKey());
        }


        etSearchView = root.findViewById(R.id.et_search_view);
        etSearchView.addTextChangedListener(new AppTextWatcher(etSearchView, this));

        etPipeNo = root.findViewById(R.id.et_pipe_no);
        etPipeNo.addTextChangedListener(new AppTextWatcher(etPipeNo, this));

        spEquipmentType = root.findViewById(R.id.sp_equipment_type);
        spPipeSizes = root.findViewById(R.id.sp_pipe_sizes);
        spPipeRanges = root.findViewById(R.id.sp_pipe_ranges);
        spPipeConnections = root.findViewById(R.id.sp_pipe_connections);
        spLocationTypes = root.findViewById(R.id.sp_location_types);
        locationPicker = root.findViewById(R.id.sp_locations);
        locationPicker.setOnLocationSelectedListener(this);

        btnClearFilter = root.findViewById(R.id.btn_clearfilter);
        btnRackView = root.findViewById(R.id.btn_rackview);

        btnClearFilter.setOnClickListener(this);
        btnRackView.setOnClickListener(this);

        layMinimized = findViewById(R.id.lay_minimized);
        layExpanded = findViewById(R.id.lay_expanded);
        btnMinimize = root.findViewById(R.id.btn_minimize);
        btnExpand = root.findViewById(R.id.btn_expand);
        btnMinimize.setOnClickListener(this);
        btnExpand.setOnClickListener(this);

        // Runs last because it needs the spinner references assigned above.
        prepareSpinners();
    }

    /**
     * Equipment and location-type spinners get fixed key/label data now. The three pipe spinners
     * start with empty lists that setupPipeFilter fills later.
     */
    private void prepareSpinners() {
        equipmentTypeAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item_activities);
        equipmentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        equipmentTypeAdapter.setSparseArray(ItemType.intToValueMap);
        spEquipmentType.setAdapter(equipmentTypeAdapter);
        spEquipmentType.setOnItemSelectedListener(itemSelectedListener );
        spEquipmentType.setOnTouchListener(itemSelectedListener);

        // LinkedHashMap keeps insertion order, so the spinner lists All, Staging, Production, Rack
        // in that order, with the NONE key standing for All at position 0.
        LinkedHashMap<String, String> locationTypes = new LinkedHashMap<String, String>() {{
            put(DepartmentLocationType.NONE.getKey(), getContext().getString(R.string.all));
            put(DepartmentLocationType.STAGING.getKey(), getContext().getString(R.string.location_type_staging));
            put(DepartmentLocationType.PRODUCTION.getKey(), getContext().getString(R.string.location_type_production));
            put(DepartmentLocationType.RACK.getKey(), getContext().getString(R.string.location_type_rack));
        }};

        locationTypeAdapter = new SpinnerHashMapAdapterStr(getContext(), R.layout.spinner_item_activities);
        locationTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationTypeAdapter.setHashMap(locationTypes);
        spLocationTypes.setAdapter(locationTypeAdapter);
        spLocationTypes.setOnItemSelectedListener(itemSelectedListener );
        spLocationTypes.setOnTouchListener(itemSelectedListener);

        sizesAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_activities, sizesList);
        sizesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPipeSizes = findViewById(R.id.sp_pipe_sizes);
        spPipeSizes.setAdapter(sizesAdapter);
        spPipeSizes.setOnItemSelectedListener(itemSelectedListener );
        spPipeSizes.setOnTouchListener(itemSelectedListener);

        rangesAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_activities, rangesList);
        rangesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPipeRanges = findViewById(R.id.sp_pipe_ranges);
        spPipeRanges.setAdapter(rangesAdapter);
        spPipeRanges.setOnItemSelectedListener(itemSelectedListener );
        spPipeRanges.setOnTouchListener(itemSelectedListener);

        connectionsAdapter = new ArrayAdapter<String>(getContext(),R.layout.spinner_item_activities, connectionsList);
        connectionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPipeConnections = findViewById(R.id.sp_pipe_connections);
        spPipeConnections.setAdapter(connectionsAdapter);
        spPipeConnections.setOnItemSelectedListener(itemSelectedListener );
        spPipeConnections.setOnTouchListener(itemSelectedListener);
    }

    /**
     * Each list gets "ALL" at index 0, and the repo values are inserted from index 1. For example,
     * repo sizes [a, b] give sizesList ["ALL", a, b] and sizesListInch [null, ia, ib], so picking
     * position 2 filters on ib. Each spinner is then reset to ALL.
     */
    private void setupPipeFilter(ItemType itemType) {
        pipeTypeRepo = PipeTypeRepo.getRepoByItemType(getContext(), itemType);
        sizesList.clear();
        sizesList.add("ALL");
        sizesList.addAll(1, pipeTypeRepo.getSizeList());

        sizesListInch.clear();
        sizesListInch.add(null);
        sizesListInch.addAll(pipeTypeRepo.getInchList());
        sizesAdapter.notifyDataSetChanged();
        spPipeSizes.setSelection(0);

        rangesList.clear();
        rangesList.add("ALL");
        rangesList.addAll(1, pipeTypeRepo.getRangeList());
        rangesAdapter.notifyDataSetChanged();
        spPipeRanges.setSelection(0);

        connectionsList.clear();
        connectionsList.add("ALL");
        connectionsList.addAll(1, pipeTypeRepo.getConnectionList());
        connectionsAdapter.notifyDataSetChanged();
        spPipeConnections.setSelection(0);
    }

    /**
     * Dispatches on the spinner's view id, since one listener serves every spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_equipment_type:
                // ItemType.ALL becomes a null equipment type, meaning no type restriction. Size,
                // range and connection are cleared because they belonged to the previously chosen
                // type.
                ItemType itemType = ItemType.fromInt(equipmentTypeAdapter.getKeyAtPosition(position));
                inventoryFilter.setEquipmentType(itemType == ItemType.ALL ? null : itemType.getKey());
                inventoryFilter.setSize((Inch) null);
                inventoryFilter.setRange(null);
                inventoryFilter.setConnection(null);
                // Only these three types show the pipe spinners and reload their lists. For any
                // other type the spinners are just hidden, and their stale lists do no harm
                // because the filter values were already nulled above.
                if(itemType == ItemType.DRILLPIPE || itemType == ItemType.
                        HEAVYWEIGHT|| itemType == ItemType.DRILLCOLLAR){
                    setPipeTypeFilterVisible(true);
                    setupPipeFilter(itemType);
                } else {
                    setPipeTypeFilterVisible(false);
                }
                break;
            case R.id.sp_location_types:
                // The location type is not written to the filter here; it only narrows what the
                // location picker offers.
                String key = locationTypeAdapter.getKeyAtPosition(position);
                locationPicker.setSelectedLocationType(key);
                break;
            case R.id.sp_pipe_sizes:
                // Position 0 yields null from the parallel list, which means no size restriction.
                inventoryFilter.setSize(sizesListInch.get(position));
                break;
            case R.id.sp_pipe_ranges:
                // Position 0 is the "ALL" entry, so it becomes null rather than the literal text.
                if(position ==0){
                    inventoryFilter.setRange(null);
                } else {
                    inventoryFilter.setRange(rangesList.get(position));
                }

                break;
            case R.id.sp_pipe_connections:
                if(position ==0){
                    inventoryFilter.setConnection(null);
                } else {
                    inventoryFilter.setConnection(connectionsList.get(position));
                }

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The two layouts are mutually exclusive; exactly one is visible after either call.
     */
    private void minimizeViews() {
        layExpanded.setVisibility(View.GONE);
        layMinimized.setVisibility(View.VISIBLE);
    }

    private void expandViews() {
        layExpanded.setVisibility(View.VISIBLE);
        layMinimized.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clearfilter:
                clearFilter();
                break;
            case R.id.btn_rackview:
                openRacksActivity();
                break;
            case R.id.btn_minimize:
                minimizeViews();
                break;
            case R.id.btn_expand:
                expandViews();
                break;
        }
    }

    /**
     * Started through the host activity so the result goes back to it under
     * RACK_VIEW_REQUEST_CODE. If no activity interface has been set, nothing happens.
     */
    private void openRacksActivity() {
        if(baseAppActivity != null) {
            Intent i = new Intent(TruApp.getContext(),RacksActivity.class);
            baseAppActivity.startActivityForResult(i,RACK_VIEW_REQUEST_CODE);
        }
    }

    /**
     * Resetting the widgets can fire their own callbacks (text watchers on setText, for example),
     * which write into inventoryFilter. clear() runs after them so those writes are wiped, and
     * then the emptied filter is handed to the presenter explicitly.
     */
    private void clearFilter() {
        customersPicker.setCustomerPKey(null);
        locationPicker.setSelectedLocation(null);
        etSearchView.setText("");
        etPipeNo.setText("");
        spEquipmentType.setSelection(0);
        spLocationTypes.setSelection(0);
        spPipeSizes.setSelection(0);
        spPipeRanges.setSelection(0);
        spPipeConnections.setSelection(0);
        inventoryFilter.clear();
        presenter.filterChanged(inventoryFilter);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden pipe row takes no layout space.
     */
    private void setPipeTypeFilterVisible(boolean visible) {
        layPipeFilter.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * The picker's key goes straight into the filter; no other state changes.
     */
    @Override
    public void onLocationSelected(Integer locationPKey) {
        inventoryFilter.setLocationPKey(locationPKey);
    }

    @Override
    public void onCustomerSelected(Integer customerPKey) {
        inventoryFilter.setCustomerPKey(customerPKey);
    }

    /**
     * Both EditTexts share this watcher callback, so the source view id decides which filter field
     * is updated.
     */
    @Override
    public void afterTextChanged(View v, String text) {
        switch (v.getId()) {
            case R.id.et_search_view:
                searchTextChanged(text);
                break;
            case R.id.et_pipe_no:
                pipeNoChanged(text);
                break;
        }
    }

    private void searchTextChanged(String search) {
        inventoryFilter.setSearchString(search);
    }

    private void pipeNoChanged(String pipeNo) {
        inventoryFilter.setPipeNoString(pipeNo);
    }

    /**
     * Sets the filter and the picker together, so the filter holds the key without depending on
     * the picker calling back.
     */
    public void setPreSelectedLocation(int locationPkey) {
        inventoryFilter.setLocationPKey(locationPkey);
        locationPicker.setSelectedLocation(locationPkey);
    }
}
