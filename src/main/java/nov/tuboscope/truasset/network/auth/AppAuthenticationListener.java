/*
 * Login result callbacks: success gets the parsed response, and failure gets the HTTP status, or
 * 404 when no reply came.
 */
package nov.tuboscope.truasset.network.auth;

import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;

public interface AppAuthenticationListener {
    void authenticationSuccess(AuthResponseModel authResponseModel);

    void authenticationFailed(int errorCode);
}
