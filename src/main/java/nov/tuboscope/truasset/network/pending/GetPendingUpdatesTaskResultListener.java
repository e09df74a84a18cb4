/*
 * Callback through which GetPendingUpdatesTask delivers its SyncTaskResult on the main thread.
 */
package nov.tuboscope.truasset.network.pending;

import nov.tuboscope.truasset.network.SyncTaskResult;

public interface GetPendingUpdatesTaskResultListener {

    public void pendingUpdatesResultReceived(SyncTaskResult result);
}
