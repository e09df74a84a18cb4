/*
 * Connects the login screen to the repository and orders the web sign-in steps. adfsLoginSuccess
 * starts the cookie task, dotNetTaskFinished starts the user-info fetch, and userInfoLoaded opens
 * the next screen. The QR route has fewer steps: qrCodeWasRead starts the QR login and
 * loginByQRSuccess completes it. Each step shows the progress dialog again, and every failure goes
 * straight to view.authenticationFailed.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.content.Context;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.network.TaskProgressListener;

public class InitialLoginActivityPresenter
        implements InitialLoginActivityContract.Presenter,
        InitialLoginActivityContract.RepositoryListener {

    private InitialLoginActivityContract.View view;
    private InitialLoginActivityContract.Repository repository;

    public InitialLoginActivityPresenter(Context context, InitialLoginActivityContract.View view) {
        this.view = view;
        // The presenter creates its own repository and registers itself as the listener, so every
        // repository outcome comes back here.
        repository = new InitialLoginActivityRepository(context, this);
    }

    /**
     * This method and onDestroy have no body, and InitialLoginActivity never calls them.
     */
    @Override
    public void onResume(TaskProgressListener taskProgressListener) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void adfsLoginSuccess(String locationUrl) {
        view.showProgressDialog(
                R.string.dialog_message_authentication,
                R.string.dialog_message_authentication_in_progress);
        repository.startGetDotNetNukeTask(locationUrl);
    }

    @Override
    public void qrCodeWasRead(String guid) {
        view.showProgressDialog(
                R.string.dialog_message_authentication_qr,
                R.string.dialog_message_authentication_in_progress);
        repository.startLoginByQRCode(guid);
    }

    @Override
    public void userInfoLoaded() {

        // The dialog text is refreshed before the view is asked to open the next screen.
        view.showProgressDialog(
                R.string.dialog_message_authentication,
                R.string.dialog_message_authentication_in_progress
        );

        view.authenticationFinishedSuccess();
    }

    @Override
    public void loginByQRSuccess() {
        view.showProgressDialog(
                R.string.dialog_message_authentication_qr,
                R.string.dialog_message_authentication_in_progress
        );

        view.authenticationFinishedSuccess();
    }

    @Override
    public void dotNetTaskFinished() {
        view.showProgressDialog(
                R.string.dialog_message_authentication,
                R.string.dialog_message_authentication_in_progress);
        // This second web step is reached only after the cookie task succeeds, and the repository
        // lets that happen once per instance.
        repository.startGetUserInfoUtil();
    }

    @Override
    public void authFailed(int response) {
        view.authenticationFailed(response);
    }
}
