/*
 * Shows a work list tab for one packing list. It fills a header from the packing list record,
 * lists the scanned items, and turns each fetched RFID tag into a new work list item once a chain
 * of checks passes. Each scanned item lives in two lists: wlItems holds the stored records and
 * sequenceAdapterItems holds the rows the recycler adapter displays. Every change to these lists
 * goes through updateListItems, which re-sorts the rows, refreshes the adapter and updates the
 * quantity in the header. The header model loaded in initHeader also drives the customer checks
 * and the duplicate check against packing list details.
 */
package nov.tuboscope.truasset.fragments.worklist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.packinglist.PackingListModel;
import nov.tuboscope.truasset.adapters.work.list.WLCommonItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.WLPackingListItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.model.WLCommonItemAdapterModel;
import nov.tuboscope.truasset.adapters.work.list.model.WLInspectionSequenceAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.dbqueryservices.SequenceItemsDBService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListDetailRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLPackingListItemRepo;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.enums.AssetLocationStatus;
import nov.tuboscope.truasset.models.enums.Sounds;
import nov.tuboscope.truasset.models.enums.packinglist.PLSortingType;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.Rig;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;
import nov.tuboscope.truasset.models.worklist.WLPackingList;
import nov.tuboscope.truasset.models.worklist.items.BaseWLItem;
import nov.tuboscope.truasset.models.worklist.items.WLPackingListItem;
import nov.tuboscope.truasset.ui.views.PLSortButton;

public class WLPackingListFragment extends WLFragment implements WLCommonItemsAdapter.OnRevertBtnClick, View.OnClickListener {
    /**
     * Log tag taken from the class's simple name.
     */
    private static final String tag = WLPackingListFragment.class.getSimpleName();
    /**
     * Rows shown by the recycler adapter, one per scanned item; reordered on each updateListItems
     * call by the current sort mode.
     */
    private ArrayList<WLInspectionSequenceAdapterModel> sequenceAdapterItems = new ArrayList<>();
    /**
     * Header record for the packing list; stays null when the lookup in initHeader finds nothing,
     * and every later use checks for that.
     */
    private PackingListModel packingListModel;
    private PLSortButton plSortButton;
    /**
     * Assigned only when the header model exists, which is also the only case where
     * updateQTYonHeader writes to it.
     */
    private TextView packinglistQTY;

