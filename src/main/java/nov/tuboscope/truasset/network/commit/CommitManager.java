/*
 * Collects entities to send to the server, turns each into a commit task, and runs the tasks one
 * at a time. Callers first add entities through the add methods, then call doCommit, which
 * rebuilds the task queue from that list. Each task reports back through
 * syncTaskFinishedWithResult. An HTTP 200 passes the response to the matching updater or worklist
 * handler and starts the next task, a 401 logs in again and resumes, and any other code stops the
 * run. Batch commits started for a work order set syncWO so batch data is refreshed once no batch
 * tasks remain queued.
 */
package nov.tuboscope.truasset.network.commit;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.work.WorkOrderBatchesDBQueryService;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.gp.GPSerializationLogDetail;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.WLTallySequence;
import nov.tuboscope.truasset.models.worklist.WLUnbundle;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationUtil;
import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;
import nov.tuboscope.truasset.network.commit.tasks.CommitAssetReplaceRFID;
import nov.tuboscope.truasset.network.commit.tasks.CommitAssetUpsert;
import nov.tuboscope.truasset.network.commit.tasks.CommitGPSerializationLogDetailUpsert;
import nov.tuboscope.truasset.network.commit.tasks.CommitLengthReportsTask;
import nov.tuboscope.truasset.network.commit.tasks.CommitPackingListsTask;
import nov.tuboscope.truasset.network.commit.tasks.CommitTask;
import nov.tuboscope.truasset.network.commit.tasks.CommitTaskBatch;
import nov.tuboscope.truasset.network.commit.tasks.CommitTaskLocation;
import nov.tuboscope.truasset.network.commit.tasks.CommitTaskRepairItems;
import nov.tuboscope.truasset.network.commit.tasks.CommitTaskUsers;
import nov.tuboscope.truasset.network.commit.tasks.CommitWLTask;
import nov.tuboscope.truasset.network.commit.tasks.CommitWorkOrderTask;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.network.update.UpdateManager;
import nov.tuboscope.truasset.network.update.UpdateTaskResultListener;
import nov.tuboscope.truasset.network.update.tasks.UpdateTask;
import nov.tuboscope.truasset.updaters.BatchesUpdater;
import nov.tuboscope.truasset.updaters.GPSerializationLogUpdater;
import nov.tuboscope.truasset.updaters.LengthReportsUpdater;
import nov.tuboscope.truasset.updaters.LocationUpdater;
import nov.tuboscope.truasset.updaters.PackingListsUpdater;
import nov.tuboscope.truasset.updaters.WorkOrdersUpdater;
import nov.tuboscope.truasset.updaters.initial.AssetsUpdater;
import nov.tuboscope.truasset.utils.AppKeystore;
import nov.tuboscope.truasset.utils.WLCommitFinishedHandler;
import nov.tuboscope.truasset.views.dialogs.TAProgressDialogInterface;

public class CommitManager implements ICommitManager, CommitTaskResultListener, AppAuthenticationListener, PLCommitManagerInterface,LengthReportCommitManagerInterface {
    private final String tag = CommitManager.class.getSimpleName();
    private  Context context;
    TAProgressDialogInterface dialogInterface;
    /**
     * Holds only tasks not yet started; the running task has already been polled out, so the queue
     * size never counts it.
     */
    Queue<CommitTask> commitTasksQueue = new LinkedList<>();
    /**
     * Defines what a commit run covers. It is cleared only when the queue drains, authentication
     * fails, or a task returns an error code. Entities already committed are dropped from its front
     * before a run resumes after re-authentication.
     */
    ArrayList<CommitEntity> entitiesToCommitList = new ArrayList<>();
    /**
     * Shared by every task and the login step so they all report into one progress count.
     */
    TaskProgressListener taskProgressListener;
    Integer syncWO = null;//Store WO id as marker that update is needed after the Batch commit

    public CommitManager(Context context, TAProgressDialogInterface dialogInterface) {
        this.context = context;
        this.dialogInterface = dialogInterface;
        taskProgressListener = new TaskProgressListener(dialogInterface);
    }

