/*
 * Result callbacks for a QR-code login: success with the parsed QRLoginResponseModel, failure with
 * an error code.
 */
package nov.tuboscope.truasset.network.auth;

import nov.tuboscope.truasset.network.auth.model.QRLoginResponseModel;

public interface LoginByQRCodeListener {
    void loginByQRSuccess(QRLoginResponseModel QRLoginResponseModel);
    void loginByQRFailed(int errorCode);
}
