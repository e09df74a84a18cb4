/*
 * Runs one full data update against the server as a chain of background tasks, each started from
 * the callback of the one before. forceUpdateAppData sends every UpdateAction with its parameters,
 * the region and the stored scan logs. A reply of 401 triggers a silent re-login and then a full
 * restart. A reply of 200 stores the user and fills a FIFO queue with one UpdateTask per package.
 * Tasks run one at a time through updateTaskFinished; once the queue is empty, cross tables are
 * refreshed and secret inspection sequences are committed. The queue, progress listener and dialog
 * are shared by all these steps.
 */
package nov.tuboscope.truasset.network.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.ScanLogsRepo;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInspectionSequenceRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListener;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.auth.AppAuthenticationListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationUtil;
import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;
import nov.tuboscope.truasset.network.commit.CommitManager;
import nov.tuboscope.truasset.network.pending.GetPendingUpdatesTask;
import nov.tuboscope.truasset.network.pending.GetPendingUpdatesTaskResultListener;
import nov.tuboscope.truasset.network.pending.PendingUpdateInputItem;
import nov.tuboscope.truasset.network.pending.PendingUpdateOutItem;
import nov.tuboscope.truasset.network.pending.PendingUpdatesInputModel;
import nov.tuboscope.truasset.network.pending.PendingUpdatesOutModel;
import nov.tuboscope.truasset.network.simple.CrossTableUpdaterTaskListener;
import nov.tuboscope.truasset.network.simple.CrossTablesUpdater;
import nov.tuboscope.truasset.network.update.tasks.UpdateTask;
import nov.tuboscope.truasset.utils.AppKeystore;
import nov.tuboscope.truasset.views.dialogs.TAProgressDialogInterface;

/**
 * Контроллер, отвечающий за получение списка ресурсов обновлений с сервера и последующее обновления данных на клиенте
 */
public class UpdateManager implements UpdateTaskResultListener, AppAuthenticationListener, TaskProgressListenerInterface {
    private static final String tag = UpdateManager.class.getSimpleName();
    private final Context context;
    /**
     * FIFO queue: tasks run in the order they were added, one at a time. Any failed task clears
     * the queue.
     */
    private Queue<UpdateTask> updateTasksQueue;
    /**
     * Recreated on each forceUpdateAppData call, so it is null until that method has run;
     * startAutoAuthentication and loadingPendingUpdates depend on it.
     */
    private TaskProgressListener taskProgressListener;
    private TAProgressDialogInterface dialogInterface;

    public UpdateManager(Context context, TAProgressDialogInterface dialog) {
        updateTasksQueue = new LinkedList<>();
        this.context = context;
        dialogInterface = dialog;
    }

    /**
     * Counts only tasks still waiting; a task leaves the queue when it is polled, before it
     * executes.
     */
    public int getPendingTasksCount() {
        return updateTasksQueue.size();
    }

