/*
 * Runs one tab of an inspection sequence worklist: header spinners for equipment type and
 * customer, relocation controls (checkbox, location type spinner, location picker) and a list of
 * sequence items built from RFID scans or manual placeholders. Two parallel lists carry the items:
 * wlItems holds the stored items and drives counts, duplicate checks and next positions, while
 * sequenceAdapterItems holds the display models shown by the recycler adapter. Each header change
 * is written into the shared workList object and saved with sequenceWLRepo.updateInRaw, and the
 * relocation type and location are also saved in AppPreferences as defaults. prepareAdapters needs
 * the views found by initViews, and updateHeader needs the adapters and location types that
 * prepareAdapters sets up.
 */
package nov.tuboscope.truasset.fragments.worklist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.worklist.WLInspectModeActivity;
import nov.tuboscope.truasset.activities.worklist.WorkListActivity;
import nov.tuboscope.truasset.adapters.work.list.WLCommonItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.WLInspectionSequenceListItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.model.WLCommonItemAdapterModel;
import nov.tuboscope.truasset.adapters.work.list.model.WLInspectionSequenceAdapterModel;
import nov.tuboscope.truasset.app.AppPermissions;
import nov.tuboscope.truasset.app.AppPreferences;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.CustomersDBQueryService;
import nov.tuboscope.truasset.db.dbqueryservices.SequenceItemsDBService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInspectionSequenceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLInspectionSequenceItemRepo;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.Roles;
import nov.tuboscope.truasset.models.enums.Sounds;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.models.worklist.items.BaseWLItem;
import nov.tuboscope.truasset.models.worklist.items.WLInspectionSequenceItem;
import nov.tuboscope.truasset.ui.listeners.TAOnItemSelectedListener;
import nov.tuboscope.truasset.views.pickers.locationpicker.LocationPicker;

/**
 * Serves as its own listener for button clicks, row revert clicks, spinner selections and location
 * picks, so every callback changes the same fields.
 */
public class WLInspectionSequenceFragment extends WLFragment implements IWLInspectionSequence, WLCommonItemsAdapter.OnRevertBtnClick, View.OnClickListener, TAOnItemSelectedListener.OnSelectItemListener, LocationPicker.OnLocationSelectedListener {

    private static final String tag = WLInspectionSequenceFragment.class.getSimpleName();

    /**
     * Stored sequence items of this worklist; its size is the tab count, and it is searched for
     * duplicate RFIDs and used to compute the next position.
     */
    private ArrayList<WLInspectionSequenceItem> wlItems = new ArrayList<>();
    /**
     * Display models for the recycler adapter, kept in step with wlItems by every add and remove
     * path below.
     */
    ArrayList<WLInspectionSequenceAdapterModel> sequenceAdapterItems = new ArrayList<>();

    /**
     * Parallel to itemTypeNames when the equipment type is open, so spinner position i maps to
     * itemTypes.get(i); it stays empty when the type is fixed.
     */
    private ArrayList<ItemType> itemTypes = new ArrayList<>();
    ArrayList<String> itemTypeNames = new ArrayList<>();

    /**
     * customerNames has a leading "---" entry, so spinner position p maps to customers.get(p - 1).
     */
    ArrayList<Customer> customers = new ArrayList<>();
    ArrayList<String> customerNames = new ArrayList<>();

    AssetRepo assetRepo = new AssetRepo(getContext());
    CustomerRepo customerRepo = new CustomerRepo(getContext());
    WLInspectionSequenceRepo sequenceWLRepo = new WLInspectionSequenceRepo(getContext());
    WLInspectionSequenceItemRepo sequenceWLItemRepo = new WLInspectionSequenceItemRepo(getContext());

    //views
    Button btnRevertAll;
    Button btnAddPlaceHolder;
    Button btnInspectMode;
    LocationPicker locationsPicker;

    AppPreferences preferences;

    Spinner spItemType;
    Spinner spCustomer;
    Spinner spLocationType;
    LinearLayout layRelocateOptions;
    CheckBox chkRelocate;

