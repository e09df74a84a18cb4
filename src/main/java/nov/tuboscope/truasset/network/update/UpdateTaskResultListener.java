package nov.tuboscope.truasset.network.update;

import nov.tuboscope.truasset.network.SyncTaskResult;

/**
 * Интерфейс, для взаимодействия {@link nov.tuboscope.truasset.network.update.tasks.UpdateTask} с {@link UpdateManager}
 */
public interface UpdateTaskResultListener {
    /**
     * Called when an UpdateTask finishes, with its action and the server result.
     */
    void updateTaskFinished(UpdateAction action, SyncTaskResult result);
}
