/*
 * Builds a tally sequence work list from assets added by RFID scan or by manual entry, ordered by
 * position from highest to lowest, with a total length shown above the list. wlItems holds the
 * stored rows and sequenceAdapterItems holds the same objects for the adapter; adds and reverts
 * change both lists, and loadItems rebuilds the adapter list from wlItems. convertConst is set in
 * onCreateView from the measurement preference before prepareAdapters hands it to the adapter, and
 * it is also passed to the edit dialog and divides the total length. A spinner of last-inspection
 * ranges passes the chosen month count to the adapter.
 */
package nov.tuboscope.truasset.fragments.worklist;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.adapters.work.list.WLTallySequenceListItemsAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLTallySequenceItemRepo;
import nov.tuboscope.truasset.models.enums.Sounds;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.worklist.WLTallySequenceLastInspectionRange;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.worklist.WLTallySequence;
import nov.tuboscope.truasset.models.worklist.items.BaseWLItem;
import nov.tuboscope.truasset.models.worklist.items.WLTallySequenceItem;
import nov.tuboscope.truasset.views.dialogs.worklist.TallySequenceItemEditDialog;

public class WLTallySequenceFragment extends WLFragment implements WLTallySequenceListItemsAdapter.TallySequenceItemBtnClickHandler, View.OnClickListener {

    /**
     * Log tag for scan lookups.
     */
    private static final String tag = WLTallySequenceFragment.class.getSimpleName();
    private Spinner spLastInspection;
    private SpinnerHashMapAdapter lastInspectionAdapter;

    /**
     * Maps a month count to its label. SparseArray keeps keys sorted, so a spinner position maps
     * back to a month count through keyAt.
     */
    private SparseArray<String> lastInspectionMap = new SparseArray<>();
    private ArrayList<WLTallySequenceItem> sequenceAdapterItems = new ArrayList<>();
    private AssetRepo assetRepo = new AssetRepo(getContext());
    private WLTallySequenceItemRepo tallySequenceItemRepo = new WLTallySequenceItemRepo(getContext());
    /**
     * 1 leaves lengths as stored. The Imperial preference sets it to 3.280839895, the number of
     * feet in a metre.
     */
    private double convertConst = 1;
    private ArrayList<WLTallySequenceItem> wlItems = new ArrayList<>();
    private TextView tvLengthTotal;
    /**
     * At most two decimals and no trailing zeros: 3.0 formats as "3" and 10.126 as "10.13".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##.##");
    private Button btnAdd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before prepareAdapters, which passes convertConst to the adapter.
        if (TruApp.getPreferences().getMeasurement().equals("Imperial")){
            convertConst = 3.280839895;
        }
        return inflater.inflate(R.layout.worklist_tab_fragment_tally_sequence, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        spLastInspection = getView().findViewById(R.id.sp_last_inspection);
        spLastInspection.setOnItemSelectedListener(this);
        tvLengthTotal = getView().findViewById(R.id.tv_length_total);
        btnAdd = getView().findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);
    }

    @Override
    protected void prepareAdapters() {
        // The adapter gets the conversion factor and the highlight colour it uses when rendering.
        recyclerAdapter = new WLTallySequenceListItemsAdapter(sequenceAdapterItems, convertConst, this, getContext().getResources().getColor(R.color.worklist_tally_sequence_highlight_color));

        for (WLTallySequenceLastInspectionRange range : WLTallySequenceLastInspectionRange.values()) {
            // One spinner entry per range, keyed by its month count.
            lastInspectionMap.put(range.getMonthCount(), getString(range.getStrResId()));
        }

        lastInspectionAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item_activities, lastInspectionMap);
        lastInspectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLastInspection.setAdapter(lastInspectionAdapter);
        // Six months is preselected; indexOfKey turns that month count into the spinner position.
        spLastInspection.setSelection(lastInspectionMap.indexOfKey(WLTallySequenceLastInspectionRange.MONTH_6.getMonthCount()));
        updateListItems();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadItems() {
        // Unlike the repair tab there is no null check, so workList must already be set.
        wlItems = tallySequenceItemRepo.getItemsForWorkList(workList.getRawId());
        sequenceAdapterItems.clear();
        if (wlItems.size() > 0) {
            // Sorted by position from highest to lowest: positions 1, 3, 2 become 3, 2, 1, so the
            // newest item is on top.
            Collections.sort(wlItems, (o1, o2) -> o1.getPosition() > o2.getPosition() ? -1 : o1.getPosition() == o2.getPosition() ? 0 : 1);
        }
        sequenceAdapterItems.addAll(wlItems);

        activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
    }

    @Override
    public int getItemsCount() {
        return wlItems.size();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.sp_last_inspection) {
            ((WLTallySequenceListItemsAdapter) recyclerAdapter).setLastInspcetionRange(lastInspectionMap.keyAt(position));
        }
    }

    @Override
    public void updateListItems() {
        // The total is summed over wlItems, skipping items without a length, and divided by
        // convertConst before display.
        Double length = 0.0;
        for (WLTallySequenceItem item: wlItems) {
            if (item.getLength() != null) {
                length += item.getLength();
            }
        }
        tvLengthTotal.setText(getString(R.string.length) + " " + decimalFormat.format(length / convertConst));
        // Re-sorted on every refresh because scans append new items at the end of the list.
        Collections.sort(sequenceAdapterItems, (o1, o2) -> o1.getPosition() > o2.getPosition() ? -1 : o1.getPosition() == o2.getPosition() ? 0 : 1);
        super.updateListItems();
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            addWorklistItem();
        }
    }

    /**
     * Full refresh: reloads from the repo, redraws, and updates the current tab's count.
     */
    public void updateFragment() {
        loadItems();
        updateListItems();
        activityInterface.updateCurrentTabItemsCount(wlItems.size());
    }