    public void forceUpdateAppData() {
        dialogInterface.show();
        dialogInterface.setProgress(0, 0);
        dialogInterface.setTitle(context.getString(R.string.update));
        dialogInterface.setMessage(context.getString(R.string.dialog_message_get_pending_updates));
        // The pending-updates request counts as a single task, so progress is one of one until the
        // real queue size is known.
        taskProgressListener = new TaskProgressListener(dialogInterface);
        taskProgressListener.setTasksCount(1);
        taskProgressListener.setPendingTasksCount(1);
        GetPendingUpdatesTask task = new GetPendingUpdatesTask(context, new GetPendingUpdatesTaskResultListener() {
            @Override
            public void pendingUpdatesResultReceived(SyncTaskResult result) {
                // Only 401, 200 and any other code are told apart; every code except 401 and 200
                // ends the update with an error message and leaves the queue untouched.
                if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    //получен код 401, пытаемся авторизоваться заново в фоновом режиме
                    startAutoAuthentication();
                } else if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Scan logs are sent in the request but deleted only after a 200 reply, so
                    // after a failed request they stay in the table and are sent again next time.
                    new ScanLogsRepo(context).cleanTable(); //очищаем логи сканирования при удачном получении обновлений от сервера.
                    pendingUpdatesReceived(result);
                } else {
                    Log.e(tag, "ERROR!!!");
                    if (result.getJsonStr() != null) {
                        Log.e(tag, "ERROR: " + result.getJsonStr());
                    }
                    dialogInterface.finishedWithMessage(context.getString(R.string.dialog_message_app_has_been_updated_with_error));
                }
            }
        }, taskProgressListener);
        PendingUpdatesOutModel outModel = new PendingUpdatesOutModel();
        outModel.setDepartmentID(TruApp.getPreferences().getRegionId());
        ArrayList<PendingUpdateOutItem> pendingUpdates = new ArrayList<>();
        // Asks the server about every UpdateAction constant; the reply's items are matched back to
        // actions by key in loadingPendingUpdates.
        for (UpdateAction action : UpdateAction.values()) {
            pendingUpdates.add(new PendingUpdateOutItem(action.getAction(), action.getKey(), new UpdateActionParamsCreator(context, action).prepareParams()));
        }
        outModel.setScanLogs(new ScanLogsRepo(context).getScanLogs());
        outModel.setPendingUpdates(pendingUpdates);
        task.setPendingUpdateModel(outModel);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Re-logs in with the saved login and the keystore password; the result comes back through
     * authenticationSuccess or authenticationFailed.
     */
    private void startAutoAuthentication() {
        AppKeystore keystore = new AppKeystore(context);
        AppAuthenticationUtil authenticationUtil = new AppAuthenticationUtil(this, taskProgressListener);
        authenticationUtil.setCredentials(TruApp.getPreferences().getLogin(), keystore.getPassword());
        authenticationUtil.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void authenticationSuccess(AuthResponseModel authResponseModel) {
        Log.d(tag, "auto Auth SUCCESS");
        // After a successful re-login the whole update restarts from the pending-updates request,
        // with a new progress listener.
        forceUpdateAppData();
    }

    @Override
    public void authenticationFailed(int errorCode) {
        Log.e(tag, "auto Auth FAILED response: " + errorCode);
        // Clears the queue and shows the error message before the toast explains the cause; 404
        // and any code other than 401 both show the no-connection toast.
        stopUpdatingByError();
        if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
            Toast.makeText(context, R.string.toast_no_connection, Toast.LENGTH_LONG).show();
        } else if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Toast.makeText(context, R.string.toast_unauthorized_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.toast_no_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * При возникновении ошибки во время обновления данных
     * происходит остановка текущих заданий и очистка очереди заданий.
     */
    private void stopUpdatingByError() {
        // Clearing the queue means later updateTaskFinished calls find nothing to poll, and no
        // further tasks are started from it.
        updateTasksQueue.clear();
        dialogInterface.finishedWithMessage(context.getString(R.string.dialog_message_app_has_been_updated_with_error));
        sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_FOOTER");
    }

    private void pendingUpdatesReceived(SyncTaskResult result) {
        // Gson returns null for an empty or null JSON string, which is handled below as a failed
        // update.
        PendingUpdatesInputModel model = new Gson().fromJson(result.getJsonStr(), PendingUpdatesInputModel.class);
        if (model == null) {
            Log.i(tag, "pending updates task not received or not parced");
            dialogInterface.finishedWithMessage(context.getString(R.string.dialog_message_app_has_been_updated_with_error));
            return;
        }
        // The task queue is built and started before the user record is stored; both steps run on
        // this callback's thread.
        loadingPendingUpdates(model.getPendingUpdates());
        User newUser = model.getUser();
        UserRepo userRepo = new UserRepo(context);
        User existOldUser = userRepo.getItemByPKey(User.class, newUser.getPKey());
        // A local user without local edits is simply overwritten with the server copy.
        if (existOldUser != null && !existOldUser.isModified()) {
            //локальный пользователь не модифицирован, обновляем новыми данными.
            userRepo.upsert(newUser);
        } else {
            // Keeps the local PIN when the server echoes back the old one; for example, local PIN
            // 1234 and old PIN 5678 with server PIN 5678 stores PIN 1234, old PIN 5678, modified
            // true. Any other case, including no local user, stores the server copy as is.
            if (existOldUser != null && existOldUser.getOldPin() != 0 && existOldUser.getOldPin() == newUser.getPin()) {
                //новый ПИН совпал с старым, игнорируем его, не переписываем ПИН в БД новым, ставим ему старый.
                //полученный - не используем, пока он не сменится на какой-то другой. тогда записываем его
                newUser.setPin(existOldUser.getPin());
                newUser.setOldPin(existOldUser.getOldPin());
                newUser.setModified(true);
                userRepo.upsert(newUser);
            } else {
                userRepo.upsert(newUser);
            }
        }
    }

    private void loadingPendingUpdates(List<PendingUpdateInputItem> inputPendingUpdatesList) {
        Log.i(tag, "Count of needful update tasks: " + inputPendingUpdatesList.size());
        // Drops any tasks queued earlier, including ones added through addUpdateTask, so only the
        // server's list is run.
        updateTasksQueue.clear();
        for (PendingUpdateInputItem item : inputPendingUpdatesList) {
            // Items with a false result or zero packages add nothing to the queue.
            if (item.getResult()) {
                if (item.getPackagesCount() > 0) {
                    for (int i = 0; i < item.getPackagesCount(); i++) {
                        // One task per package, with a zero-based package index; a count of 3
                        // queues tasks 0, 1 and 2 for the same action.
                        updateTasksQueue.add(new UpdateTask(context, UpdateAction.fromKey(item.getKey()), this, i, item.getPackagesCount()));
                    }
                }
            }
        }
        // With nothing to download the run ends here: the force-update flag is cleared, and
        // neither the cross-table refresh nor the secret commit runs.
        if (updateTasksQueue.size() == 0) {
            dialogInterface.finishedWithMessage(context.getString(R.string.dialog_message_no_updates));
            TruApp.getPreferences().setForceUpdateNeeded(false);
        } else {
            taskProgressListener.onProgressChanged(0);
            taskProgressListener.setTasksCount(updateTasksQueue.size());
            taskProgressListener.setPendingTasksCount(updateTasksQueue.size());
            startTopUpdateTask();
        }
    }

    /**
     * Has no effect on a run in progress if called before the server reply, because
     * loadingPendingUpdates clears the queue.
     */
    public void addUpdateTask(UpdateTask task) {
        updateTasksQueue.add(task);
    }

    private void startTopUpdateTask() {
        Log.d(tag, "startTopUpdateTask, updateTasksQueue.size = " + updateTasksQueue.size());
        if (!updateTasksQueue.isEmpty()) {
            // Polls before executing, so the pending count set next already excludes the task that
            // is starting.
            UpdateTask task = updateTasksQueue.poll();
            int packageNum = task.getPackageNumber();
            taskProgressListener.setPendingTasksCount(getPendingTasksCount());
            String taskTitle = context.getString(task.getAction().getMessageId());
            dialogInterface.setMessage(taskTitle);
            // The package label is shown only for indexes above zero; for a count of 3 the labels
            // are none, 1/3 and 2/3.
            if (packageNum > 0) {
                dialogInterface.setPackagesLabel(task.getPackageNumber() + "/" + task.getTotalPkgCount());
            } else {
                dialogInterface.setPackagesLabel(null);
            }
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // An empty queue means every package was downloaded, so the cross-table refresh runs
            // as the last step.
            startCrossTablesUpdater();
        }
    }

    /**
     * Обновление кросс-табличных данных на клиенте.
     */
    private void startCrossTablesUpdater() {
        CrossTablesUpdater crossTablesUpdater = new CrossTablesUpdater(context, new CrossTableUpdaterTaskListener() {
            @Override
            public void crossTablesUpdated(SyncTaskResult result) {
                crossTablesUpdatingFinished(result);
            }
        });
        crossTablesUpdater.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only a 200 reply clears the force-update flag and sends the finished broadcast; any other
     * code reports an error.
     */
    private void crossTablesUpdatingFinished(SyncTaskResult result) {
        Log.d(tag, "crossTablesUpdatingFinished: " + result.getResponseCode());
        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
            TruApp.getPreferences().setForceUpdateNeeded(false);
            sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_DATA_FINISHED");
            dialogInterface.finishedWithMessage(context.getString(R.string.dialog_message_app_has_been_successfully_updated));
        } else {
            Log.e(tag, "crossTablesUpdatingFinished with error: " + result.getResponseCode());
            dialogInterface.finishedWithMessage(context.getString(R.string.dialog_message_app_has_been_updated_with_error));
        }
        // Runs whether or not the cross tables updated successfully.
        commitSecretInspectionSequenceIfNeeded();
    }

    /**
     * проверка наличия тайных секвенций и запуск таска, если таковые есть.
     */
    public void commitSecretInspectionSequenceIfNeeded() {
        WLInspectionSequenceRepo wlInspectionSequenceRepo = new WLInspectionSequenceRepo(context);
        ArrayList<WLInspectionSequence> wlIsForSecretSync = wlInspectionSequenceRepo.getWLsForSecretSync();
        Log.d(tag, "Secret commit tasks count: " + wlIsForSecretSync.size());
        if (wlIsForSecretSync.size() > 0) {
            // The commit manager shares this manager's progress dialog; doCommit runs once, after
            // every sequence has been queued.
            CommitManager manager = new CommitManager(context, dialogInterface);
            for (WLInspectionSequence wlInspectionSequence : wlIsForSecretSync) {
                manager.addSecretWorkListInspectionSequenceCommitTaskToQueue(wlInspectionSequence);
            }
            manager.doCommit();
        }
    }

    /**
     * Sends an implicit broadcast that carries only the action and no extras.
     */
    private void sendUpdateBroadcast(String action) {
        Log.d(tag, "update " + action + " tasks finished");
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * Empty: progress is shown through the shared TaskProgressListener, not through this manager.
     */
    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void updateTaskFinished(UpdateAction action, SyncTaskResult result) {
        Log.d(tag, "Task " + action.getKey() + " finished with result: " + result.getResponseCode());
        // Only 200 continues the chain; any other code stops the whole update, so the remaining
        // packages and the cross tables are skipped.
        switch (result.getResponseCode()) {
            case HttpURLConnection.HTTP_OK:
                switch (action) {
                    case GET_HB_TYPES:
                        //запускаем следующий таск
                        startTopUpdateTask();
                        sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_HBTYPES");
                        break;
                    case GET_COATING_TYPES:
                        //запускаем следующий таск
                        startTopUpdateTask();
                        sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_COATINGTYPES");
                        break;
                    case GET_REPLACE_REASONS:
                        //запускаем следующий таск
                        startTopUpdateTask();
                        sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_REPLACE_REASONS");
                        break;
                    case GET_CUSTS_DEPS:
                        //запускаем следующий таск
                        startTopUpdateTask();
                        sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_CUSTS_DEPS");
                        break;
                    case GET_BATCHES:
                        //запускаем следующий таск
                        startTopUpdateTask();
                        sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_BATCHES");
                        break;
                    default:
                        startTopUpdateTask();
                        break;
                }
                break;
            default:
                stopUpdatingByError();
                break;
        }
        // Refreshes the footer after every task result, success or failure, when a current
        // activity exists.
        if (TruApp.getCurrentActivity() != null) {
            TruApp.getCurrentActivity().updateFooterView();
        }
    }
}
