/*
 * Commits an inspection sequence worklist either as a JSON file shared over Bluetooth or through
 * the server commit queue. commit first refuses when the list holds unknown items. Then, if
 * relocation is enabled, it creates a relocate worklist for the sequence's assets before
 * dispatching on the receiver type. The PC path writes to external storage, falling back to the
 * app's external cache directory, then sets the secret-sync-needed flag and saves the worklist.
 */
package nov.tuboscope.truasset.utils.worklist;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.SequenceItemsDBService;
import nov.tuboscope.truasset.db.repo.worklist.WLInspectionSequenceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLInspectionSequenceItemRepo;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.worklist.BaseWL;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.items.WLInspectionSequenceItem;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStgProdTransitInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.utils.WorkListController;

public class InspectionSequenceCommitUtil extends SequenceCommitUtil {
    private static final String tag = InspectionSequenceCommitUtil.class.getSimpleName();

    private WLJsonUtil wlJsonUtil;

    public InspectionSequenceCommitUtil(BaseAppActivity activity) {
        super(activity);
        wlJsonUtil = new WLJsonUtil(activity);
    }

    /**
     * The unknown-item check runs before relocation, so a refused commit creates no relocate
     * worklist. A false result from the relocation step stops the commit with its dialog already
     * shown.
     */
    @Override
    public void commit(BaseWL dbWlObj, SequenceCommitType type) {
        WLInspectionSequence wlInspect = (WLInspectionSequence) dbWlObj;

        SequenceItemsDBService itemsDBService = new SequenceItemsDBService(activity);

        if(itemsDBService.isUnknownItemsInList(wlInspect.getRawId(), WLType.INSPECTION_SEQUENCE)) {
            activity.showDialog(R.string.dialog_sync_denied, R.string.ok);
        } else {

            if (!doRelocateInspectionSequenceIfNeeded(wlInspect)) {
                return;
            }

            if (type == SequenceCommitType.RECEIVER_TYPE_PC) {
                this.commitToPC(wlInspect);
            } else if (type == SequenceCommitType.RECEIVER_TYPE_SERVER) {
                this.commitToServer(wlInspect);
            }
        }
    }

    /**
     * A directory failure is only logged. createNewFile then throws IOException, which returns
     * before sharing or flagging.
     */
    @Override
    void commitToPC(BaseWL dbWlObj) {
        boolean success;

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TA_Export/" + "Inspection");

        success = file.exists();

        if (!success) {
            success = file.mkdirs();
        }

        if (!success) { // can't create in external storage ...
            file = new File(TruApp.getContext().getExternalCacheDir() + "/TA_Export/" + "Inspection");
            success = file.mkdirs();
        }

        if (!success) {
            Log.e(tag, "Dir wasn't created");
        }

        StringBuilder sb = new StringBuilder();

        // A name of "A1" gives "sequence_A1.json". A null name or the "---" placeholder gives
        // "sequence.json", so unnamed sequences share one export file.
        if (dbWlObj.getName() != null && !dbWlObj.getName().equals("---")) {
            sb.append("sequence").append("_").append(dbWlObj.getName());
        } else {
            sb.append("sequence");
        }

        sb.append(".").append("json");

        String fileName = sb.toString();

        File objFile = new File(file, fileName);

        boolean createSuccess;

        try {
            // createNewFile returns false when the file already exists; that result is only
            // logged, and FileWriter then replaces the old content.
            createSuccess = objFile.createNewFile();

            Log.d(tag, "File: " + fileName + " was created: " + createSuccess);

            try (FileWriter fileWriter = new FileWriter(file.getAbsolutePath() + "/" + fileName)) {
                fileWriter.write(wlJsonUtil.prepareInspectionSequenceJsonStr((WLInspectionSequence) dbWlObj));
                fileWriter.flush();
                fileWriter.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Reached only after a successful write. The flag is set and saved once the share chooser
        // is launched, not once the transfer finishes.
        sendFileByBT(new File(file.getAbsolutePath() + "/" + fileName));

        ((WLInspectionSequence)dbWlObj).setSecretSyncNeeded(true);
        WLInspectionSequenceRepo repo = new WLInspectionSequenceRepo(activity);
        repo.updateInRaw(dbWlObj);
    }

    /**
     * Queues one task for this worklist and starts the commit immediately, with the activity's
     * progress dialog.
     */
    @Override
    void commitToServer(BaseWL dbWlObj) {
        CommitManager commitManager = new CommitManager(activity, activity.getProgressDialog());
        commitManager.addWorkListInspectionSequenceCommitTaskToQueue((WLInspectionSequence) dbWlObj);
        commitManager.doCommit();
    }

    /**
     * Returns true when the commit may proceed; with relocation disabled nothing else happens. A
     * stored relocate id that still points to an existing relocate worklist blocks the commit with
     * a dialog. An id whose worklist is gone is cleared, and a null or 0 id falls through, so in
     * both cases a new relocate worklist is built.
     */
    private boolean doRelocateInspectionSequenceIfNeeded(WLInspectionSequence wlInspectionSequence) {
        if (!wlInspectionSequence.isRelocateEnabled()) {
            return true;
        } else if (wlInspectionSequence.getRelocateWLId() != null && wlInspectionSequence.getRelocateWLId() != 0) {
            WLRelocate wlRelocate = new WLRelocateRepo(activity).getItemByRawId(WLRelocate.class, wlInspectionSequence.getRelocateWLId());
            if (wlRelocate != null) {
                activity.showDialog(R.string.dialog_message_relocate_wl_exist, R.string.ok);
                return false;
            } else {
                wlInspectionSequence.setRelocateWLId(null);
            }
        }

        WLRelocateToStgProdTransitInfo wlRelocateToStgProdTransitInfo =
                new WLRelocateToStgProdTransitInfo();
        WLRelocateToType type = WLRelocateToType.NONE;

        // Only the PRODUCTION and STAGING location types map to a relocate target; any other
        // string leaves the type NONE.
        if (wlInspectionSequence.getLocationType().equals(DepartmentLocationType.PRODUCTION.toString())) {
            type = WLRelocateToType.PRODUCTION;
        } else if (wlInspectionSequence.getLocationType().equals(DepartmentLocationType.STAGING.toString())) {
            type = WLRelocateToType.STAGING;
        }

        wlRelocateToStgProdTransitInfo.setInfoType(type);
        wlRelocateToStgProdTransitInfo.setLocationPKey(wlInspectionSequence.getLocationPKey());
        wlRelocateToStgProdTransitInfo.setInfoSetupFinished(true);

        WorkListController wlc = new WorkListController(activity);
        ArrayList<WLInspectionSequenceItem> items = new WLInspectionSequenceItemRepo(activity)
                .getItemsForWorkList(WLInspectionSequenceItem.class, wlInspectionSequence.getRawId());
        // The RFIDs of the sequence's items become the assets of the new relocate worklist.
        ArrayList<String> rfidList = new ArrayList<>();
        for (WLInspectionSequenceItem item : items) {
            rfidList.add(item.getRfid());
        }
        // The returned id is saved on the sequence so that a later commit finds the existing
        // relocate worklist and stops instead of creating another.
        wlInspectionSequence.setRelocateWLId(wlc.addRelocateWorkListWithAssets(wlRelocateToStgProdTransitInfo,
                rfidList,
                true));
        new WLInspectionSequenceRepo(activity).updateInRaw(wlInspectionSequence);
        return true;
    }
}
