/*
 * Drives repair and length report screens under Robolectric. Each test opens a screen with an
 * order or item key in its intent, acts on it, and then checks the local repositories or the
 * server's copy read through serverItem. Changes made on repair details screens reach the server
 * only through the commit on RevertChangesActivity. The tests open that screen after completing
 * items and poll with waitFor, because the upload finishes asynchronously. Helpers cover the
 * two-step completion dialog, a fixed pause for screens that reload after opening, finding the
 * first row's add button, and reading a server field as a string or null.
 */
package nov.tuboscope.truasset.jobs;

import static nov.tuboscope.truasset.TestData.hasText;
import static nov.tuboscope.truasset.TestData.mainMenu;
import static nov.tuboscope.truasset.TestData.next;
import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.pick;
import static nov.tuboscope.truasset.TestData.rowWithText;
import static nov.tuboscope.truasset.TestData.serverItem;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import nov.tuboscope.truasset.activities.lengthreport.LengthReportDetailsActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.RevertChangesActivity;
import nov.tuboscope.truasset.activities.lengthreport.LengthReportsActivity;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivityBent;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivityCoating;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivityEW;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivityHB;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivityWS;
import nov.tuboscope.truasset.activities.repair.items.RepairItemsActivity;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoCoating;
import nov.tuboscope.truasset.db.repo.worklist.WLRepairRepo;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairItemCoating;

