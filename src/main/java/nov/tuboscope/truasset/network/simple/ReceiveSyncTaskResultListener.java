/*
 * Defines the callback that receives the outcome of a ReceiveSyncTask request.
 */
package nov.tuboscope.truasset.network.simple;

import nov.tuboscope.truasset.network.SyncTaskResult;

public interface ReceiveSyncTaskResultListener {
    void receiveSyncTaskFinished(SyncTaskResult result);
}
