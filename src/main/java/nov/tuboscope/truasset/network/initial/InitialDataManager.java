/*
 * Downloads every initial archive, then parses each one, strictly one task at a time, and finally
 * hands off to UpdateManager. forceInitialFilesLoading fills two queues and starts the first
 * download. Each task callback with HTTP_OK polls the next task, first from the loading queue and
 * then from the parsing queue. Any other code clears both queues and ends the chain. After the
 * last parse, the preference is marked loaded and forceUpdateAppData runs.
 */
package nov.tuboscope.truasset.network.initial;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.Queue;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListener;
import nov.tuboscope.truasset.network.initial.tasks.InitialDataLoadingTask;
import nov.tuboscope.truasset.network.initial.tasks.InitialDataParsingTask;
import nov.tuboscope.truasset.network.update.UpdateManager;
import nov.tuboscope.truasset.views.dialogs.TAProgressDialogInterface;

public class InitialDataManager implements InitialTaskResultListener {
    private static final String tag = InitialDataManager.class.getSimpleName();
    private Context context;
    TaskProgressListener taskProgressListener;
    /**
     * Tasks are taken from the head. Every loading task runs before any parsing task, because
     * parsing starts only when this queue is empty.
     */
    Queue<InitialDataLoadingTask> initialLoadingTasksQueue = new LinkedList<>();
    Queue<InitialDataParsingTask> initialParsingTasksQueue = new LinkedList<>();
    TAProgressDialogInterface dialogInterface;

    public InitialDataManager(Context context, TAProgressDialogInterface dialogInterface){
        this.context = context;
        this.dialogInterface = dialogInterface;
    }

    public void forceInitialFilesLoading(){
        // Clearing both queues first makes a repeated call start over instead of adding a second
        // set of tasks.
        initialLoadingTasksQueue.clear();
        initialParsingTasksQueue.clear();
        taskProgressListener = new TaskProgressListener(dialogInterface);
        InitialDataLoadingAction[] actions = InitialDataLoadingAction.values();
        for (InitialDataLoadingAction action:actions)
        {
            InitialDataLoadingTask initialDataLoadingTask = new InitialDataLoadingTask(context,action,this, taskProgressListener);
            initialLoadingTasksQueue.add(initialDataLoadingTask);
        }

        InitialDataParsingAction[] parsingActions = InitialDataParsingAction.values();
        for (InitialDataParsingAction action: parsingActions)
        {
            InitialDataParsingTask initialDataParsingTask = new InitialDataParsingTask(context,action,this, taskProgressListener);
            initialParsingTasksQueue.add(initialDataParsingTask);
        }

        // Both counts start at the full total. For example, 7 loading actions and 8 parsing
        // actions give 15 before anything runs.
        taskProgressListener.setPendingTasksCount(getPendingTasksCount());
        taskProgressListener.setTasksCount(getPendingTasksCount());

        dialogInterface.show();
        dialogInterface.setTitle(context.getString(R.string.toast_initial_data_loading));
        dialogInterface.setMessage(context.getString(R.string.toast_initial_data_loading));

        startTopLoadingTask();
    }

    public int getPendingTasksCount(){
        return initialLoadingTasksQueue.size() + initialParsingTasksQueue.size();
    }

    private void startTopLoadingTask(){
        Log.d(tag, "startTopLoadingTask, initialLoadingTasksQueue.size = "+initialLoadingTasksQueue.size());
        if(!initialLoadingTasksQueue.isEmpty()){
            InitialDataLoadingTask task = initialLoadingTasksQueue.poll();
            // The count is taken after poll, so it covers only tasks not yet started. With 15
            // queued, the first download sets it to 14.
            taskProgressListener.setPendingTasksCount(getPendingTasksCount());
            dialogInterface.setMessage(context.getString(task.getAction().getMessageId()));
            task.execute();
        }else{
            // When the downloads are exhausted, the same call moves on to parsing. The last
            // loading callback therefore starts the first parse.
            startTopParsingTask();
        }
    }
    private void startTopParsingTask(){
        Log.d(tag, "startTopParsingTask, initialParsingTasksQueue.size = "+initialParsingTasksQueue.size());
        if(!initialParsingTasksQueue.isEmpty()){
            InitialDataParsingTask parsingTask = initialParsingTasksQueue.poll();
            taskProgressListener.setPendingTasksCount(getPendingTasksCount());
            dialogInterface.setMessage(context.getString(parsingTask.getAction().getMessageId()));
            parsingTask.execute();
        }else{
            // Reached only when every parse has returned HTTP_OK. An error clears the queues but
            // never gets here, so the flag stays unset.
            TruApp.getPreferences().setInitialDataLoaded(true);
            dialogInterface.hide();
            UpdateManager updateManager = new UpdateManager(context,dialogInterface);
            updateManager.forceUpdateAppData();
        }
    }

    @Override
    public void initialDataLoadingTaskFinished(InitialDataLoadingAction action, SyncTaskResult result) {
        Log.d(tag, "Task "+action.getMessageId()+" finished with result: " + result.getResponseCode());
        if(result.getResponseCode() == HttpURLConnection.HTTP_OK){
            startTopLoadingTask();
        }else{
            stopUpdatingByError();
        }
        // The broadcast is sent after every callback. On error, stopUpdatingByError has already
        // sent one, so the footer receives two.
        sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_FOOTER");
    }

    @Override
    public void initialDataParsingTaskFinished(InitialDataParsingAction action, SyncTaskResult result) {
        Log.d(tag, "Task "+action.getMessageId()+" finished with result: " + result.getResponseCode());
        if(result.getResponseCode() == HttpURLConnection.HTTP_OK){
            startTopParsingTask();
        }else{
            stopUpdatingByError();
        }
        sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_FOOTER");
    }

    private void stopUpdatingByError() {
        dialogInterface.finishedWithMessage(context.getString(R.string.dialog_message_app_has_been_updated_with_error));
        sendUpdateBroadcast("nov.tuboscope.truasset.ACTION_UPDATE_FOOTER");
        // With both queues empty, getPendingTasksCount returns 0, and no further task is started.
        initialLoadingTasksQueue.clear();
        initialParsingTasksQueue.clear();
    }


    private void sendUpdateBroadcast(String actionName) {
        Log.d(tag, "update " + actionName);
        Intent i = new Intent();
        i.setAction(actionName);
        // Sent through the application context from TruApp rather than the context stored in this
        // object.
        TruApp.getContext().sendBroadcast(i);
    }
}
