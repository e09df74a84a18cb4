/*
 * Downloads the asset archive, parses it for location-changed dates, then fills in missing updated
 * dates on storage relocation worklist items. updateAssetsLocationDateChanged starts a loading
 * task with this object as its listener. initialDataLoadingTaskFinished starts the parsing task
 * only on HTTP_OK. initialDataParsingTaskFinished does the backfill only on HTTP_OK. Both
 * callbacks use the taskProgressListener created in updateAssetsLocationDateChanged, so that
 * method must run first.
 */
package nov.tuboscope.truasset.network.initial;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateStorageItemRepo;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateStorageItem;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListener;
import nov.tuboscope.truasset.network.initial.tasks.InitialDataLoadingTask;
import nov.tuboscope.truasset.network.initial.tasks.InitialDataParsingTask;
import nov.tuboscope.truasset.views.dialogs.TAProgressDialogInterface;

/**
 * Runs one download and one parse in sequence, unlike InitialDataManager, which runs every action
 * through queues.
 */
public class InitialAssetsLoader implements InitialTaskResultListener {
    private static final String tag = InitialAssetsLoader.class.getSimpleName();
    private Context context;
    private TAProgressDialogInterface dialogInterface;
    private TaskProgressListener taskProgressListener;
    private WLRelocateRepo wlRelocateRepo;
    private WLRelocateStorageItemRepo wlRelocateStorageItemRepo;
    private AssetRepo assetRepo;

    public InitialAssetsLoader(Context context, TAProgressDialogInterface dialogInterface) {
        this.context = context;
        this.dialogInterface = dialogInterface;
        wlRelocateRepo = new WLRelocateRepo(context);
        wlRelocateStorageItemRepo = new WLRelocateStorageItemRepo(context);
        assetRepo = new AssetRepo(context);
    }

    public void updateAssetsLocationDateChanged() {
        dialogInterface.show();
        dialogInterface.setProgress(0,0);
        dialogInterface.setTitle(context.getString(R.string.update));
        dialogInterface.setMessage(context.getString(R.string.dialog_message_load_initial_rfid));
        taskProgressListener = new TaskProgressListener(dialogInterface);
        // Two tasks in total: the Items download and its parse. The count of 1 is the parse, which
        // has not started yet.
        taskProgressListener.setTasksCount(2);
        taskProgressListener.setPendingTasksCount(1);
        Log.d(tag,"InitialLoadingStarted");
        InitialDataLoadingTask task = new InitialDataLoadingTask(context,InitialDataLoadingAction.GET_ASSETS ,this, taskProgressListener);
        task.execute();
    }

    @Override
    public void initialDataLoadingTaskFinished(InitialDataLoadingAction action, SyncTaskResult result) {
        Log.d(tag, "Task "+ action.getMessageId()+" finished with result: " + result.getResponseCode());
        // Any code other than 200 ends the flow here: no parse task is created, and the dialog
        // closes with the failure message.
        if(result.getResponseCode() == HttpURLConnection.HTTP_OK){
            InitialDataParsingTask parsingTask = new InitialDataParsingTask(context,InitialDataParsingAction.PARSE_RFID_ITEMS_LOCATION_CHANGED_DATE,this, taskProgressListener);
            parsingTask.execute();
            // Pending drops to 0 once the parse task is started, which matches InitialDataManager
            // counting only tasks not yet started.
            taskProgressListener.setPendingTasksCount(0);
            dialogInterface.setMessage(context.getString(InitialDataParsingAction.PARSE_RFID_ITEMS_LOCATION_CHANGED_DATE.getMessageId()));
        }else{
            Toast.makeText(context,R.string.toast_loading_failed,Toast.LENGTH_LONG).show();
            dialogInterface.finishedWithMessage(context.getString(R.string.toast_loading_failed));
        }

    }

    @Override
    public void initialDataParsingTaskFinished(InitialDataParsingAction action, SyncTaskResult result) {
        Log.d(tag,"InitialParsingFinished");

        // The dialog is finished before the worklist backfill, which then runs inside this
        // callback.
        dialogInterface.finishedWithMessage(context.getString(result.getResponseCode() == HttpURLConnection.HTTP_OK ? R.string.dialog_message_app_has_been_successfully_updated : R.string.toast_loading_failed));
        if(result.getResponseCode() == HttpURLConnection.HTTP_OK){
            // The flag is cleared only after a successful parse, so a failed parse leaves it
            // unchanged.
            TruApp.getPreferences().setAssetsLocationDataChangedUpdateNeeded(false);
            WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(context);
            ArrayList<WLInstance> worklists = wlInstanceRepo.getWorklists(false);
            if(worklists.size() > 0){
                for (WLInstance worklistItem:worklists)
                {
                    // Only RELOCATE worklists are touched; every other type is skipped.
                    if(worklistItem.getType() == WLType.RELOCATE){
                        updateItemsinWL(worklistItem);
                    }
                }
            }
        }
    }

    // Fills in a missing updated date on storage relocation items from the asset's location change date
    private void updateItemsinWL(WLInstance worklistItem) {
        WLRelocate wlRelocateItem = wlRelocateRepo.getItemByRawId(WLRelocate.class,worklistItem.getWlId());
        // Only relocations to STORAGE carry storage items that need the date. Other targets are
        // left as they are.
        if(wlRelocateItem.getRelocateToType() == WLRelocateToType.STORAGE){
            ArrayList<WLRelocateStorageItem> wlRelocateStorageItemList = wlRelocateStorageItemRepo.getItemsForWorkList(WLRelocateStorageItem.class,wlRelocateItem.getRawId());
            for (WLRelocateStorageItem wlRelocateStorageItem : wlRelocateStorageItemList){
                // Null and empty count as missing, so a date already set is never overwritten.
                if(wlRelocateStorageItem.getUpdatedDate() == null || wlRelocateStorageItem.getUpdatedDate().isEmpty()){
                    Asset asset = assetRepo.getItemByRFID(wlRelocateStorageItem.getRfid());
                    // An item whose RFID matches no asset keeps its empty date and is not written
                    // back.
                    if(asset != null){
                        wlRelocateStorageItem.setUpdatedDate(asset.getLocationChangedDate());
                        wlRelocateStorageItemRepo.upsertByRowId(wlRelocateStorageItem);
                    }
                }
            }

        }

    }
}
