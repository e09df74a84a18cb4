/*
 * Two independent tests of first-time setup screens opened through TestData.open. One covers the
 * ADFS screen with the customer-solution flag off, whose WebView must have loaded the portal
 * address. The other covers the credentials login, whose login button must show the login_is_empty
 * toast when the login field is empty.
 */
package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.firsttimesetup.ADFSWebViewActivity;
import nov.tuboscope.truasset.activities.firsttimesetup.InitialTDCredentialsLoginActivity;
import nov.tuboscope.truasset.app.TruApp;

/**
 * The sign-in screens of the first-time setup: the portal's page in the WebView, and the credentials
 * login's check of an empty login.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

    @Test
    public void adfsSignInLoadsThePortalInItsWebView() {
        // Set before the screen is built, so anything the screen reads at creation sees the flag
        // off.
        TruApp.getPreferences().setIsCustomerSolution(false);
        ADFSWebViewActivity activity = open(ADFSWebViewActivity.class);

        WebView webView = activity.findViewById(R.id.web_view);
        // The shadow records the last URL passed to loadUrl.
        assertEquals("https://portal.example", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void credentialsLoginAsksForTheLoginFirst() {
        // The login field is cleared explicitly, so the check does not depend on any value the
        // screen prefills.
        InitialTDCredentialsLoginActivity activity = open(InitialTDCredentialsLoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_login)).setText("");
        ((Button) activity.findViewById(R.id.btn_login)).performClick();
        // Only the latest toast is compared.
        assertEquals(activity.getString(R.string.login_is_empty), ShadowToast.getTextOfLatestToast());
    }
}
