/*
 * Login-and-password screen. A click on the login button first checks that both fields are
 * non-empty. It then keeps their text in login and password, and shows a progress dialog with a
 * one-task TaskProgressListener. Failures reported through AppAuthenticationListener hide the
 * dialog and show a toast chosen by the HTTP response code.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.HttpURLConnection;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.network.TaskProgressListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationListener;
import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;

public class InitialTDCredentialsLoginActivity extends BaseAppActivity implements View.OnClickListener, AppAuthenticationListener {

    private final String tag = InitialTDCredentialsLoginActivity.class.getSimpleName();

    /**
     * These views are bound in initViews and stay null until onCreate has run it.
     */
    EditText etLogin;
    EditText etPassword;
    Button btnLogin;

    /**
     * Snapshot of the field text, taken at the click that passed validation.
     */
    String login;
    String password;

    TaskProgressListener taskProgressListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.initial_td_credentials_login_activity);

        //hide keyboard from first show
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // This must follow setContentView, because findViewById searches the layout set there.
        initViews();
    }

    @Override
    protected void initViews() {
        etLogin = findViewById(R.id.et_login);
        etPassword = findViewById(R.id.et_password);

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the login button is handled; clicks from any other view do nothing.
        if (v.getId() == R.id.btn_login) {
            if (isFieldsProper()) {
                login = etLogin.getText().toString();
                password = etPassword.getText().toString();
                startAuthentication();
            }
        }
    }

    private boolean isFieldsProper() {
        // The login is checked first, so with both fields empty only the login toast appears. Text
        // made only of spaces counts as filled, since the length is taken without trimming.
        if (etLogin.getText().toString().length() == 0) {
            makeToast(R.string.login_is_empty);
            return false;
        } else if (etPassword.getText().toString().length() == 0) {
            makeToast(R.string.password_is_empty);
            return false;
        }

        return true;
    }

    private void startAuthentication() {
        // A new listener is made for each attempt, counting one task with one pending.
        taskProgressListener = new TaskProgressListener(progressDialog);
        taskProgressListener.setTasksCount(1);
        taskProgressListener.setPendingTasksCount(1);

        progressDialog.show();
        progressDialog.setTitle(getString(R.string.dialog_message_authentication));
        // The title and message are set after show(), both from string resources.
        progressDialog.setMessage(getString(R.string.dialog_message_authentication_in_progress));

    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void authenticationSuccess(AuthResponseModel authResponseModel) {
    }

    @Override
    public void authenticationFailed(int responseCode) {
        Log.e(tag, "auto Auth Failed response: " + responseCode);
        progressDialog.hide();
        // A 401 gets its own unauthorized toast, while a 404 and every other code show the
        // no-connection text; for example, a 500 shows no-connection.
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            Toast.makeText(InitialTDCredentialsLoginActivity.this, getString(R.string.toast_no_connection), Toast.LENGTH_LONG).show();
        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Toast.makeText(InitialTDCredentialsLoginActivity.this, getString(R.string.toast_unauthorized_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(InitialTDCredentialsLoginActivity.this, getString(R.string.toast_no_connection), Toast.LENGTH_LONG).show();
        }
    }
}
