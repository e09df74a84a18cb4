/*
 * Lists the repair items held by a repair work list, lets the user pick the list's repair type
 * once, and adds items by RFID scan. loadItems reads the stored work-list rows, resolves each row
 * to a RepairItem through the repo for the chosen repair type, and wraps each item in an adapter
 * model with its order and pipe-type details. The repairOrders and pipeTypes fields act as lookup
 * caches for prepareRepairItemModel across loads and scans. Scans and reverts change wlItems and
 * repairItems together, and the tab count is always taken from wlItems. prepareAdapters uses the
 * spinner found in initViews, so initViews must run first.
 */
package nov.tuboscope.truasset.fragments.worklist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivity;
import nov.tuboscope.truasset.adapters.repair.RepairItemAdapterModel;
import nov.tuboscope.truasset.adapters.repair.RepairItemsAdapter;
import nov.tuboscope.truasset.db.dbqueryservices.RepairItemsByRFIDQueryService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRepairRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRepairItemRepo;
import nov.tuboscope.truasset.fragments.OnRepairItemClickListener;
import nov.tuboscope.truasset.models.enums.Sounds;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.models.worklist.WLRepair;
import nov.tuboscope.truasset.models.worklist.items.WLRepairItem;
import nov.tuboscope.truasset.utils.WorkListController;

@SuppressWarnings("rawtypes")
public class WLRepairFragment extends WLFragment implements OnRepairItemClickListener {

    Spinner repairTypeSpinner;
    ArrayList<String> repairTypeNames = new ArrayList<>();
    ArrayAdapter repairTypeSpinnerAdapter;
    RepairOrderRepo repairOrderRepo;
    WLRepairItemRepo repairWLItemRepo;
    /**
     * Orders fetched so far; prepareRepairItemModel searches this list before querying the repo,
     * so an order used by several items is read once.
     */
    ArrayList<RepairOrder> repairOrders = new ArrayList<>();
    /**
     * Keyed by item type code only, so at most one PipeType is kept per code. A lookup whose pKey
     * differs from the cached one reloads and replaces that entry.
     */
    HashMap<Integer, PipeType> pipeTypes = new HashMap<>();
    private ArrayList<RepairItemAdapterModel> repairItems = new ArrayList<>();
    /**
     * Stored work-list rows; the tab count and getItemsCount are both taken from this list's size.
     */
    private ArrayList<WLRepairItem> wlItems = new ArrayList<>();
    /**
     * Filled in step with repairTypeNames only while no repair type is set, so a spinner position
     * indexes both lists.
     */
    private ArrayList<RepairType> repairTypes = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Repos are built here because they need a Context.
        repairOrderRepo = new RepairOrderRepo(context);
        repairWLItemRepo = new WLRepairItemRepo(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.worklist_tab_fragment_repair, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        repairTypeSpinner = getView().findViewById(R.id.spinner_action);
        // updateHeader appends to this list, so clearing it here stops a rebuilt view from listing
        // the types twice.
        repairTypeNames.clear();
    }

