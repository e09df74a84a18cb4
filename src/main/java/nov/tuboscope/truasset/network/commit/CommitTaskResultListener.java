/*
 * Callback through which each commit task reports its action and server result.
 */
package nov.tuboscope.truasset.network.commit;

import nov.tuboscope.truasset.network.SyncTaskResult;

public interface CommitTaskResultListener {
    void syncTaskFinishedWithResult(CommitAction taskAction, SyncTaskResult syncTaskResult);
}
