/*
 * Reacts to the server's reply after a worklist commit, and each public handler acts only when the
 * SyncTaskResult carries HTTP 200. The sequence handler shows a dialog with the reply text. The
 * relocate handlers first store the assets parsed from the reply JSON and then delete local
 * worklist rows. The secret-sequence and unbundle handlers delete local rows straight away. The
 * result's item id is the raw id of the type-specific worklist header, and the matching WLInstance
 * is found by that id plus its WLType.
 */
package nov.tuboscope.truasset.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.common.reflect.TypeToken;
import com.google.gson.GsonBuilder;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInspectionSequenceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLUnbundleRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLInspectionSequenceItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateStorageItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLUnbundleItemRepo;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.network.SyncTaskResult;

public class WLCommitFinishedHandler
{
    private static final String tag = WLCommitFinishedHandler.class.getSimpleName();
    /**
     * Shared instance repository, built once in the constructor and used by the relocate and
     * unbundle handlers.
     */
    WLInstanceRepo wlInstanceRepo;
    private Context context;
    private AssetRepo assetRepo;

    /**
     * Only the asset and instance repositories are kept; handlers create their type-specific
     * header and item repositories on each call.
     */
    public WLCommitFinishedHandler(Context context)
    {
        this.context = context;
        this.assetRepo = new AssetRepo(context);
        this.wlInstanceRepo = new WLInstanceRepo(context);
    }

    /**
     * Any response code other than 200 is ignored without feedback. The dialog is built on
     * whatever activity TruApp reports as current, and its message is the resource text, one
     * space, then the raw reply body.
     */
    public void worklistSequenceCommitFinished(SyncTaskResult taskResult)
    {
        if (taskResult.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            new AlertDialog.Builder(TruApp.getCurrentActivity())
                    .setPositiveButton(TruApp.getResString(R.string.ok), (dialog, which) -> dialog.dismiss())
                    .setMessage(TruApp.getResString(R.string.dialog_message_sequence_commited_with_pkey) + " " + taskResult.getJsonStr())
                    .create().show();
        }
    }

    public void worklistSecretSequenceCommitFinished(SyncTaskResult taskResult)
    {
        // Logged before the status check, so failed commits also leave a trace with their code and
        // worklist id.
        Log.d(tag, "worklistSecretSequenceCommitFinished: " + taskResult.getResponseCode() + " wlId: " + taskResult.getItemId());
        if (taskResult.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            long wlId = taskResult.getItemId();
            // A new local instance repository is made here and shadows the shared field for the
            // rest of this method.
            WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(context);
            WLInspectionSequenceRepo wlInspectionSequenceRepo = new WLInspectionSequenceRepo(context);
            WLInspectionSequenceItemRepo wlInspectionSequenceItemRepo = new WLInspectionSequenceItemRepo(context);

            WLInspectionSequence wlInspectionSequence = wlInspectionSequenceRepo.getItemByRawId(WLInspectionSequence.class, wlId);
            // The sequence's raw id equals wlId, so this finds the WLInstance that points at this
            // sequence header.
            WLInstance wlInstance = wlInstanceRepo.getWorklistByWLIdAndType(WLType.INSPECTION_SEQUENCE, wlInspectionSequence.getRawId());
            // delete only if flag DeleteAllowed is true and ReadyToSync is true
            if (wlInspectionSequence.isDeleteAllowed() && wlInstance.isReadyToSync())
            {
                // Rows are removed in this order: the sequence header, its item rows, then the
                // instance row that lists it. If either flag is false, all three rows stay in
                // place.
                wlInspectionSequenceRepo.deleteItemWithRawId(wlId);
                wlInspectionSequenceItemRepo.deleteItemsFromWorkList(wlId);
                wlInstanceRepo.deleteItemWithRawId(wlInstance.getRawId());
            }
        }
    }

