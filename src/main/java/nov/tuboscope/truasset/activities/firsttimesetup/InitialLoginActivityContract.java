/*
 * Splits the first-time login flow into four roles: View is the screen, Presenter reacts to user
 * results, Repository starts network tasks, and RepositoryListener receives their outcomes. Calls
 * go View to Presenter to Repository, and results come back through RepositoryListener and
 * Presenter to View.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import nov.tuboscope.truasset.network.TaskProgressListener;

public interface InitialLoginActivityContract {

    interface View{

        void authenticationFinishedSuccess();
        void showProgressDialog(int message, int dialogMessage);
        void hideProgressDialog();
        /**
         * Receives the failing step's response code, which implementations compare with
         * HttpURLConnection codes.
         */
        void authenticationFailed(int response);
        void makeToast(int messageId);

    }

    interface Presenter{

        void onResume(TaskProgressListener taskProgressListener);
        void onDestroy();
        void adfsLoginSuccess(String locationUrl);
        void qrCodeWasRead(String guid);

    }

    interface Repository {

        /**
         * In the web flow this runs before startGetUserInfoUtil; the presenter chains the two.
         */
        void startGetDotNetNukeTask(String locationUrl);
        void startGetUserInfoUtil();
        void startLoginByQRCode(String guid);

    }

    interface RepositoryListener {

        void userInfoLoaded();
        void loginByQRSuccess();

        void dotNetTaskFinished();

        void authFailed(int response);

    }

}
