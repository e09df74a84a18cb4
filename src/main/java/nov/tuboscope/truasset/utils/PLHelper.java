/*
 * Edits packing lists and their detail groups in the local database and queues them for sync,
 * keeping enough origin data on each row to undo the change. Most public methods load rows through
 * repositories built per instance, change fields such as status, owning list or group, and write
 * them back with updateInRaw, usually setting the list's must-be-synced flag. Rows created on the
 * device get a primary key equal to their negated raw id, and the sign of a key chooses between
 * hard deletes and revertible marks. Sync preparation can merge a pending packing-list worklist
 * into the list, queues a commit, and counts commits down to notify a handler.
 */
package nov.tuboscope.truasset.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.dbqueryservices.AssetsDBQueryService;
import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PLDetailGroupRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListDetailRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLPackingListRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLPackingListItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateItemRepo;
import nov.tuboscope.truasset.models.enums.packinglist.PLDetailGroupType;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.packinglist.PLDetailAdapterModel;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.WLPackingList;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.items.WLPackingListItem;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateItem;
import nov.tuboscope.truasset.network.commit.PLCommitManagerInterface;
import nov.tuboscope.truasset.ui.IBaseAppActivity;

public class PLHelper {
    private final Context context;
    private final IBaseAppActivity activity;
    private PackingListRepo plRepo;
    private PackingListDetailRepo plDetailRepo;
    private PLDetailGroupRepo plDetailGroupRepo;
    private WLInstanceRepo wlInstanceRepo;
    private WLPackingListRepo wlPLRepo;
    private WLPackingListItemRepo wlPLItemRepo;
    /**
     * Only set by the four-argument constructor; forceCommit sends it an empty message with what 1
     * when the countdown reaches zero.
     */
    private Handler handler;
    /**
     * Commits still expected before the handler is notified; with the two-argument constructor it
     * starts at 0, so the first forceCommit takes it to -1 and no message is sent.
     */
    private int itemsToHandleCount;

    public PLHelper(Context context, IBaseAppActivity activity) {
        this.context = context;
        this.activity = activity;
        initRepos();
    }

    /**
     * For preparing several packing lists in a row: countToHandle is the number of forceCommit
     * calls after which handler gets its message, e.g. 3 lists notify on the third queued commit.
     */
    public PLHelper(Context context, IBaseAppActivity activity, Handler handler, int countToHandle) {
        this(context, activity);
        this.handler = handler;
        this.itemsToHandleCount = countToHandle;
        initRepos();
    }

    private void initRepos() {
        plRepo = new PackingListRepo(context);
        plDetailRepo = new PackingListDetailRepo(context);
        plDetailGroupRepo = new PLDetailGroupRepo(context);
        wlInstanceRepo = new WLInstanceRepo(context);
        wlPLRepo = new WLPackingListRepo(context);
        wlPLItemRepo = new WLPackingListItemRepo(context);
    }

    /**
     * Undoes local edits to one packing list; an unknown raw id is ignored. Without a linked
     * worklist row, the list and its groups are reverted directly. With one, the worklist instance
     * is first taken out of ready-to-sync; then a list known to the server (positive pKey) is
     * fully reverted, a local list whose worklist was ready just loses new details and empty
     * groups, and otherwise the user is told it cannot be deleted. The activity is refreshed in
     * each case past the null check.
     */
    public void revertPL(long packingListRawId) {
        PackingList packingList = plRepo.getItemByRawId(PackingList.class, packingListRawId);
        if (packingList == null) {
            return;
        }

        long workListId = packingList.getWorkListID();
        // A work list id of 0 or less means no worklist is linked, so no lookup is made.
        WLPackingList wlPL = workListId > 0 ? wlPLRepo.getItemByRawId(WLPackingList.class, workListId) : null;

        if (wlPL == null) {
            revertPLandGroups(packingListRawId);
        } else {
            boolean wlWasReverted = revertWLPackinglist(workListId);
            if (packingList.getPKey() > 0) {
                revertPLandGroups(packingList.getRawId());
            } else if (wlWasReverted) {
                plDetailRepo.deleteNewDetailsForPackingList(packingList.getPKey());
                plDetailGroupRepo.deleteEmptyGroupsForPackingList(packingList.getPKey());
                activity.makeToast(R.string.dialog_message_pl_worklist_reverted);
            } else {
                activity.showDialog(R.string.dialog_message_cant_delete_pl, R.string.btn_ok);
            }
        }
        activity.update();
        activity.updateFooterView();
    }

