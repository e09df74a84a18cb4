/*
 * Creates and removes local worklists. Each worklist is a type-specific header row (WLRepair,
 * WLRelocate, WLPackingList, WLLengthReport, WLUnbundle and others) plus a WLInstance row that
 * points at it through wlId and type and holds its list position and ready-to-sync flag. When a
 * worklist is created, the header is inserted first because its returned raw id becomes the
 * instance's wlId, and the instance goes one past the last used position. Relocate and
 * length-report creation also copy item rows into per-worklist tables, numbered from 1. Removal
 * follows the same links, and isAssetUsedInWL queries the item tables directly by rfid.
 */
package nov.tuboscope.truasset.utils;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportDetailsRepo;
import nov.tuboscope.truasset.db.repo.worklist.BaseWLRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLLengthReportRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLPackingListRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRepairRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLUnbundleRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.BaseWLItemsRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLLengthReportItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateStorageItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRepairItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLBaseRelocateToInfoRepo;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;
import nov.tuboscope.truasset.models.worklist.BaseWL;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.WLLengthReport;
import nov.tuboscope.truasset.models.worklist.WLPackingList;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.WLRepair;
import nov.tuboscope.truasset.models.worklist.WLTallySequence;
import nov.tuboscope.truasset.models.worklist.WLUnbundle;
import nov.tuboscope.truasset.models.worklist.items.WLLengthReportItem;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateItem;
import nov.tuboscope.truasset.models.worklist.items.WLRepairItem;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.utils.interfaces.WLActivityInterface;

public class WorkListController
{
    private static final String tag = WorkListController.class.getSimpleName();
    private Context context;

    public WorkListController(Context context)
    {
        this.context = context;
    }

    /**
     * Returns the new header's raw id, or 0 when nothing was created. That happens for UNKNOWN and
     * for any type without a case below, such as LENGTH_REPORT.
     */
    public long addWorkList(WLType wlType, @Nullable WLActivityInterface activity)
    {
        long rawId = 0;

        // Rejected before the repository lookup, so no rows are written.
        if (wlType == WLType.UNKNOWN)
        {
            Log.e(WorkListController.class.getSimpleName(), "WLType is UNKNOWN");
            return 0;
        }

        BaseWLRepo wlRepo = BaseWLRepo.getWLRepo(context, wlType);
        BaseWL baseWL = null;

        switch (wlType)
        {
            case REPAIR:
                baseWL = new WLRepair();
                break;
            case INSPECTION_SEQUENCE:
                baseWL = new WLInspectionSequence();
                break;
            case TALLY_SEQUENCE:
                baseWL = new WLTallySequence();
                break;
            case RELOCATE:
                baseWL = new WLRelocate();
                ((WLRelocate)baseWL).setAddToPLEnabled(true);
                break;
            case UNBUNDLE:
                baseWL = new WLUnbundle();
                break;
            case PACKINGLIST:
                baseWL = new WLPackingList();
                break;
            default:
                break;
        }

        if (baseWL != null)
        {
            // The header must exist first, because its raw id is what the instance stores as wlId.
            rawId = wlRepo.upsert(baseWL);

            WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(context);
            WLInstance worklist = new WLInstance();
            // New worklists are appended at the end of the list: if the last position is 4, this
            // one takes 5.
            worklist.setPosition(wlInstanceRepo.getLastWLPostion() + 1);
            worklist.setWlId(rawId);
            worklist.setType(wlType);

            // get RawId after insert
            long rowId = wlInstanceRepo.upsert(worklist);
            // The instance's raw id is copied from the insert, so the activity callback receives a
            // row that can later be deleted by id.
            worklist.setRawId(rowId);

            // The activity is told only after both rows are stored.
            if (activity != null) activity.addWorkList(worklist);
        }

        // This is the header id, not the WLInstance row id.
        return rawId;
    }

    public long addRelocateWorkListWithAssets(WLRelocateToInfo wlRelocateToInfo, ArrayList<String> rfids)
    {
        // Same as the full overload, with the ready-to-sync flag off.
        return addRelocateWorkListWithAssets(wlRelocateToInfo, rfids, false);
    }

