/*
 * Runs the unbundle work list: each scanned RFID is looked up as an asset, checked against the
 * batch tied to the work list, and stored as a numbered work-list item. loadItems fills the shared
 * itemModels list and batchModel; the scan handlers, the remaining-quantity text and the quantity
 * checks all read those two fields, so loadItems must run before any scan is handled. When a scan
 * would exceed the batch quantity, a BatchQtyValidationDialog is shown, and updateBatchQty is its
 * callback to add the items anyway and raise the batch quantity. Two spinners pick a location type
 * and then a location, and the chosen location key is saved on the work list.
 */
package nov.tuboscope.truasset.fragments.worklist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.work.list.WLCommonItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.WLUnbundleListItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.model.WLCommonItemAdapterModel;
import nov.tuboscope.truasset.adapters.work.list.model.WLUnbundleAdapterModel;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.UnbundleItemsDBService;
import nov.tuboscope.truasset.db.dbqueryservices.work.WorkOrderBatchesDBQueryService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLUnbundleRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLUnbundleItemRepo;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.Sounds;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.models.worklist.WLUnbundle;
import nov.tuboscope.truasset.models.worklist.items.WLUnbundleItem;
import nov.tuboscope.truasset.views.dialogs.worklist.BatchQtyValidationDialog;