    @Override
    protected void prepareAdapters() {
        repairTypes.clear();
        repairTypeSpinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_activities, repairTypeNames);
        repairTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repairTypeSpinner.setAdapter(repairTypeSpinnerAdapter);
        repairTypeSpinner.setOnItemSelectedListener(this);
        // The fragment changes repairItems in place and then calls notifyDataSetChanged through
        // updateListItems.
        recyclerAdapter = new RepairItemsAdapter(getContext(), repairItems, this);
        updateListItems();
    }

    @Override
    protected void updateHeader() {
        // With no repair type chosen, every RepairType is offered. repairTypes is filled in the
        // same order as repairTypeNames, so a spinner position indexes both lists.
        if (getRepairWorkList().getRepairType() == RepairType.NONE.getKey()) {
            for (RepairType rt : RepairType.values()) {
                repairTypes.add(rt);
                repairTypeNames.add(getString(rt.getResId()));
            }
            repairTypeSpinner.setEnabled(true);
        } else {
            repairTypeNames.clear();
            // Once a type is set, only its name is shown and the spinner is locked. repairTypes is
            // not filled in this branch.
            repairTypeNames.add(getString(RepairType.fromInt(((WLRepair) workList).getRepairType()).getResId()));
            repairTypeSpinner.setEnabled(false);
        }
        repairTypeSpinnerAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadItems() {
        // Nothing can load until a work list is set.
        if (workList == null) return;
        // Rows are reread from the database on each load; getRepairItems then prunes this list.
        wlItems = new WLRepairItemRepo(getContext()).getItemsForWorkList(WLRepairItem.class, workList.getRawId());
        repairItems.clear();
        for (RepairItem ri : getRepairItems()) {
            repairItems.add(prepareRepairItemModel(ri));
        }
        // Reported after getRepairItems, so the count excludes the rows it removed.
        activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
    }

    private RepairItemAdapterModel prepareRepairItemModel(RepairItem ri) {
        // Cache first. On a miss the order is read by its pKey and kept for later items.
        RepairOrder order = RepairOrderRepo.findByPKey(repairOrders, ri.getRepairOrderPKey());
        if (order == null) {
            order = repairOrderRepo.getItemByPKey(RepairOrder.class, ri.getRepairOrderPKey());
            repairOrders.add(order);
        }

        // Same cache pattern for pipe types: the repo is picked by the order's item type and the
        // result is stored under that type code.
        PipeType type = findPipeType(order.getItemTypeCode(), order.getEquipmentTypePkey());
        if (type == null) {
            type = PipeTypeRepo.getRepoByItemType(getContext(), ItemType.fromInt(order.getItemTypeCode())).getItemByPKey(PipeType.class, order.getEquipmentTypePkey());
            pipeTypes.put(order.getItemTypeCode(), type);
        }

        int archiveOrderNo = order.getArchiveOrderNo();
        String pipeType = type.toString();
        String workOrderNo = order.getWorkOrderNo();

        return new RepairItemAdapterModel(ri, archiveOrderNo, pipeType, workOrderNo, true);
    }

    public ArrayList<RepairItem> getRepairItems() {
        ArrayList<RepairItem> list = new ArrayList<>();
        // The item repo depends on the list's repair type. If none is returned, an empty list
        // comes back and wlItems is left unpruned.
        RepairItemRepo repo = RepairItemRepo.getRepoByRepairType(getContext(), getRepairWorkList().getRepairType());

        if (repo == null) {
            return list;
        }

        if (wlItems.size() > 0) {
            // An explicit iterator is used so rows can be removed mid-loop; removing inside a
            // for-each would throw ConcurrentModificationException.
            Iterator<WLRepairItem> iter = wlItems.iterator();
            while (iter.hasNext()) {
                WLRepairItem wlItem = iter.next();
                RepairItem item = repo.getRepairItem(wlItem.getPKey());

                // A row whose item no longer exists, or has been completed, is deleted from the
                // database as well as from wlItems. A load therefore also cleans stored data.
                if (item == null || item.getStatus() == RepairItemStatus.COMPLETED) {
                    repairWLItemRepo.deleteItemWithRawId(wlItem.getRawId());
                    iter.remove();
                    continue;
                }

                list.add(item);
            }
        }

        return list;
    }

    @Override
    public void rfidFetched(String rfid) {
        // Scans are refused until a repair type has been chosen, since the RFID lookup is scoped
        // by that type.
        if (getRepairWorkList().getRepairType() == RepairType.NONE.getKey()) {
            activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
            ((BaseAppActivity) getActivity()).showDialog(Integer.valueOf(R.string.dialog_message_select_repair_type), Integer.valueOf(R.string.ok));
            return;
        }
        RepairItem serchedItem = new RepairItemsByRFIDQueryService(getContext()).getRepairItemByRFID(rfid, RepairType.fromInt(getRepairWorkList().getRepairType()));
        if (serchedItem == null) {
            showRepairNotAsignedDialog(rfid);
            return;
        }
        // Duplicate check by PKey against the rows already on the list.
        for (WLRepairItem item : wlItems) {
            if (item.getPKey().equals(serchedItem.getPKey())) {
                ((BaseAppActivity) getActivity()).makeToast(R.string.toast_item_was_already_added);
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }
        }

        // The row is saved first, and the returned item is then added to both in-memory lists,
        // keeping them in step with storage.
        WLRepairItem wlItem = new WorkListController(getContext()).addRepairItemToWL(getWlInstance().getWlId(), serchedItem);

        wlItems.add(wlItem);
        repairItems.add(prepareRepairItemModel(serchedItem));
        activityInterface.playSound(Sounds.RFID_RECEIVED);
        activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
        updateListItems();
    }

    private void showRepairNotAsignedDialog(String rfid) {
        // The message is filled with the type name, the scanned RFID and the asset's serial. The
        // serial is empty when no asset has that RFID.
        String repairType = getString(RepairType.fromInt(getRepairWorkList().getRepairType()).getResId());
        AssetRepo assetRepo = new AssetRepo(getContext());
        Asset asset = assetRepo.getItemByRFID(rfid);

        ((BaseAppActivity) getActivity()).showDialog(String.format(getString(R.string.dialog_message_there_is_no_repair_assigned), repairType, rfid, (asset != null ? asset.getSerialNo2() : "")), Integer.valueOf(R.string.ok));
    }

    /**
     * Linear scan that needs both the item type code and the pKey to match.
     */
    private PipeType findPipeType(int itemTypeCode, int pKey) {
        for (Map.Entry<Integer, PipeType> entry : pipeTypes.entrySet()) {
            if (entry.getKey() == itemTypeCode && entry.getValue().getPKey() == pKey) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public void updateListItems() {
        super.updateListItems();
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemsCount() {
        return wlItems.size();
    }

    @Override
    public void repairItemSelected() {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // dropDownDuplicateCheck skips the first selection event. For example, from 0 the first
        // event makes it 1 and is ignored; a user pick of position 2 makes it 2, resets it to 0
        // and applies repairTypes.get(2).
        dropDownDuplicateCheck++;
        if (dropDownDuplicateCheck > 1) {
            // Position 0 never applies a type and does not reset the counter.
            if (position == 0) {
                return;
            }
            dropDownDuplicateCheck = 0;
            // Valid because repairTypes and the spinner names were filled in the same order.
            getRepairWorkList().setRepairType(repairTypes.get(position).getKey());
            // The type is saved before updateHeader runs, which then switches the spinner to the
            // locked single entry.
            new WLRepairRepo(getContext()).updateInRaw(getRepairWorkList());
            updateHeader();
        }
    }

    @Override
    public void repairItemClick(RepairItem item) {
        RepairItemDetailsActivity.openDetailsActivity(getContext(), item);
    }

    @Override
    public void repairItemRevertBtnClick(RepairItem item) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setPositiveButton(getString(R.string.ok), (di, i) -> {
                    // The stored row is matched by PKey with the clicked item.
                    WLRepairItem deleteItem = null;
                    for (WLRepairItem wlItem : wlItems) {
                        if (wlItem.getPKey().equals(item.getPKey())) {
                            deleteItem = wlItem;
                            break;
                        }
                    }
                    wlItems.remove(deleteItem);
                    RepairItemAdapterModel aItem = null;
                    // The adapter model is matched by identity with the clicked RepairItem. The
                    // loop has no break, so the last match wins.
                    for (RepairItemAdapterModel model : repairItems) {
                        if (model.getRepairItem() == item) {
                            aItem = model;
                        }
                    }
                    // The database row is deleted after the in-memory row is removed, and the tab
                    // count is then refreshed from wlItems.
                    repairWLItemRepo.deleteItemWithRawId(deleteItem.getRawId());
                    activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
                    if (aItem != null) {
                        repairItems.remove(aItem);
                    }
                    updateListItems();
                })
                .setNegativeButton(getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss())
                .setMessage(getString(R.string.dialog_message_revert_item) + " " + item.getSerialNo2()).create();

        dialog.show();
    }

    @Override
    public void repairItemAddToInWorkBtnClick(RepairItem item) {

    }

    /**
     * Assumes the base class's workList is a WLRepair; any other type throws ClassCastException.
     */
    private WLRepair getRepairWorkList() {
        return (WLRepair) workList;
    }


}