    /**
     * The task in flight is not included, because startTopCommitTasks removes it from the queue
     * before executing it.
     */
    public int getPendingTasksCount() {
        return commitTasksQueue.size();
    }

    @Override
    public void doCommit() {
        if (dialogInterface != null) {
            dialogInterface.show();
            dialogInterface.setTitle(context.getString(R.string.dialog_message_commit));
        }
        // The queue is rebuilt from the whole entity list each time, so calling this again without
        // clearing the list restarts every entity from the first.
        generateQueueOfTasks();
        startTopCommitTasks();
    }

    private void clearCommitEntities(){
        entitiesToCommitList.clear();
    }


    /**
     * Creates one task per entity in list order and gives it the entity's object as its item; each
     * task gets this manager as its listener, which is how results reach
     * syncTaskFinishedWithResult.
     */
    private void generateQueueOfTasks(){
        commitTasksQueue.clear();
        CommitTask newTask = null;

        for (CommitEntity entity : entitiesToCommitList) {
            CommitAction action = entity.getAction();

            switch (action){
                case COMMIT_ASSET_UPSERT:
                    newTask = new CommitAssetUpsert(action, this,taskProgressListener);
                    break;
                case COMMIT_ASSET_REPLACE:
                    newTask = new CommitAssetReplaceRFID(action, this,taskProgressListener);
                    break;
                case COMMIT_PACKING_LIST:
                    newTask = new CommitPackingListsTask(context, action, this,taskProgressListener);
                    break;
                case COMMIT_BATCH:
                // Plain and relocate batch commits share one task class; the action passed in
                // tells them apart.
                case COMMIT_RELOCATE_BATCH:
                    newTask = new CommitTaskBatch(context, action, this,taskProgressListener);
                    break;
                case COMMIT_LOCATION:
                    newTask = new CommitTaskLocation(action, this,taskProgressListener);
                    break;
                case COMMIT_WORK_ORDER:
                    newTask = new CommitWorkOrderTask(action, this,taskProgressListener);
                    break;
                case COMMIT_REPAIR_ITEM_HB:
                case COMMIT_REPAIR_ITEM_WS:
                case COMMIT_REPAIR_ITEM_BENT:
                case COMMIT_REPAIR_ITEM_COATING:
                case COMMIT_REPAIR_ITEM_EW:
                    // The object must be a RepairItem, which addRepairItemToItemsToCommit ensures;
                    // its repair type is passed so one task class serves all five repair actions.
                    newTask = new CommitTaskRepairItems(context, action, this,taskProgressListener, ((RepairItem)entity.getObject()).getRepairType());
                    break;
                case COMMIT_USER_PIN:
                    newTask = new CommitTaskUsers(context,action,this,taskProgressListener);
                    break;
                // All six worklist actions share CommitWLTask; which handler receives the result
                // is chosen later in syncTaskFinishedWithResult.
                case COMMIT_WORKLIST_UNBUNDLE_BATCH:
                case COMMIT_WORKLIST_RELOCATE_ASSET:
                case COMMIT_WORKLIST_RELOCATE_TO_STORAGE:
                case COMMIT_INSPECTION_SEQUENCE:
                case COMMIT_SECRET_INSPECTION_SEQUENCE:
                case COMMIT_TALLY_SEQUENCE:
                    newTask = new CommitWLTask(context,action,this,taskProgressListener);
                    break;
                case COMMIT_LENGTH_REPORT:
                    newTask = new CommitLengthReportsTask(action, this,taskProgressListener);
                    break;
                case COMMIT_GP:
                    newTask = new CommitGPSerializationLogDetailUpsert(action, this,taskProgressListener);
                    break;
                default:
                    break;
            }

            if(newTask!=null){
                newTask.setItem(entity.getObject());
                commitTasksQueue.add(newTask);
            }

        }
    }

