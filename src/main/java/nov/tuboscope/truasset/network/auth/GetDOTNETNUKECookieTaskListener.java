/*
 * UI-thread callbacks from GetDOTNETNUKECookieTask, split on whether the GET returned 200; both
 * receive the status-only result.
 */
package nov.tuboscope.truasset.network.auth;

import nov.tuboscope.truasset.network.SyncTaskResult;

public interface GetDOTNETNUKECookieTaskListener {
    void dotNetNukeTaskFinishedSuccess(SyncTaskResult syncTaskResult);
    void dotNetNukeTaskFinishedWithError(SyncTaskResult syncTaskResult);
}
