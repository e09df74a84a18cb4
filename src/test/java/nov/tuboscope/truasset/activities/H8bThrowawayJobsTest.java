package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.firsttimesetup.InitialLoginActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.stubserver.ReplacementServer;

/** THROWAWAY (h8b): tries the other jobs of issue 8; not kept. */
@RunWith(RobolectricTestRunner.class)
public class H8bThrowawayJobsTest {

    private Activity adfs(boolean customer, String user, String pw) throws Exception {
        ReplacementServer.startOnce();
        InitialLoginActivity login = (InitialLoginActivity) next(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        if (customer) login.onBtnCustomerLoginClick(null); else login.onBtnInternalLoginClick(null);
        Intent web = shadowOf(login).getNextStartedActivity();
        System.out.println("H8B web intent: " + web.getComponent().getClassName());
        String url = ReplacementServer.portalSignIn(user, pw, customer);
        System.out.println("H8B LocationUrl: " + url);
        assertNotNull(url);
        shadowOf(login).receiveResult(web, 777, new Intent().putExtra(InitialLoginActivity.LOCATION_URL, url));
        boolean ok = waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        System.out.println("H8B toasts: " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast());
        assertTrue(ok);
        Activity step1 = next(login);
        ok = waitFor(() -> step1.findViewById(R.id.btn_next).isEnabled());
        System.out.println("H8B step1 toasts: " + ShadowToast.getTextOfLatestToast() + " prefs customer=" + TruApp.getPreferences().getSelectedCustomerPKey()
                + " region=" + TruApp.getPreferences().getRegionId() + " type=" + TruApp.getPreferences().getTDUserType());
        assertTrue(ok);
        step1.findViewById(R.id.btn_next).performClick();
        Activity step2 = next(step1);
        ok = waitFor(() -> ((Spinner) step2.findViewById(R.id.list_users)).getCount() == 2);
        System.out.println("H8B step2 users: " + ((Spinner) step2.findViewById(R.id.list_users)).getCount() + " sel " + ((Spinner) step2.findViewById(R.id.list_users)).getSelectedItem());
        assertTrue(ok);
        return step2;
    }

    @Test
    public void internalSignInThenSetupSyncAndLogOut() throws Exception {
        Activity step2 = adfs(false, "ola.nordmann", "Yard-2024");
        ((EditText) step2.findViewById(R.id.et_pin)).setText("1234");
        Activity step3 = next(step2);
        step3.findViewById(R.id.btn_next).performClick();
        Activity complete = next(step3);
        complete.findViewById(R.id.btn_next).performClick();
        BaseAppActivity menu = (BaseAppActivity) next(complete);
        assertTrue(waitFor(() -> TruApp.getPreferences().isInitialDataLoaded() && !TruApp.getPreferences().isForceUpdateNeeded()));
        System.out.println("H8B assets " + new AssetRepo(menu).getItemsCount() + " locations " + new LocationRepo(menu).getItemsCount());
        android.content.Context x = menu;
        System.out.println("H8B modified: repair=" + nov.tuboscope.truasset.db.repo.repair.RepairItemRepo.getModifiedItemsCount(x)
            + " assets=" + new AssetRepo(x).getAssetsForSync().size()
            + " users=" + new nov.tuboscope.truasset.db.repo.UserRepo(x).getModifiedUsers().size()
            + " pl=" + new nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo(x).getPackingListsForSyncCount()
            + " wl=" + new nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo(x).getWorklists(true).size()
            + " batches=" + new nov.tuboscope.truasset.db.repo.BatchRepo(x).getBatchesForSync().size()
            + " wo=" + new nov.tuboscope.truasset.db.repo.WorkOrderRepo(x).getWorkOrdesForSync().size()
            + " loc=" + new LocationRepo(x).getLocationsForSyncCount()
            + " lr=" + new nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo(x).getLengthReportsForSyncCount());
        // footer sync
        ShadowToast.reset();
        menu.findViewById(R.id.footer).findViewById(R.id.btn_sync).performClick();
        System.out.println("H8B sync toast: " + ShadowToast.getTextOfLatestToast());
        boolean done = waitFor(() -> hasText(menu.getProgressDialog().getWindow().getDecorView(), menu.getString(R.string.dialog_message_no_updates)));
        System.out.println("H8B sync no-updates " + done + " toast " + ShadowToast.getTextOfLatestToast());
        assertTrue(done);
        // log out
        menu.findViewById(R.id.footer).findViewById(R.id.btn_variable_2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent next = shadowOf(menu).getNextStartedActivity();
        System.out.println("H8B logout -> " + next.getComponent().getClassName() + " started=" + TruApp.isAppStartedAndLogged());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(TruApp.isAppStartedAndLogged());
    }

    @Test
    public void customerSignIn() throws Exception {
        Activity step2 = adfs(true, "kari.berg", "Cust-2024");
        ((EditText) step2.findViewById(R.id.et_pin)).setText("1111");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null));
        Activity change = next(step2);
        System.out.println("H8B customer -> " + change.getClass().getSimpleName() + " customerSolution=" + TruApp.getPreferences().isCustomerSolution());
    }

    @Test
    public void changeUser() throws Exception {
        setUpByQr("TA-QR-5001-7F3A", "1234");
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        assertTrue(waitFor(() -> !login.getProgressDialog().isShowing()));
        System.out.println("H8B login toasts " + ShadowToast.shownToastCount() + " user " + ((TextView) login.findViewById(R.id.tv_userName_value)).getText());
        login.findViewById(R.id.btn_change_user).performClick();
        ActivityController<ChangeUserActivity> cc = Robolectric.buildActivity(ChangeUserActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ChangeUserActivity cu = cc.get();
        boolean ok = waitFor(() -> ((Spinner) cu.findViewById(R.id.list_users)).getCount() == 3 && !cu.getProgressDialog().isShowing());
        System.out.println("H8B change user list " + ((Spinner) cu.findViewById(R.id.list_users)).getCount() + " toast " + ShadowToast.getTextOfLatestToast());
        assertTrue(ok);
        ((EditText) cu.findViewById(R.id.et_userPkey)).setText("2");
        waitFor(() -> false ? true : ((Spinner) cu.findViewById(R.id.list_users)).getSelectedItemPosition() == 1 && ((EditText) cu.findViewById(R.id.et_userPkey)).getText().toString().equals("2"));
        System.out.println("H8B cu selected " + ((Spinner) cu.findViewById(R.id.list_users)).getSelectedItem());
        cu.findViewById(R.id.btn_done).performClick();
        assertTrue(cu.isFinishing());
        cc.pause().stop().destroy();
        c.pause().resume();
        System.out.println("H8B after change user: " + ((TextView) login.findViewById(R.id.tv_userName_value)).getText() + " pkey " + TruApp.getPreferences().getActiveUserPkey());
        assertEquals("Kari Berg", ((TextView) login.findViewById(R.id.tv_userName_value)).getText().toString());
        waitFor(() -> !login.getProgressDialog().isShowing());
    }
}
