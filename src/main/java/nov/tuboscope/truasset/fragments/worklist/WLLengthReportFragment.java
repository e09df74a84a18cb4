/*
 * Work list tab that builds a length report from RFID scans. loadItems reads the LengthReport
 * referenced by the WLLengthReport plus its existing details, and updateHeader shows its key,
 * status, customer, PO and comment. Each scan passes through rfidFetched, which rejects repeats,
 * unknown tags, other customers and other equipment types, then stores a WLLengthReportItem at the
 * next position. Every change to stored items ends in updateListItems, which reloads from the
 * repo, rebuilds the deduplicated adapter list and pushes the count to the host. Tapping an item
 * opens the length dialog, whose callbacks save a new length or delete the item.
 */
package nov.tuboscope.truasset.fragments.worklist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.adapters.work.list.WLCommonItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.WLLengthReportItemsAdapter;
import nov.tuboscope.truasset.adapters.work.list.model.WLCommonItemAdapterModel;
import nov.tuboscope.truasset.adapters.work.list.model.WLLengthReportItemAdapterModel;
import nov.tuboscope.truasset.db.dbqueryservices.WLLengthReportItemsDBService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportDetailsRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLLengthReportItemRepo;
import nov.tuboscope.truasset.models.enums.Sounds;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;
import nov.tuboscope.truasset.models.updateble.lengthreport.enums.LengthReportStatus;
import nov.tuboscope.truasset.models.worklist.WLLengthReport;
import nov.tuboscope.truasset.models.worklist.items.BaseWLItem;
import nov.tuboscope.truasset.models.worklist.items.WLLengthReportItem;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.views.dialogs.worklist.WLLenghtReportChangeLengthDialog;

