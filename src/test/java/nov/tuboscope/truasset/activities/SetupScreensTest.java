package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.firsttimesetup.ADFSWebViewActivity;
import nov.tuboscope.truasset.activities.firsttimesetup.InitialTDCredentialsLoginActivity;
import nov.tuboscope.truasset.activities.firsttimesetup.Step1Activity;
import nov.tuboscope.truasset.activities.firsttimesetup.Step2Activity;
import nov.tuboscope.truasset.activities.firsttimesetup.Step3Activity;
import nov.tuboscope.truasset.activities.firsttimesetup.StepCompleteActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.views.custom.CustomPINView;
import nov.tuboscope.truasset.views.custom.HeaderView;
import nov.tuboscope.truasset.views.footer.FooterView;

/**
 * The first-time setup screens open as their callers open them, with the views their code binds.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {

    @Test
    public void adfsSignInLoadsThePortalInItsWebView() {
        TruApp.getPreferences().setIsCustomerSolution(false);
        ADFSWebViewActivity activity = open(ADFSWebViewActivity.class);

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://portal.example", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(activity.findViewById(R.id.progress_bar));
    }

    @Test
    public void step1ShowsPortalCustomerAndRegionLists() {
        Step1Activity activity = open(Step1Activity.class);

        for (int id : new int[]{R.id.list_portals, R.id.list_customers, R.id.list_regions}) {
            assertNotNull(((Spinner) activity.findViewById(id)).getAdapter());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
        assertFalse(activity.findViewById(R.id.btn_next).isEnabled());
        assertNotNull((HeaderView) activity.findViewById(R.id.header));
        assertNotNull((FooterView) activity.findViewById(R.id.footer));
    }

    @Test
    public void step2RejectsAWrongPinAndSendsTheDefaultPinToChangePin() {
        TruApp.getPreferences().setRegionName("Houston");
        Step2Activity activity = open(Step2Activity.class);
        assertEquals("Houston", ((TextView) activity.findViewById(R.id.tv_region_value)).getText().toString());

        // The users list arrives as the users download stores it.
        User user = new User();
        user.setPKey(7);
        user.setUserID(70);
        user.setDisplayName("Ann Smith");
        user.setPin(1111);
        ArrayList<User> users = new ArrayList<>();
        users.add(user);
        new UserRepo(activity).updateUsersList(users);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", ((EditText) activity.findViewById(R.id.et_userPkey)).getText().toString());

        CustomPINView pinView = activity.findViewById(R.id.userPin);
        EditText pin = pinView.findViewById(R.id.et_pin);
        pin.setText("1234");
        assertEquals(activity.getString(R.string.toast_wrong_user_pin), ShadowToast.getTextOfLatestToast());
        assertEquals("", pinView.getPin());

        pin.setText("1111");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeUserPinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, TruApp.getPreferences().getActiveUserPkey());
    }

    @Test
    public void step3ListsReadersMeasurementsAndLanguages() {
        Step3Activity activity = open(Step3Activity.class);

        for (int id : new int[]{R.id.list_readers, R.id.list_metrics, R.id.list_languages}) {
            assertNotNull(((Spinner) activity.findViewById(id)).getAdapter());
        }
        assertNotNull(activity.findViewById(R.id.btn_back));
        assertNotNull(activity.findViewById(R.id.btn_next));
    }

    @Test
    public void stepCompleteSummarisesTheChoices() {
        TruApp.getPreferences().setRegionName("Houston");
        TruApp.getPreferences().setMeasurement("Metric");
        StepCompleteActivity activity = open(StepCompleteActivity.class);

        assertEquals("Houston", ((TextView) activity.findViewById(R.id.tv_region_value)).getText().toString());
        assertEquals("Metric", ((TextView) activity.findViewById(R.id.tv_measurement_value)).getText().toString());
        assertNotNull(activity.findViewById(R.id.tv_rfid_reader_value));
        assertEquals(activity.getString(R.string.main_menu), ((TextView) activity.findViewById(R.id.btn_next)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
    }

    @Test
    public void credentialsLoginAsksForTheLoginFirst() {
        InitialTDCredentialsLoginActivity activity = open(InitialTDCredentialsLoginActivity.class);

        assertNotNull((EditText) activity.findViewById(R.id.et_password));
        ((EditText) activity.findViewById(R.id.et_login)).setText("");
        ((Button) activity.findViewById(R.id.btn_login)).performClick();
        assertEquals(activity.getString(R.string.login_is_empty), ShadowToast.getTextOfLatestToast());
    }
}
