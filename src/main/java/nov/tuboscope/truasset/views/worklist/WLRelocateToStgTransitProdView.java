/*
 * Shows the staging or production target for a relocation: a location picker, an asset count, and
 * an optional packing list to add to. setRelocateToInfo loads or creates the
 * WLRelocateToStgProdTransitInfo. setupView then copies its location, add-to-list flag and packing
 * list choices into the widgets. User changes flow back into the same info object: location picks
 * and spinner picks persist it through infoRepo, and location picks are also reported through
 * fragmentInterface. The packing list spinner depends on the type spinner, so updatePLList reloads
 * it whenever the type changes. setRelocateToInfo must run before any listener fires, because the
 * handlers dereference info without a null check.
 */
package nov.tuboscope.truasset.views.worklist;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.app.AppPermissions;
import nov.tuboscope.truasset.app.AppPreferences;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.AssetsDBQueryService;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStgProdTransitInfoRepo;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.Roles;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStgProdTransitInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.ui.listeners.TAOnItemSelectedListener;
import nov.tuboscope.truasset.views.pickers.locationpicker.LocationPicker;

public class WLRelocateToStgTransitProdView extends WLRelocateToView implements LocationPicker.OnLocationSelectedListener,
        TAOnItemSelectedListener.OnSelectItemListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here.
     */
    private AssetsDBQueryService assetsService = new AssetsDBQueryService(getContext());
    private WLRelocateToStgProdTransitInfoRepo infoRepo = new WLRelocateToStgProdTransitInfoRepo(getContext());

    private LocationPicker locationPicker;
    private TextView txtAssetsCount;
    private CheckBox chkAddToPL;

    private LinearLayout layAddToPl;

    private WLRelocateToStgProdTransitInfo info;
    private Spinner spPlType;
    private Spinner spPlList;

    /**
     * Maps PLType keys to display labels. It is filled once in initSpinners and backs
     * plTypesAdapter.
     */
    private SparseArray<String> plTypesMap = new SparseArray<>();
    /**
     * Maps packing list PKey to display text. updatePLList rebuilds it in place each time, with
     * key -1 holding the blank entry.
     */
    private SparseArray<String> plListMap = new SparseArray<>();

    private SpinnerHashMapAdapter plTypesAdapter;
    private SpinnerHashMapAdapter plListAdapter;
    /**
     * Holds the rows last loaded by updatePLList. onItemSelected searches them to turn a selected
     * key back into its PackingList.
     */
    private ArrayList<PackingList> packingLists = new ArrayList<>();
    /**
     * Read only in setupView, so a change only takes effect if it is made before
     * setRelocateToInfo.
     */
    private boolean isAddToPlOptionEnabled = true;

    /**
     * One instance serves both spinners as item and touch listener, and is built with this view as
     * its callback target.
     */
    TAOnItemSelectedListener itemSelectedListener = new TAOnItemSelectedListener(this);

    /**
     * Added to the stored count for the location in updateAssetsCount.
     */
    int wlItemsCount = 0;

    /**
     * initView runs here so the widgets exist before setRelocateToInfo; info stays null until that
     * call.
     */
    public WLRelocateToStgTransitProdView(Context context, int wlItemsCount) {
        super(context);
        this.wlItemsCount = wlItemsCount;
        initView(context);
    }

    /**
     * The checkbox and spinners are looked up on this view rather than on mainView; that works
     * because mainView has already been added as a child.
     */
    private void initView(Context context) {
        View mainView = inflate(context, R.layout.worklist_relocate_to_stg_transit_prod_view, null);
        addView(mainView);
        locationPicker = (LocationPicker) mainView.findViewById(R.id.spinner_location);
        txtAssetsCount = (TextView) mainView.findViewById(R.id.tv_assets_in_location);
        locationPicker.setOnLocationSelectedListener(this);

        layAddToPl = (LinearLayout) mainView.findViewById(R.id.lay_add_to_pl);
        chkAddToPL = (CheckBox) findViewById(R.id.chk_add_to_pl);
        chkAddToPL.setOnCheckedChangeListener(this);

        spPlType = (Spinner) findViewById(R.id.sp_pl_type);
        spPlList = (Spinner) findViewById(R.id.sp_pls_list);

        initSpinners(getContext());
    }

    /**
     * Maps the relocate type to a location type filter for the picker. For a null type or any type
     * other than STAGING and PRODUCTION, the picker's type is left as it was.
     */
    private void setLocationPickerType() {
        if (relocateToType != null) {
            switch (relocateToType) {
                case STAGING:
                    locationPicker.setSelectedLocationType(DepartmentLocationType.STAGING.getKey());
                    break;

                case PRODUCTION:
                    locationPicker.setSelectedLocationType(DepartmentLocationType.PRODUCTION.getKey());
                    break;

            }
        }
    }

    /**
     * Loads the stored row by raw id, or starts a new info when none exists. The info type is
     * filled only when unset, so a stored type is kept even if a different relocateToType is
     * passed in.
     */
    @Override
    public void setRelocateToInfo(long infoRawId, WLRelocateToType relocateToType) {
        this.relocateToType = relocateToType;

        info = infoRepo.getItemByRawId(WLRelocateToStgProdTransitInfo.class, infoRawId);
        if (info == null) {
            info = new WLRelocateToStgProdTransitInfo();
        }

        if (info.getInfoType() == null) {
            info.setInfoType(this.relocateToType);
        }

        setupView();
    }

    @Override
    public void relocateToViewWasFilled() {

    }

    /**
     * Call this before setRelocateToInfo, since only setupView reads the flag.
     */
    public void setAddToPlOptionEnabled(boolean addToPlOptionEnabled) {
        this.isAddToPlOptionEnabled = addToPlOptionEnabled;
    }

    /**
     * ALL and TRANSIT are always offered. RIG needs the CHECKOUT role, and CUSTOMER is hidden when
     * the user type is CUSTOMERS.
     */
    private void initSpinners(Context context) {
        boolean addRigItems = AppPermissions.chkPermissions(context, Roles.CHECKOUT.toString());
        plTypesMap.put(PLType.ALL.getKey(), context.getString(PLType.ALL.getStringResId()));

        if (addRigItems) {
            plTypesMap.put(PLType.RIG.getKey(), context.getString(PLType.RIG.getStringResId()));
        }
        if (TruApp.getUserType() != UserType.CUSTOMERS) {
            plTypesMap.put(PLType.CUSTOMER.getKey(), context.getString(PLType.CUSTOMER.getStringResId()));
        }
        plTypesMap.put(PLType.TRANSIT.getKey(), context.getString(PLType.TRANSIT.getStringResId()));

        plTypesAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, plTypesMap);
        plTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        plListAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, plListMap);
        plListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spPlType.setAdapter(plTypesAdapter);
        spPlType.setOnItemSelectedListener(itemSelectedListener);
        spPlType.setOnTouchListener(itemSelectedListener);

        spPlList.setAdapter(plListAdapter);
        spPlList.setOnItemSelectedListener(itemSelectedListener);
        spPlList.setOnTouchListener(itemSelectedListener);
    }

    /**
     * Reloads the packing lists for the given type and customer, restricted to the yard selected
     * in app preferences.
     */
    private void updatePLList(PLType plType, Integer customerPKey) {
        plListMap.clear();
        packingLists.clear();

        PackingListRepo plRepo = new PackingListRepo(getContext());
        int yardPKey = AppPreferences.getInstance(getContext()).getSelectedYardPKey();
        packingLists.addAll(plRepo.getPackingListsByPlTypeAndCustomer(plType.getKey(), customerPKey, yardPKey));
        // The blank entry lets the spinner show no packing list selected.
        plListMap.put(-1, "");

        for (PackingList pl : packingLists) {

            // Rows with a negative PKey are left out of the map, which also keeps them from
            // overwriting the blank -1 entry.
            if (pl.getPKey() < 0) continue;

            // Builds labels such as "42 - <type label> - 7" for list 42 of customer 7; TRANSIT
            // lists omit the customer part.
            String description = pl.getPKey() + " - " + getContext().getString(
                    PLType.fromInt(pl.getTypeCode()).getStringResId());

            if (pl.getPackinglistType() != PLType.TRANSIT) {
                description += " - " + pl.getCustomerPKey();
            }

            plListMap.put(pl.getPKey(), description);
        }

        // The map was rebuilt in place, so the spinner is refreshed after every reload.
        plListAdapter.notifyDataSetChanged();
    }

    /**
     * Only the location picker is toggled; the packing list widgets keep their state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        locationPicker.setEnabled(enabled);
    }

    @Override
    public void setupView() {
        // The picker's type filter is set before a saved location is selected on it.
        setLocationPickerType();

        // A saved location above 0 locks the picker and shows that location's asset count.
        if (info != null && info.getLocationPKey() > 0) {
            locationPicker.setSelectedLocation(info.getLocationPKey());
            locationPicker.setEnabled(false);
            updateAssetsCount(info.getLocationPKey());
        }

        // The packing list panel is shown only when the user has the PACKINGLIST role, the target
        // is STAGING, and the option is enabled.
        if (AppPermissions.chkPermissions(getContext(), Roles.PACKINGLIST.toString()) &&
                relocateToType == WLRelocateToType.STAGING && isAddToPlOptionEnabled) {
            layAddToPl.setVisibility(VISIBLE);
        } else {
            layAddToPl.setVisibility(GONE);
        }

        // CompoundButton calls onCheckedChanged only when the state actually changes. If the saved
        // flag is false on a fresh view, spinner visibility stays as the layout defines it.
        chkAddToPL.setChecked(info.isAddToPL());

        if (info.getPackinglistTypeKey() != null && info.getPackinglistTypeKey() > 0) {
            spPlType.setSelection(plTypesAdapter.getPositionAccordingKey(info.getPackinglistTypeKey()));
        }

        // The list is reloaded before the saved packing list is reselected, so its key is present
        // in plListMap.
        updatePLList(PLType.fromInt(info.getPackinglistTypeKey()), info.getCustomerPKey());

        if (info.getPackinglistPKey() != null && info.getPackinglistPKey() > 0) {
            spPlList.setSelection(plListAdapter.getPositionAccordingKey(info.getPackinglistPKey()));
        }
    }

    /**
     * A count is built from stored assets plus wlItemsCount; for example 5 stored plus 3 items
     * gives "(8 <assets text>)".
     */
    private void updateAssetsCount(int locationPKey) {
        int count = assetsService.getAssetsCountByLocation(locationPKey);
        count+=wlItemsCount;
        String assets = getContext().getString(R.string.assets);
        txtAssetsCount.setText("(" + count + " " + assets + ")");
    }

    /**
     * Recounts using the location already in info, so info must have been set.
     */
    public void updateItemsCount(int itemsCount) {
        this.wlItemsCount = itemsCount;
        updateAssetsCount(info.getLocationPKey());
    }

    @Override
    public void onLocationSelected(Integer locationPKey) {
        setSelectedLocation(locationPKey);
    }

    /**
     * A null location stores 0 without touching the picker or the count label. In both cases info
     * is upserted and the returned raw id is kept, so later updateInRaw calls write the same row.
     */
    public void setSelectedLocation(Integer locationPKey) {
        if (locationPKey != null) {
            locationPicker.setSelectedLocation(locationPKey);
            info.setLocationPKey(locationPKey);
            updateAssetsCount(locationPKey);
        } else {
            info.setLocationPKey(0);
        }

        long rawId = infoRepo.upsertByRowId(info);
        info.setRawId(rawId);
        fragmentInterface.infoModified(info);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Spinners are told apart by view id. A type change stores and persists the type key, then
     * reloads the list using the current customer.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {

        switch (spinner.getId()) {
            case R.id.sp_pl_type:
                int selPlTypeKey = plTypesAdapter.getKeyAtPosition(position);
                PLType selPlType = PLType.fromInt(selPlTypeKey);
                info.setPackinglistTypeKey(selPlTypeKey);
                infoRepo.updateInRaw(info);
                updatePLList(selPlType, info.getCustomerPKey());
                break;

            case R.id.sp_pls_list:
                // Maps the position to a PKey and finds the loaded row with that key. If no row
                // matches, nothing is saved.
                int selPlPKey = plListAdapter.getKeyAtPosition(position);

                PackingList selectedPL = null;
                for (PackingList pl : packingLists) {
                    if (pl.getPKey().equals(selPlPKey)) {
                        selectedPL = pl;
                        break;
                    }
                }

                if (selectedPL != null) {

                    // The type is taken from the chosen list only when no positive type key is
                    // stored yet.
                    if (info.getPackinglistTypeKey() == null || info.getPackinglistTypeKey() <= 0) {
                        int key = selectedPL.getTypeCode();
                        info.setPackinglistTypeKey(key);
                    }

                    // Saving the list's customer means later type changes in updatePLList filter
                    // by that customer.
                    info.setCustomerPKey(selectedPL.getCustomerPKey());
                    info.setPackinglistPKey(selectedPL.getPKey());
                    infoRepo.updateInRaw(info);
                }
                break;
        }
    }

    /**
     * The flag is written into info but not persisted here; it is saved with the next repo write.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.chk_add_to_pl) {
            spPlType.setVisibility(isChecked ? VISIBLE : GONE);
            spPlList.setVisibility(isChecked ? VISIBLE : GONE);
            info.setAddToPL(isChecked);
        }
    }
}
