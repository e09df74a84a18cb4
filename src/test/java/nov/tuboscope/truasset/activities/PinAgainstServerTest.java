package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.activateByQr;
import static nov.tuboscope.truasset.TestData.confirm;
import static nov.tuboscope.truasset.TestData.mainMenu;
import static nov.tuboscope.truasset.TestData.next;
import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.setUpByQr;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.views.custom.CustomPINView;

/**
 * The PIN jobs against the replacement server, on a device set up by QR code: the PIN login at the
 * next start, the log out that leads back to it, the change of user from that login, and a changed
 * PIN that the commit of the local changes takes to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PinAgainstServerTest {

    @Test
    public void wrongPinThenTheRightOneOpensTheMainMenu() throws Exception {
        LoginActivity login = loginAtTheNextStart();
        assertEquals(0, ShadowToast.shownToastCount());

        enterPin(login, R.id.pin_view, "4321");
        assertEquals(login.getString(R.string.toast_wrong_user_pin), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((CustomPINView) login.findViewById(R.id.pin_view)).getPin());
        enterPin(login, R.id.pin_view, "1234");

        assertEquals(MainMenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TruApp.isAppStartedAndLogged());
    }

    @Test
    public void logOutFromTheMenuFooterLeadsBackToThePinLogin() throws Exception {
        Activity menu = mainMenu();
        menu.findViewById(R.id.btn_variable_2).performClick();
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userPickedOnChangeUserFromTheLoginBecomesTheActiveUser() throws Exception {
        LoginActivity login = loginAtTheNextStart();
        int signedIn = TruApp.getPreferences().getActiveUserPkey();
        login.findViewById(R.id.btn_change_user).performClick();
        Activity left = next(login);
        ((EditText) left.findViewById(R.id.et_userPkey)).setText("2");
        waitFor(() -> true);
        left.onBackPressed(); // left without done: the user stays
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(left);
        assertEquals(signedIn, TruApp.getPreferences().getActiveUserPkey());

        login.findViewById(R.id.btn_change_user).performClick();
        Activity change = next(login);
        ((EditText) change.findViewById(R.id.et_userPkey)).setText("2"); // Kari Berg
        waitFor(() -> true);
        change.findViewById(R.id.btn_done).performClick();
        assertTrue(change.isFinishing());
        assertEquals(2, TruApp.getPreferences().getActiveUserPkey());
    }

    @Test
    public void changedPinReachesTheServerThroughTheCommit() throws Exception {
        Activity step2 = activateByQr("TA-QR-5002-C91D");
        enterPin(step2, R.id.userPin, "4321");
        assertEquals(step2.getString(R.string.toast_wrong_user_pin), ShadowToast.getTextOfLatestToast());
        enterPin(step2, R.id.userPin, "1111"); // the default PIN: the app asks for a new one
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null));
        Activity change = next(step2);
        enterPin(change, R.id.old_pin, "1111");
        enterPin(change, R.id.new_pin_1, "2580");
        enterPin(change, R.id.new_pin_2, "2580");
        change.findViewById(R.id.btn_change).performClick();

        RevertChangesActivity revert = open(RevertChangesActivity.class);
        revert.findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(() -> new UserRepo(revert).getModifiedUsers().isEmpty()));

        // the server's users list now gives the new PIN
        User[] users = new Gson().fromJson(new InputStreamReader(new URL(
                "https://service.example/TruRepair_Integration/8/TruApp/GetUsers").openStream()), User[].class);
        assertEquals(2580, Arrays.stream(users).filter(u -> u.getPKey() == 2).findFirst().get().getPin());
    }

    /** Sets up by QR code, then starts the app again: the PIN login, signed in on the server. */
    private static LoginActivity loginAtTheNextStart() throws Exception {
        setUpByQr("TA-QR-5001-7F3A", "1234");
        TruApp.setAppStartedAndLogged(false); // the app starts again (TruApp's flags start cleared)
        LoginActivity login = (LoginActivity) next(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        assertTrue(waitFor(() -> !login.getProgressDialog().isShowing())); // signed in on the server: no toast
        return login;
    }

    private static void enterPin(Activity screen, int pinView, String pin) {
        ((EditText) screen.findViewById(pinView).findViewById(R.id.et_pin)).setText(pin);
    }
}
