/*
 * Records assets being moved to a destination chosen in a spinner. The spinner offers staging,
 * storage and production; transit, rig and customer can come only from the saved work list. The
 * destination type and the raw id of its info record live on the relocate work list. Each type
 * gets its own header view, which reports saved info back through infoModified. Scanned tags go to
 * rfidFetched, which tries them first as a location tag, then rejects duplicates, unknown tags and
 * rule breaks before writing an item row. Storage mode keeps rows with an X and a layer in
 * wlStorageItems, paired with assetsList by RFID. Every other mode keeps a numbered sequence in
 * wlItems and wlAdapterItems. updateListItems locks the spinner and header while the list has
 * items, so the destination can change only on an empty list.
 */
package nov.tuboscope.truasset.fragments.worklist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.work.list.WLCommonItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.WLRelocateListItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.WLRelocateToStorageItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.model.WLCommonItemAdapterModel;
import nov.tuboscope.truasset.adapters.work.list.model.WLInspectionSequenceAdapterModel;
import nov.tuboscope.truasset.adapters.work.list.model.WLRelocateToStorageAdapterModel;
import nov.tuboscope.truasset.db.dbqueryservices.RelocateItemsDBService;
import nov.tuboscope.truasset.db.dbqueryservices.RelocateToStorageItemsDBService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateStorageItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLBaseRelocateToInfoRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStgProdTransitInfoRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStorageInfoRepo;
import nov.tuboscope.truasset.fragments.IWLRelocateUpdatableFragment;
import nov.tuboscope.truasset.models.enums.Sounds;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.items.BaseWLItem;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateItem;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateStorageItem;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToCustomerInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToRigInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStgProdTransitInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStorageInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.views.dialogs.worklist.WLEditPosRFIDDialog;
import nov.tuboscope.truasset.views.worklist.WLRelocateToCustomerView;
import nov.tuboscope.truasset.views.worklist.WLRelocateToRigView;
import nov.tuboscope.truasset.views.worklist.WLRelocateToStgTransitProdView;
import nov.tuboscope.truasset.views.worklist.WLRelocateToStorageView;
import nov.tuboscope.truasset.views.worklist.WLRelocateToView;