    /**
     * Returns true only when a packing-list worklist instance exists and was ready to sync;
     * clearing the flag puts it back in the state where preparePLToSync offers to merge its items.
     */
    private boolean revertWLPackinglist(long workListId) {
        WLInstance wlInstance = wlInstanceRepo.getWorklistByWLIdAndType(WLType.PACKINGLIST, workListId);
        if (wlInstance != null && wlInstance.isReadyToSync()) {
            wlInstance.setReadyToSync(false);
            wlInstanceRepo.updateInRaw(wlInstance);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A negative pKey marks a list created on the device: its row is deleted and its groups and
     * details are reverted by that key. Otherwise the stored list is restored from its orig
     * fields, then new details are dropped, groups reset and removal marks on details lifted, in
     * that order.
     */
    private void revertPLandGroups(long packingListRawId) {
        PackingList packingList = plRepo.getItemByRawId(PackingList.class, packingListRawId);
        if (packingList.getPKey() < 0) {
            plRepo.deleteItemWithRawId(packingListRawId);
            plDetailGroupRepo.revertPLGroup(packingList.getPKey());
            plDetailRepo.revertPLDetails(packingList.getPKey());
        } else {
            // Shipping date is restored from its orig value while comment and job number also have
            // their orig copies cleared to null.
            packingList.setShippingDate(packingList.getOrigShippingDate());
            packingList.setComment(packingList.getOrigComment());
            packingList.setOrigComment(null);
            packingList.setJobNumber(packingList.getOrigJobNumber());
            packingList.setOrigJobNumber(null);
            packingList.setMustBeSynced(false);
            plRepo.updateInRaw(packingList);
            plDetailRepo.deleteNewDetailsForPackingList(packingList.getPKey());
            revertPLGroups(packingList.getPKey());
            plDetailRepo.revertMarkedRemovedDetails(packingList.getPKey());
        }
    }

    /**
     * Empty groups are deleted first, so the loop only resets groups that still hold details. A
     * modified group, such as one relocateGroup received at a location, gets its saved status back
     * and loses the receive location; groups marked removed are restored last.
     */
    private void revertPLGroups(Integer packingListPKey) {
        plDetailGroupRepo.deleteEmptyGroupsForPackingList(packingListPKey);
        List<PLDetailGroup> plDetailGroups = plDetailGroupRepo.getAllGroupsForPackingList(packingListPKey);
        for (PLDetailGroup plDetailGroup : plDetailGroups) {
            if (plDetailGroup.isModified()) {
                plDetailGroup.setStatusCode(plDetailGroup.getOriginStatusCode());
                plDetailGroup.setOriginStatusCode(null);
                plDetailGroup.setReceiveLocationId(null);
                plDetailGroup.setModified(false);
                plDetailGroupRepo.updateInRaw(plDetailGroup);
            }
        }
        plDetailGroupRepo.revertMarkedRemovedGroups(packingListPKey);
    }

    /**
     * Same as the three-argument form with the paired-asset check turned on.
     */
    public void preparePLToSync(long plRawId, PLCommitManagerInterface commitManager) {
        preparePLToSync(plRawId, commitManager, true);
    }

    /**
     * Queues one commit for the packing list, reloaded with its children just before queueing so
     * any merged details are included. When paired assets block it, a dialog is shown and the
     * countdown is left untouched. If the list's packing-list worklist is not yet ready to sync
     * and holds items, the commit waits for the user's answer: yes merges the items first, and
     * either answer then queues the commit.
     */
    public void preparePLToSync(long plRawId, PLCommitManagerInterface commitManager, boolean needCheckPairedAssets) {

        PackingListDBQueryService dbQueryService = new PackingListDBQueryService(context);
        PackingList packingList = dbQueryService.getPackingListWithChilds(plRawId);

        if (needCheckPairedAssets
                && new AssetsDBQueryService(context).checkIfThereArePairedAssets(packingList.getPKey())) {
            activity.showDialog(R.string.msg_deny_sync_pl_before_assets, R.string.ok);
            return;
        }

        final WLPackingList packingListWL = wlPLRepo.getWorklistByPackingListPKey(packingList.getPKey());
        if (packingListWL != null) {
            WLInstance packingListWLInstance = wlInstanceRepo.getWorklistByWLIdAndType(WLType.PACKINGLIST, packingListWL.getRawId());
            // A missing instance, or one already ready to sync, needs no question, so the commit
            // is queued at once in the else branch.
            if (packingListWLInstance != null && !packingListWLInstance.isReadyToSync()) {
                List<WLPackingListItem> assetsInPLWL = wlPLItemRepo.getItemsForWorkList(WLPackingListItem.class, packingListWL.getRawId());
                final int assetsCount = assetsInPLWL.size();
                if (assetsCount > 0) {
                    // The message is filled with the list's key and the number of pending worklist
                    // items.
                    String dialogMessage = String.format(context.getString(R.string.dialog_message_active_wl_exist), packingList.getPKey(), assetsCount);
                    activity.showDialog(new DialogInterface.OnClickListener() {
                        @Override
                            public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                addAssetsToPL(packingListWL);
                            }
                            // Reloading after addAssetsToPL makes the queued list carry the merged
                            // details; this runs for both buttons, so declining still syncs the
                            // list without the items.
                            commitManager.addCommitTaskPackingListToCommitQueue(dbQueryService.getPackingListWithChilds(plRawId));
                            forceCommit();
                        }
                    }, dialogMessage, R.string.btn_yes, R.string.btn_no);
                } else {
                    commitManager.addCommitTaskPackingListToCommitQueue(dbQueryService.getPackingListWithChilds(plRawId));
                    forceCommit();
                }
            } else {
                commitManager.addCommitTaskPackingListToCommitQueue(dbQueryService.getPackingListWithChilds(plRawId));
                forceCommit();
            }
        } else {
            commitManager.addCommitTaskPackingListToCommitQueue(dbQueryService.getPackingListWithChilds(plRawId));
            forceCommit();
        }
    }

