/*
 * Callbacks from GetUserInfoUtil: success gets the parsed user info, and failure gets the HTTP
 * status, or 404 when none came.
 */
package nov.tuboscope.truasset.network.auth;

import nov.tuboscope.truasset.network.auth.model.AuthResponseInitialModel;

public interface GetUserInfoListener {
    void getUserInfoLoadedSuccess(AuthResponseInitialModel authResponseModel);
    void getUserInfoLoadingFailed(int errorCode);
}
