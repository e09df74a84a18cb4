/*
 * Callbacks a loading or parsing task makes when it ends. The implementers compare the result's
 * response code with HTTP_OK.
 */
package nov.tuboscope.truasset.network.initial;

import nov.tuboscope.truasset.network.SyncTaskResult;

public interface InitialTaskResultListener {
    public void initialDataLoadingTaskFinished(InitialDataLoadingAction action, SyncTaskResult result);
    public void initialDataParsingTaskFinished(InitialDataParsingAction action, SyncTaskResult result);
}