    private void startAuthentication() {
        AppKeystore appKeystore = new AppKeystore(context);
        // Both counts include one extra step for the login itself: with 2 tasks still queued, the
        // progress listener expects 3.
        taskProgressListener.setTasksCount(getPendingTasksCount() + 1);
        taskProgressListener.setPendingTasksCount(getPendingTasksCount() + 1);
        AppAuthenticationUtil authenticationUtil = new AppAuthenticationUtil(this,taskProgressListener);
        // The stored login and keystore password are used, and the outcome arrives at
        // authenticationSuccess or authenticationFailed.
        authenticationUtil.setCredentials(TruApp.getPreferences().getLogin(), appKeystore.getPassword());
        authenticationUtil.execute();
        dialogInterface.setMessage(context.getString(R.string.dialog_message_authentication));
    }

    /**
     * After a successful login the queue is discarded and rebuilt from the entity of the task that
     * was refused and the entities after it, and the run resumes from there.
     */
    @Override
    public void authenticationSuccess(AuthResponseModel authResponse) {
        Log.d(tag, "auto Auth SUCCESS");
        // Example: with five entities and the third task refused, the queue holds 2 after that
        // task was polled, so remaining is 3. The first two entities are removed and entities 3 to
        // 5 are rebuilt. This holds when each entity produced exactly one task.
        int remaining = commitTasksQueue.size() + 1;
        while (entitiesToCommitList.size() > remaining) {
            entitiesToCommitList.remove(0);
        }
        // Tasks left from the refused run are dropped here, and doCommit rebuilds them from the
        // trimmed list.
        commitTasksQueue.clear();
        doCommit();
    }

