/*
 * Starts the network tasks for both login routes and turns their callbacks into RepositoryListener
 * calls. On the web route, a successful cookie task triggers dotNetTaskFinished at most once. The
 * user-info result then stores the login, user ID, user types and customers in preferences, and
 * the password in AppKeystore. The QR route stores the same data from its own response, plus the
 * active user ID. Every failure callback logs the response code and reports it through authFailed.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.content.Context;
import android.util.Log;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.auth.AppAuthenticationUtil;
import nov.tuboscope.truasset.network.auth.GetDOTNETNUKECookieTask;
import nov.tuboscope.truasset.network.auth.GetDOTNETNUKECookieTaskListener;
import nov.tuboscope.truasset.network.auth.GetUserInfoListener;
import nov.tuboscope.truasset.network.auth.GetUserInfoUtil;
import nov.tuboscope.truasset.network.auth.LoginByQRCodeListener;
import nov.tuboscope.truasset.network.auth.LoginByQRCodeUtil;
import nov.tuboscope.truasset.network.auth.model.AuthResponseInitialModel;
import nov.tuboscope.truasset.network.auth.model.QRLoginResponseModel;
import nov.tuboscope.truasset.utils.AppKeystore;

public class InitialLoginActivityRepository
        implements
        InitialLoginActivityContract.Repository,
        GetDOTNETNUKECookieTaskListener,
        GetUserInfoListener,
        LoginByQRCodeListener {

    private final String tag = InitialLoginActivityRepository.class.getSimpleName();

    private Context context;
    private InitialLoginActivityContract.RepositoryListener listener;
    
    /**
     * A latch set by the first successful cookie-task callback and never cleared, so later
     * successes on this instance are ignored.
     */
    private boolean isAuthStarted = false;
    
    public InitialLoginActivityRepository(Context context, InitialLoginActivityContract.RepositoryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void startGetDotNetNukeTask(String locationUrl) {
        // Each start method builds a new task and executes it; results arrive through the listener
        // interfaces this class implements.
        new GetDOTNETNUKECookieTask(locationUrl, this).execute();
    }

    @Override
    public void startGetUserInfoUtil() {
        new GetUserInfoUtil(this).execute();
    }

    @Override
    public void startLoginByQRCode(String data) {
        new LoginByQRCodeUtil( this, data).execute();
    }

    @Override
    public void dotNetNukeTaskFinishedSuccess(SyncTaskResult result) {
        Log.d(tag, "dotNetNukeTaskFinishedSuccess");
        if (isAuthStarted){
           return;
        }
        isAuthStarted = true;
        listener.dotNetTaskFinished();
        
    }

    @Override
    public void dotNetNukeTaskFinishedWithError(SyncTaskResult result) {
        // Logged here and passed on to the listener as an auth failure.
        Log.e(tag, "dotNetNukeTaskFinishedWithError" + result.getResponseCode());
        listener.authFailed(result.getResponseCode());
    }

    @Override
    public void getUserInfoLoadedSuccess(AuthResponseInitialModel authResponse) {

        Log.d(tag, "auto Auth SUCCESS");

        //setCredentials
        String login = authResponse.getCredentials().get(AppAuthenticationUtil.USER_NAME_KEY);
        String password = authResponse.getCredentials().get(AppAuthenticationUtil.PASSWORD_KEY);

        TruApp.getPreferences().setLogin(login);
        AppKeystore kr = new AppKeystore(context);
        kr.savePassword(password);
        // HasCredentials is set only after both the login and the password have been written.
        TruApp.getPreferences().setHasCredentials(true);

        int userId = authResponse.getUser().getUserID();
        TruApp.getPreferences().setTDUserID(userId);

        TruApp.getPreferences().setTDUserType(authResponse.getUser().getUserType());
        // The same user type is written to both the TD user type and the user type.
        TruApp.getPreferences().setUserType(authResponse.getUser().getUserType());

        TruApp.getPreferences().setTDUserCustomers(authResponse.getUser().getCustomers());
        // The listener is called last, after every preference is written, so the next screen reads
        // complete data.
        listener.userInfoLoaded();
    }

    @Override
    public void getUserInfoLoadingFailed(int responseCode) {
        Log.e(tag, "auto Auth Failed response: " + responseCode);
        listener.authFailed(responseCode);
    }

    @Override
    public void loginByQRSuccess(QRLoginResponseModel loginResponse) {
        String login = loginResponse.getCredentials().get(AppAuthenticationUtil.USER_NAME_KEY);
        String password = loginResponse.getCredentials().get(AppAuthenticationUtil.PASSWORD_KEY);

        TruApp.getPreferences().setLogin(login);
        AppKeystore kr = new AppKeystore(context);
        kr.savePassword(password);
        TruApp.getPreferences().setHasCredentials(true);

        int userId = loginResponse.getUser().getUserID();
        TruApp.getPreferences().setTDUserID(userId);
        // Unlike the web route, the QR route also sets the active user ID.
        TruApp.getPreferences().setActiveUserID(userId);
        int type = loginResponse.getUser().getUserType();
        TruApp.getPreferences().setTDUserType(type);
        TruApp.getPreferences().setUserType(type);
        TruApp.getPreferences().setTDUserCustomers(loginResponse.getUser().getCustomers());

        listener.loginByQRSuccess();

    }

    @Override
    public void loginByQRFailed(int responseCode) {
        Log.e(tag, "login by QR Failed response: " + responseCode);

        // The response code is passed on unchanged, so the screen can pick its toast from it.
        listener.authFailed(responseCode);

    }
}
