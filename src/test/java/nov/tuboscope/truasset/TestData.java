package nov.tuboscope.truasset;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.Intents;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import nov.tuboscope.truasset.activities.LauncherActivity;
import nov.tuboscope.truasset.activities.firsttimesetup.InitialLoginActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.enums.LengthReportStatus;
import nov.tuboscope.truasset.stubserver.ReplacementServer;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.utils.LengthReportHelper;

/**
 * What several tests store and do the same way: the signed-in user, a customer, a length report,
 * opening a screen and waiting for what its background loads show, the first-time setup from the
 * launcher against the replacement server, and the steps that the job tests share (the main menu,
 * a tag read, a picker's result, a commit from the footer, the server's items).
 */
public final class TestData {

    private TestData() {
    }

    /** A user with these roles, as the users download delivers one. */
    public static User user(int pKey, String... roles) {
        User user = new User();
        user.setPKey(pKey);
        user.setRoles(new ArrayList<>(Arrays.asList(roles)));
        return user;
    }

    /** Stores the user as the users download does and makes it the signed-in user. */
    public static void signIn(User user) {
        new UserRepo(RuntimeEnvironment.getApplication()).updateUsersList(new ArrayList<>(Arrays.asList(user)));
        TruApp.getPreferences().setActiveUserPkey(user.getPKey());
    }

    public static void storeCustomer(int pKey, String name) {
        Customer customer = new Customer();
        customer.setPKey(pKey);
        customer.setName(name);
        new CustomerRepo(RuntimeEnvironment.getApplication()).insertItem(customer);
    }

    /** Stores a drillpipe report "WO-51" of customer 7 the way the add dialog stores a new one, and returns it. */
    public static LengthReport storeLengthReport() {
        Context context = RuntimeEnvironment.getApplication();
        LengthReport lr = new LengthReport();
        lr.setPKeyCustomer(7);
        lr.setEquipmentTypeCode(ItemType.DRILLPIPE.getKey());
        lr.setPKeyEquipmentType(11);
        lr.setWO("WO-51");
        lr.setStatusCode(LengthReportStatus.CREATED.getKey());
        new LengthReportHelper(context).addLengthReport(lr);
        return new LengthReportRepo(context).getAllItems(LengthReport.class).get(0);
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * From the launcher, activates the app with the QR code against the replacement server and
     * passes setup step 1 (signed in, the region the server offers); returns step 2 with the users.
     */
    public static Activity activateByQr(String qr) throws Exception {
        ReplacementServer.startOnce();
        ReplacementServer.reset(); // what earlier tests committed is gone
        Activity login = next(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        ((InitialLoginActivity) login).onBtnQRLoginClick(null);
        // the scanner's part: it reads the activation code
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, qr));
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Activity step1 = next(login);
        assertTrue(waitFor(() -> step1.findViewById(R.id.btn_next).isEnabled()));
        step1.findViewById(R.id.btn_next).performClick();
        Activity step2 = next(step1);
        assertTrue(waitFor(() -> ((Spinner) step2.findViewById(R.id.list_users)).getCount() == 2));
        return step2;
    }

    /**
     * Activates by QR code, signs in with the PIN on step 2 and finishes the setup; returns its last
     * screen, which has started the main menu.
     */
    public static Activity setUpByQr(String qr, String pin) throws Exception {
        Activity step2 = activateByQr(qr);
        ((EditText) step2.findViewById(R.id.et_pin)).setText(pin);
        Activity step3 = next(step2);
        step3.findViewById(R.id.btn_next).performClick();
        Activity complete = next(step3);
        complete.findViewById(R.id.btn_next).performClick();
        return complete;
    }

    /** Opens the screen that the given one started last. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Lets the screen's background loads post their results, until the condition holds or about 30 s have passed. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The positive button of the dialog on top; it takes effect once the main looper runs. */
    public static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> fragmentClass) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f)) return fragmentClass.cast(f);
        }
        throw new AssertionError(fragmentClass.getSimpleName() + " not shown");
    }

    /** The main menu of a device set up by QR code, with the server's data downloaded. */
    public static Activity mainMenu() throws Exception {
        Activity menu = next(setUpByQr("TA-QR-5001-7F3A", "1234"));
        assertTrue(waitFor(() -> TruApp.getPreferences().isInitialDataLoaded() && !TruApp.getPreferences().isForceUpdateNeeded()));
        return menu;
    }

    /**
     * Puts the screen in front: the ones opened before it are paused and hidden, as behind it on a
     * device (Robolectric leaves them resumed, listening for tags and laid out).
     */
    public static Activity front(Activity screen) {
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED}) {
            for (Activity behind : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                if (behind == screen) continue;
                if (stage == Stage.RESUMED) InstrumentationRegistry.getInstrumentation().callActivityOnPause(behind);
                behind.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            }
        }
        return screen;
    }

    /** A tag read by the reader while the screen is in front, as the reader service broadcasts it. */
    public static void readTag(Activity screen, String rfid) {
        front(screen);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppConfig.ACTION_RFID_FETCHED).putExtra(AppConfig.RFID_EXTRA, rfid));
        waitFor(() -> true);
    }

    /** Opens the screen the caller started for a result, lets the test act on it, and hands its result back. */
    public static Activity pick(Activity caller, Consumer<Activity> act) throws Exception {
        Intent started = shadowOf(caller).peekNextStartedActivity();
        Activity picker = next(caller);
        act.accept(picker);
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Footer sync -> the list of local changes; returns that list. */
    public static Activity localChanges(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_sync).performClick();
        return front(next(screen));
    }

    /** Footer sync -> the list of local changes -> commit; waits until the change is synced. */
    public static void commitFromFooter(Activity screen, BooleanSupplier synced) throws Exception {
        localChanges(screen).findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(synced));
    }

    /** The server's items of an update path, as any device would download them. */
    public static JsonObject serverItem(String path, String field, String value) throws Exception {
        JsonObject envelope = JsonParser.parseReader(new InputStreamReader(new URL(
                "https://service.example/TruRepair_Integration/8/" + path).openStream())).getAsJsonObject();
        for (JsonElement e : envelope.getAsJsonArray("Items")) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && value.equals(f.getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The clickable row (or view) under the view that shows the text, or null. */
    public static View rowWithText(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.hasOnClickListeners() && hasText(child, text)) return child;
                View found = rowWithText(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