    @Override
    public void authenticationFailed(int responseCode) {
        // Every pending entity is dropped, so nothing resumes; entities must be added again before
        // the next doCommit.
        clearCommitEntities();
        dialogInterface.finishedWithMessage(context.getString(R.string.dialog_message_authentication_failed));

        Log.e(tag, "auto Auth Failed response: " + responseCode);
        // A 404 and any code other than 401 both show the no-connection toast.
        if(responseCode == HttpURLConnection.HTTP_NOT_FOUND){
            Toast.makeText(context, R.string.toast_no_connection, Toast.LENGTH_LONG).show();
        }else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED){
            Toast.makeText(context, R.string.toast_unauthorized_error, Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(context, R.string.toast_no_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only one task is started here. The next one starts from syncTaskFinishedWithResult after an
     * HTTP 200, so tasks run strictly in sequence.
     */
    private void startTopCommitTasks() {
        Log.d(tag, "startTopCommitTasks, commitTasksQueue.size = " + commitTasksQueue.size());
        if(!commitTasksQueue.isEmpty()){


                CommitTask task = commitTasksQueue.poll();
                task.execute();

                dialogInterface.setMessage(context.getString(task.getAction().getMessageId()));
                // This is set after polling, so it counts the tasks behind the one just started.
                taskProgressListener.setPendingTasksCount(getPendingTasksCount());

        }else{
            // An empty queue ends the run: the dialog is hidden and the entity list reset, so the
            // next run starts empty.
            this.dialogInterface.hide();
            clearCommitEntities();
        }
    }

    /**
     * Counts batch tasks still waiting in the queue; a batch task that has already started is not
     * counted.
     */
    private int commitBatchTaskCount(){
        int count = 0;
        if(commitTasksQueue.isEmpty())
            return count;
        else
            for (CommitTask task : commitTasksQueue) {
                if(task instanceof CommitTaskBatch){
                    count++;
                }
            }
        return count;
    }


    /**
     * Commits every batch of the work order that is flagged for sync, then refreshes batch data
     * for that order.
     */
    public void runCommitUpdateBatchesTask(int wOrderId) {
        BatchRepo bRepo = new BatchRepo(context);
        WorkOrderBatchesDBQueryService boService = new WorkOrderBatchesDBQueryService(context);
        HashMap<Long,Batch> relocs = new HashMap<Long,Batch>();
        ArrayList<WorkOrderActivityBatchAdapterModel> batches = boService.getBatches(wOrderId);
        for (WorkOrderActivityBatchAdapterModel bModel : batches) {
            if (bModel.isToSync()) {
                Long key   = bModel.getBatchRawId();
                Batch bch = bRepo.getBatchByRawId(key);
                Integer parentBatch = bch.getParentBatchId();
                // Child batches are committed through their parent batch
                if(parentBatch != null){
                    // Example: children 11 and 12 with parent 10 both map to key 10, so batch 10
                    // is committed once.
                    key = new Long(parentBatch.intValue());
                    bch = bRepo.getBatchByRawId(key);
                }
                // The first batch stored under a key is kept and later duplicates are ignored.
                if(!relocs.containsKey(key)){
                    relocs.put(key,bch);
                }
            }
        }

        // This is set before committing so that the batch success handler can start the refresh
        // after the last batch task.
        syncWO = wOrderId;

        if(relocs.size()>0) {

            // HashMap iteration order is not the order returned by getBatches, so the batches
            // commit in no fixed order.
            for (Map.Entry<Long,Batch> rel : relocs.entrySet()) {
                this.addCommitTaskBatchToCommitQueue(rel.getValue());
            }
            // doCommit builds tasks from the whole entity list, so entities added earlier by other
            // callers are committed in the same run.
            this.doCommit();
        }else{
            // With nothing to commit, the refresh runs straight away.
            runUpdateWorkOrderBatchesTask();
        }

    }

    private void runUpdateWorkOrderBatchesTask(){
        // This does nothing while batch tasks remain queued or no work order is marked; a later
        // batch success calls it again.
        if(commitBatchTaskCount()==0 && syncWO!=null) {
            UpdateManager um = new UpdateManager(context, this.dialogInterface);
            um.addUpdateTask(new UpdateTask(context, UpdateAction.GET_BATCHES, new UpdateTaskResultListener() {
                @Override
                public void updateTaskFinished(UpdateAction updateAction, SyncTaskResult result) {

                    // Sent when the batch update finishes, whatever its result.
                    sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_BATCHES");
                }
            }));

            // Cleared right after the update is added, so later batch successes do not add it
            // again.
            syncWO = null;
        }
    }

    private void sendUpdateBroadcast(String action) {
        Log.d(tag, "update " + action + " tasks finished");

        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * Each item becomes an entity whose action matches its repair type.
     */
    public void addCommitTaskRepairItemsToQueue(ArrayList<RepairItem> repairItems) {
        for (RepairItem repairItem: repairItems) {
            addRepairItemToItemsToCommit(repairItem);
        }
    }

    private void addRepairItemToItemsToCommit(RepairItem repairItem){
        // A repair type outside these five cases adds no entity.
        switch (repairItem.getRepairType()){
            case HARDBANDING:
                entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_REPAIR_ITEM_HB, repairItem));
                break;
            case WORKSHOP:
                entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_REPAIR_ITEM_WS, repairItem));
                break;
            case COATING:
                entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_REPAIR_ITEM_COATING, repairItem));
                break;
            case BENT:
                entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_REPAIR_ITEM_BENT, repairItem));
                break;
            case ELECTRONIC_DAMAGE:
                entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_REPAIR_ITEM_EW, repairItem));
                break;
        }

    }

    /**
     * These add methods only record work; nothing is sent until doCommit runs.
     */
    public void addCommitAssetUpsertTask(Asset asset){
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_ASSET_UPSERT, asset));
    }
    public void addCommitGPSerializationLogDetailUpsertTask(GPSerializationLogDetail gp){
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_GP, gp));
    }
    public void addCommitAssetReplaceRFIDTask(Asset asset){
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_ASSET_REPLACE, asset));
    }
    public void addCommitTaskUsersToCommitQueue(User user){
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_USER_PIN, user));
    }

    /**
     * A relocate type above zero marks a relocation: 1 gives COMMIT_RELOCATE_BATCH, while 0 or a
     * negative value gives COMMIT_BATCH.
     */
    public void addCommitTaskBatchToCommitQueue(Batch batch) {
        if(batch.getRelocateType() > 0){
            entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_RELOCATE_BATCH, batch));
        }else{
            entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_BATCH, batch));
        }
    }

    public void addWorkListInspectionSequenceCommitTaskToQueue(WLInspectionSequence wlItem){
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_INSPECTION_SEQUENCE, wlItem));
    }
    public void addSecretWorkListInspectionSequenceCommitTaskToQueue(WLInspectionSequence wlItem){
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_SECRET_INSPECTION_SEQUENCE, wlItem));
    }
    public void addWorkListTallySequenceCommitTaskToQueue(WLTallySequence wlItem){
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_TALLY_SEQUENCE, wlItem));
    }
    public void addWorkListRelocateCommitTaskToQueue(WLRelocate wlItem){
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_WORKLIST_RELOCATE_ASSET, wlItem));
    }
    public void addWorkListRelocateToStorageCommitTaskToQueue(WLRelocate wlItem){
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_WORKLIST_RELOCATE_TO_STORAGE, wlItem));
    }
    public void addWorkListUnbundleCommitTaskToQueue(WLUnbundle wlItem){
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_WORKLIST_UNBUNDLE_BATCH, wlItem));
    }


    public void addCommitTaskWorkOrderToCommitQueue(WorkOrder workOrder) {
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_WORK_ORDER, workOrder));
    }

    @Override
    public void addCommitTaskPackingListToCommitQueue(PackingList packingList) {
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_PACKING_LIST, packingList));
    }
    @Override
    public void addCommitTaskLengthReportToCommitQueue(LengthReport report) {
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_LENGTH_REPORT, report));
    }
    public void addCommitTaskLocationToCommitQueue(Location location) {
        entitiesToCommitList.add(new CommitEntity(CommitAction.COMMIT_LOCATION, location));
    }
    /**
     * Unfinished tasks stay in the queue until the next doCommit rebuilds it from a fresh entity
     * list.
     */
    private void stopCommitByError(SyncTaskResult syncTaskResult) {
        clearCommitEntities();
        dialogInterface.finishedWithMessage(context.getString(R.string.dialog_message_commit_task_finished_with_error));

        // The toast shows the response string exactly as the task returned it.
        Toast.makeText(context, syncTaskResult.getJsonStr(), Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction("nov.tuboscope.truasset.ACTION_UPDATE_FOOTER");
        context.sendBroadcast(intent);
        // Sent with no action extra, unlike the broadcast after each successful task.
        sendCommitFinishedBroadcast(null);
    }

    /**
     * Each of these handlers checks for HTTP 200 again, then passes the response string and item
     * id to the updater for that entity type.
     */
    private void assetUpsertCommited(SyncTaskResult syncTaskResult) {
        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
            AssetsUpdater assetsUpdater = new AssetsUpdater(context);
            assetsUpdater.itemCommited(syncTaskResult.getJsonStr(), syncTaskResult.getItemId());
        }
    }
    private void gpUpsertCommited(SyncTaskResult syncTaskResult) {
        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
            GPSerializationLogUpdater gpUpdater = new GPSerializationLogUpdater(context);
            gpUpdater.itemCommited(syncTaskResult.getJsonStr(), syncTaskResult.getItemId());
        }
    }

    private void assetsReplacedRFIDCommited(SyncTaskResult syncTaskResult) {
        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
            AssetsUpdater assetsUpdater = new AssetsUpdater(context);
            assetsUpdater.itemCommited(syncTaskResult.getJsonStr(), syncTaskResult.getItemId());
        }
    }

    private void batchCommited(SyncTaskResult result) {
        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BatchesUpdater bUpdater = new BatchesUpdater(context);
            bUpdater.itemCommited(result.getJsonStr(), result.getItemId());
        }
    }

    private void workOrderCommited(SyncTaskResult result) {
        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            WorkOrdersUpdater woUpdater = new WorkOrdersUpdater(context);
            woUpdater.itemCommited(result.getJsonStr(), result.getItemId());
        }
    }

    private void packingListsCommited(SyncTaskResult result) {
        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            PackingListsUpdater packingListsUpdater = new PackingListsUpdater(context);
            packingListsUpdater.itemCommited(result.getJsonStr(), result.getItemId());
        }
    }
    private void lengthReportCommited(SyncTaskResult result) {
        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            LengthReportsUpdater lengthReportsUpdater = new LengthReportsUpdater(context);
            lengthReportsUpdater.itemCommited(result.getJsonStr(), result.getItemId());
        }
    }

    private void locationCommited(SyncTaskResult result){
        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            LocationUpdater lUpdater = new LocationUpdater(context);
            lUpdater.locationCommited(result.getJsonStr(), result.getItemId());
        }
    }

    private void batchRelocated(SyncTaskResult result){
        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BatchesUpdater bUpdater = new BatchesUpdater(context);
            bUpdater.batchRelocated(result.getJsonStr(),result.getItemId());
        }
    }

    private void sendCommitFinishedBroadcast(CommitAction action) {
        Log.d(tag, "commitTasks finished");

        Intent intent = new Intent();
        intent.setAction("nov.tuboscope.truasset.ACTION_COMMIT_DATA_FINISHED");

        // The extra's key ends with a space, so receivers must read it with exactly this string.
        if(action!=null)
            intent.putExtra("COMMIT_ACTION ", action);


        context.sendBroadcast(intent);
    }

    @Override
    public void syncTaskFinishedWithResult(CommitAction taskAction, SyncTaskResult syncTaskResult) {
        Log.d(tag, "Task " + taskAction.toString() + " finished with result: " + syncTaskResult.getResponseCode());
        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {//not Authorized
            Log.d(tag, taskAction.toString() + " UNAUTHORIZED");
            // The queue is left as it is; authenticationSuccess uses its size to find where to
            // resume.
            startAuthentication();
        }else if(syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK){
            Log.d(tag, taskAction.toString() + " SUCCESS");
            switch (taskAction) {
                case COMMIT_ASSET_UPSERT:
                    assetUpsertCommited(syncTaskResult);
                    break;
                case COMMIT_GP:
                    gpUpsertCommited(syncTaskResult);
                    break;
                case COMMIT_ASSET_REPLACE:
                    assetsReplacedRFIDCommited(syncTaskResult);
                    break;
                case COMMIT_BATCH:
                    batchCommited(syncTaskResult);
                    // This runs before startTopCommitTasks, so after the last batch the queue
                    // already holds no batch tasks and the refresh can run.
                    runUpdateWorkOrderBatchesTask();
                    break;
                case COMMIT_RELOCATE_BATCH:
                    batchRelocated(syncTaskResult);
                    runUpdateWorkOrderBatchesTask();
                    break;

                case COMMIT_LOCATION:
                    locationCommited(syncTaskResult);
                    break;
                case COMMIT_WORK_ORDER:
                    workOrderCommited(syncTaskResult);
                    break;
                case COMMIT_PACKING_LIST:
                    packingListsCommited(syncTaskResult);
                    break;
                case COMMIT_LENGTH_REPORT:
                    lengthReportCommited(syncTaskResult);
                    break;

                case COMMIT_WORKLIST_UNBUNDLE_BATCH:
                    new WLCommitFinishedHandler(context).worklistUnbundleCommitFinished(syncTaskResult);
                    break;
                case COMMIT_WORKLIST_RELOCATE_ASSET:
                    new WLCommitFinishedHandler(context).worklistRelocateCommitFinished(syncTaskResult);
                    break;
                case COMMIT_WORKLIST_RELOCATE_TO_STORAGE:
                    new WLCommitFinishedHandler(context).worklistRelocateToStorageCommitFinished(syncTaskResult);
                    break;
                // Inspection and tally sequences share one handler method.
                case COMMIT_INSPECTION_SEQUENCE:
                case COMMIT_TALLY_SEQUENCE:
                    new WLCommitFinishedHandler(context).worklistSequenceCommitFinished(syncTaskResult);
                    break;
                case COMMIT_SECRET_INSPECTION_SEQUENCE:
                    new WLCommitFinishedHandler(context).worklistSecretSequenceCommitFinished(syncTaskResult);
                    break;
                default:
                    break;
            }

            // The next task is started before this task's finished broadcast is sent.
            startTopCommitTasks();
            sendCommitFinishedBroadcast(taskAction);
        } else {
            // Any code other than 200 or 401 ends the run.
            stopCommitByError(syncTaskResult);
        }
    }

}