    public void worklistRelocateCommitFinished(SyncTaskResult taskResult)
    {
        if (taskResult.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            // The reply body is read as a JSON array of Asset, and each one is upserted locally
            // before any worklist rows are touched.
            ArrayList<Asset> assetList = new GsonBuilder().create().fromJson(taskResult.getJsonStr(), new TypeToken<ArrayList<Asset>>() {}.getType());
            for (Asset asset : assetList) assetRepo.upsert(asset);

            long wlId = taskResult.getItemId();
            WLRelocateRepo wlRelocateRepo = new WLRelocateRepo(context);
            WLRelocateItemRepo wlRelocateItemRepo = new WLRelocateItemRepo(context);

            // All instances are scanned for the one of type RELOCATE whose wlId matches the
            // committed header id.
            ArrayList<WLInstance> wlInstances = wlInstanceRepo.getWorklists(true); // find worklist with WLRelocate;

            for (WLInstance wlInstance : wlInstances)
            {
                if (wlInstance.getType() == WLType.RELOCATE && wlInstance.getWlId() == wlId)
                {
                    // The header is loaded to learn its target type, which decides whether the
                    // header and items are removed here.
                    WLRelocate wlRelocate = wlRelocateRepo.getItemByRawId(WLRelocate.class, wlInstance.getWlId());

                    // Only STAGING, TRANSIT and PRODUCTION targets delete the header and its rows
                    // in the WLRelocateItem table. A STORAGE target keeps them, because its items
                    // sit in the storage item table that worklistRelocateToStorageCommitFinished
                    // clears.
                    if (wlRelocate.getRelocateToType() == WLRelocateToType.STAGING
                            || wlRelocate.getRelocateToType() == WLRelocateToType.TRANSIT
                            || wlRelocate.getRelocateToType() == WLRelocateToType.PRODUCTION)
                    {
                        wlRelocateRepo.deleteItemWithRawId(wlInstance.getWlId());
                        wlRelocateItemRepo.deleteItemsFromWorkList(wlInstance.getWlId());
                    }

                    // The instance row is deleted for every matching RELOCATE entry, whatever the
                    // target type turned out to be.
                    wlInstanceRepo.deleteItemWithRawId(wlInstance.getRawId());
                }
            }

        }
    }

    /**
     * Mirrors the relocate handler: it stores the returned assets, but it deletes the header and
     * the rows in WLRelocateStorageItemRepo only when the target is STORAGE.
     */
    public void worklistRelocateToStorageCommitFinished(SyncTaskResult taskResult)
    {
        if (taskResult.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            ArrayList<Asset> assetList = new GsonBuilder().create().fromJson(taskResult.getJsonStr(), new TypeToken<ArrayList<Asset>>() {}.getType());
            for (Asset asset : assetList) assetRepo.upsert(asset);

            long wlId = taskResult.getItemId();
            WLRelocateRepo wlRelocateRepo = new WLRelocateRepo(context);
            WLRelocateStorageItemRepo wlRelocateStorageItemRepo = new WLRelocateStorageItemRepo(context);

            ArrayList<WLInstance> wlInstances = wlInstanceRepo.getWorklists(true); // find worklist with WLRelocate;

            for (WLInstance wlInstance : wlInstances)
            {
                if (wlInstance.getType() == WLType.RELOCATE && wlInstance.getWlId() == wlId)
                {
                    WLRelocate wlRelocate = wlRelocateRepo.getItemByRawId(WLRelocate.class, wlInstance.getWlId());

                    if (wlRelocate.getRelocateToType() == WLRelocateToType.STORAGE)
                    {
                        wlRelocateRepo.deleteItemWithRawId(wlInstance.getWlId());
                        wlRelocateStorageItemRepo.deleteItemsFromWorkList(wlInstance.getWlId());
                    }

                    wlInstanceRepo.deleteItemWithRawId(wlInstance.getRawId());
                }
            }
        }
    }

    /**
     * No asset data is read from the reply. For the matching UNBUNDLE instance, the items are
     * deleted first, then the header, then the instance row.
     */
    public void worklistUnbundleCommitFinished(SyncTaskResult taskResult)
    {
        if (taskResult.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
            long wlId = taskResult.getItemId();

            WLUnbundleRepo wlUnbundleRepo = new WLUnbundleRepo(context);
            WLUnbundleItemRepo wlUnbundleItemRepo = new WLUnbundleItemRepo(context);

            ArrayList<WLInstance> wlInstances = wlInstanceRepo.getWorklists(true); // find worklist with WLUnbundle;

            for (WLInstance wlInstance : wlInstances)
            {
                if (wlInstance.getType() == WLType.UNBUNDLE && wlInstance.getWlId() == wlId)
                {
                    wlUnbundleItemRepo.deleteItemsFromWorkList(wlId);
                    wlUnbundleRepo.deleteItemWithRawId(wlId);
                    wlInstanceRepo.deleteItemWithRawId(wlInstance.getRawId());
                }
            }

        }
    }

    /**
     * Sends a broadcast that carries only the given action, through the application context rather
     * than the stored one, so any receiver registered for that action gets it.
     */
    protected void sendCommitFinishedBroadcast(String action)
    {
        Intent commitFinishedIntent = new Intent();
        commitFinishedIntent.setAction(action);
        TruApp.getContext().sendBroadcast(commitFinishedIntent);
    }
}