    /**
     * Counts down one queued commit; e.g. started at 2, the second call reaches 0 and, with a
     * handler set, sends what 1. Later calls go negative and send nothing more.
     */
    private void forceCommit() {
        itemsToHandleCount--;
        if (itemsToHandleCount == 0 && handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Copies a worklist's items into its packing list, then marks the worklist instance ready to
     * sync and stores the instance's wlId as the list's work list id, the link revertPL later
     * reads. The list and instance rows are expected to exist.
     */
    public void addAssetsToPL(WLPackingList packingListWL) {
        PackingList packingList = plRepo.getItemByRawId(PackingList.class, packingListWL.getPackingListRawId());
        ArrayList<WLPackingListItem> wlPackingListItems = wlPLItemRepo.getItemsForWorkList(WLPackingListItem.class, packingListWL.getRawId());
        PackingListDBQueryService dbQueryService = new PackingListDBQueryService(context);
        dbQueryService.addWLItemsToPackingList(packingList.getPKey(), wlPackingListItems);

        WLInstance packingListWLProxy = wlInstanceRepo
                .getWorklistByWLIdAndType(WLType.PACKINGLIST, packingListWL.getRawId());
        packingListWLProxy.setReadyToSync(true);
        wlInstanceRepo.updateInRaw(packingListWLProxy);

        packingList.setMustBeSynced(true);
        packingList.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        packingList.setWorkListID(packingListWLProxy.getWlId());
        plRepo.updateInRaw(packingList);
    }

    /**
     * Resolves each relocate item to an asset by its RFID, one lookup per item, adds them all to
     * the list with the given key, then flags the list for sync with a fresh update time.
     */
    public void addWLStorageAssetsToPL(WLRelocate relocateWL, int packingListPKey) {
        PackingList packingList = plRepo.getItemByPKey(PackingList.class, packingListPKey);
        ArrayList<Asset> assets = new ArrayList<>();
        WLRelocateItemRepo wlRelocateItemRepo = new WLRelocateItemRepo(context);
        List<WLRelocateItem> relocateItems = wlRelocateItemRepo
                .getItemsForWorkList(WLRelocateItem.class,
                        relocateWL.getRawId());
        for (WLRelocateItem relocateItem : relocateItems) {
            AssetRepo assetRepo = new AssetRepo(context);
            assets.add(assetRepo.getItemByRFID(relocateItem.getRfid()));
        }
        PackingListDBQueryService dbQueryService = new PackingListDBQueryService(context);
        dbQueryService.addAssetsToPackingList(packingList.getPKey(), assets);
        packingList.setMustBeSynced(true);
        packingList.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        plRepo.updateInRaw(packingList);
    }

    /**
     * Called once a list has synced: drops its packing-list worklist if one exists, then deletes
     * details and groups filed under the negated key, e.g. key 57 clears rows stored under -57.
     */
    public void packingListSynced(long packingListPKey) {
        WLPackingList plWL = wlPLRepo.getWorklistByPackingListPKey((int)packingListPKey);
        if (plWL != null) {
            WLInstance plWLInstance = wlInstanceRepo
                    .getWorklistByWLIdAndType(WLType.PACKINGLIST, plWL.getRawId());
            new WorkListController(context).removeWorkList(plWLInstance);
        }
        plDetailRepo.deleteDetailsForPL(-packingListPKey);
        plDetailGroupRepo.deleteGroupsForPL(-packingListPKey);
    }

    /**
     * Marks a group received at a location, saving its previous status in the origin field so
     * revertPLGroups can restore it, and flags the owning list for sync.
     */
    public void relocateGroup(int groupPKey, int locationId) {
        PLDetailGroup plDetailGroup = plDetailGroupRepo.getItemByPKey(PLDetailGroup.class, groupPKey);
        plDetailGroup.setOriginStatusCode(plDetailGroup.getStatusCode());
        plDetailGroup.setStatusCode(PLStatus.RECEIVED.getKey());
        plDetailGroup.setReceiveLocationId(locationId);
        plDetailGroup.setModified(true);
        plDetailGroupRepo.updateInRaw(plDetailGroup);

        PackingList packingList = plRepo.getItemByPKey(PackingList.class, plDetailGroup.getPackingListPKey());
        packingList.setMustBeSynced(true);
        plRepo.updateInRaw(packingList);
    }

    /**
     * Returns null when the list already has a to-be-moved group for the same equipment type;
     * otherwise inserts a copy whose pKey is the negated new raw id, e.g. raw id 40 gives pKey
     * -40.
     */
    public PLDetailGroup createMoveGroup(PLDetailGroup plDetailGroup) {
        if (isSameGroupAlreadyExist(plDetailGroup, PLDetailGroupType.TO_BE_MOVED)) {
            return null;
        }
        PLDetailGroup groupToMove = (PLDetailGroup)plDetailGroup.clone();
        groupToMove.setPlDetailGroupType(PLDetailGroupType.TO_BE_MOVED.getKey());
        // The raw id exists only after the insert, so the pKey derived from it has to be saved by
        // the following updateInRaw.
        groupToMove.setPKey((int) -plDetailGroupRepo.insertItem(groupToMove));
        plDetailGroupRepo.updateInRaw(groupToMove);
        return groupToMove;
    }

    /**
     * Same as createMoveGroup, but builds a to-be-removed group and refuses a duplicate of that
     * type.
     */
    public PLDetailGroup createRemoveGroup(PLDetailGroup plDetailGroup) {
        if (isSameGroupAlreadyExist(plDetailGroup, PLDetailGroupType.TO_BE_REMOVED)) {
            return null;
        }
        PLDetailGroup groupToRemove = (PLDetailGroup) plDetailGroup.clone();
        groupToRemove.setPlDetailGroupType(PLDetailGroupType.TO_BE_REMOVED.getKey());
        groupToRemove.setPKey((int) -plDetailGroupRepo.insertItem(groupToRemove));
        plDetailGroupRepo.updateInRaw(groupToRemove);
        return groupToRemove;
    }

    /**
     * Matches on equipment type code, equipment type pKey and group type; a stored group missing
     * either equipment field never matches.
     */
    private boolean isSameGroupAlreadyExist(PLDetailGroup plDetailGroup, PLDetailGroupType groupType) {
        List<PLDetailGroup> groups = plDetailGroupRepo.getAllGroupsForPackingList(plDetailGroup.getPackingListPKey());
        for (PLDetailGroup group : groups) {
            if (group.getEquipmentTypePKey() != null && group.getEquipmentTypeCode() != null
                    && group.getEquipmentTypeCode().equals(plDetailGroup.getEquipmentTypeCode())
                    && group.getEquipmentTypePKey().equals(plDetailGroup.getEquipmentTypePKey())
                    && group.getPlDetailGroupType().equals(groupType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On a server-known list (positive key) the group and its details are only marked removed,
     * which revertPLandGroups can undo; on a local list they are deleted outright. Returns
     * updateInRaw's result for flagging the list.
     */
    public int removeGroup(PLDetailGroup groupToRemove) {
        if (groupToRemove.getPackingListPKey() > 0) {
            plDetailRepo.markDetailsAsRemoved(groupToRemove.getPKey());
            plDetailGroupRepo.markGroupAsRemoved(groupToRemove.getRawId());
        } else {
            plDetailRepo.removeDetailsForGroup(groupToRemove.getPKey());
            plDetailGroupRepo.deleteGroup(groupToRemove.getRawId());
        }
        PackingList packingList = plRepo.getItemByPKey(PackingList.class, groupToRemove.getPackingListPKey());
        packingList.setMustBeSynced(true);
        return plRepo.updateInRaw(packingList);
    }

    /**
     * Returns the new list's raw id, or -1 if the insert reports a negative id. The group and each
     * detail keep their current list key as origin before switching to the new list's key, -rawId,
     * so revertGroup can send details back.
     */
    public long moveGroupToNewPL(PLDetailGroup group) {
        PackingList originPackingList = plRepo.getItemByPKey(PackingList.class, group.getPackingListPKey());
        originPackingList.setMustBeSynced(true);
        plRepo.updateInRaw(originPackingList);

        // The same object is inserted again as a new row and then takes the new ids
        PackingList packingListToMove = originPackingList;
        long packingListRawId = plRepo.insertItem(packingListToMove);
        packingListToMove.setRawId(packingListRawId);
        packingListToMove.setPKey((int)-packingListRawId);
        packingListToMove.setMustBeSynced(true);
        plRepo.updateInRaw(packingListToMove);
        if (packingListRawId < 0) {
            return -1;
        } else {
            List<PackingListDetail> details = plDetailRepo.getDetailsForPackingListGroup(group.getPKey());
            for (PackingListDetail detail : details) {
                detail.setOriginPackingListPKey(detail.getPackingListPKey());
                detail.setPackingListPKey(packingListToMove.getPKey());
                plDetailRepo.updateInRaw(detail);
            }
            group.setOriginPackingListPKey(group.getPackingListPKey());
            group.setPackingListPKey(packingListToMove.getPKey());
            plDetailGroupRepo.updateInRaw(group);
            return packingListRawId;
        }
    }

    /**
     * Flags both lists for sync, repoints the group and its details at the destination while
     * saving the old list key as origin, and returns the destination's raw id.
     */
    public long moveGroupToAnotherPL(int packingListPKeyDestination, PLDetailGroup group) {
        PackingList originPackingList = plRepo.getItemByPKey(PackingList.class, group.getPackingListPKey());
        originPackingList.setMustBeSynced(true);
        plRepo.updateInRaw(originPackingList);

        PackingList destinationPL = plRepo.getItemByPKey(PackingList.class, packingListPKeyDestination);
        destinationPL.setMustBeSynced(true);
        plRepo.updateInRaw(destinationPL);

        List<PackingListDetail> details = plDetailRepo.getDetailsForPackingListGroup(group.getPKey());
        for (PackingListDetail detail : details) {
            detail.setOriginPackingListPKey(detail.getPackingListPKey());
            detail.setPackingListPKey(destinationPL.getPKey());
            plDetailRepo.updateInRaw(detail);
        }
        group.setOriginPackingListPKey(group.getPackingListPKey());
        group.setPackingListPKey(destinationPL.getPKey());
        plDetailGroupRepo.updateInRaw(group);
        return destinationPL.getRawId();
    }

    /**
     * Sends each detail back to its origin group, and to its origin list when one was recorded,
     * clears both origins, then deletes the group row itself.
     */
    public void revertGroup(PLDetailGroup group) {
        List<PackingListDetail> details = plDetailRepo.getDetailsForPackingListGroup(group.getPKey());
        for (PackingListDetail detail : details) {
            detail.setPackingListGroupPKey(detail.getOriginPackingListGroupPKey());
            if (detail.getOriginPackingListPKey() != null) {
                detail.setPackingListPKey(detail.getOriginPackingListPKey());
            }
            detail.setOriginPackingListGroupPKey(null);
            detail.setOriginPackingListPKey(null);
            plDetailRepo.updateInRaw(detail);
        }
        plDetailGroupRepo.deleteGroup(group.getRawId());
    }

    /**
     * Accepts a detail only if its type code matches the active group's; a group that is not SUB
     * must also have a matching equipment type pKey. A group without a type code, a detail not
     * found, or one already in the group yields false. The origin group is saved only on the first
     * move, so a detail moved from group 5 to 8 and then 9 keeps origin 5.
     */
    public boolean moveDetailToActiveGroup(PLDetailAdapterModel detailAdapterModel, PLDetailGroup activeGroup) {
        if (activeGroup.getEquipmentTypeCode() == null) {
            return false;
        }
        if (!activeGroup.getEquipmentTypeCode().equals(ItemType.SUB.getKey()) && activeGroup.getEquipmentTypePKey() == null) {
            return false;
        }
        if (detailAdapterModel.getTypeCode() != activeGroup.getEquipmentTypeCode().intValue()) {
            return false;
        }
        if (!activeGroup.getEquipmentTypeCode().equals(ItemType.SUB.getKey())
                && detailAdapterModel.getTypePKey() != activeGroup.getEquipmentTypePKey().intValue()) {
            return false;
        }
        PackingListDetail detail = plDetailRepo.getItemByPKey(PackingListDetail.class, detailAdapterModel.getPKey());
        if (detail != null) {
            if (detail.getPackingListGroupPKey() == activeGroup.getPKey().intValue()) {
                return false;
            } else {
                if (detail.getOriginPackingListGroupPKey() == null || detail.getOriginPackingListGroupPKey() == 0) {
                    detail.setOriginPackingListGroupPKey(detail.getPackingListGroupPKey());
                }
                detail.setPackingListGroupPKey(activeGroup.getPKey());
                // True only when updateInRaw reports more than zero.
                return plDetailRepo.updateInRaw(detail) > 0;
            }
        } else {
            return false;
        }
    }

    /**
     * Sets the status directly by raw id; unlike the group edits, the list is not flagged for sync
     * here.
     */
    public void sendPackingList(long packingListRawId) {
        plRepo.setPackingListStatus(packingListRawId, PLStatus.SENT);
    }

    /**
     * Counterpart of sendPackingList that stores the received status.
     */
    public void receivePackingList(long packingListRawId) {
        plRepo.setPackingListStatus(packingListRawId, PLStatus.RECEIVED);
    }
}