    /**
     * Rows are written in dependency order: the target-info row, then a WLRelocate holding that
     * info's id and type, then the instance, then one item per known RFID. The info type chooses
     * which info repository stores it and also becomes the relocate target type.
     */
    public long addRelocateWorkListWithAssets(WLRelocateToInfo wlRelocateToInfo, ArrayList<String> rfids, boolean readyToSend)
    {
        // add WLRelocateToInfo to DB
        WLBaseRelocateToInfoRepo wlBaseRelocateToInfoRepo = WLBaseRelocateToInfoRepo.getRepoByType(context, wlRelocateToInfo.getInfoType());
        // This id links the header to its info row; removeWorkList later deletes that row through
        // the same id and type.
        long wlRelocateToInfoId = wlBaseRelocateToInfoRepo.upsert(wlRelocateToInfo);

        // add WLRelocate object to DB
        WLRelocate wlRelocate = new WLRelocate();
        wlRelocate.setRelocateInfoId(wlRelocateToInfoId);
        wlRelocate.setRelocateToType(wlRelocateToInfo.getInfoType());

        WLRelocateRepo wlRelocateRepo = new WLRelocateRepo(context);
        long wlRelocateId = wlRelocateRepo.upsert(wlRelocate);

        // get last WLInstance position
        WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(context);
        WLInstance wlInstance = new WLInstance();
        wlInstance.setPosition(wlInstanceRepo.getLastWLPostion() + 1);

        // create a new WLInstance
        wlInstance.setWlId(wlRelocateId);
        wlInstance.setType(WLType.RELOCATE);
        // The caller decides whether the new list is marked ready to sync right away.
        wlInstance.setReadyToSync(readyToSend);

        // add WLInstance to DB
        wlInstanceRepo.upsert(wlInstance);

        // update  "Last active"
        TruApp.getPreferences().setLastActiveListPos(wlInstance.getPosition());

        // insert assets to WLRelocateItemTable
        WLRelocateItemRepo wlRelocateItemRepo = new WLRelocateItemRepo(context);
        AssetRepo assetRepo = new AssetRepo(context);
        // Positions count only assets found locally. For rfids A, X, B where X has no asset row, A
        // gets position 1 and B gets 2.
        int itemPosition = 1;

        for (String rfid : rfids)
        {
            Asset asset = assetRepo.getItemByRFID(rfid);
            // Unknown RFIDs are skipped without any item row or log.
            if (asset != null)
            {
                WLRelocateItem newRelocateItem = new WLRelocateItem();
                newRelocateItem.setPKey(asset.getPKey());
                newRelocateItem.setPosition(itemPosition++);
                newRelocateItem.setRfid(rfid);
                newRelocateItem.setWlId(wlRelocateId);
                // The asset's unknown flag is copied onto the item.
                newRelocateItem.setUnknown(asset.isUnknown());

                // update timestamp
                newRelocateItem.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());

                // insert to DB
                wlRelocateItemRepo.insertItem(newRelocateItem);
            }
        }