    ArrayAdapter itemTypesAdapter;
    ArrayAdapter<String> customersAdapter;
    private ArrayAdapter locationTypesAdapter;

    /**
     * Parallel to locationTypesNames; spinner position i maps to locationTypes.get(i).
     */
    ArrayList<DepartmentLocationType> locationTypes = new ArrayList<>();
    ArrayList<String> locationTypesNames = new ArrayList<>();
    private DepartmentLocationType selectedLocationType = DepartmentLocationType.NONE;
    /**
     * Zero or less means no relocation target location has been chosen yet.
     */
    int selectedLocationPKey;

    /**
     * One listener object serves all three spinners, both as their item-selected listener and as
     * their touch listener, and is built with this fragment as its OnSelectItemListener.
     */
    TAOnItemSelectedListener itemSelectedListener = new TAOnItemSelectedListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TruApp app = ((TruApp) getActivity().getApplication());
        preferences = TruApp.getPreferences();

        return inflater.inflate(R.layout.worklist_tab_fragment_inspection_sequence, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        btnRevertAll = (Button) getView().findViewById(R.id.btn_revert_all);
        btnAddPlaceHolder = (Button) getView().findViewById(R.id.btn_add_placeholder);
        btnInspectMode = (Button) getView().findViewById(R.id.btn_inspect_mode);

        btnRevertAll.setOnClickListener(this);
        btnAddPlaceHolder.setOnClickListener(this);
        setupInspectModeBtn();

        spItemType = (Spinner) getView().findViewById(R.id.spinner_action);
        spCustomer = (Spinner) getView().findViewById(R.id.spinner_customers);
        spLocationType = (Spinner) getView().findViewById(R.id.spinner_relocate_to);
        locationsPicker = (LocationPicker) getView().findViewById(R.id.spinner_location);
        layRelocateOptions = (LinearLayout) getView().findViewById(R.id.lay_relocate_options);
        chkRelocate = (CheckBox) getView().findViewById(R.id.chk_relocate);

        chkRelocate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only presses by the user count; relocateStateChanged calls setChecked itself,
                // and without this check that call could trigger relocateStateChanged again.
                if (buttonView.isPressed()) {
                    relocateStateChanged(isChecked);
                }
            }
        });
    }

    /**
     * The inspect mode button is shown and wired only for users with the INSPECT_MODE role;
     * otherwise it is hidden and gets no click listener.
     */
    private void setupInspectModeBtn() {
        if (AppPermissions.chkPermissions(getContext(), Roles.INSPECT_MODE.toString())) {
            btnInspectMode.setVisibility(Button.VISIBLE);
            btnInspectMode.setOnClickListener(this);
        } else {
            btnInspectMode.setVisibility(Button.GONE);
        }
    }

    /**
     * Applies a relocation on/off state to the worklist, the global preferences and the views; it
     * is called both for user taps and from updateHeader to restore saved state.
     */
    private void relocateStateChanged(boolean isChecked) {
        getSequenceWL().setRelocateEnabled(isChecked);
        sequenceWLRepo.updateInRaw(getSequenceWL());
        if (isChecked) {
            preferences.setIsRelocateSequenceEnabled(true);
            // Scanning is blocked later in rfidFetched while no location is set, so the user is
            // told now when items already exist.
            if (selectedLocationPKey <= 0 && wlItems.size() > 0) {
                activityInterface.showDialog(R.string.worklist_inspection_sequence_fragment_set_relocate_data,
                        R.string.btn_ok);
            }
        } else {
            // The global relocation flag is cleared only when no other sequence still has
            // relocation enabled.
            if (!sequenceWLRepo.isSequenceWithRelocateAvailable()) {
                preferences.setIsRelocateSequenceEnabled(false);
            }
        }
        // Falls back to the first offered type, STAGING, when no default type has been saved.
        if (preferences.getRelocateSequenceType() == null || preferences.getRelocateSequenceType().equals("")) {
            preferences.setRelocateSequenceType(locationTypes.get(0).getKey());
        }
        layRelocateOptions.setVisibility(!isChecked ? View.GONE : View.VISIBLE);
        // Keeps the checkbox in step when the state comes from updateHeader rather than a tap.
        chkRelocate.setChecked(isChecked);
        if (isChecked) {
            chkRelocate.setText(null);
        } else {
            chkRelocate.setText(R.string.worklist_relocate);
        }
        // Limits the picker to locations of the type selected in the spinner; locationTypes must
        // already be filled by prepareAdapters.
        locationsPicker.setSelectedLocationType(locationTypes.get(spLocationType.getSelectedItemPosition()).getKey());
    }

    @Override
    protected void prepareAdapters() {
        recyclerAdapter = new WLInspectionSequenceListItemsAdapter(getContext(), sequenceAdapterItems, this);

        itemTypesAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item_activities, itemTypeNames);
        itemTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        customersAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_activities, customerNames);
        customersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spItemType.setAdapter(itemTypesAdapter);
        spItemType.setOnItemSelectedListener(itemSelectedListener);
        spItemType.setOnTouchListener(itemSelectedListener);

        spCustomer.setAdapter(customersAdapter);
        spCustomer.setOnItemSelectedListener(itemSelectedListener);
        spCustomer.setOnTouchListener(itemSelectedListener);

        // Only STAGING and PRODUCTION are offered, in this order, so STAGING is position 0 and
        // PRODUCTION position 1.
        locationTypes.clear();
        locationTypes.add(DepartmentLocationType.STAGING);
        locationTypes.add(DepartmentLocationType.PRODUCTION);

        locationTypesNames.clear();
        for (DepartmentLocationType typeName : locationTypes) {
            locationTypesNames.add(getString(typeName.getName()));
        }

        locationTypesAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_activities, locationTypesNames);
        locationTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLocationType.setAdapter(locationTypesAdapter);
        spLocationType.setOnItemSelectedListener(itemSelectedListener);
        spLocationType.setOnTouchListener(itemSelectedListener);

        locationsPicker.setOnLocationSelectedListener(this);

        // Attaches the recycler adapter now that sequenceAdapterItems is bound to it.
        updateListItems();
    }


    @Override
    protected void updateHeader() {
        itemTypes.clear();
        itemTypeNames.clear();
        // An equipment type of 0 means none is set yet, so the full list is offered; otherwise
        // only the fixed type is shown and the spinner is locked.
        if (((WLInspectionSequence) workList).getEquipmentType() == 0) {
            itemTypes.add(ItemType.ALL);
            itemTypes.add(ItemType.DRILLPIPE);
            itemTypes.add(ItemType.HEAVYWEIGHT);
            itemTypes.add(ItemType.DRILLCOLLAR);
            itemTypes.add(ItemType.CASING);
            itemTypes.add(ItemType.SUB);
            itemTypes.add(ItemType.MISC);
            itemTypes.add(ItemType.OTHER);

            for (ItemType type : itemTypes) {
                itemTypeNames.add(type.toString());
            }
            spItemType.setEnabled(true);
        } else {
            // itemTypes stays empty here, which is harmless because the single entry sits at
            // position 0, which onItemSelected ignores.
            itemTypeNames.add(ItemType.fromInt(((WLInspectionSequence) workList).getEquipmentType()).toString());
            spItemType.setEnabled(false);
        }

        // Only non-customer users may pick a customer, and only while the worklist has none;
        // customer users always see the customer saved in their preferences.
        if (TruApp.getUserType() != UserType.CUSTOMERS && ((WLInspectionSequence) workList).getCustomerPKey() == 0) {
            prepareCustomers();
            spCustomer.setEnabled(true);
        } else {
            int customerPKey = TruApp.getUserType() == UserType.CUSTOMERS ?
                    TruApp.getPreferences().getSelectedCustomerPKey() : ((WLInspectionSequence) workList).getCustomerPKey();
            Customer customer = customerRepo.getItemByPKey(Customer.class, customerPKey);
            customerNames.clear();
            if (customer != null) {
                customerNames.add(customer.getName());
            } else {
                // A placeholder label keeps the spinner from being empty when the customer key is
                // missing from the local table.
                customerNames.add("not found");
            }
            spCustomer.setEnabled(false);
        }

        itemTypesAdapter.notifyDataSetChanged();
        customersAdapter.notifyDataSetChanged();

        // Relocation state comes from the worklist when it already has relocation on, or from the
        // global defaults when relocation is on globally and the worklist has no type yet;
        // otherwise relocation is turned off.
        if (getSequenceWL().isRelocateEnabled()) {
            // use location type from sequence
            selectedLocationType = DepartmentLocationType.fromStr(getSequenceWL().getLocationType());
            selectedLocationPKey = getSequenceWL().getLocationPKey();
            relocateStateChanged(true);
        } else if (preferences.isRelocateSequenceEnabled() && getSequenceWL().getLocationType() == null) {
            // use default location type from settings
            selectedLocationType = DepartmentLocationType.fromStr(preferences.getRelocateSequenceType());
            selectedLocationPKey = preferences.getRelocateSequenceLocationPKey();

            // The defaults are copied into the worklist and saved, so later loads take the first
            // branch.
            getSequenceWL().setRelocateEnabled(true);
            getSequenceWL().setLocationType(selectedLocationType.getKey());
            getSequenceWL().setLocationPKey(selectedLocationPKey);
            sequenceWLRepo.updateInRaw(getSequenceWL());

            relocateStateChanged(true);
        } else {
            relocateStateChanged(false);
        }
        // The spinner and picker are restored only when both a type and a location are known.
        if (selectedLocationType != DepartmentLocationType.NONE && selectedLocationPKey != 0) {
            setLocationTypePos(selectedLocationType);
            locationsPicker.setSelectedLocation(selectedLocationPKey);
        } else {
            // remember selected location type in work list
            getSequenceWL().setLocationType(locationTypes.get(0).getKey());
            locationsPicker.setSelectedLocation(null);
        }
    }

    /**
     * Selects the spinner entry for the given type, for example PRODUCTION selects position 1; the
     * picker type is set directly only when the type is not in the list.
     */
    private void setLocationTypePos(DepartmentLocationType locationType) {
        for (int i = 0; i < locationTypes.size(); i++) {
            if (locationTypes.get(i) == locationType) {
                spLocationType.setSelection(i);
                return;
            }
        }
        locationsPicker.setSelectedLocationType(locationType.getKey());
    }

    @Override
    protected void loadItems() {
        // This local repository shadows the field of the same name and is used only for this read.
        WLInspectionSequenceItemRepo sequenceWLItemRepo = new WLInspectionSequenceItemRepo(getContext());
        wlItems = sequenceWLItemRepo.getItemsForWorkList(WLInspectionSequenceItem.class, workList.getRawId());

        sequenceAdapterItems.clear();
        SequenceItemsDBService sequenceItemsDBService = new SequenceItemsDBService(getContext());

        // Display models come from a separate query service rather than from wlItems, then are
        // ordered by the model's PositionComparator.
        sequenceAdapterItems.addAll(sequenceItemsDBService.getSequenceItemsForWorkList(
                getWorkList().getRawId(), getWorkList().getWorkListType()));
        Collections.sort(sequenceAdapterItems, WLInspectionSequenceAdapterModel.PositionComparator);

        // The tab count reflects the stored items, not the display models.
        activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
    }

    @Override
    public int getItemsCount() {
        return wlItems.size();
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        switch (parentView.getId()) {
            case R.id.spinner_action:
                // Position 0 is ALL, which is never written as the equipment type.
                if (position > 0) {
                    ((WLInspectionSequence) workList).setEquipmentType(itemTypes.get(position).getKey());
                }
                break;
            case R.id.spinner_customers:
                // The size check keeps position - 1 in range; for example, position 3 needs at
                // least 3 customers and reads customers.get(2).
                if (position > 0 && customers != null && customers.size() >= position) {
                    ((WLInspectionSequence) workList).setCustomerPKey(customers.get(position - 1).getPKey());
                }
                break;
            case R.id.spinner_relocate_to:
                selectedLocationType = locationTypes.get(position);
                Log.d(tag, "location type: " + selectedLocationType.toString());
                ((WLInspectionSequence) workList).setLocationType(selectedLocationType.getKey());
                ((WLInspectionSequence) workList).setLocationPKey(0);
                locationsPicker.setSelectedLocationType(selectedLocationType.getKey());
                selectedLocationPKey = 0;
                // The type is saved as a global default only when none, or NONE, is stored, so an
                // existing default is kept.
                if (preferences.getRelocateSequenceType() == null ||
                        preferences.getRelocateSequenceType().equals(DepartmentLocationType.NONE.getKey())) {
                    // set default type for changed locations for all worklists in the future
                    preferences.setRelocateSequenceType(selectedLocationType.getKey());
                }
                break;
        }
        // Saved after every selection, including the ignored position 0 cases.
        sequenceWLRepo.updateInRaw(getSequenceWL());
    }

    @Override
    public void updateListItems() {
        super.updateListItems();
        recyclerView.setAdapter(recyclerAdapter);
    }

    private void prepareCustomers() {
        customers.clear();
        customerNames.clear();
        // Index 0 is the "no customer" entry that onItemSelected skips.
        customerNames.add("---");
        CustomersDBQueryService dbService = new CustomersDBQueryService(getContext());
        // Candidates are customers for the preference region, filtered by the service with the
        // argument 2.
        ArrayList<Customer> storedCustomers = dbService.getCustomersForDepartmentAndExistInAssetAndBatch(
                TruApp.getPreferences().getRegionId(), 2);

        for (Customer customer : storedCustomers) {
            customers.add(customer);
            customerNames.add(customer.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_revert_all:
                showReverAllItemsDialog();
                break;

            case R.id.btn_add_placeholder:
                addEmptyWorklistItem();
                break;

            case R.id.btn_inspect_mode:
                // Inspect mode needs at least one item; otherwise only a toast is shown.
                if (wlItems.size() > 0) {
                    showInspectModeActivity();
                } else {
                    Toast.makeText(getContext(), R.string.worklist_inspection_sequence_activity_msg_need_one_item,
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void addEmptyWorklistItem() {
        // A placeholder needs both the customer and the equipment type set, so each stored item
        // belongs to a defined header.
        if (getSequenceWL().getCustomerPKey() == null ||
                getSequenceWL().getCustomerPKey() == 0 ||
                getSequenceWL().getEquipmentType() == 0) {

            ((BaseAppActivity) getActivity()).showDialog(R.string.dialog_message_sequence_info_not_set, R.string.ok);
        } else {
            WLInspectionSequenceItem sequenceItem = new WLInspectionSequenceItem();
            // Placeholders carry an empty RFID and pKey 0, so they are told apart later only by
            // their raw row id.
            sequenceItem.setType(WLInspectionSequenceItem.RFID_EMTY);
            // Position is one past the highest position. For example, items at 1 to 4 give position 5.
            sequenceItem.setPosition(BaseWLItem.nextPosition(wlItems));
            sequenceItem.setWlId(((WLInspectionSequence) workList).getRawId());
            sequenceItem.setPKey(0);
            sequenceItem.setRfid("");
            // The row id returned by the insert becomes the raw id used for revert and delete.
            long id = sequenceWLItemRepo.insertItem(sequenceItem);
            sequenceItem.setRawId(id);
            wlItems.add(sequenceItem);
            sequenceAdapterItems.add(new WLInspectionSequenceAdapterModel(
                    sequenceItem.getPosition(),
                    sequenceItem.getRfid(),
                    "",
                    0,
                    0,
                    id,
                    0,
                    null,
                    false,
                    sequenceItem.getWlItemStatusCode()
            ));

            // Sorts by descending position, so positions 1, 2, 5 become 5, 2, 1 and the newest
            // item is listed first, as rfidFetched does by inserting at index 0.
            Collections.sort(sequenceAdapterItems, new Comparator<WLInspectionSequenceAdapterModel>() {
                @Override
                public int compare(WLInspectionSequenceAdapterModel o1, WLInspectionSequenceAdapterModel o2) {
                    return o1.getPosition() > o2.getPosition() ? -1 : (o1.getPosition() == o2.getPosition() ? 0 : 1);
                }
            });
            activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
            updateListItems();
        }
    }

    protected void showReverAllItemsDialog() {
        revertAllItemsDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each stored row is deleted by raw id before both in-memory lists are cleared, so
                // screen and database stay in step.
                for (WLInspectionSequenceItem sequenceItem : wlItems) {
                    sequenceWLItemRepo.deleteItemWithRawId(sequenceItem.getRawId());
                }

                wlItems.clear();
                sequenceAdapterItems.clear();
                activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
                updateListItems();
            }
        });
    }

    private void showInspectModeActivity() {
        Intent intent = new Intent(TruApp.getContext(), WLInspectModeActivity.class);
        // The receiving activity must read these same extra keys.
        intent.putExtra("WL_ID_KEY", wlInstance.getWlId());
        intent.putExtra("EQUIPMENT_TYPE_KEY", ((WLInspectionSequence) workList).getEquipmentType());
        startActivity(intent);
    }

    @Override
    public void onRevertBtnClick(final WLCommonItemAdapterModel item) {
        revertItemDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WLInspectionSequenceItem sequenceItem = null;
                // Items are matched by raw id, as manual items all share an empty RFID.
                for (WLInspectionSequenceItem iteratedItem : wlItems) {
                    // The loop does not stop at a match, so if two items shared a raw id the last
                    // one would be taken.
                    if (iteratedItem.getRawId() == item.getItemRawId()) {
                        sequenceItem = iteratedItem;
                    }
                }
                if (sequenceItem != null) {
                    // The display model is removed by object, and the stored row only when a
                    // matching item was found; the count and list are refreshed in either case.
                    sequenceAdapterItems.remove(item);
                    wlItems.remove(sequenceItem);
                    sequenceWLItemRepo.deleteItemWithRawId(sequenceItem.getRawId());
                }
                activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
                updateListItems();
            }
        }, item);
    }

    @Override
    public void rfidFetched(String rfid) {
        // While relocation is on but no location is chosen, scans are refused until the user sets
        // one.
        if (chkRelocate.isChecked() && selectedLocationPKey <= 0) {
            activityInterface.showDialog(R.string.worklist_inspection_sequence_fragment_set_relocate_data,
                    R.string.btn_ok);
            return;
        }
        // The first duplicate check uses the RFID as scanned.
        for (WLInspectionSequenceItem item : wlItems) {
            if (item.getRfid().equals(rfid)) {
                activityInterface.makeToast(R.string.toast_item_was_already_added);
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }
        }

        Asset asset = assetRepo.getItemByRFID(rfid);
        if (asset == null) {
            Log.e(tag, "There is no RFID items with rfid: " + rfid);
            // Unknown tags open a dialog, and the second argument is passed as true.
            activityInterface.showUnknownRFIDDialog(rfid, true);
            activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
        } else {
            Log.d(tag, "item found, pkey: " + asset.getPKey());

            // take equipment type and customer from the first scanned asset
            if (getSequenceWL().getEquipmentType() == 0 && getSequenceWL().getCustomerPKey() == 0) {
                ((BaseAppActivity) getActivity()).makeToast(R.string.toast_item_type_was_filled_automatically);
                getSequenceWL().setEquipmentType(asset.getEquipmentTypeCode());
                getSequenceWL().setCustomerPKey(asset.getOwnerCustomerPKey());
                sequenceWLRepo.updateInRaw(getSequenceWL());
                updateHeader();
            }

            // After the fill above the types match, so the first scanned asset always passes this
            // check.
            if (asset.getEquipmentTypeCode() != getSequenceWL().getEquipmentType()) {
                activityInterface.makeToast(R.string.toast_item_type_is_diff);
                activityInterface.playSound(Sounds.RFID_RECEIVED);
            } else {
                // Computed before the customer check, so a rejected asset uses no position.
                int position = BaseWLItem.nextPosition(wlItems);
                if (getSequenceWL().getCustomerPKey().intValue() == asset.getOwnerCustomerPKey()) {
                    // A replaced asset is stored under its replacement RFID, skipping null and the
                    // literal text "null"; for example, scanning tag A whose asset was replaced by
                    // B stores B.
                    String resultRfid = asset.getReplacedByRFID() != null &&
                            !asset.getReplacedByRFID().equals("null") ? asset.getReplacedByRFID() : rfid;
                    // A second duplicate check on the stored RFID is needed because the first one
                    // checked the scanned tag, so scanning A again after B was added is caught
                    // here.
                    for (WLInspectionSequenceItem item : wlItems) {
                        if (item.getRfid().equals(resultRfid)) {
                            activityInterface.makeToast(R.string.toast_item_was_already_added);
                            activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                            return;
                        }
                    }

                    WLInspectionSequenceItem sequenceItem = new WLInspectionSequenceItem();
                    sequenceItem.setPKey(asset.getPKey());
                    sequenceItem.setPosition(position);
                    sequenceItem.setRfid(resultRfid);
                    sequenceItem.setWlId(getSequenceWL().getRawId());
                    sequenceItem.setUnknown(asset.isUnknown());
                    sequenceItem.setSerialNo(asset.getSerialNo2());
                    long id = sequenceWLItemRepo.insertItem(sequenceItem);
                    sequenceItem.setRawId(id);
                    wlItems.add(sequenceItem);

                    // Inserted at index 0 to keep the newest-first order of the list.
                    sequenceAdapterItems.add(0, new WLInspectionSequenceAdapterModel(
                            position,
                            resultRfid,
                            sequenceItem.getSerialNo(),
                            asset.getEquipmentTypePkey(),
                            asset.getOwnerCustomerPKey(),
                            id,
                            asset.getStatusCode(),
                            asset.getInspectionDate(),
                            asset.isNeedInspection(),
                            asset.getLocationId()
                    ));

                    activityInterface.playSound(Sounds.RFID_RECEIVED);
                    activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
                    updateListItems();
                } else {
                    // Assets owned by a different customer than the worklist are rejected with a
                    // dialog.
                    activityInterface.showDifferentCustomerDialog();
                    activityInterface.playSound(Sounds.RFID_RECEIVED);
                }
            }
        }
    }

    private WLInspectionSequence getSequenceWL() {
        return (WLInspectionSequence) workList;
    }

    @Override
    protected void removeWorkList() {
        // When isSecretSyncNeeded is true, the worklist is flagged for deletion and its instance
        // marked ready to sync, both saved, and the activity removes it from its list; otherwise
        // the base removal runs.
        if (getSequenceWL().isSecretSyncNeeded()) {
            getSequenceWL().setDeleteAllowed(true);
            sequenceWLRepo.updateInRaw(getSequenceWL());
            wlInstance.setReadyToSync(true);
            new WLInstanceRepo(getContext()).updateInRaw(wlInstance);
            ((WorkListActivity) getActivity()).removeWorkList(wlInstance);
        } else {
            super.removeWorkList();
        }
    }

    @Override
    public void onLocationSelected(Integer locationPKey) {
        Log.d(tag, "location selected: " + locationPKey);
        if (locationPKey != null) {
            selectedLocationPKey = locationPKey;
        } else {
            selectedLocationPKey = 0;
        }
        getSequenceWL().setLocationPKey(selectedLocationPKey);
        sequenceWLRepo.updateInRaw(getSequenceWL());
        // set default location for future worklists
        preferences.setRelocateSequenceType(selectedLocationType.getKey());
        preferences.setRelocateSequenceLocationPKey(selectedLocationPKey);
    }
}