/**
 * Repair and length report jobs on a device set up against the replacement server: a bent item of
 * order 9305 completed and committed, an item put on a new repair work list, coating items
 * completed in bulk, an EW item and HB, WS and coating items completed on their screens and
 * committed, a length report created and synced from its row, and one found by its work order
 * with the filter and opened in its details.
 * An AlertDialog's button runs its listener from the main looper, so the tests idle after clicking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RepairAndLengthReportJobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the main menu, so the app is set up before any repair or report
        // screen opens.
        mainMenu();
    }

    @Test
    public void completedRepairReachesTheServerThroughTheCommit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairItemDetailsActivityBent.class);
        // Item 9315 belongs to order 9305, which repairItemOnServer() with no arguments reads back
        // from the server.
        intent.putExtra("PKey", 9315);
        RepairItemDetailsActivityBent details = open(RepairItemDetailsActivityBent.class, intent);
        ((EditText) details.findViewById(R.id.et_remarks_repair)).setText("Straightened in press");
        details.findViewById(R.id.btn_complete).performClick();
        // The idle lets the completion dialog appear; its own complete button shares the screen
        // button's id and finishes the item.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete).performClick();

        // Pressing commit sends every local change; the server is polled afterwards because the
        // upload runs asynchronously.
        open(RevertChangesActivity.class).findViewById(R.id.btn_commit).performClick();
        // str() gives null for a missing field, so this comparison just stays false until the
        // server reports the new status.
        assertTrue(waitFor(() -> "50".equals(str(repairItemOnServer(), "StatusCode"))));
        assertEquals("Straightened in press", str(repairItemOnServer(), "Comment"));
    }

    @Test
    public void itemAddedFromItsOrderGoesOnANewRepairWorkList() throws Exception {
        // job 41: with no repair work list yet, the row's add button offers a new one
        Activity items = open(RepairItemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairItemsActivity.class).putExtra("PKey", 9301));
        // The row may not be laid out yet, so the wait needs the first row to exist and its add
        // button to be visible.
        assertTrue(waitFor(() -> addButton(items) != null && addButton(items).isShown()));
        settle(); // the screen reloads its tabs once more after opening
        addButton(items).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer creates exactly one hardbanding work list, since the test's comment
        // notes that none existed before.
        assertEquals(1, new WLRepairRepo(items).getWorklistsForType(RepairType.HARDBANDING.getKey()).size());
        assertTrue(waitFor(() -> !addButton(items).isShown())); // the item is in work now
    }

    @Test
    public void coatingItemsSelectedTogetherAreCompletedWithTheirCoatingType() throws Exception {
        // job 42: select-all and Apply on a coating order's tab
        ActivityController<RepairItemsActivity> shown = Robolectric.buildActivity(RepairItemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairItemsActivity.class).putExtra("PKey", 9303)).setup();
        // Waiting for the single tab ensures the first load finished, so the recreation is
        // exercised on a loaded screen.
        assertTrue(waitFor(() -> shown.get().<TabLayout>findViewById(R.id.tab_layout).getTabCount() == 1));
        settle();
        Activity items = shown.recreate().get(); // outlives a rotation
        TabLayout tabs = items.findViewById(R.id.tab_layout);
        // The recreated screen rebuilds its tabs, so the wait also requires the tab's title text
        // to be set.
        assertTrue(waitFor(() -> tabs.getTabCount() == 1 && tabs.getTabAt(0).getText() != null));
        settle();
        assertTrue(hasText(items.findViewById(R.id.tv_repair_order_title), "9303 - " + items.getString(RepairType.COATING.getResId()) + " - WO"));
        ((CheckBox) items.findViewById(R.id.checkbox_check_all)).setChecked(true);
        // With every row checked, Apply opens one dialog for all of them, and the text typed into
        // it becomes the applied coating type.
        items.findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog apply = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) apply.findViewById(R.id.edit_text)).setText("Epoxy");
        apply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 9313 is one of the checked items; its stored coating type shows the bulk apply
        // wrote to the database.
        RepairItemCoating stored = (RepairItemCoating) new RepairItemRepoCoating(items).getRepairItem(9313);
        assertEquals("Epoxy", stored.getCoatingTypeApplied());
        String completed = items.getString(RepairItemStatus.COMPLETED.getResId());
        // the local edit stands beside the downloaded row, so the completed tab joins the created one
        assertTrue(waitFor(() -> hasText(tabs, completed + " (1)")));
    }

    @Test
    public void electronicDamageRepairRecordedOnItsScreenReachesTheServer() throws Exception {
        // job 43 on the EW screen: a feedback is needed where the inspection found a damage
        Activity ew = open(RepairItemDetailsActivityEW.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairItemDetailsActivityEW.class).putExtra("PKey", 9314));
        ((Spinner) ew.findViewById(R.id.sp_box_coil_feedback)).setSelection(1); // replaced ok
        ((Spinner) ew.findViewById(R.id.sp_net_pulse_feedback)).setSelection(1); // ok
        ew.findViewById(R.id.btn_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete).performClick();

        open(RevertChangesActivity.class).findViewById(R.id.btn_commit).performClick();
        // The server is read under type code 40 for order 9304; the box coil feedback chosen at
        // spinner position 1 must arrive there as 2.
        assertTrue(waitFor(() -> "50".equals(str(repairItemOnServer(40, 9304), "StatusCode"))));
        assertEquals("2", str(repairItemOnServer(40, 9304), "BoxCoilCodeFb"));
    }

    @Test
    public void repairsRecordedOnTheHardbandingWorkshopAndCoatingScreensReachTheServer() throws Exception {
        // job 43 on the screens completing per end: HB needs an end hardbanded, WS its recut box end
        // the HB screen outlives a recreation (as on a rotation) and keeps remarks typed before an end is checked
        Activity hb = Robolectric.buildActivity(RepairItemDetailsActivityHB.class, new Intent(RuntimeEnvironment.getApplication(),
                RepairItemDetailsActivityHB.class).putExtra("PKey", 9311)).setup().recreate().get();
        ((EditText) hb.findViewById(R.id.et_remarks_repair)).setText("Pin rebuilt");
        ((CheckBox) hb.findViewById(R.id.chk_pin_hardbanded)).setChecked(true);
        // With the pin end checked, the pin is completed through its dialog, and the screen's
        // overall complete button then finishes the item.
        completeThroughDialog(hb, R.id.btn_complete_pin);
        hb.findViewById(R.id.btn_complete).performClick();
        Activity ws = open(RepairItemDetailsActivityWS.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairItemDetailsActivityWS.class).putExtra("PKey", 9312));
        // The WS item is completed through its box end before the overall complete.
        completeThroughDialog(ws, R.id.btn_complete_box);
        ws.findViewById(R.id.btn_complete).performClick();
        // The coating screen has no per-end button, so its plain complete button opens the dialog.
        completeThroughDialog(open(RepairItemDetailsActivityCoating.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairItemDetailsActivityCoating.class).putExtra("PKey", 9313)), R.id.btn_complete);

        // One commit sends all three items.
        open(RevertChangesActivity.class).findViewById(R.id.btn_commit).performClick();
        // The wait needs all three server statuses at 50 at the same time, so a partial upload
        // keeps it polling.
        assertTrue(waitFor(() -> "50".equals(str(repairItemOnServer(10, 9301), "StatusCode"))
                && "50".equals(str(repairItemOnServer(20, 9302), "StatusCode"))
                && "50".equals(str(repairItemOnServer(30, 9303), "StatusCode"))));
        assertEquals("true", str(repairItemOnServer(10, 9301), "PinHardbanded"));
        assertEquals("Pin rebuilt", str(repairItemOnServer(10, 9301), "Comment"));
    }

    @Test
    public void createdLengthReportIsSyncedFromItsRow() throws Exception {
        LengthReportsActivity reports = open(LengthReportsActivity.class);
        RecyclerView list = reports.findViewById(R.id.rv_length_reports);
        // One report exists before the add, so the wait below can expect exactly two afterwards.
        assertEquals(1, list.getAdapter().getItemCount());

        reports.findViewById(R.id.btn_variable_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btn_customers_picker).performClick();
        // pick() drives the customer picker, and the customer is chosen by clicking the row whose
        // text matches.
        pick(reports, finder -> rowWithText(finder.findViewById(R.id.lv_customers), "Northwind Drilling").performClick());
        ((EditText) add.findViewById(R.id.et_wo)).setText("WO-LR2");
        add.findViewById(R.id.save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the count and the new WO are awaited, since the list refreshes asynchronously after
        // the save.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2 && hasText(list, "WO-LR2")));

        // Only laid-out children are searched; the sync button pressed is the one on the new
        // report's row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), "WO-LR2")) list.getChildAt(i).findViewById(R.id.btn_sync).performClick();
        }
        // The wait ends once a lookup by WO on the server gives a report.
        assertTrue(waitFor(() -> lengthReportOnServer("WO-LR2") != null));
    }

    @Test
    public void lengthReportFoundByItsWorkOrderShowsItsMeasuredPipe() throws Exception {
        // jobs 44 and 47: the filter's search narrows the list; a row opens the report's details
        LengthReportsActivity reports = open(LengthReportsActivity.class);
        RecyclerView list = reports.findViewById(R.id.rv_length_reports);
        EditText search = reports.findViewById(R.id.et_search_view);
        search.setText("WO-9");
        // WO-9 matches no report, so the list empties.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
        search.setText("24001");
        // 24001 is only part of WO-24001, yet it leaves exactly that report listed.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1 && hasText(list, "WO-24001")));

        rowWithText(list, "WO-24001").performClick();
        Activity details = next(reports);
        assertTrue(details instanceof LengthReportDetailsActivity);
        // The details' item list loads asynchronously, so the test waits for the measured value
        // 9.45 to show.
        assertTrue(waitFor(() -> hasText(details.findViewById(R.id.rv_items), "9.45")));
    }

    /**
     * Clicks a per-end or complete button on a details screen, idles so its dialog appears, then
     * presses that dialog's button with the same R.id.btn_complete id.
     */
    private static void completeThroughDialog(Activity details, int button) {
        details.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_complete).performClick();
    }

    /**
     * Polls until 300 ms of wall-clock time have passed, giving screens that reload themselves
     * after opening time to finish before the test touches them.
     */
    private static void settle() {
        long until = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /**
     * Gives the add button of the list's first row, or null while the list is missing or empty, so
     * the waits can call it repeatedly.
     */
    private static View addButton(Activity items) {
        RecyclerView list = items.findViewById(R.id.list);
        return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.btn_add);
    }

    /**
     * Reads the server's repair orders for one type code, finds the order by PKey and returns its
     * first repair item.
     */
    private static JsonObject repairItemOnServer(int type, int order) {
        try {
            return serverItem("RepairOrders/GetRepairOrders?RepairTypeCode=" + type, "PKey", String.valueOf(order))
                    .getAsJsonArray("RepairItems").get(0).getAsJsonObject();
        } catch (Exception e) {
            // Any exception becomes an AssertionError, so callers, including the lambdas passed to
            // waitFor, need not handle checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static JsonObject repairItemOnServer() {
        // The bent item's order, 9305, read under type code 50.
        return repairItemOnServer(50, 9305);
    }

    private static JsonObject lengthReportOnServer(String wo) {
        try {
            // Looks the report up by its WO field; failures are rethrown as AssertionError like
            // the repair lookup.
            return serverItem("LengthReports/GetLengthReports", "WO", wo);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String str(JsonObject o, String field) {
        // Gives null for a missing field or a JSON null, so comparisons such as "50".equals(...)
        // stay false while polling instead of throwing.
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