        // Returns the WLRelocate header id, which is also the wlId of every inserted item.
        return wlRelocateId;
    }

    /**
     * Creates a repair header with the given type and its instance at the end of the list. Unlike
     * the packing, length-report and relocate paths, it leaves the last-active preference
     * unchanged.
     */
    public long addRepairWorkList(int repairType)
    {
        WLRepair wlRepair = new WLRepair();
        wlRepair.setRepairType(repairType);

        WLRepairRepo wlRepairRepo = new WLRepairRepo(context);
        long wlRepairId = wlRepairRepo.upsert(wlRepair);

        WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(context);
        WLInstance wlInstance = new WLInstance();
        wlInstance.setPosition(wlInstanceRepo.getLastWLPostion() + 1);
        wlInstance.setWlId(wlRepairId);
        wlInstance.setType(WLType.REPAIR);

        wlInstanceRepo.upsert(wlInstance);

        return wlRepairId;
    }

    /**
     * Keeps one packing worklist per packing-list PKey. If one exists it is reused, and otherwise
     * a header and an instance are created. Either way, the worklist's position becomes the last
     * active list and the header id is returned.
     */
    public long addPackingWorkList(long packingListRawId, int packingListPKey)
    {
        WLPackingListRepo wlPackingListRepo = new WLPackingListRepo(context);
        WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(context);

        long wlPackingListId;
        WLPackingList wlPackingList = wlPackingListRepo.getWorklistByPackingListPKey(packingListPKey);
        WLInstance wlInstance;

        if (wlPackingList != null)
        {
            wlPackingListId = wlPackingList.getRawId();
            // The existing header's raw id is matched against the instance's wlId for PACKINGLIST.
            wlInstance = wlInstanceRepo.getWorklistByWLIdAndType(WLType.PACKINGLIST, wlPackingListId);
            // Reopening clears the ready-to-sync flag and updates the row in place, so the list
            // keeps its original position.
            wlInstance.setReadyToSync(false);
            wlInstanceRepo.updateInRaw(wlInstance);

        }
        else
        {
            WLPackingList newWlPackingList = new WLPackingList();
            newWlPackingList.setPackingListRawId(packingListRawId);
            newWlPackingList.setPackingListPKey(packingListPKey);

            // New headers store both the local raw id and the server PKey of the packing list.
            wlPackingListId = wlPackingListRepo.upsert(newWlPackingList);

            wlInstance = new WLInstance();
            wlInstance.setPosition(wlInstanceRepo.getLastWLPostion() + 1);
            wlInstance.setWlId(wlPackingListId);
            wlInstance.setType(WLType.PACKINGLIST);

            wlInstanceRepo.upsert(wlInstance);

        }

        // update "Last active" worklist position
        TruApp.getPreferences().setLastActiveListPos(wlInstance.getPosition());

        return wlPackingListId;
    }

    /**
     * Keeps one length-report worklist per report raw id, using the same reuse-or-create pattern
     * as addPackingWorkList. Items are copied only when the worklist is first created, so
     * reopening an existing one neither duplicates nor refreshes them.
     */
    public long addLengthReportWorkList(@NonNull LengthReport lengthReport)
    {
        WLLengthReportRepo wlLengthReportRepo = new WLLengthReportRepo(context);
        WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(context);

        long wlReportId;
        WLLengthReport wlLengthReport = wlLengthReportRepo.getWorklistByReportRawId(lengthReport.getRawId());
        WLInstance wlInstance;

        if (wlLengthReport != null)
        {
            wlReportId = wlLengthReport.getRawId();
            wlInstance = wlInstanceRepo.getWorklistByWLIdAndType(WLType.LENGTH_REPORT, wlReportId);
            // Clears ready-to-sync on the reused instance, as the packing path does.
            wlInstance.setReadyToSync(false);
            wlInstanceRepo.updateInRaw(wlInstance);
        }
        else
        {
            WLLengthReport newWlLengthReport = new WLLengthReport();
            newWlLengthReport.setLengthReportRawId(lengthReport.getRawId());

            wlReportId = wlLengthReportRepo.upsert(newWlLengthReport);

            wlInstance = new WLInstance();
            wlInstance.setPosition(wlInstanceRepo.getLastWLPostion() + 1);
            wlInstance.setWlId(wlReportId);
            wlInstance.setType(WLType.LENGTH_REPORT);

            wlInstanceRepo.upsert(wlInstance);

            // create WLLengthReportItems

            WLLengthReportItemRepo wlLengthReportItemRepo = new WLLengthReportItemRepo(context);
            LengthReportDetailsRepo lengthReportDetailsRepo = new LengthReportDetailsRepo(context);
            // get details of LR
            List<LengthReportDetail> details = lengthReportDetailsRepo.getDetailsForReportByReportPKey(lengthReport.getPKey());
            int itemPosition = 1;

            for (LengthReportDetail detail : details)
            {
                WLLengthReportItem wlLengthReportItem = new WLLengthReportItem();

                // Item positions follow the order the details repository returns, starting at 1.
                wlLengthReportItem.setPosition(itemPosition++);
                wlLengthReportItem.setWlId(wlReportId);
                wlLengthReportItem.setRfid(detail.getRFID());
                wlLengthReportItem.setSerialNo(detail.getSerialNo());
                wlLengthReportItem.setPKeyAsset(detail.getPKeyAsset());
                wlLengthReportItem.setArchiveNo(detail.getArchiveNo());
                wlLengthReportItem.setLength(detail.getLength());
                // Equipment type and owner customer come from the report header and are the same
                // on every item.
                wlLengthReportItem.setEquipmentTypeCode(lengthReport.getEquipmentTypeCode());
                wlLengthReportItem.setEquipmentTypePkey(lengthReport.getPKeyEquipmentType());
                wlLengthReportItem.setOwnerCustomerPKey(lengthReport.getPKeyCustomer());

                wlLengthReportItemRepo.insertItem(wlLengthReportItem);
            }
        }

        // update "Last active" worklist position
        TruApp.getPreferences().setLastActiveListPos(wlInstance.getPosition());

        return wlReportId;
    }

    /**
     * remove item from DB
     *
     * @param worklist - worklist to delete
     */
    public void removeWorkList(WLInstance worklist)
    {
        removeWorkList(worklist, null);
    }

    /**
     * The activity is notified before any database work, even when a missing relocate header makes
     * the method return early. After that, deletion runs in this order: the items, the WLInstance
     * row, then the type-specific header.
     */
    public void removeWorkList(WLInstance worklist, @Nullable WLActivityInterface activity)
    {
        if (activity != null) activity.removeWorkList(worklist);

        BaseWLItemsRepo baseWLItemsRepo;

        // get item repo
        if (worklist.getType() == WLType.RELOCATE)
        {
            // get relocate worklist
            WLRelocateRepo wlRelocateRepo = new WLRelocateRepo(context);
            // For RELOCATE, the instance's wlId is the WLRelocate raw id.
            WLRelocate wlRelocate = wlRelocateRepo.getItemByRawId(WLRelocate.class, worklist.getWlId());

            if (wlRelocate == null)
            {
                // With no header found, nothing is deleted, and the instance row and its items
                // stay in the database.
                Log.e(tag, "WLRelocate  not found!!!! " + worklist.getWlId());
                return;
            }

            // delete WLBaseRelocateToInfo
            if (wlRelocate.getRelocateToType() != null && wlRelocate.getRelocateToType() != WLRelocateToType.NONE)
            {
                // Runs only when a target type is set and is not NONE. The type selects the info
                // repository, and the stored info id selects the row.
                WLBaseRelocateToInfoRepo infoRepo = WLBaseRelocateToInfoRepo.getRepoByType(context, wlRelocate.getRelocateToType());
                infoRepo.deleteItemWithRawId(wlRelocate.getRelocateInfoId());
            }

            // if wlr to Storage - get another repo
            if (wlRelocate.getRelocateToType() == WLRelocateToType.STORAGE)
            {
                // Storage relocations keep their items in a separate table, so the generic lookup
                // by worklist type would miss them.
                baseWLItemsRepo = new WLRelocateStorageItemRepo(context);
            }
            else
            {
                // Every non-storage relocation and every other worklist type uses the item
                // repository mapped to its WLType.
                baseWLItemsRepo = BaseWLItemsRepo.getWLItemRepo(context, worklist.getType());
            }
        }
        else
        {
            baseWLItemsRepo = BaseWLItemsRepo.getWLItemRepo(context, worklist.getType());
        }

        // delete items of the worklist
        baseWLItemsRepo.deleteItemsFromWorkList(worklist.getWlId());
        // delete worklist from db
        WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(context);
        // The instance is deleted by its own raw id, while the items and header are deleted by
        // wlId.
        wlInstanceRepo.deleteItemWithRawId(worklist.getRawId());
        // delete custom worklist
        BaseWLRepo baseWLRepo = BaseWLRepo.getWLRepo(context, worklist.getType());
        baseWLRepo.deleteItemWithRawId(worklist.getWlId());
    }

    /**
     * Ensures a single unbundle worklist per batch PKey. A new one stores the batch and location
     * keys, gets an instance at the end of the list, and becomes the last active list; an existing
     * one is only made active.
     */
    public void addUnbundleWLifNotExist(WorkOrderActivityBatchAdapterModel batch)
    {
        WLUnbundleRepo wlUnbundleRepo = new WLUnbundleRepo(context);
        WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(context);

        WLInstance wlInstance;
        WLUnbundle wlUnbundle = wlUnbundleRepo.getWLforBatch(batch.getBatchPKey());

        if (wlUnbundle == null)
        {
            wlUnbundle = new WLUnbundle();
            wlUnbundle.setBatchPKey(batch.getBatchPKey());
            wlUnbundle.setLocationPKey(batch.getLocationPKey());
            long wlUnbundleId = wlUnbundleRepo.insertItem(wlUnbundle);

            wlInstance = new WLInstance();
            wlInstance.setWlId(wlUnbundleId);
            wlInstance.setType(WLType.UNBUNDLE);
            wlInstance.setPosition(wlInstanceRepo.getLastWLPostion() + 1);
            wlInstanceRepo.upsert(wlInstance);
        }
        else
        {
            wlInstance = wlInstanceRepo.getWorklistByWLIdAndType(WLType.UNBUNDLE, wlUnbundle.getRawId());
        }

        // Guards the lookup branch, where a header may exist with no instance that points to it;
        // the active position is then left unchanged.
        if (wlInstance != null)
        {
            TruApp.getPreferences().setLastActiveListPos(wlInstance.getPosition());
        }
    }

    public WLRepairItem addRepairItemToWL(long wlId, RepairItem repairItem)
    {
        // Same as the full overload, with no RFID.
        return addRepairItemToWL(wlId, repairItem, null);
    }

    public WLRepairItem addRepairItemToWL(long wlId, RepairItem repairItem, @Nullable String rfid)
    {
        WLRepairItemRepo wlRepairItemRepo = new WLRepairItemRepo(context);
        // The repository picks the position, so callers need not track which slots are already
        // taken.
        int position = wlRepairItemRepo.getNextEmptyPositionInWL(wlId);

        WLRepairItem wlRepairItem = new WLRepairItem();
        wlRepairItem.setPKey(repairItem.getPKey());
        wlRepairItem.setWlId(wlId);
        wlRepairItem.setPosition(position);
        // The rfid may be null, which is what the two-argument overload passes.
        wlRepairItem.setRfid(rfid);

        // The stored row id is copied back so the caller gets an item that can be updated or
        // deleted by id.
        long repairRawId = wlRepairItemRepo.upsertByRowId(wlRepairItem);
        wlRepairItem.setRawId(repairRawId);

        return wlRepairItem;
    }

    /**
     * Returns true as soon as any listed worklist item table has at least one row whose rfid
     * column equals the given value; a null rfid returns false without a query. For example, an
     * RFID stored only in WL_Item_Repair gets counts of 0 from the first four tables and a
     * positive count from the fifth, and the method stops there.
     */
    public boolean isAssetUsedInWL(@Nullable String rfid)
    {
        if (rfid == null) return false;

        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        // inspectionSequence, packingList, relocate, relocateStorage, repair, tallySequence, unbundle
        String[] wlItemTables = {"WL_Item_InspectionSequence",
                                 "WL_Item_PackingList",
                                 "WL_Item_Relocate",
                                 "WL_Item_Relocate_Storage",
                                 "WL_Item_Repair",
                                 "WL_Item_TallySequence",
                                 "WL_Item_Unbundle"};

        for (String table : wlItemTables)
        {
            // check if table contains asset with this rfid;
            if (DatabaseUtils.queryNumEntries(db, table, "rfid=?", new String[] {rfid}) > 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same lookup addLengthReportWorkList relies on to decide reuse, so true means a call
     * there would reopen an existing worklist instead of creating one.
     */
    public static boolean isLRWLAvailable(@NonNull Context context, long lengthReportRawId)
    {
        return new WLLengthReportRepo(context).getWorklistByReportRawId(lengthReportRawId) != null;
    }
}
