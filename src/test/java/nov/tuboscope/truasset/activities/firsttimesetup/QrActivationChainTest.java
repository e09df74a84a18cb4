package nov.tuboscope.truasset.activities.firsttimesetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.client.android.Intents;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.LauncherActivity;
import nov.tuboscope.truasset.activities.MainMenuActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.stubserver.ReplacementServer;

/**
 * First-time setup from the launcher against the replacement server: activation by QR code, steps
 * 1 to 3, and the main menu's first data download (the initial files, then the update of app data).
 */
@RunWith(RobolectricTestRunner.class)
public class QrActivationChainTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.startOnce();
        // selection listeners fire as on a device (the pom sets it, but other tests clear it)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Test
    public void activationBySetupToMainMenuStoresTheData() throws Exception {
        Activity login = next(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        ((InitialLoginActivity) login).onBtnQRLoginClick(null);
        // the scanner's part: it reads the activation code
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "TA-QR-5001-7F3A"));
        until(() -> shadowOf(login).peekNextStartedActivity() != null);

        Activity step1 = next(login);
        until(() -> step1.findViewById(R.id.btn_next).isEnabled()); // signed in, regions loaded
        step1.findViewById(R.id.btn_next).performClick();
        Activity step2 = next(step1);
        until(() -> ((Spinner) step2.findViewById(R.id.list_users)).getCount() == 2);
        ((EditText) step2.findViewById(R.id.et_pin)).setText("1234");
        until(() -> shadowOf(step2).peekNextStartedActivity() != null);
        Activity step3 = next(step2);
        step3.findViewById(R.id.btn_next).performClick();
        Activity complete = next(step3);
        complete.findViewById(R.id.btn_next).performClick();
        Activity menu = next(complete);
        until(() -> TruApp.getPreferences().isInitialDataLoaded() && !TruApp.getPreferences().isForceUpdateNeeded());

        assertTrue(menu instanceof MainMenuActivity);
        assertEquals(4, new AssetRepo(menu).getItemsCount()); // from the initial files
        assertEquals(5, new LocationRepo(menu).getItemsCount()); // from the update: the region's locations
    }

    private static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper while the app's requests are under way, until the condition holds. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