    private void addWorklistItem() {
        WLTallySequenceItem wlItem = new WLTallySequenceItem();
        // New items are numbered after the highest position. The item is not saved here; the edit
        // dialog receives it, with PKey 0 and an empty RFID marking a manual entry.
        wlItem.setPosition(BaseWLItem.nextPosition(wlItems));
        wlItem.setWlId(workList.getRawId());
        wlItem.setPKey(0);
        wlItem.setRfid("");
        openEditDialog(wlItem);
    }

    @Override
    protected void updateHeader() {
    }

    protected void showReverAllItemsDialog() {
        revertAllItemsDialog((dialog, which) -> {
            // Each stored row is deleted before the in-memory lists are cleared.
            for (WLTallySequenceItem item : wlItems) {
                tallySequenceItemRepo.deleteItemWithRawId(item.getRawId());
            }
            wlItems.clear();
            sequenceAdapterItems.clear();
            updateListItems();
        });
    }

    @Override
    public void onItemRevertBtnClick(WLTallySequenceItem item) {
        revertItemDialog((dialog, which) -> {
            WLTallySequenceItem itemToRemove = null;
            for (WLTallySequenceItem wlItem : wlItems) {
                // Matched by identity, as both lists hold the same objects. The adapter list
                // drops the clicked object itself.
                if (wlItem == item) {
                    itemToRemove = wlItem;
                }
            }
            if (itemToRemove != null) {
                // The item is only dropped from memory and storage if it was found in wlItems.
                sequenceAdapterItems.remove(item);
                wlItems.remove(itemToRemove);
                tallySequenceItemRepo.deleteItemWithRawId(itemToRemove.getRawId());
            }
            updateListItems();
            activityInterface.updateCurrentTabItemsCount(wlItems.size());
        }, item.getRfid(), item.getSerialNo());
    }

    @Override
    public void onItemEditBtnClick(WLTallySequenceItem item) {
        openEditDialog(item);
    }

    private void openEditDialog(WLTallySequenceItem item) {
        TallySequenceItemEditDialog dialog = new TallySequenceItemEditDialog();
        dialog.setup(item, convertConst);
        dialog.show(getFragmentManager(), null);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void rfidFetched(String rfid) {
        for (WLTallySequenceItem wlItem : wlItems) {
            // First duplicate check, on the RFID exactly as scanned.
            if (wlItem.getRfid().equals(rfid)) {
                ((BaseAppActivity) getActivity()).makeToast(R.string.toast_item_was_already_added);
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }
        }

        Asset asset = assetRepo.getItemByRFID(rfid);

        if (asset == null) {
            Log.e(tag, "There is no RFID items with rfid: " + rfid);
            // Unknown RFIDs go to the activity's unknown-RFID dialog.
            activityInterface.showUnknownRFIDDialog(rfid, true);
            activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
            return;
        }
        Log.d(tag, "item found, pkey: " + asset.getPKey());
        ItemType itemType = ItemType.fromInt(asset.getEquipmentTypeCode());

        // Only drill pipe, heavyweight, drill collar and sub assets are accepted.
        if (itemType != ItemType.DRILLPIPE && itemType != ItemType.HEAVYWEIGHT && itemType != ItemType.DRILLCOLLAR && itemType != ItemType.SUB) {
            activityInterface.showCustomMessageDialog(getString(R.string.toast_wrong_pipetype));
            return;
        }

        String foundedRFID = rfid;

        // A replacement RFID, when present, is stored in place of the scanned one. The text "null"
        // counts as none.
        if (asset.getReplacedByRFID() != null && !asset.getReplacedByRFID().equals("null")) {
            foundedRFID = asset.getReplacedByRFID();
        }

        // Second duplicate check, on the resolved RFID, which catches a replaced tag whose
        // replacement is already on the list.
        for (WLTallySequenceItem addedItem : wlItems) {
            if (addedItem.getRfid().equals(foundedRFID)) {
                ((BaseAppActivity) getActivity()).makeToast(R.string.toast_item_was_already_added);
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }
        }


        WLTallySequenceItem wlItem = new WLTallySequenceItem();
        wlItem.setPKey(asset.getPKey());
        wlItem.setPosition(BaseWLItem.nextPosition(wlItems));
        wlItem.setRfid(foundedRFID);
        wlItem.setSerialNo(asset.getSerialNo2());
        wlItem.setCustomerPKey(asset.getOwnerCustomerPKey());
        wlItem.setEquipmentType(asset.getEquipmentTypeCode());
        wlItem.setEquipmentTypePKey(asset.getEquipmentTypePkey());
        // Sub lengths are stored in centimetres
        wlItem.setLength(asset.getEquipmentTypeCode() == ItemType.SUB.getKey() ? asset.getLength() / 100.0 : asset.getLength());
        wlItem.setWlId(getSequenceWL().getRawId());
        wlItem.setUnknown(asset.isUnknown());
        wlItem.setLastInspectionDate(asset.getInspectionDate());

        WLTallySequenceItemRepo wlTallySequenceItemRepo = new WLTallySequenceItemRepo(getContext());
        // The row id returned by the upsert is kept so a later revert can delete this row.
        wlItem.setRawId(wlTallySequenceItemRepo.upsertByRowId(wlItem));
        wlItems.add(wlItem);
        sequenceAdapterItems.add(wlItem);
        updateListItems();
        activityInterface.updateCurrentTabItemsCount(wlItems.size());
        activityInterface.playSound(Sounds.RFID_RECEIVED);
    }

    /**
     * Assumes workList is a WLTallySequence; any other type throws ClassCastException.
     */
    private WLTallySequence getSequenceWL(){
        return (WLTallySequence) workList;
    }

}