    private AssetRepo assetRepo = new AssetRepo(getContext());
    private WLPackingListItemRepo packingListWLItemRepo = new WLPackingListItemRepo(getContext());
    /**
     * Details already on the packing list; rfidFetched rejects a tag that matches any of their
     * RFIDs.
     */
    private ArrayList<PackingListDetail> packingListDetails = new ArrayList<>();
    /**
     * Work list items already saved for this work list; their count is what the tab badge and
     * getItemsCount report.
     */
    private ArrayList<WLPackingListItem> wlItems = new ArrayList<>();
    private CustomerRepo cRepo = new CustomerRepo(getContext());
    private RigRepo rRepo = new RigRepo(getContext());
    private LocationRepo lcRepo = new LocationRepo(getContext());
    /**
     * Current sort mode, starting at POSITION; onSortBtnClicked flips it and getSortComparator
     * reads it.
     */
    PLSortingType plSortingType = PLSortingType.POSITION;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.worklist_tab_fragment_packing_list, null);
    }

    @Override
    protected void initViews() {
        // The sort button is given the starting mode so its display agrees with plSortingType
        // before the first click.
        super.initViews();
        getView().findViewById(R.id.btn_revert_all).setOnClickListener(this);
        plSortButton = (PLSortButton) getView().findViewById(R.id.btn_sort);
        plSortButton.setOnClickListener(this);
        plSortButton.setSortMethod(plSortingType);
        initHeader();

    }

    /**
     * Hides the whole info block when no packing list matches the work list's raw id. Otherwise it
     * hides the customer, rig and destination containers, then shows only the ones that fit the
     * list type: TRANSIT shows the destination, CUSTOMER shows the customer and PO, and RIG shows
     * the customer, rig and PO.
     */
    private void initHeader() {
        PackingListDBQueryService dbQueryService = new PackingListDBQueryService(getContext());
        packingListModel = dbQueryService.getModelByRawId(getPackingListWL().getPackingListRawId());
        if (packingListModel == null) {
            getView().findViewById(R.id.item_info).setVisibility(View.GONE);

        } else {
            PLType plType = packingListModel.getPackinglistType();
            TextView packinglistPKey = (TextView) getView().findViewById(R.id.tv_packinglistPKey);
            // For pKey 57 the key text reads "57 - " followed by the type's string form and a
            // trailing space.
            packinglistPKey.setText(String.format("%1$s - %2$s ", packingListModel.getPKey().toString(), plType.toString()));
            packinglistQTY = (TextView) getView().findViewById(R.id.tv_packinglistQTY);
            // Shows only the stored quantity; updateQTYonHeader later adds the scanned items to
            // it.
            packinglistQTY.setText("" + packingListModel.getQTY());
            TextView packinglistStatus = (TextView) getView().findViewById(R.id.tv_packinglistStatus);
            packinglistStatus.setText(PLStatus.fromInt(packingListModel.getStatusCode()).getStringResId());
            TextView packinglistDescription = (TextView) getView().findViewById(R.id.tv_packinglistDescription);
            packinglistDescription.setText(packingListModel.getDescription());

            RelativeLayout referenceContainerCustomer = (RelativeLayout) getView().findViewById(R.id.rl_packinglistCustomer);
            RelativeLayout referenceContainerRig = (RelativeLayout) getView().findViewById(R.id.rl_packinglistRig);
            RelativeLayout referenceContainerDestination = (RelativeLayout) getView().findViewById(R.id.rl_packinglistDestination);

            TextView packinglistCustomer = (TextView) getView().findViewById(R.id.tv_packinglistCustomer);
            TextView packinglistRig = (TextView) getView().findViewById(R.id.tv_packinglistRig);
            TextView packinglistDestination = (TextView) getView().findViewById(R.id.tv_packinglistDestination);
            TextView packinglistPO = (TextView) getView().findViewById(R.id.tv_packinglistPO);

            referenceContainerCustomer.setVisibility(View.GONE);
            referenceContainerRig.setVisibility(View.GONE);
            referenceContainerDestination.setVisibility(View.GONE);

            if(plType.equals(PLType.TRANSIT)){
                referenceContainerDestination.setVisibility(View.VISIBLE);
                if(packingListModel.getLocationId() != null) {
                    String destinationName = lcRepo.getDestinationYardName(packingListModel.getLocationId());
                    // A null yard name becomes empty so that no literal "null" appears.
                    destinationName = destinationName == null ? "" : destinationName;
                    packinglistDestination.setText(destinationName);
                }
            }

            if(plType.equals(PLType.CUSTOMER)){
                referenceContainerCustomer.setVisibility(View.VISIBLE);
                packinglistPO.setText(packingListModel.getJobNumber());
                // Cleared first so the field stays blank when the customer key is null or has no
                // row in the repository.
                packinglistCustomer.setText("");

                if (packingListModel.getCustomerPKey() != null) {
                    Customer customer = cRepo.getItemByPKey(Customer.class, packingListModel.getCustomerPKey().intValue());
                    if (customer != null) {
                        // Name followed by key in parentheses, for example a customer with key 12
                        // shows as "Name (12)".
                        String customerText = String.format("%1$s (%2$s)", customer.getName(), customer.getPKey());
                        packinglistCustomer.setText(customerText);
                    }
                }
            }

            if(plType.equals(PLType.RIG)) {
                referenceContainerCustomer.setVisibility(View.VISIBLE);
                referenceContainerRig.setVisibility(View.VISIBLE);
                packinglistPO.setText(packingListModel.getJobNumber());
                packinglistCustomer.setText("");

                if (packingListModel.getCustomerPKey() != null) {
                    Customer customer = cRepo.getItemByPKey(Customer.class, packingListModel.getCustomerPKey().intValue());
                    if (customer != null) {
                        String customerText = String.format("%1$s (%2$s)", customer.getName(), customer.getPKey());
                        packinglistCustomer.setText(customerText);
                    }
                }

                // Cleared first for the same reason as the customer field: a missing rig id or rig
                // row leaves it blank.
                packinglistRig.setText("");
                if (packingListModel.getRigID() != null) {
                    Rig rig = rRepo.getItemByPKey(Rig.class, packingListModel.getRigID().intValue());
                    if (rig != null) {
                        packinglistRig.setText(rig.getName());
                    }
                }
            }


            TextView packinglistShipment = (TextView) getView().findViewById(R.id.tv_packinglistShipment);
            packinglistShipment.setText(packingListModel.getShippingDateFormatted());

            View btnEdit = getView().findViewById(R.id.btn_edit);
            // The edit button and divider stay hidden on this tab whatever the list type.
            btnEdit.setVisibility(View.GONE);

            View divider = getView().findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void prepareAdapters() {
        // The fragment itself is passed as the revert callback, so row revert buttons land in
        // onRevertBtnClick. updateListItems then applies the current sort and header quantity at
        // once.
        recyclerAdapter = new WLPackingListItemsAdapter(getContext(), sequenceAdapterItems, this, true);
        updateListItems();
    }

    @Override
    protected void loadItems() {
        // Reloads the saved items from the repository, replacing whatever wlItems held before.
        wlItems = new WLPackingListItemRepo(getContext())
                .getItemsForWorkList(WLPackingListItem.class, workList.getRawId());
        sequenceAdapterItems.clear();
        sequenceAdapterItems.addAll(new SequenceItemsDBService(getContext())
                .getSequenceItemsForWorkList(getWorkList().getRawId(), getWorkList().getWorkListType()));
        // This sort orders the rows by position; updateListItems sorts them again with the
        // comparator for the current mode.
        Collections.sort(sequenceAdapterItems, WLInspectionSequenceAdapterModel.PositionComparator);
        activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
        // Details are loaded only when a header model exists, so without one the duplicate check
        // against details never matches.
        if (packingListModel != null)
            packingListDetails.addAll(new PackingListDetailRepo(getContext()).getDetailsForPackingList(packingListModel.getPKey()));
    }

    @Override
    public int getItemsCount() {
        // Counts saved work list items, not adapter rows.
        return wlItems.size();
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void updateListItems() {
        super.updateListItems();
        Collections.sort(sequenceAdapterItems, getSortComparator());
        recyclerAdapter.notifyDataSetChanged();
        updateQTYonHeader();
    }

    /**
     * Returns the serial comparator only in SERIAL mode; any other mode falls back to position
     * order.
     */
    private Comparator<WLInspectionSequenceAdapterModel> getSortComparator(){
        Comparator<WLInspectionSequenceAdapterModel> sortComparator = WLInspectionSequenceAdapterModel.PositionComparator;
        if(plSortingType == PLSortingType.SERIAL)
            sortComparator = WLInspectionSequenceAdapterModel.SerialComparator;

        return sortComparator;
    }

    @Override
    protected void updateHeader() {
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_revert_all)
            showReverAllItemsDialog();

        if(v.getId() == R.id.btn_sort)
            onSortBtnClicked();
    }

    /**
     * On confirmation it deletes every saved item from the repository row by row, then empties
     * both in-memory lists. The tab count therefore becomes 0 and the header quantity drops back
     * to the stored value.
     */
    protected void showReverAllItemsDialog() {
        revertAllItemsDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                for (WLPackingListItem item : wlItems) {
                    packingListWLItemRepo.deleteItemWithRawId(item.getRawId());
                }
                wlItems.clear();
                sequenceAdapterItems.clear();
                activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
                updateListItems();
            }
        });
    }

    /**
     * Toggles between SERIAL and POSITION and shows a toast naming the new mode. The button
     * display and the list are then updated to match.
     */
    private void onSortBtnClicked() {
        if(plSortingType == PLSortingType.SERIAL) {
            plSortingType = PLSortingType.POSITION;
            Toast.makeText(getContext(), R.string.worklist_packinglist_fragment_toast_sorting_by_position, Toast.LENGTH_SHORT).show();
        }
        else{
            plSortingType = PLSortingType.SERIAL;
            Toast.makeText(getContext(), R.string.worklist_packinglist_fragment_toast_sorting_by_serial, Toast.LENGTH_SHORT).show();
        }
        plSortButton.setSortMethod(plSortingType);
        updateListItems();
    }

    @Override
    public void onRevertBtnClick(final WLCommonItemAdapterModel item) {

        // The item passed in is an adapter row, so the saved item is found by RFID. The loop does
        // not stop at the first match, so if several items share the tag the last one is removed.
        // With no match nothing is deleted, but the count and list are still refreshed.
        revertItemDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                WLPackingListItem resultItem = null;
                for (WLPackingListItem i : wlItems) {
                    if (i.getRfid().equals(item.getRfid()))
                        resultItem = i;
                }
                if (resultItem != null) {
                    // Removes the row passed in from the adapter list, then drops the saved item
                    // from memory and deletes it from the repository by its raw id.
                    sequenceAdapterItems.remove(item);
                    wlItems.remove(resultItem);
                    packingListWLItemRepo.deleteItemWithRawId(resultItem.getRawId());
                }
                activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
                updateListItems();
            }
        }, item);
    }

    /**
     * Runs the checks in a fixed order and stops at the first one that fails. The order is:
     * duplicate tag in work list items, duplicate tag in packing list details, unknown asset,
     * location outside the selected yard, different customer, then same serial. Only a tag that
     * passes all of them is saved and shown.
     */
    @Override
    public void rfidFetched(String rfid) {
        //Check for duplicate RFID in Work list items
        for (WLPackingListItem wlItem: wlItems){
            if(wlItem.getRfid().equals(rfid)){
                ((BaseAppActivity)getActivity()).makeToast(R.string.toast_item_was_already_added);
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }
        }

        //Check for duplicate RFID in Packing List details
        for (PackingListDetail detail: packingListDetails){
            if(detail.getRFID().equals(rfid)){
                ((BaseAppActivity)getActivity()).makeToast(R.string.toast_item_was_already_added);
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }
        }

        // An RFID with no asset opens the unknown-tag dialog and plays the double-read sound,
        // which is the same sound used for duplicate tags.
        Asset itemFromDB = assetRepo.getItemByRFID(rfid);
        if (itemFromDB == null) {
            Log.e(tag, "There is no RFID items with rfid: " + rfid);
            activityInterface.showUnknownRFIDDialog(rfid, true);
            activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
            return;
        }

        /*Validate location - reject assets outside the selected yard*/
        if(!isLocationValid(itemFromDB))
            return;

        Log.d(tag, "item found, pkey: " + itemFromDB.getPKey());
        // The customer check is skipped for TRANSIT lists and when the list has no customer key.
        // For example, a list for customer 12 rejects an asset owned by customer 15, using the
        // plain received sound.
        if (packingListModel != null && packingListModel.getPackinglistType() != PLType.TRANSIT && packingListModel.getCustomerPKey() != null && packingListModel.getCustomerPKey().intValue() != itemFromDB.getOwnerCustomerPKey()) {
            activityInterface.showDifferentCustomerDialog();
            activityInterface.playSound(Sounds.RFID_RECEIVED);
            return;
        }

        // The serial check runs only when the owner matches the list's customer. An item counts as
        // a duplicate only when its serialNo2, equipment type code and equipment type pkey are all
        // equal to the asset's.
        if (packingListModel != null && packingListModel.getCustomerPKey() != null && packingListModel.getCustomerPKey().intValue() == itemFromDB.getOwnerCustomerPKey() ) {
            boolean hasDuplicateItem = false;
            for (WLPackingListItem item : wlItems) {
                if (item.getSerialNo2().equals(itemFromDB.getSerialNo2()) &&
                        item.getEquipmentTypeCode() == itemFromDB.getEquipmentTypeCode() &&
                        item.getEquipmentTypePkey() == itemFromDB.getEquipmentTypePkey()) {
                    hasDuplicateItem = true;
                    break;
                }
            }
            if (hasDuplicateItem) {
                activityInterface.showTheSameSerialDialog();
                activityInterface.playSound(Sounds.RFID_RECEIVED);
                return;
            }
        }

        // Positions are numbered from 1, one past the highest existing position, so with items at
        // positions 1 to 3 the new one gets position 4.
        int position = BaseWLItem.nextPosition(wlItems);

        WLPackingListItem packingListItem = new WLPackingListItem();
        packingListItem.setPKey(itemFromDB.getPKey());
        packingListItem.setPosition(position);
        packingListItem.setRfid(rfid);
        packingListItem.setWlId(getPackingListWL().getRawId());
        packingListItem.setUnknown(itemFromDB.isUnknown());
        packingListItem.setSerialNo2(itemFromDB.getSerialNo2());
        packingListItem.setOwnerCustomerPKey(itemFromDB.getOwnerCustomerPKey());
        packingListItem.setEquipmentTypeCode(itemFromDB.getEquipmentTypeCode());
        packingListItem.setEquipmentTypePkey(itemFromDB.getEquipmentTypePkey());
        // The raw id returned by the insert is stored on the item, so revert and revert-all can
        // later delete this exact row.
        long id = packingListWLItemRepo.insertItem(packingListItem);
        packingListItem.setRawId(id);

        wlItems.add(packingListItem);
        // The row is added at index 0, but updateListItems re-sorts the list, so its final place
        // depends on the sort mode. The raw id is passed as well so the row matches the saved
        // item.
        sequenceAdapterItems.add(0, new WLInspectionSequenceAdapterModel(position,
                rfid, itemFromDB.getSerialNo2(), itemFromDB.getEquipmentTypePkey(),
                itemFromDB.getOwnerCustomerPKey(), id, itemFromDB.getStatusCode(),
                itemFromDB.getInspectionDate(), null, itemFromDB.getLocationId()));
        activityInterface.playSound(Sounds.RFID_RECEIVED);
        activityInterface.updateTabItemsCount(wlInstance, wlItems.size());

        updateListItems();
    }

    /**
     * Returns true only when the asset has a location whose parent department is the selected
     * yard. In every other case it builds a description of where the asset is, shows it in a
     * dialog with the double-read sound, and returns false.
     */
    private boolean isLocationValid(Asset asset) {
        String locationPath = null;

        if(asset.getLocationId() != null){
            Location location = lcRepo.getItemByPKey(Location.class, asset.getLocationId().intValue());
            if(location != null && location.getParentDepartmentPkey() == TruApp.getPreferences().getSelectedYardPKey())
                return true;
            // A repository path for an asset in another yard; the status cases below may replace
            // it.
            locationPath = lcRepo.getLocationPathByPKey(asset.getLocationId());
        }

        //Location is NULL or Another Yard
        AssetLocationStatus locationStatus = AssetLocationStatus.fromInt(asset.getLocationStatusCode());
        switch (locationStatus){
            case SentToCustomer:
                locationPath = getString(R.string.asset_status_sent_to_customer);
                break;

            case SentToRig:
                // Starts with the rig key as text, so a rig with key 7 that is not in the
                // repository shows as "'7'" after the status prefix.
                String rigLocatoin = String.valueOf(asset.getRigPKey());
                Rig rig = new RigRepo(getContext()).getItemByPKey(Rig.class, asset.getRigPKey());
                if(rig != null)
                    rigLocatoin = rig.getName();

                locationPath = getString(R.string.asset_status_sent_to_rig) + ": '" + rigLocatoin + "'";
                break;

                default:
                    // With no location path, as when the asset has no location id, the generic
                    // unknown text is used.
                    locationPath = locationPath != null ? locationPath : getString(R.string.unknown);
                    break;
        }

        /*STOP import RFID, send message*/
        Log.e(tag, "This Asset is not located in current Yard. RFID: " + asset.getRFID());
        DepartmentRepo dRepo = new DepartmentRepo(getContext());
        final Department departmentFromDB = dRepo.getItemByPKey(Department.class, TruApp.getPreferences().getSelectedYardPKey());
        // Format arguments are, in order: the job number (null when there is no header model), the
        // selected yard's name, and the location description.
        String message = String.format(getString(R.string.toast_asset_is_not_located_in_current_Yard),
                packingListModel == null ? null : packingListModel.getJobNumber(), departmentFromDB.getName(), locationPath);

        activityInterface.showCustomMessageDialog(message);
        activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
        return false;

    }

    /**
     * The header shows the stored quantity plus the scanned items, so a list with quantity 10 and
     * 3 scanned items shows 13.
     */
    private void updateQTYonHeader() {
        if(packingListModel != null) {
            int qtyInHeader = packingListModel.getQTY() + wlItems.size();
            packinglistQTY.setText(Integer.toString(qtyInHeader));
        }

    }
    /**
     * The cast assumes the work list given to this tab is a WLPackingList; any other type throws
     * ClassCastException here.
     */
    private WLPackingList getPackingListWL() {
        return (WLPackingList) workList;
    }

}
