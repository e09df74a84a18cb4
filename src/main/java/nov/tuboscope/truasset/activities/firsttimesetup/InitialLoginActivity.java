/*
 * First-time sign-in screen with three routes: internal or customer web sign-in through
 * ADFSWebViewActivity, and QR activation through the ZXing scanner. The buttons set the
 * customer-solution preference and start the web screen for a result, or start a scan.
 * onActivityResult passes the returned URL or the scanned text to the presenter. The presenter
 * runs the network steps and calls back through the View methods here to show progress, toast a
 * failure, or open Step1Activity. taskProgressListener is created in onResume, so
 * showProgressDialog relies on onResume having run.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.net.HttpURLConnection;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.QRCaptureActivityPortrait;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.network.TaskProgressListener;

public class InitialLoginActivity extends BaseAppActivity
        implements InitialLoginActivityContract.View {

    private static final String tag = InitialLoginActivity.class.getSimpleName();

    /**
     * This request code marks a return from ADFSWebViewActivity; results with any other code go to
     * the ZXing parser.
     */
    public static final int ADFS_REQUSET_CODE = 235;
    /**
     * Extra key under which ADFSWebViewActivity returns the portal URL.
     */
    public static final String LOCATION_URL = "LocationUrl";

    private InitialLoginActivityContract.Presenter presenter;
    private TaskProgressListener taskProgressListener;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial_login_activity);

        // The presenter gets this activity both as its context and as the View it calls back.
        presenter = new InitialLoginActivityPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recreated on every resume around the base class's progressDialog.
        taskProgressListener = new TaskProgressListener(progressDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the request code and a non-null intent are checked. A non-empty LOCATION_URL counts
        // as web sign-in success, and a null or empty one is ignored.
        if (requestCode == ADFS_REQUSET_CODE && intent != null) {
            String locationUrl = intent.getStringExtra(LOCATION_URL);
            if(locationUrl != null && !locationUrl.isEmpty())
                presenter.adfsLoginSuccess(locationUrl);
        } else {

            // parseActivityResult returns null for results that are not from the scanner, so those
            // fall through with no action.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null) {
                // Null contents means the user left the scanner without reading a code.
                if (scanResult.getContents() == null) {
                    Log.d(tag, "Cancelled scan");
                    Toast.makeText(InitialLoginActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    Log.d(tag, "Scanned");
                    String guid = scanResult.getContents();
                    Log.d(tag, "GUID: " + guid);
                    // The QR flag is saved before the network login starts, so it stays set even
                    // if that login fails.
                    TruApp.getPreferences().setIsQRLogin(true);
                    presenter.qrCodeWasRead(guid);
                }
            }
        }

    }

    private void openStep1Activity() {
        Intent openRegistrationActivityIntent = new Intent(this, Step1Activity.class);
        startActivity(openRegistrationActivityIntent);
    }

    public void onBtnInternalLoginClick(View view) {
        // Internal route: a false flag makes the web screen load the portal root URL.
        TruApp.getPreferences().setIsCustomerSolution(false);
        Intent i = new Intent(InitialLoginActivity.this, ADFSWebViewActivity.class);
        startActivityForResult(i, ADFS_REQUSET_CODE);
    }

    public void onBtnCustomerLoginClick(View view) {
        // Customer route: a true flag makes the web screen append "/customers".
        TruApp.getPreferences().setIsCustomerSolution(true);
        Intent i = new Intent(InitialLoginActivity.this, ADFSWebViewActivity.class);
        startActivityForResult(i, ADFS_REQUSET_CODE);
    }

    public void onBtnQRLoginClick(View view) {
        // The scanner runs through QRCaptureActivityPortrait on camera 0 and returns its text to
        // onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(InitialLoginActivity.this);
        integrator.setPrompt("Scan activation QR code");
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(true);
        integrator.setCaptureActivity(QRCaptureActivityPortrait.class);
        integrator.setCameraId(0);
        integrator.initiateScan();
    }

    @Override
    public void authenticationFinishedSuccess() {
        openStep1Activity();
    }

    @Override
    public void authenticationFailed(int responseCode) {
        progressDialog.hide();
        // A 404 gets the plain no-connection toast. Any other code is shown in front of the same
        // text, for example "Response: 500 ...".
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            Toast.makeText(this, getString(R.string.toast_no_connection), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(
                    this,
                    "Response: " + responseCode + " " + getString(R.string.toast_no_connection),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void showProgressDialog(int message, int dialogMessage) {
        // The listener is set to count one job with one pending. The dialog is not shown while the
        // activity is finishing.
        taskProgressListener.setTasksCount(1);
        taskProgressListener.setPendingTasksCount(1);
        if(!isFinishing()) {
            progressDialog.show();
            progressDialog.setTitle(getString(message));
            progressDialog.setMessage(getString(dialogMessage));
        }
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.hide();
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