public class WLLengthReportFragment extends WLFragment implements WLCommonItemsAdapter.OnRevertBtnClick,
        View.OnClickListener, WLLengthReportItemsAdapter.OnLengthReportWLItemClickListener,
        WLLenghtReportChangeLengthDialog.IWLLengthReportEditDialog {

    private static final String tag = WLLengthReportFragment.class.getSimpleName();

    private WLLengthReportItemRepo wlLengthReportItemRepo;
    private LengthReport lengthReport;
    private LengthReportDetailsRepo lengthReportDetailsRepo;
    private LengthReportRepo lengthReportRepo;
    private AssetRepo assetRepo;

    /**
     * Held by reference by the adapter, so it is cleared and refilled, never replaced.
     */
    private ArrayList<WLLengthReportItemAdapterModel> wlAdapterItems;
    /**
     * Stored rows of this work list; reloaded from the repo by every updateListItems and used for
     * duplicate checks and the count.
     */
    private ArrayList<WLLengthReportItem> wlItems;
    /**
     * Rows already on the report; filled once in loadItems and used to reject scans of RFIDs it
     * already holds.
     */
    private ArrayList<LengthReportDetail> lengthReportDetails;

    private TextView tvPkey;
    private TextView tvStatus;
    private TextView tvCustomer;
    private TextView tvPO;
    private TextView tvComment;
    private Button btnRevertAll;

    public WLLengthReportFragment() {
        assetRepo = new AssetRepo(getContext());
        wlLengthReportItemRepo = new WLLengthReportItemRepo(getContext());
        lengthReportDetailsRepo = new LengthReportDetailsRepo(getContext());
        lengthReportRepo = new LengthReportRepo(getContext());
        wlAdapterItems = new ArrayList<>();
        wlItems = new ArrayList<>();
        lengthReportDetails = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.worklist_tab_fragment_length_report_list, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        btnRevertAll = (Button) getView().findViewById(R.id.btn_revert_all);
        btnRevertAll.setOnClickListener(this);

        initHeader();
    }

    private void initHeader() {
        tvPkey = (TextView) getView().findViewById(R.id.tv_pkey);
        tvStatus = (TextView) getView().findViewById(R.id.tv_status);
        tvCustomer = (TextView) getView().findViewById(R.id.tv_customer);
        tvPO = (TextView) getView().findViewById(R.id.tv_wo);
        tvComment = (TextView) getView().findViewById(R.id.tv_comment);
    }

    @Override
    protected void updateHeader() {
        // Needs lengthReport from loadItems; the status code maps to a string resource through
        // LengthReportStatus.
        tvPkey.setText(String.valueOf(lengthReport.getPKey()));
        tvStatus.setText(LengthReportStatus.fromInt(lengthReport.getStatusCode()).getStringResId());
        // Shown as key, dash, name: customer 12 gives "12 - " followed by the name CustomerRepo
        // returns.
        tvCustomer.setText(lengthReport.getPKeyCustomer() + " - " + new CustomerRepo(getContext())
                .getCustomerName(lengthReport.getPKeyCustomer()));
        tvPO.setText(lengthReport.getPO());
        tvComment.setText(lengthReport.getComment());
    }

    @Override
    protected void prepareAdapters() {
        // Built over wlAdapterItems and filled at once; the base attaches this adapter to the
        // recycler right after.
        recyclerAdapter = new WLLengthReportItemsAdapter(getContext(), wlAdapterItems, this, this);
        updateListItems();
    }

    @Override
    protected void loadItems() {
        // workList must be a WLLengthReport for this cast to succeed, and the loaded report must
        // have a pkey, since its details are looked up by it.
        lengthReport = lengthReportRepo.getItemByRawId(LengthReport.class,
                ((WLLengthReport) workList).getLengthReportRawId());
        lengthReportDetails.addAll(lengthReportDetailsRepo.getDetailsForReportByReportPKey(lengthReport.getPKey().intValue()));
    }

    /*call this method only then all items prepared*/
    @Override
    public void updateListItems() {
        // Replaces wlItems with the repo's rows, so in-memory additions are superseded by what was
        // persisted.
        wlItems = wlLengthReportItemRepo.getItemsForWorkList(WLLengthReportItem.class, workList.getRawId());
        prepareAdapterItems();
        recyclerAdapter.notifyDataSetChanged();
        // activityInterface must already be set, since the tab count is pushed on every refresh.
        activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
        super.updateListItems();
    }

    /**
     * Rebuilds the adapter list keeping one row per RFID, compared ignoring case. A new RFID is
     * appended; an existing row with no updated date is replaced; if either date fails to parse,
     * the existing row stays; otherwise the incoming row replaces it when compareDates(existing,
     * incoming) is positive. Replaced rows move to the end, so rows A, B followed by a replacement
     * for A give B, A.
     */
    private void prepareAdapterItems() {
        wlAdapterItems.clear();
        WLLengthReportItemsDBService wlLengthReportItemsDBService = new WLLengthReportItemsDBService(getContext());
        ArrayList<WLLengthReportItemAdapterModel> itemsForWorkList = wlLengthReportItemsDBService.getLengthReportItemsForWorkList(getWorkList().getRawId());

        for (WLLengthReportItemAdapterModel item : itemsForWorkList) {
            WLLengthReportItemAdapterModel currentItem = getItemFromAdapterList(item.getRfid());
            if (currentItem == null) {
                wlAdapterItems.add(item);
                continue;
            }
            if (currentItem.getUpdatedDate() == null) {
                wlAdapterItems.remove(currentItem);
                wlAdapterItems.add(item);
                continue;
            }

            Date currentItemUpdatedDateObj = DateFormatHelperUtil.parseDateFromString(currentItem.getUpdatedDate());
            Date itemUpdatedDateObj = DateFormatHelperUtil.parseDateFromString(item.getUpdatedDate());
            if (currentItemUpdatedDateObj == null || itemUpdatedDateObj == null) {
                continue;
            }
            if (DateFormatHelperUtil.compareDates(currentItemUpdatedDateObj, itemUpdatedDateObj) > 0) {
                wlAdapterItems.remove(currentItem);
                wlAdapterItems.add(item);
            }
        }
    }

    private WLLengthReportItemAdapterModel getItemFromAdapterList(String id) {
        for (WLLengthReportItemAdapterModel item : wlAdapterItems) {
            // Case-insensitive, unlike the exact RFID matches in rfidFetched.
            if (item.getRfid().equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Does nothing; single items leave the list through removeItem from the length dialog.
     */
    @Override
    public void onRevertBtnClick(WLCommonItemAdapterModel model) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_revert_all) {
            showReverAllItemsDialog();
        }
    }

    protected void showReverAllItemsDialog() {
        revertAllItemsDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes every stored row of this list one by one, clears both lists, then
                // reloads so the view matches what the repo still holds.
                for (WLLengthReportItem item : wlItems) {
                    wlLengthReportItemRepo.deleteItemWithRawId(item.getRawId());
                }
                wlItems.clear();
                wlAdapterItems.clear();
                activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
                updateListItems();
            }
        });
    }

    @Override
    public int getItemsCount() {
        return wlItems.size();
    }

    @Override
    public void rfidFetched(String rfid) {
        // Rejects an RFID already scanned into this list, with a toast and the double-read sound;
        // matching is exact.
        for (WLLengthReportItem i : wlItems) {
            if (i.getRfid().equals(rfid)) {
                ((BaseAppActivity) getActivity()).makeToast(R.string.toast_item_was_already_added);
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }
        }

        // Also rejects RFIDs that already appear among the report's existing details.
        for (LengthReportDetail d : lengthReportDetails) {
            if (d.getRFID().equals(rfid)) {
                ((BaseAppActivity) getActivity()).makeToast(R.string.toast_item_was_already_added);
                activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
                return;
            }
        }

        // An RFID with no asset opens the unknown-tag dialog and stores nothing.
        Asset asset = assetRepo.getItemByRFID(rfid);
        if (asset == null) {
            Log.e(tag, "There is no RFID items with rfid: " + rfid);
            activityInterface.showUnknownRFIDDialog(rfid, false);
            activityInterface.playSound(Sounds.DOUBLE_RFID_RECEIVED);
            return;
        }

        // The asset must belong to the report's customer; otherwise nothing is stored.
        if (lengthReport.getPKeyCustomer() != asset.getOwnerCustomerPKey()) {
            activityInterface.showDifferentCustomerDialog();
            activityInterface.playSound(Sounds.RFID_RECEIVED);
            return;
        }

        // When the report has no type, the first accepted asset with a positive equipment type
        // pkey gives it one and the report is saved, so later scans must match that asset.
        if (lengthReport.getPKeyEquipmentType() == null && asset.getEquipmentTypePkey() > 0) {
            lengthReport.setEquipmentTypeCode(asset.getEquipmentTypeCode());
            lengthReport.setPKeyEquipmentType(asset.getEquipmentTypePkey());
            this.lengthReportRepo.updateInRaw(lengthReport);
        }

        // Rejected if the report still has no type (the asset's pkey was 0 or less) or if its code
        // or pkey differs, e.g. report pkey 5 against asset pkey 7.
        if (lengthReport.getEquipmentTypeCode() != asset.getEquipmentTypeCode() ||
                lengthReport.getPKeyEquipmentType() == null ||
                lengthReport.getPKeyEquipmentType().intValue() != asset.getEquipmentTypePkey()) {
            activityInterface.showDifferentEquipmentTypeDialog();
            activityInterface.playSound(Sounds.RFID_RECEIVED);
            return;
        }

        // Positions are 1-based in scan order, one past the highest. With items at 1 to 3, the new
        // one gets position 4.
        int position = BaseWLItem.nextPosition(wlItems);
        WLLengthReportItem wlItem = new WLLengthReportItem();

        wlItem.setPKeyAsset(asset.getPKey());
        wlItem.setSerialNo(asset.getSerialNo2());
        wlItem.setPosition(position);
        wlItem.setRfid(rfid);
        wlItem.setWlId(workList.getRawId());
        wlItem.setUnknown(asset.isUnknown());
        wlItem.setOwnerCustomerPKey(asset.getOwnerCustomerPKey());
        wlItem.setEquipmentTypeCode(asset.getEquipmentTypeCode());
        wlItem.setEquipmentTypePkey(asset.getEquipmentTypePkey());
        // insertItem returns the new raw id, which the item and its adapter model keep so later
        // edits and deletes can address the row.
        long rawId = wlLengthReportItemRepo.insertItem(wlItem);
        wlItem.setRawId(rawId);
        wlItems.add(wlItem);
        wlAdapterItems.add(new WLLengthReportItemAdapterModel(position, rfid, asset.getSerialNo2(),
                asset.getEquipmentTypePkey(), asset.getOwnerCustomerPKey(), rawId,
                asset.getStatusCode(), asset.getInspectionDate(), Boolean.valueOf(asset.isNeedInspection()),
                asset.getLocationId()));

        activityInterface.playSound(Sounds.RFID_RECEIVED);
        activityInterface.updateTabItemsCount(wlInstance, wlItems.size());
        // Reload from the repo so the list, count and read-tag hint reflect the inserted row.
        updateListItems();
    }

    @Override
    public void onWLLenghtReportItemClick(WLLengthReportItemAdapterModel model) {
        // Passes the item's raw id and current length; this fragment is the callback and receives
        // saveNewLength or removeItem.
        WLLenghtReportChangeLengthDialog editLengthDialog = new WLLenghtReportChangeLengthDialog();
        editLengthDialog.setup(model.getItemRawId(), model.getOldLength(), this);
        editLengthDialog.show(getFragmentManager(), null);
    }

    @Override
    public void saveNewLength(long itemRawId, double newLength) {
        // Persists before refreshing, because the refresh reloads items from the repo.
        WLLengthReportItem item = wlLengthReportItemRepo.getItemByRawId(WLLengthReportItem.class, itemRawId);
        item.setLength(newLength);
        wlLengthReportItemRepo.updateInRaw(item);
        updateListItems();
    }

    @Override
    public void removeItem(long itemRawId) {
        // Other items are not renumbered, so any gap left in the positions stays.
        wlLengthReportItemRepo.deleteItemWithRawId(itemRawId);
        updateListItems();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }
}
