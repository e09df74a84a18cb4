/*
 * Login screen that checks a typed PIN against the stored active user while a background task
 * re-authenticates the saved login and keystore password with the server. onResume loads the user
 * and starts authentication behind a progress dialog. The result only hides the dialog or shows a
 * toast; it does not gate the local PIN check. A correct PIN marks the app logged in and opens the
 * main menu, or, for the default PIN, first offers the change-PIN screen and opens the menu when
 * that screen returns OK.
 */
package nov.tuboscope.truasset.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.network.TaskProgressListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationUtil;
import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.utils.AppKeystore;
import nov.tuboscope.truasset.views.custom.CustomPINView;
import nov.tuboscope.truasset.views.custom.PinWasFilledListener;

public class LoginActivity extends BaseAppActivity implements
        View.OnClickListener, PinWasFilledListener, AppAuthenticationListener {
    private static final String tag = LoginActivity.class.getSimpleName();


    TextView userName;
    CustomPINView pinView;
    Button btnChangeUser;

    TaskProgressListener taskProgressListener;

    User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so a return from ChangeUserActivity shows the newly active user;
        // when no stored user matches, user is null and doLogin rejects every PIN.
        user = new UserRepo(this).getItemByPKey(User.class, TruApp.getPreferences().getActiveUserPkey());
        if (user != null) {
            userName.setText(user.getDisplayName());
        }
        // Authentication restarts on every resume, including returns from the change-user and
        // change-PIN screens.
        startAuthentication();
    }

    private void startAuthentication() {
        AppKeystore appKeystore = new AppKeystore(this);
        taskProgressListener = new TaskProgressListener(progressDialog);
        // One task is registered as both total and pending, matching the single
        // AppAuthenticationUtil run below.
        taskProgressListener.setTasksCount(1);
        taskProgressListener.setPendingTasksCount(1);
        progressDialog.show();
        progressDialog.setTitle(getString(R.string.dialog_message_authentication));
        progressDialog.setMessage(getString(R.string.dialog_message_authentication_in_progress));

        AppAuthenticationUtil authenticationUtil = new AppAuthenticationUtil(this, taskProgressListener);
        authenticationUtil.setCredentials(TruApp.getPreferences().getLogin(), appKeystore.getPassword());
        // The thread pool executor keeps this task from queuing behind other AsyncTasks on the
        // default serial executor.
        authenticationUtil.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void authenticationSuccess(AuthResponseModel body) {
        Log.d(tag, "auto Auth SUCCESS");
        progressDialog.hide();
    }

    @Override
    public void authenticationFailed(int responseCode) {
        progressDialog.hide();
        Log.e(tag, "auto Auth Failed response: " + responseCode);
        Toast toast;
        // Only 401 reports failed authentication; 404 and every other code show the no-connection
        // toast, so 500, for example, reads as no connection.
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            toast = Toast.makeText(this, getString(R.string.toast_no_connection), Toast.LENGTH_LONG);
        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            toast = Toast.makeText(this, getString(R.string.toast_authentication_failed), Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(this, getString(R.string.toast_no_connection), Toast.LENGTH_LONG);
        }
        // Text toasts return a null view on newer Android, so centring is applied only when a view
        // with the message TextView is present.
        TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (v != null) v.setGravity(Gravity.CENTER);

        toast.show();
    }

    @Override
    protected void initViews() {
        super.initViews();
        userName = (TextView) findViewById(R.id.tv_userName_value);
        pinView = (CustomPINView) findViewById(R.id.pin_view);
        pinView.setPinWasFilledListener(this);
        pinView.requestPinFocus();
        btnChangeUser = (Button) findViewById(R.id.btn_change_user);
        btnChangeUser.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_user:
                openChangeUserActivity();
                break;
        }
    }

    private void openChangeUserActivity() {
        Intent intent = new Intent(LoginActivity.this, ChangeUserActivity.class);
        startActivity(intent);
    }

    /**
     * A non-numeric PIN makes parsing throw and shows the wrong-PIN toast; a parsed -1, a missing
     * user or a mismatch show the same toast and clear the field. Example: "0042" parses to 42 and
     * is compared as a number, so leading zeros do not matter.
     */
    private void doLogin(String pin) {
        int pinNum;
        try {
            pinNum = Integer.parseInt(pin);
        } catch (Exception e) {
            Toast.makeText(LoginActivity.this, getString(R.string.toast_wrong_user_pin), Toast.LENGTH_LONG).show();
            pinView.clear();
            return;
        }
        if (pinNum != -1) {
            if (user != null) {
                if (user.getPin() == pinNum) {
                    ((TruApp) getApplication()).setLoggedIn(true);
                    // The default PIN still logs in, but the user is prompted to change it, and
                    // the main menu opens only when the change screen returns OK.
                    if (pinNum == AppConfig.DEFAULT_PIN) {
                        shwoForceChangePinDialog();
                    } else {
                        openMainMenuActivity();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.toast_wrong_user_pin), Toast.LENGTH_LONG).show();
                    pinView.clear();
                }
            } else {
                Toast.makeText(LoginActivity.this, getString(R.string.toast_wrong_user_pin), Toast.LENGTH_LONG).show();
                pinView.clear();
            }
        } else {
            Toast.makeText(LoginActivity.this, getString(R.string.toast_wrong_user_pin), Toast.LENGTH_LONG).show();
            pinView.clear();
        }

    }

    private void shwoForceChangePinDialog() {
        DialogInterface.OnClickListener buttonsListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    openChangePinActivity();
                    break;
            }
        };

        showDialog(buttonsListener, R.string.dialog_message_your_pin_is_default, R.string.ok);
    }

    private void openChangePinActivity() {
        Intent intent = new Intent(LoginActivity.this, ChangeUserPinActivity.class);
        // Request code 1 is matched in onActivityResult, which opens the main menu when the result
        // is OK.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            openMainMenuActivity();
        }
    }

    private void openMainMenuActivity() {
        // Sets the static logged-in flag that GenericRFIDAvailableActivity.onStart checks before
        // Bluetooth setup; finish then removes the login screen from the back stack.
        TruApp.setAppStartedAndLogged(true);
        Intent intent = new Intent(LoginActivity.this, MainMenuActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void pinWasFilled(int viewId, String pin) {
        doLogin(pin);
    }
}