public class WLRelocateFragment extends WLFragment implements IWLRelocateFragment,
        WLRelocateToStorageItemsAdapter.OnRelocateObjectItemClickListener, RelocateFragmentInterface,
        WLCommonItemsAdapter.OnRevertBtnClick, IWLRelocateUpdatableFragment {
    private static final String tag = WLRelocateFragment.class.getSimpleName();

    /**
     * Repo for the current type's info table, built by createRelocateToInfoRepo. For NONE it is
     * left as it was, so relocateToSelected can still delete the old type's info through it before
     * the repo is swapped.
     */
    private WLBaseRelocateToInfoRepo relocateToInfoRepo;

    private Spinner relocateToSpinner;
    private FrameLayout relocateHeaderView;

    /**
     * Destination info for the current type. It is null until it is loaded from the work list's
     * info id or handed over through infoModified, and it goes back to null on a type change.
     * Storage mode casts it to WLRelocateToStorageInfo; staging, production and transit cast it to
     * WLRelocateToStgProdTransitInfo.
     */
    private WLRelocateToInfo relocateToInfo;

    /**
     * Header view placed in relocateHeaderView and rebuilt on each type change. Its concrete class
     * follows selectedRelocateType, and the casts in the list and layer methods depend on that
     * match.
     */
    private WLRelocateToView relocateToView = null;

    private AssetRepo assetRepo = new AssetRepo(getContext());
    private WLRelocateToStgProdTransitInfoRepo relocateToStagingTransitProdInfoRepo =
            new WLRelocateToStgProdTransitInfoRepo(getContext());
    private WLRelocateToStorageInfoRepo relocateToStorageInfoRepo =
            new WLRelocateToStorageInfoRepo(getContext());
    /**
     * Work-list row repo; recall toggles and info id changes are written through it.
     */
    private WLRelocateRepo relocateWLRepo = new WLRelocateRepo(getContext());
    private WLRelocateItemRepo relocateWLItemRepo = new WLRelocateItemRepo(getContext());
    private WLRelocateStorageItemRepo relocateWLStorageItemRepo =
            new WLRelocateStorageItemRepo(getContext());

    /**
     * Display label for each type the spinner offers, kept in insertion order. The spinner labels
     * are copied from its values in that same order, so a spinner index and the map order agree.
     */
    private LinkedHashMap<WLRelocateToType, String> relocateToMap;
    private ArrayList<String> relocateToNames = new ArrayList<>();
    /**
     * Assets backing the storage rows. Scanned assets are put at index 0, and checkConstraints
     * compares a new asset only against that first entry. getLocalAssetByRfid resolves rows
     * through this list, so a row whose asset is missing here is not shown.
     */
    private ArrayList<Asset> assetsList = new ArrayList<>();
    /**
     * Sequence rows for non-storage modes as stored in the DB; wlAdapterItems holds their display
     * models, newest first.
     */
    private ArrayList<WLRelocateItem> wlItems = new ArrayList<>();
    /**
     * Storage rows for every layer of the work list; the adapter list holds only the layer being
     * viewed.
     */
    private ArrayList<WLRelocateStorageItem> wlStorageItems = new ArrayList<>();
    private ArrayList<WLInspectionSequenceAdapterModel> wlAdapterItems = new ArrayList<>();
    private ArrayList<WLRelocateToStorageAdapterModel> wlStorageAdapterItems = new ArrayList<>();

    /**
     * NONE skips repo creation and spinner preselection, and it gets the
     * staging/transit/production header view.
     */
    private WLRelocateToType selectedRelocateType = WLRelocateToType.NONE;
    private ArrayAdapter relocateToAdapter;
    private RelativeLayout workListOriginHeader;
    private RelativeLayout workListRelocateStorageHeader;
    private CheckBox chkbRecall;
    private ImageButton imgBtnReadRFID;
    /**
     * Prompt shown while waiting for a location tag; checkSetLocation closes it on the next scan,
     * whatever the tag turns out to be.
     */
    private AlertDialog readRFIDDialog;
    /**
     * Location kept when the current header view cannot take one (rig, customer or no view yet).
     * updateRelocateInfoView passes it to the next view it builds and then clears it.
     */
    private Location locationFetchedByRFID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The double-brace form builds an anonymous LinkedHashMap subclass filled in its
        // initializer, which keeps the order staging, storage, production for the spinner.
        relocateToMap = new LinkedHashMap<WLRelocateToType, String>() {
            {
                put(WLRelocateToType.STAGING, getString(R.string.worklist_relocate_staging));
                put(WLRelocateToType.STORAGE, getString(R.string.worklist_relocate_storage));
                put(WLRelocateToType.PRODUCTION, getString(R.string.worklist_relocate_production));
            }
        };
        // Inflated with no parent, so the root element's layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.worklist_tab_fragment_relocate, null);
    }

    @Override
    protected void initViews() {
        // Views are looked up through getView(), so this can run only once onCreateView has
        // returned a view.
        super.initViews();
        relocateToSpinner = getView().findViewById(R.id.spinner_relocate_to);
        relocateHeaderView = getView().findViewById(R.id.relocate_header);

        workListOriginHeader = getView().findViewById(R.id.worklist_list_header);
        workListRelocateStorageHeader = getView().findViewById(R.id.worklist_relocate_list_header);


        imgBtnReadRFID = getView().findViewById(R.id.img_btn_read_rfid);
        // The button only opens a waiting prompt. The tag itself arrives later through
        // rfidFetched, which treats it as a location while the spinner is enabled.
        imgBtnReadRFID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRFIDReaderDialog();
            }
        });
    }

    @Override
    protected void loadItems() {
        // With no work list nothing is loaded, and counts, header and lists stay as they were.
        if (getRelocateWL() == null) {
            return;
        }
        // Order matters here. The type must be set before the info is loaded, because the repo and
        // the info class are both picked by type. The header view must exist before storage rows
        // are built, because getRelocateToStorageItemsForLayer casts relocateToView to the storage
        // view.
        selectedRelocateType = getRelocateWL().getRelocateToType();
        loadRelocateToInfo();
        updateRelocateInfoView();
        if (selectedRelocateType.equals(WLRelocateToType.STORAGE)) {
            // Rows for all layers are read here; the layer filter is applied further down.
            wlStorageItems = new WLRelocateStorageItemRepo(getContext())
                    .getItemsForWorkList(WLRelocateStorageItem.class, workList.getRawId());
            // Without storage info there is no location or layer yet, so only the tab count is
            // set. The rows are filled when infoModified first prepares the location.
            if (relocateToInfo != null) {
                // Must follow the wlStorageItems load above, because it matches against that list.
                // It inserts rows for assets now on the location that the work list lacks.
                // assetsList is replaced right after, so only the inserted DB rows carry over from
                // this call.
                resolvePossibleUpdateAssetsIssue(
                        ((WLRelocateToStorageInfo) relocateToInfo).getLocationPKey());
                // fetching all assets of the work list
                assetsList = new RelocateToStorageItemsDBService(getContext())
                        .getAssetsForWorkList(workList.getRawId());
                // Appends the viewed layer's rows without clearing first; updateListItems clears
                // and rebuilds this list from the same data.
                wlStorageAdapterItems.addAll(getRelocateToStorageItemsForLayer(
                        ((WLRelocateToStorageInfo) relocateToInfo).getPosY()));
            }
            // The tab count covers storage rows on every layer, not just the one shown.
            activityInterface.updateTabItemsCount(wlInstance, wlStorageItems.size());
        } else {
            wlItems = new WLRelocateItemRepo(getContext())
                    .getItemsForWorkList(WLRelocateItem.class, workList.getRawId());
            wlAdapterItems = new RelocateItemsDBService(getContext())
                    .getSequenceItemsForWorkList(workList.getRawId());
            // Sorted by position with the model's comparator. Rows scanned later are inserted at
            // index 0 and are not sorted again.
            Collections.sort(wlAdapterItems, WLInspectionSequenceAdapterModel.PositionComparator);
            activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
        }
    }

    /**
     * Compares each asset on the location with every row in wlStorageItems by RFID, so the cost
     * grows as assets times rows. Assets missing either coordinate are skipped, because a storage
     * row needs both an X and a layer. Example: tag A at (2,1), tag B at (3,1), tag C unplaced,
     * and the list already holds A; only B is added, at X 3 on layer 1.
     */
    private void resolvePossibleUpdateAssetsIssue(int locationPKey) {
        // get all assets stored in current location
        ArrayList<Asset> assetsOnLocation = assetRepo.getAssetsForlocation(locationPKey);
        boolean isPresent;
        for (Asset asset : assetsOnLocation) {
            isPresent = false;
            // check is this asset in list
            for (WLRelocateStorageItem wlStorageItem : wlStorageItems) {
                if (asset.getRFID().equals(wlStorageItem.getRfid())) {
                    isPresent = true;
                    break;
                }
            }
            // add asset if it's not in list
            if (!isPresent && asset.getPositionX() != null && asset.getPositionY() != null) {
                addStorageItemToWL(asset, asset.getPositionX(), asset.getPositionY());
            }
        }
    }

    private void createRelocateToInfoRepo() {
        if (selectedRelocateType != WLRelocateToType.NONE) {
            relocateToInfoRepo =
                    WLBaseRelocateToInfoRepo.getRepoByType(getContext(), selectedRelocateType);
        }
    }

    /**
     * The info class must match the repo built for the type: storage info for storage, one shared
     * class for staging, production and transit, and one each for rig and customer. For NONE no
     * case matches, and relocateToInfo is left unchanged.
     */
    private void loadRelocateToInfo() {
        createRelocateToInfoRepo();
        switch (selectedRelocateType) {
            case STORAGE:
                relocateToInfo = relocateToInfoRepo.getItemByRawId(WLRelocateToStorageInfo.class,
                        getRelocateWL().getRelocateInfoId());
                break;
            case PRODUCTION:
            case STAGING:
            case TRANSIT:
                relocateToInfo =
                        relocateToInfoRepo.getItemByRawId(WLRelocateToStgProdTransitInfo.class,
                                getRelocateWL().getRelocateInfoId());
                break;
            case RIG:
                relocateToInfo = relocateToInfoRepo.getItemByRawId(WLRelocateToRigInfo.class,
                        getRelocateWL().getRelocateInfoId());
                break;
            case CUSTOMER:
                relocateToInfo = relocateToInfoRepo.getItemByRawId(WLRelocateToCustomerInfo.class,
                        getRelocateWL().getRelocateInfoId());
                break;
        }
    }

    /**
     * NONE gets the staging/transit/production view, so the header is never empty. The new view is
     * given the activity and this fragment as its callback, then replaces whatever header view was
     * there.
     */
    private void createRelocateToView() {
        switch (selectedRelocateType) {
            case STORAGE:
                relocateToView = new WLRelocateToStorageView(getContext());
                break;
            case PRODUCTION:
            case STAGING:
            case TRANSIT:
            case NONE:
                // This view is given the current sequence count when it is created.
                relocateToView = new WLRelocateToStgTransitProdView(getContext(), wlItems.size());
                break;
            case RIG:
                relocateToView = new WLRelocateToRigView(getContext());
                break;
            case CUSTOMER:
                relocateToView = new WLRelocateToCustomerView(getContext());
                break;
        }
        relocateToView.setActivity((BaseAppActivity) getActivity());
        relocateToView.setFragmentInterface(this);
        relocateHeaderView.removeAllViews();
        relocateHeaderView.addView(relocateToView);
    }

    private void updateRelocateInfoView() {
        // A new header view is built on every call, so any state held on the old view is dropped
        // and read again from the stored info id.
        createRelocateToView();
        showHideViewsAccordingType();
        if (relocateToView != null) {
            // Compares the work list's stored type rather than selectedRelocateType; on the paths
            // shown the two agree. The cast holds because STAGING always gets
            // WLRelocateToStgTransitProdView.
            if (getRelocateWL().getRelocateToType() == WLRelocateToType.STAGING) {
                ((WLRelocateToStgTransitProdView) relocateToView).setAddToPlOptionEnabled(
                        getRelocateWL().isAddToPLEnabled());
            }
            // The view fills its fields from this info id. An id of 0, which relocateToSelected
            // sets on a type change, means there is no info yet.
            relocateToView.setRelocateToInfo(getRelocateWL().getRelocateInfoId(),
                    this.selectedRelocateType);
            // Applied after setRelocateToInfo, so the scanned location overrides what the view
            // loaded from the stored info.
            if (locationFetchedByRFID != null) {
                setSelectedLocationPKey(locationFetchedByRFID);
                locationFetchedByRFID = null;
            }

            // Each header view is expected to contain chk_recall. The listener is attached after
            // setChecked, so restoring the saved state does not write it back to the DB.
            chkbRecall = relocateToView.findViewById(R.id.chk_recall);
            if (getRelocateWL() != null) {
                chkbRecall.setChecked(getRelocateWL().isRecall());
            }
            // Each toggle writes the whole work-list row.
            chkbRecall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    WLRelocate wlRelocate = getRelocateWL();
                    if (wlRelocate != null) {
                        wlRelocate.setRecall(isChecked);
                        relocateWLRepo.updateInRaw(wlRelocate);
                    }
                }
            });
        }
    }

    @Override
    protected void prepareAdapters() {
        // The recycler adapter follows the type loaded so far; choosing a type in the spinner
        // builds a new adapter through onItemSelected.
        prepareRecyclerViewAdapter();

        prepareRelocateToSpinner();
        updateListItems();
    }

    private void prepareRelocateToSpinner() {
        // Cleared first because this same list object is handed to the new adapter and the method
        // can run again.
        relocateToNames.clear();
        for (String names : relocateToMap.values()) {
            relocateToNames.add(names);
        }
        relocateToAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_item_activities, relocateToNames);
        relocateToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setupSpinners();
    }

    private void prepareRecyclerViewAdapter() {
        if (selectedRelocateType.equals(WLRelocateToType.STORAGE)) {
            // Storage mode passes this fragment twice, once as the edit/remove click listener and
            // once as the revert listener. Sequence mode takes it as the revert listener only.
            recyclerAdapter =
                    new WLRelocateToStorageItemsAdapter(getContext(), wlStorageAdapterItems, this,
                            this);
        } else {
            recyclerAdapter = new WLRelocateListItemsAdapter(getContext(),
                    wlAdapterItems, this);
        }
        recyclerView.setAdapter(recyclerAdapter);
    }

    protected void setupSpinners() {
        relocateToSpinner.setAdapter(relocateToAdapter);
        // Each selection runs relocateToSelected. That method keeps the info when the type is
        // unchanged, so selecting the type already loaded deletes nothing.
        relocateToSpinner.setOnItemSelectedListener(this);

        if (selectedRelocateType != WLRelocateToType.NONE) {
            // Example: a loaded STORAGE type maps to its label, which is at index 1 of the label
            // list, so the spinner opens on storage.
            relocateToSpinner.setSelection(relocateToNames.indexOf(relocateToMap.get(selectedRelocateType)));
        }
    }

    /**
     * Checks run in this order: location tag, complete destination info, duplicate RFID, unknown
     * asset, then the type's own rules. Each early return leaves the item tables untouched. Only
     * the staging customer fill-in writes to the DB before an item is added.
     */
    @Override
    public void rfidFetched(String rfid) {
        if (checkSetLocation(rfid)) {
            return;
        }
        // Assets cannot be placed until the header holds a complete destination; the info class
        // decides what complete means through checkIsAllFieldsSet.
        if (relocateToInfo == null || !relocateToInfo.checkIsAllFieldsSet()) {
            ((BaseAppActivity) getActivity()).showDialog(R.string.dialog_message_relocate_info_not_set,
                    R.string.ok);
            return;
        }
        boolean addItem;
        boolean itemFound = false;

        // check if item was already added to WorkList
        if (selectedRelocateType == WLRelocateToType.STORAGE) {
            // The duplicate check looks only at the list for the current mode.
            for (WLRelocateStorageItem wlRelocateStorageItem : wlStorageItems) {
                if (wlRelocateStorageItem.getRfid().equals(rfid)) {
                    itemFound = true;
                    break;
                }
            }
        } else {
            for (WLRelocateItem wlRelocateItem : wlItems) {
                if (wlRelocateItem.getRfid().equals(rfid)) {
                    itemFound = true;
                    break;
                }
            }
        }

        if (itemFound) {
            // showing toast
            ((BaseAppActivity) getActivity()).makeToast(R.string.toast_item_was_already_added);
            // play sound
            activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
            return;
        }

        // An unknown tag gets the unknown-RFID dialog plus the double sound, the same sound used
        // for duplicates and customer mismatches.
        Asset asset = assetRepo.getItemByRFID(rfid);
        if (asset == null) {
            Log.e(tag, "There is no RFID items with rfid: " + rfid);
            activityInterface.showUnknownRFIDDialog(rfid, true);
            activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
            return;
        }
        Log.d(tag, "item found, pkey: " + asset.getPKey());
        if (selectedRelocateType == WLRelocateToType.STORAGE) {
            WLRelocateToStorageInfo wlStorageInfo = ((WLRelocateToStorageInfo) relocateToInfo);
            // When checkConstraints rejects the asset, nothing is inserted. The steps after this
            // branch still run: the accept sound, the info marked finished and the spinner
            // disabled, with no list refresh.
            addItem = checkConstraints(assetsList, asset);
            if (addItem) {
                // check if it's free position in location
                if (!checkIsFreePosition(wlStorageInfo)) {
                    Toast.makeText(getContext(), R.string.toast_position_not_empty,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Placed at the header's current X and layer; update(layer) is what moves the
                // header X past the highest X used on a layer.
                addStorageItemToWL(asset, wlStorageInfo.getPosX(), wlStorageInfo.getPosY());
                activityInterface.updateTabItemsCount(wlInstance, wlStorageItems.size());
            }
        } else {
            // resolve customer id for staging
            if (selectedRelocateType == WLRelocateToType.STAGING) {
                WLRelocateToStgProdTransitInfo stgProdTransitInfo =
                        (WLRelocateToStgProdTransitInfo) relocateToInfo;
                // A positive customer on the staging info must equal the asset's owner; null or 0
                // means no customer is fixed yet. Example: info customer 12 and asset owner 15
                // give the mismatch toast, while info customer 0 lets any owner through.
                if (stgProdTransitInfo.getCustomerPKey() != null &&
                        stgProdTransitInfo.getCustomerPKey() > 0 &&
                        stgProdTransitInfo.getCustomerPKey() !=
                                asset.getOwnerCustomerPKey()) {
                    ((BaseAppActivity) getActivity()).makeToast(R.string.toast_item_customer_different);
                    // play sound
                    activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                    return;
                }
                // For a customer packing list, the first accepted asset fixes the customer. Its
                // owner is written into the info, so later scans must pass the check above against
                // that owner.
                if (PLType.fromInt(stgProdTransitInfo.getPackinglistTypeKey()) == PLType.CUSTOMER) {
                    if (stgProdTransitInfo.getCustomerPKey() == null ||
                            stgProdTransitInfo.getCustomerPKey() <= 0) {
                        stgProdTransitInfo.setCustomerPKey(asset.getOwnerCustomerPKey());
                        relocateToStagingTransitProdInfoRepo.updateInRaw(stgProdTransitInfo);
                    }
                }
            }
            addItem = true;
            // Positions are 1-based, one past the highest; with items at 1 to 3 the new one
            // gets 4. The row is inserted at index 0, so the newest item is shown first, and the
            // list is not sorted again here.
            int newItemPosition = BaseWLItem.nextPosition(wlItems);
            WLRelocateItem wlRelocateItem = new WLRelocateItem();

            wlRelocateItem.setPKey(asset.getPKey());
            wlRelocateItem.setPosition(newItemPosition);
            wlRelocateItem.setRfid(rfid);
            wlRelocateItem.setWlId(workList.getRawId());
            wlRelocateItem.setUnknown(asset.isUnknown());
            wlRelocateItem.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
            // The DB raw id is stored on both the item and the adapter model, so revert can find
            // and delete the row.
            long itemRawId = relocateWLItemRepo.insertItem(wlRelocateItem);
            wlRelocateItem.setRawId(itemRawId);
            wlItems.add(wlRelocateItem);
            wlAdapterItems.add(0, new WLInspectionSequenceAdapterModel(newItemPosition, rfid,
                    asset.getSerialNo2(), asset.getEquipmentTypePkey(), asset.getOwnerCustomerPKey(),
                    itemRawId,asset.getStatusCode(), asset.getInspectionDate(),asset.isNeedInspection(), asset.getLocationId()));
            // update TabItems counter
            activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
        }
        // play sound
        activityInterface.playSound(Sounds.RFID_RECEIVED);

        // set info as was set
        relocateToInfo.setInfoSetupFinished(true);
        // Saved on every scan that reaches this point, including storage scans rejected by
        // checkConstraints. Disabling the spinner locks the destination type from the first scan.
        relocateToInfoRepo.updateInRaw(this.relocateToInfo);
        relocateToSpinner.setEnabled(false);
        // Only accepted scans refresh the list; in storage mode updateListItems reloads the rows
        // from the DB.
        if (addItem) {
            updateListItems();
        }
    }

    /**
     * Checks the DB, not the in-memory lists, so rows written by other paths count as taken.
     */
    private boolean checkIsFreePosition(WLRelocateToStorageInfo wlStorageInfo) {
        RelocateToStorageItemsDBService dbService = new RelocateToStorageItemsDBService(getContext());
        return dbService.checkIsFreeSpace(wlInstance.getWlId(),
                wlStorageInfo.getPosX(), wlStorageInfo.getPosY());
    }

    /**
     * Returns true, meaning the scan is consumed, only when the tag is a known location, which is
     * then selected as the destination. In every other case the caller goes on to treat the tag as
     * an asset. Location tags are looked up only while the spinner is enabled, and
     * updateListItems enables it only while the list is empty.
     */
    private boolean checkSetLocation(String rfid) {
        // here need to check is fetched location rfid
        if (readRFIDDialog != null && readRFIDDialog.isShowing()) {
            // Closed on any scan before the tag is identified, so the prompt also closes when the
            // tag turns out to be an asset.
            readRFIDDialog.dismiss();
        }
        if (!relocateToSpinner.isEnabled()) {
            return false;
        }
        LocationRepo locationRepo = new LocationRepo(getContext());
        Location location = locationRepo.getLocationByRFID(rfid);
        if (location == null) {
            // While the spinner is enabled, any tag that is not a location shows this toast, even
            // when the caller then accepts it as an asset.
            Toast.makeText(getContext(), R.string.toast_message_location_not_found, Toast.LENGTH_LONG)
                    .show();
            return false;
        } else {
            activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
            setSelectedLocationPKey(location);
            return true;
        }
    }

    /**
     * A storage row's position is set equal to its X. The row is inserted into the DB, then put at
     * the head of both wlStorageItems and assetsList, so assetsList index 0 is the newest asset.
     * Its adapter model is added whatever its layer, even if that is not the layer on screen,
     * until updateListItems rebuilds the layer list.
     */
    private void addStorageItemToWL(Asset asset, int posX, int posY) {
        WLRelocateStorageItem wlRelocateStorageItem = new WLRelocateStorageItem();

        wlRelocateStorageItem.setPKey(asset.getPKey());
        wlRelocateStorageItem.setRfid(asset.getRFID());
        wlRelocateStorageItem.setWlId(workList.getRawId());
        wlRelocateStorageItem.setUnknown(asset.isUnknown());
        wlRelocateStorageItem.setNewlyAdded(true);
        wlRelocateStorageItem.setPosX(posX);
        wlRelocateStorageItem.setPosY(posY);
        wlRelocateStorageItem.setPosition(posX);
        wlRelocateStorageItem.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());

        long itemRawId = relocateWLStorageItemRepo.insertItem(wlRelocateStorageItem);
        wlRelocateStorageItem.setRawId(itemRawId);
        wlStorageItems.add(0, wlRelocateStorageItem);
        assetsList.add(0, asset);
        wlStorageAdapterItems.add(0, new WLRelocateToStorageAdapterModel(posX, asset.getRFID(),
                asset.getSerialNo2(),
                asset.getEquipmentTypePkey(), asset.getOwnerCustomerPKey(), posX, posY,
                itemRawId,asset.getStatusCode(), asset.getInspectionDate(),asset.isNeedInspection(), asset.getLocationId()));
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares the new asset only with the first entry of the list it is given, so an empty list
     * accepts any asset. Each failed test overwrites errorReason, so the last failure wins:
     * equipment 1, customer 2, both 3, external pipe 4. Example: a different customer and a
     * different external pipe give 4, and only the pipe message is shown.
     */
    private boolean checkConstraints(ArrayList<Asset> assetsList, Asset asset) {
        boolean allOK = true;
        // constraints for relocate
        // 1) equipment type
        // 2) customer

        int count = assetsList.size();
        int errorReason = 0;
        if (count > 0) {
            Asset firstAsset = assetsList.get(0);
            // check equipment type
            if (firstAsset.getEquipmentTypeCode() != asset.getEquipmentTypeCode() ||
                    firstAsset.getEquipmentTypePkey() != asset.getEquipmentTypePkey()) {
                errorReason = 1;
            }

            // check customer
            if (firstAsset.getOwnerCustomerPKey() != asset.getOwnerCustomerPKey()) {
                errorReason = 2;
            }
            // Checked after the two single tests, so failing both replaces 1 or 2 with 3.
            if ((firstAsset.getEquipmentTypeCode() != asset.getEquipmentTypeCode() ||
                    firstAsset.getEquipmentTypePkey() != asset.getEquipmentTypePkey()) &&
                    firstAsset.getOwnerCustomerPKey() != asset.getOwnerCustomerPKey()) {
                errorReason = 3;
            }

            // check external pipe
            if (firstAsset.getExternalPipePKey() != asset.getExternalPipePKey()) {
                errorReason = 4;
            }

            // Shows at most one dialog; reason 0 shows none.
            switch (errorReason) {
                case 1:
                    showAlertDialog(getString(R.string.dialog_message_rel_diff_equipment_code));
                    break;
                case 2:
                    showAlertDialog(getString(R.string.dialog_message_rel_diff_customer));
                    break;
                case 3:
                    showAlertDialog(getString(R.string.dialog_message_rel_diff_eq_customer));
                    break;
                case 4:
                    showAlertDialog(getString(R.string.dialog_message_rel_diff_external_pipe_pkey));
                    break;
            }

        }


        return errorReason == 0;
    }

    /**
     * The dialog has no callback on OK; the rejection is already decided by the time it shows.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Error!");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public int getItemsCount() {
       // Counts storage rows on all layers, not only the layer shown.
       if(selectedRelocateType == WLRelocateToType.STORAGE){
           return wlStorageItems.size();
       }

       return wlItems.size();
    }

    @Override
    public void updateListItems() {
        super.updateListItems();
        int itemsCount;
        // In storage mode with info set, the rows are reloaded from the DB and the shown list is
        // rebuilt for the info's layer. The count that drives locking is then the shown layer's
        // count. In other modes it is the in-memory wlItems size.
        if (selectedRelocateType.equals(WLRelocateToType.STORAGE) && relocateToInfo != null) {
            wlStorageItems.clear();
            wlStorageItems.addAll(new WLRelocateStorageItemRepo(getContext()).
                    getItemsForWorkList(WLRelocateStorageItem.class, workList.getRawId()));

            int layer = ((WLRelocateToStorageInfo) relocateToInfo).getPosY();
            wlStorageAdapterItems.clear();
            wlStorageAdapterItems.addAll(getRelocateToStorageItemsForLayer(layer));
            itemsCount = wlStorageAdapterItems.size();
        } else {
            itemsCount = wlItems.size();
        }

        if (relocateToView != null) {
            // Example: 5 rows on layer 1 and none on layer 2; while layer 2 is viewed the count is
            // 0, so the spinner and header are enabled again.
            if (itemsCount > 0) {
                relocateToSpinner.setEnabled(false);
                relocateToView.setEnabled(false);
            } else {
                relocateToSpinner.setEnabled(true);
                relocateToView.setEnabled(true);
            }
        }

        // The cast again relies on STAGING always having the staging/transit/production view.
        if (getRelocateWL().getRelocateToType() == WLRelocateToType.STAGING) {
            ((WLRelocateToStgTransitProdView) relocateToView).updateItemsCount(itemsCount);
        }
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void updateHeader() {

    }

    /**
     * Filters wlStorageItems to one layer and pairs each row with its asset in assetsList by RFID,
     * dropping rows with no matching asset. It tells the storage view the next free X: one past
     * the highest X among the shown rows, or 1 when none show. Example: X values 1, 2 and 5 give
     * 6. relocateToView must be a WLRelocateToStorageView.
     */
    private ArrayList<WLRelocateToStorageAdapterModel> getRelocateToStorageItemsForLayer(int layer) {
        ArrayList<WLRelocateToStorageAdapterModel> adapterItems = new ArrayList<>();
        ArrayList<WLRelocateStorageItem> itemsForLayer = new ArrayList<>();

        // prepare only items on layer
        for (WLRelocateStorageItem wlStorageItem : wlStorageItems) {
            if (wlStorageItem.getPosY() == layer) {
                itemsForLayer.add(wlStorageItem);
            }
        }

        // populate adapter items
        int maxPosX = 0;
        Asset linkedAsset;
        for (WLRelocateStorageItem wlStorageItem : itemsForLayer) {
            linkedAsset = getLocalAssetByRfid(wlStorageItem.getRfid());
            // just not add NO asset found from location list
            if (linkedAsset != null) {
                if(wlStorageItem.getPosX() > maxPosX)
                maxPosX = wlStorageItem.getPosX();
                // The model's first value is the row's stored position: posX for scanned rows, 0
                // for rows prepared from the location.
                adapterItems.add(new WLRelocateToStorageAdapterModel(wlStorageItem.getPosition(),
                        wlStorageItem.getRfid(),
                        linkedAsset.getSerialNo2(),
                        linkedAsset.getEquipmentTypePkey(),
                        linkedAsset.getOwnerCustomerPKey(),
                        wlStorageItem.getPosX(),
                        wlStorageItem.getPosY(),
                        wlStorageItem.getRawId(),
                        linkedAsset.getStatusCode(),
                        linkedAsset.getInspectionDate(),
                        linkedAsset.isNeedInspection(),
                        linkedAsset.getLocationId()
                ));
            }
        }
        ((WLRelocateToStorageView)relocateToView).setNextPos(maxPosX+1);

        return adapterItems;
    }

    /**
     * Linear search by RFID; if an RFID appears twice, the first match wins.
     */
    private Asset getLocalAssetByRfid(String rfid) {
        for (Asset asset : assetsList) {
            if (asset.getRFID().equals(rfid)) {
                return asset;
            }
        }
        return null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Filtered by view id so that only the destination spinner triggers a type change. The
        // recycler adapter is then rebuilt to match the storage or sequence list.
        if (parent.getId() == R.id.spinner_relocate_to) {
            relocateToSelected(WLRelocateToType.getKeyByValue(relocateToMap,
                    (String) relocateToSpinner.getSelectedItem()));
            prepareRecyclerViewAdapter();
        }
    }

    /**
     * On a real change, the old info row is deleted through the old repo before
     * createRelocateToInfoRepo swaps it, and the info id is reset to 0 so the new header starts
     * empty. Selecting the same type keeps the info but still rebuilds the header and notifies the
     * activity. The new type is set on the work-list object but not saved here.
     */
    private void relocateToSelected(WLRelocateToType selectedItem) {
        if (selectedItem != this.selectedRelocateType) {
            this.selectedRelocateType = selectedItem;
            long rawId = getRelocateWL().getRelocateInfoId();
            if (rawId > 0 && relocateToInfoRepo != null) {
                relocateToInfoRepo.deleteItemWithRawId(rawId);
            }
            this.relocateToInfo = null;
            getRelocateWL().setRelocateInfoId(0);
        }
        showHideViewsAccordingType();
        createRelocateToInfoRepo();
        getRelocateWL().setRelocateToType(selectedItem);

        updateRelocateInfoView();

        activityInterface.onRelocationTypeChanged(selectedItem);
    }

    private void showHideViewsAccordingType() {
        // Storage rows use their own column header; every other type uses the sequence header.
        if (selectedRelocateType == WLRelocateToType.STORAGE) {
            workListOriginHeader.setVisibility(View.GONE);
            workListRelocateStorageHeader.setVisibility(View.VISIBLE);
        } else {
            workListOriginHeader.setVisibility(View.VISIBLE);
            workListRelocateStorageHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for rig and customer info, or when no info is loaded.
     */
    public Integer getSelectedLocationPKey() {
        if (this.relocateToInfo instanceof WLRelocateToStorageInfo) {
            return ((WLRelocateToStorageInfo) this.relocateToInfo).getLocationPKey();
        } else if (this.relocateToInfo instanceof WLRelocateToStgProdTransitInfo) {
            return ((WLRelocateToStgProdTransitInfo) this.relocateToInfo).getLocationPKey();
        }
        return null;
    }

    private void showRFIDReaderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage(getString(R.string.dialog_message_wl_relocate_read_rfid));
        // Kept in a field so checkSetLocation can close it when a tag arrives.
        readRFIDDialog = builder.create();
        readRFIDDialog.show();
    }

    /**
     * Only the staging/transit/production and storage views take a location; otherwise it is kept
     * in locationFetchedByRFID for the next header view.
     */
    public void setSelectedLocationPKey(Location location) {
        if (relocateToView instanceof WLRelocateToStgTransitProdView) {
            ((WLRelocateToStgTransitProdView) relocateToView)
                    .setSelectedLocation(location.getPKey());
        } else if (relocateToView instanceof WLRelocateToStorageView) {
            ((WLRelocateToStorageView) relocateToView)
                    .setSelectedLocation(location.getPKey());
        } else {
            locationFetchedByRFID = location;
        }
    }

    /**
     * Used in storage mode: the row is deleted by raw id from the storage table. updateListItems
     * then reloads the rows from the DB and rebuilds the shown layer. The break right after remove
     * ends the loop before the iterator is used again, so no ConcurrentModificationException is
     * thrown.
     */
    @Override
    public void removeItem(long rawId) {
        // removing item from DB
        relocateWLStorageItemRepo.deleteItemWithRawId(rawId);
        // removing item from local list
        for (WLRelocateStorageItem wlStorageItem : wlStorageItems) {
            if (wlStorageItem.getRawId() == rawId) {
                wlStorageItems.remove(wlStorageItem);
                break;
            }
        }
        // updating views
        updateListItems();
    }

    @Override
    public void onRelocateEditBtnClick(long rawId) {
        // The row is read fresh from the DB. The cast of relocateToInfo to storage info means this
        // path expects storage mode.
        WLRelocateStorageItem wlRelocateStorageItem =
                relocateWLStorageItemRepo.getItemByRawId(WLRelocateStorageItem.class, rawId);
        WLEditPosRFIDDialog editDialog = new WLEditPosRFIDDialog();
        editDialog.setup(((WLRelocateToStorageInfo) relocateToInfo),
                wlRelocateStorageItem, this);
        editDialog.show(getFragmentManager(), null);
    }

    private WLRelocate getRelocateWL() {
        return (WLRelocate) workList;
    }

    /**
     * Stores the info's raw id on the work list and writes the work-list row. In storage mode, the
     * first call fills the list from the location's assets and marks the info prepared, so later
     * calls don't add the rows again. Each call reports the location to the activity and refreshes
     * the list.
     */
    @Override
    public void infoModified(WLRelocateToInfo relocateToInfo) {
        this.relocateToInfo = relocateToInfo;
        getRelocateWL().setRelocateInfoId(this.relocateToInfo.getRawId());
        relocateWLRepo.updateInRaw(getRelocateWL());

        if (selectedRelocateType == WLRelocateToType.STORAGE) {
            WLRelocateToStorageInfo relocateToStorageInfo =
                    (WLRelocateToStorageInfo) this.relocateToInfo;
            // fill the work list with the location's items only once
            if (!relocateToStorageInfo.isPrepared()) {
                // Replaces the in-memory storage list with the rows built from the location.
                wlStorageItems = prepareStorageWLItems(relocateToStorageInfo.getLocationPKey());
                relocateToStorageInfo.setPrepared(true);
                // Saved through a new repo instance so that the prepared flag persists.
                new WLRelocateToStorageInfoRepo(getContext()).upsertByRowId(this.relocateToInfo);
                relocateToView.relocateToViewWasFilled();
                activityInterface.updateTabItemsCount(wlInstance, wlStorageItems.size());
            }
            activityInterface.onLocationChanged(relocateToStorageInfo.getLocationPKey());
        } else {
            WLRelocateToStgProdTransitInfo stgTransitProdInfo =
                    (WLRelocateToStgProdTransitInfo) this.relocateToInfo;
            activityInterface.onLocationChanged(stgTransitProdInfo.getLocationPKey());
        }
        updateListItems();
    }

    /**
     * Replaces assetsList with the location's assets and upserts one row per asset that has both
     * an X and a layer. Position is 0, and the date is the asset's own location-change date. These
     * rows are not flagged newly added, unlike scanned ones. The highest layer found becomes the
     * view's max layer, or 0 if none qualify; layers 1, 1 and 3 give 3.
     */
    private ArrayList<WLRelocateStorageItem> prepareStorageWLItems(int locationPKey) {
        assetsList = assetRepo.getFIDItemsByLocationId(locationPKey);
        ArrayList<WLRelocateStorageItem> wlStorageItems = new ArrayList<>();
        int maxPosY = 0;
        int currentLayer;
        for (Asset asset : assetsList) {
            if (asset.getPositionX() == null || asset.getPositionY() == null) {
                continue;
            }
            WLRelocateStorageItem newWlRelocateStorageItem = new WLRelocateStorageItem();
            newWlRelocateStorageItem.setWlId(workList.getRawId());
            newWlRelocateStorageItem.setPosition(0);
            newWlRelocateStorageItem.setRfid(asset.getRFID());
            newWlRelocateStorageItem.setUnknown(asset.isUnknown());
            newWlRelocateStorageItem.setPosX(asset.getPositionX());
            newWlRelocateStorageItem.setUpdatedDate(asset.getLocationChangedDate());
            currentLayer = asset.getPositionY();
            if (currentLayer > maxPosY) {
                maxPosY = currentLayer;
            }
            newWlRelocateStorageItem.setPosY(currentLayer);

            // writing to DB
            long rawId = relocateWLStorageItemRepo.upsertByRowId(newWlRelocateStorageItem);
            newWlRelocateStorageItem.setRawId(rawId);
            wlStorageItems.add(newWlRelocateStorageItem);
        }
        ((WLRelocateToStorageView) relocateToView).setMaxLayer(maxPosY);
        return wlStorageItems;

    }

    /**
     * Runs after the confirmation dialog. The loop keeps the last wlItems entry with the tag, then
     * removes its adapter model, the item and the DB row. When nothing matches, the counts and
     * list are still refreshed. Remaining positions are not renumbered, so the next scan takes one
     * past the highest position left.
     */
    @Override
    public void onRevertBtnClick(WLCommonItemAdapterModel item) {
        revertItemDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WLRelocateItem relocateItem = null;
                for (WLRelocateItem wlRelocateItem : wlItems) {
                    if (wlRelocateItem.getRfid().equals(item.getRfid())) {
                        relocateItem = wlRelocateItem;
                    }
                }
                if (relocateItem != null) {
                    wlAdapterItems.remove(item);
                    wlItems.remove(relocateItem);
                    relocateWLItemRepo.deleteItemWithRawId(relocateItem.getRawId());
                }

                activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
                updateListItems();
            }
        }, item);
    }

    /**
     * Sets the header X to one past the highest X the DB reports for this work list on the given
     * layer; X 1 to 4 used on layer 2 gives 5. The info is saved, the footer is refreshed, and
     * then the list is rebuilt for the info's layer.
     */
    @Override
    public void update(int layer) {
        int maxXOnLayer = relocateWLStorageItemRepo
                .getMaxPosXForWorkList(workList.getRawId(), layer);
        ((WLRelocateToStorageInfo) this.relocateToInfo).setPosX(maxXOnLayer + 1);
        relocateToStorageInfoRepo.upsertByRowId(this.relocateToInfo);
        // updating footer view
        ((BaseAppActivity) getActivity()).updateFooterView();
        updateListItems();
    }

    @Override
    public WLRelocateToType getRelocateToType() {
        return selectedRelocateType;
    }
}