public class WLUnbundleFragment extends WLFragment implements
        View.OnClickListener, WLCommonItemsAdapter.OnRevertBtnClick,
        BatchQtyValidationDialog.IUpdateBatchQtyDialogListener {

    private static final String tag = WLUnbundleFragment.class.getSimpleName();

    private LinearLayout layMinimized, layExpanded;
    private ImageButton btnMinimize, btnExpand;

    private TextView pipeInfo, tvLocation, tvCustomer, tvWorkOrderNo;
    /**
     * Scanned items for this work list, newest first because new items go in at index 0; its size
     * is the scanned count used in every quantity check.
     */
    private ArrayList<WLUnbundleAdapterModel> itemModels = new ArrayList<>();

    /**
     * Insertion order of this map sets the order of the location-type spinner entries.
     */
    private LinkedHashMap<DepartmentLocationType, String> locationTypesMap = null;
    private ArrayAdapter locationTypesAdapter, locationsAdapter;

    /**
     * Backing lists of the two spinner adapters; they are changed in place and then the adapter is
     * notified, so they must not be replaced by new lists.
     */
    private ArrayList<String> locationTypes = new ArrayList<>();
    private ArrayList<String> locations = new ArrayList<>();
    private Spinner locationTypesSpinner, locationsSpinner;

    /**
     * Locations of the selected yard; fillLocations filters this list by type, and the location
     * spinner's selection handler searches it by display name.
     */
    private ArrayList<Location> locationEntities = new ArrayList<>();
    /**
     * Stays null until loadItems finds the batch whose key is stored on the work list.
     */
    private WorkOrderActivityBatchAdapterModel batchModel = null;
    /**
     * Only the first onItemSelected call after creation is ignored, whichever spinner sends it;
     * every later call is handled.
     */
    private Boolean firstLoad = true;

    private LocationRepo locationRepo = new LocationRepo(getContext());
    private AssetRepo assetRepo = new AssetRepo(getContext());
    private WLUnbundleRepo wlRepo = new WLUnbundleRepo(getContext());
    private WLUnbundleItemRepo itemsRepo = new WLUnbundleItemRepo(getContext());
    private BatchRepo batchesRepo = new BatchRepo(getContext());

    private BatchQtyValidationDialog batchQtyValidationDialog;

    /**
     * Current location-type filter; NONE stands for all types.
     */
    DepartmentLocationType locType = DepartmentLocationType.NONE;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.worklist_tab_fragment_unbundle, null);
    }

    /**
     * The panel starts minimized; the expand and minimize buttons switch between the two layouts.
     */
    @Override
    protected void initViews() {
        super.initViews();
        View v = getView();
        layMinimized = v.findViewById(R.id.lay_minimized);
        layExpanded = v.findViewById(R.id.lay_expanded);

        btnMinimize = v.findViewById(R.id.btn_minimize);
        btnExpand = v.findViewById(R.id.btn_expand);

        btnMinimize.setOnClickListener(this);
        btnExpand.setOnClickListener(this);

        pipeInfo = v.findViewById(R.id.tv_pipe_name);
        tvLocation = v.findViewById(R.id.tv_location);
        tvCustomer = v.findViewById(R.id.tv_customer);
        tvWorkOrderNo = v.findViewById(R.id.tv_workOrderNo);

        minimizeViews();
    }


    /**
     * Remaining quantity is batch quantity minus scanned items, for example 10 minus 3 scanned
     * gives 7; it needs batchModel to be set.
     */
    private void updateQtyText() {
        ((TextView) getView().findViewById(R.id.tv_qty)).setText(String.valueOf(batchModel.getQty() - itemModels.size()));
    }

    /**
     * Reloads items from the database for the work list's raw id, then loads the batch; if no
     * batch matches, the header texts are left as they were and batchModel stays null.
     */
    @Override
    protected void loadItems() {
        itemModels.clear();
        itemModels.addAll(new UnbundleItemsDBService(getContext())
                .getUnbundleItemsForWorkList(workList.getRawId()));

        batchModel = new WorkOrderBatchesDBQueryService(getContext())
                .getBatchByPKey(getUnbundleWL().getBatchPKey());


        if (batchModel == null) {
            Log.e(tag, "Batch isn't exist: " + getUnbundleWL().getBatchPKey());
            return;
        }

        updateQtyText();
        pipeInfo.setText(batchModel.getPipeInfo());
        tvLocation.setText(batchModel.getLocation());
        tvCustomer.setText(batchModel.getCustomer());
        tvWorkOrderNo.setText(batchModel.getWorkOrderNo());
    }

    /**
     * When the in-memory list is empty the count is read from the database, so the tab count is
     * right even before loadItems has filled itemModels.
     */
    @Override
    public int getItemsCount() {
        if (itemModels.size() == 0) {
            return new UnbundleItemsDBService(getContext())
                    .getUnbundleItemsForWorkList(workList.getRawId()).size();
        } else {
            return itemModels.size();
        }

    }

    /**
     * Both spinner adapters are created here before setupSpinners, which attaches them to the
     * spinners.
     */
    @Override
    protected void prepareAdapters() {
        recyclerAdapter = new WLUnbundleListItemsAdapter(getContext(), itemModels, this);
        updateTVReadTagStatus();

        // The type map is filled in the order staging, production, transit, rack, each mapped to
        // its display string.
        locationTypesMap = new LinkedHashMap<DepartmentLocationType, String>() {{
            put(DepartmentLocationType.STAGING, getString(R.string.location_type_staging));
            put(DepartmentLocationType.PRODUCTION, getString(R.string.location_type_production));
            put(DepartmentLocationType.TRANSIT, getString(R.string.location_type_transit));
            put(DepartmentLocationType.RACK, getString(R.string.location_type_rack));
        }};

        locationTypesAdapter = new ArrayAdapter<>(getView().getContext(), R.layout.spinner_item_activities, locationTypes);
        locationTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        locationsAdapter = new ArrayAdapter<>(getView().getContext(), R.layout.spinner_item_activities, locations);
        locationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        setupSpinners();
    }

    protected void setupSpinners() {
        View view = getView();
        locationTypesSpinner = view.findViewById(R.id.sp_location_types);
        locationTypesSpinner.setAdapter(locationTypesAdapter);
        locationTypesSpinner.setOnItemSelectedListener(this);

        locationsSpinner = view.findViewById(R.id.sp_locations);
        locationsSpinner.setAdapter(locationsAdapter);
        locationsSpinner.setOnItemSelectedListener(this);

        // The second argument is passed as null; the locations come from the yard key held in the
        // app preferences.
        locationEntities = locationRepo.getLocationsByPKeyDepartment(TruApp.getPreferences().getSelectedYardPKey(), null);
        int locPKey = getUnbundleWL().getLocationPKey();

        // fillLocationTypes sets locType from the work list's saved location, and fillLocations
        // then uses that type as its filter.
        fillLocationTypes(locPKey);
        fillLocations(locType.toString(), locPKey);
    }

    /**
     * Takes locType from the type of the location whose key is locPKey; if none matches, locType
     * keeps its previous value.
     */
    private void fillLocationTypes(int locPKey) {
        if (locationEntities != null)
            for (Location loc : locationEntities) {
                if (loc.getPKey() == locPKey) {
                    locType = DepartmentLocationType.fromStr(loc.getType());
                    break;
                }
            }

        // The preselected index is the entry whose display string equals the enum constant's name;
        // if none does, the first entry is selected.
        int i = 0, selected = 0;
        for (String locationType : locationTypesMap.values()) {
            locationTypes.add(locationType);

            if (locType.name().equals(locationType)) {
                selected = i;
            }
            i++;
        }
        locationTypesAdapter.notifyDataSetChanged();
        locationTypesSpinner.setSelection(selected);
    }

    /**
     * Rebuilds the location list with "ALL" at index 0 followed by the locations of the given
     * type. A null, empty or "ALL" type adds every location.
     */
    private void fillLocations(String type, int locPKey) {
        locations.clear();
        //default value
        locations.add("ALL");
        // i counts only the added locations, so it lines up with list positions after "ALL": with
        // ALL, A and then B holding locPKey, selected is 2. When locPKey is not positive or is not
        // found, "ALL" stays selected.
        int i = 0, selected = 0;
        boolean addAllTypes = (type == null || type.equals("") || type.equals("ALL"));
        for (Location location : locationEntities) {

            if (!addAllTypes && !type.equals(location.getType())) continue;

            locations.add(location.getDisplayName());
            i++;
            if (locPKey > 0) {
                if (location.getPKey() == locPKey) {
                    selected = i;
                }
            }

        }

        locationsAdapter.notifyDataSetChanged();
        locationsSpinner.setSelection(selected);
    }


    /**
     * Dialog callback when the user accepts going over the batch quantity. Each RFID is processed
     * with the list refresh turned off. The batch is then raised to the item count if that is
     * larger, for example from 10 to 12, and is written back in either case.
     */
    @Override
    public void updateBatchQty(ArrayList<String> rfidsList) {
        for (String rfid : rfidsList) {
            rfidFetchedProccess(rfid, false);
        }
        Batch b = batchesRepo.getBatchByRawId(batchModel.getBatchRawId());
        if (itemModels.size() > b.getQty()){
            b.setQty(itemModels.size());
        }
        batchesRepo.updateInRaw(b);
    }

    /**
     * Checks a whole scanned list against the remaining quantity at once. With quantity 10, 8
     * items and 3 RFIDs, 2 < 3, so the dialog gets all 3. With no batch loaded the RFIDs are
     * processed directly.
     */
    public void rfidListFetched(final ArrayList<String> rfidsList) {

        // getItemsCount is used here, so the count falls back to the database when itemModels is
        // empty.
        if (batchModel != null && (batchModel.getQty() - getItemsCount()) < rfidsList.size()) {
            BatchQtyValidationDialog dialog = new BatchQtyValidationDialog();
            dialog.setParams(this, rfidsList, R.string.toast_batch_qty_is_less);
            dialog.show(getFragmentManager(), null);
        } else {
            for (String rfid : rfidsList) {
                rfidFetchedProccess(rfid, true);
            }
        }
    }


    /**
     * Single scans are checked twice: first whether the batch is already full, then whether what
     * remains is within the reserved quantity. With quantity 10, 3 reserved and 7 items, 10 - 7 =
     * 3 <= 3, so the reserved message is shown.
     */
    @Override
    public void rfidFetched(final String rfid) {

        if (batchModel != null && batchModel.getQty() <= itemModels.size()) {
            showBatchQtyValidationDialog(rfid, R.string.toast_batch_qty_is_less);
        } else if (batchModel != null && batchModel.getQty() - itemModels.size() <= batchModel.getQtyReserved()) {
            showBatchQtyValidationDialog(rfid, R.string.toast_batch_qty_is_less_then_reserved);
        } else {
            rfidFetchedProccess(rfid, true);
        }
    }

    /**
     * A new dialog is only created when none is currently showing, so scans that arrive while it
     * is open are not passed to it.
     */
    private void showBatchQtyValidationDialog(final String rfid, int msgResId) {
        if (batchQtyValidationDialog == null || batchQtyValidationDialog.getDialog() == null ||
                !batchQtyValidationDialog.getDialog().isShowing() || batchQtyValidationDialog.isRemoving()) {
            batchQtyValidationDialog = new BatchQtyValidationDialog();
            batchQtyValidationDialog.setParams(this, new ArrayList<String>() {{
                add(rfid);
            }}, msgResId);
            batchQtyValidationDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Steps for one RFID: find the asset, reject it on the first field that differs from the
     * batch, reject duplicates, then store the item and add it to the list. Each rejection plays
     * the double-RFID sound and stops.
     */
    protected void rfidFetchedProccess(String rfid, Boolean updateList) {
        Asset item = assetRepo.getItemByRFID(rfid);

        // An unknown RFID shows the unknown-RFID dialog and adds nothing.
        if (item == null) {
            Log.e(tag, "There is no RFID items with rfid: " + rfid);
            activityInterface.showUnknownRFIDDialog(rfid, true);
            activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
        } else {
            Log.d(tag, "item found, pkey: " + item.getPKey());

            // Equipment type is checked first, then customer, then range, then size; only the
            // first mismatch is reported.
            if (batchModel.getEquipmentTypeCode() != (item.getEquipmentTypeCode())) {
                activityInterface.showBatchDifferentFieldDialog("'Equipment Type'");
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }

            if (batchModel.getCustomerPKey() != (item.getOwnerCustomerPKey())) {
                activityInterface.showBatchDifferentFieldDialog("'Customer'");
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }

            // The pipe-type repository is chosen by the asset's item type, and the pipe type is
            // then read by the asset's equipment-type key.
            PipeType pipeType = PipeTypeRepo.getRepoByItemType(getContext(), ItemType.fromInt(item.getEquipmentTypeCode()))
                    .getItemByPKey(PipeType.class, item.getEquipmentTypePkey());


            // The range check is skipped when the pipe type is missing, the batch has no range, or
            // the pipe type's range is empty or "0".
            Boolean isRangeValid = ((pipeType != null) && batchModel.getRange() != null) && (!pipeType.getRange().isEmpty()) && (!pipeType.getRange().equals("0"));
            if (isRangeValid && (!batchModel.getRange().equals(pipeType.getRange()))) {
                activityInterface.showBatchDifferentFieldDialog("'Range'");
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }

            // Sizes are compared through their string forms; this check is skipped when no pipe
            // type was found.
            if (pipeType != null && (!batchModel.getSize().toString().equals(pipeType.getSize().toString()))) {
                activityInterface.showBatchDifferentFieldDialog("'Size'");
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }


            // A scan counts as a duplicate when an existing item holds either the asset's RFID or
            // its replacement RFID.
            boolean itemIsExist = false;
            for (WLUnbundleAdapterModel m : itemModels) {
                if (m.getRfid().equals(item.getRFID()) || m.getRfid().equals(item.getReplacedByRFID())) {
                    itemIsExist = true;
                    break;
                }
            }

            // Positions are 1-based and continue after the highest existing position. For example,
            // items at 1 to 4 give position 5.
            int pos = 1;
            for (WLUnbundleAdapterModel listed : itemModels)
                pos = Math.max(pos, listed.getPosition() + 1);
            if (!itemIsExist) {

                //if has replaced by RFID, then update current position with replaced RFID
                if (item.getReplacedByRFID() != null && !item.getReplacedByRFID().equals("null")) {
                    // The item is stored under the replacement RFID; the text "null" counts as no
                    // replacement.
                    rfid = item.getReplacedByRFID();
                }


                WLUnbundleItem itm = new WLUnbundleItem();
                itm.setPKey(item.getPKey());
                itm.setPosition(pos);
                itm.setRfid(rfid);
                itm.setWlId(workList.getRawId());
                // The database raw id is kept on the model so a later revert can delete this row.
                long addedRawId = itemsRepo.insertItem(itm);
                itm.setRawId(addedRawId);

                WLUnbundleAdapterModel adapterModel = new WLUnbundleAdapterModel(pos,
                        rfid,
                        item.getSerialNo2(),
                        item.getEquipmentTypePkey(),
                        item.getOwnerCustomerPKey(),
                        addedRawId,
                        item.getStatusCode(),
                        item.getInspectionDate(),
                        item.isNeedInspection(),
                        item.getLocationId());

                itemModels.add(0, adapterModel);

                // The tab badge is updated with the new item count.
                activityInterface.updateTabItemsCount(wlInstance, itemModels.size());

                activityInterface.playSound(Sounds.RFID_RECEIVED);

                // Batch loops pass false here, so the quantity text is only refreshed for single
                // scans, while the adapter is notified in every case.
                if (updateList) {
                    updateListItems();
                }
                recyclerAdapter.notifyDataSetChanged();
            } else {
                // The toast is only shown while the fragment is attached to an activity.
                if (getActivity() != null)
                    ((BaseAppActivity) getActivity()).makeToast(R.string.toast_item_was_already_added);
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);

            }
        }
    }


    /**
     * Handles both spinners. Picking a type rebuilds the location list, with the work list's saved
     * location preselected. Picking a location saves it on the work list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        if (!firstLoad) {
            Log.d(tag, "FilterClick: " + parentView.getId());
            String value;
            switch (parentView.getId()) {

                case R.id.sp_location_types:
                    value = locationTypes.get(position);
                    Log.d(tag, "location type: " + value);
                    if (value.equals("ALL"))
                        locType = DepartmentLocationType.NONE;
                    else {
                        // The type is read from the first character of the display string; "ALL"
                        // maps to NONE, which makes fillLocations list every location.
                        locType = DepartmentLocationType.fromStr(value.substring(0, 1));

                    }
                    fillLocations(locType.toString(), getUnbundleWL().getLocationPKey());

                    break;
                case R.id.sp_locations:
                    value = locations.get(position);
                    Log.d(tag, "location: " + value);
                    // Only the first location with the chosen display name and a different key
                    // than the saved one is written to the work list. Choosing "ALL" saves nothing
                    // unless some location has that display name.
                    if (locationEntities != null && locationEntities.size() > 0) {
                        // pick the first location with this name that differs from the current one
                        for (Location loc : locationEntities) {
                            if (loc.getDisplayName().equals(value)
                                    && loc.getPKey() != getUnbundleWL().getLocationPKey()) {
                                getUnbundleWL().setLocationPKey(loc.getPKey());
                                wlRepo.updateInRaw(getUnbundleWL());
                                break;
                            }
                        }
                    }
                    break;
            }

        }
        firstLoad = false;
    }

    /**
     * Besides the base refresh, this recomputes the remaining quantity shown in the header.
     */
    @Override
    public void updateListItems() {
        super.updateListItems();
        updateQtyText();
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void removeWorkList() {
        revertAllItems();
        super.removeWorkList();
    }

    @Override
    protected void updateHeader() {
    }

    /**
     * Assumes the work list set on the base class is an unbundle work list; any other type fails
     * the cast.
     */
    private WLUnbundle getUnbundleWL() {
        return (WLUnbundle) super.workList;
    }

    private void revertAllItems() {
    }


    /**
     * After the user confirms, the item's row is deleted by its raw id and the model is removed
     * from the list. The tab count, the remaining quantity and the activity footer are then
     * refreshed, in that order.
     */
    @Override
    public void onRevertBtnClick(final WLCommonItemAdapterModel item) {

        revertItemDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                WLUnbundleItemRepo rowsDAO = new WLUnbundleItemRepo(getContext());
                rowsDAO.deleteItemWithRawId(item.getItemRawId());
                itemModels.remove(item);

                activityInterface.updateTabItemsCount(wlInstance, itemModels.size());
                updateListItems();
                ((BaseAppActivity) getActivity()).updateFooterView();
            }
        }, item);


    }


    /**
     * Switches the header between its minimized and expanded layouts.
     */
    @Override
    public void onClick(View clickedButton) {

        switch (clickedButton.getId()) {
            case R.id.btn_minimize:
                minimizeViews();
                break;
            case R.id.btn_expand:
                expandViews();
                break;

        }
    }

    private void minimizeViews() {
        layExpanded.setVisibility(View.GONE);
        layMinimized.setVisibility(View.VISIBLE);
    }

    private void expandViews() {
        layExpanded.setVisibility(View.VISIBLE);
        layMinimized.setVisibility(View.GONE);
    }

}
