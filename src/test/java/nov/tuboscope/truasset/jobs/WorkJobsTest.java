/*
 * Drives the app's work order and work list screens end to end under Robolectric, checking each
 * job's effect both in the local repositories and on the server. Each test opens a screen through
 * the shared test helpers and works it like a user would: clicks, typed text, simulated tag reads
 * and confirmed dialogs. It idles the main looper so that posted work runs, then asserts on views,
 * on the local repos, or on what the server's Updates collections return through serverItems. The
 * helpers newList, current and pick repeat the user's steps on the work list pager.
 */
package nov.tuboscope.truasset.jobs;

import static nov.tuboscope.truasset.TestData.confirm;
import static nov.tuboscope.truasset.TestData.hasText;
import static nov.tuboscope.truasset.TestData.mainMenu;
import static nov.tuboscope.truasset.TestData.next;
import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.readTag;
import static nov.tuboscope.truasset.TestData.serverItem;
import static nov.tuboscope.truasset.TestData.text;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.stream.StreamSupport;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.RevertChangesActivity;
import nov.tuboscope.truasset.activities.lengthreport.LengthReportDetailsActivity;
import nov.tuboscope.truasset.activities.lengthreport.LengthReportsActivity;
import nov.tuboscope.truasset.activities.packinglist.details.PackingListDetailsActivity;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivity;
import nov.tuboscope.truasset.activities.work.order.WorkOrderActivity;
import nov.tuboscope.truasset.activities.work.orders.WorkOrdersActivity;
import nov.tuboscope.truasset.activities.worklist.WLInspectModeActivity;
import nov.tuboscope.truasset.activities.worklist.WorkListActivity;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.adapters.work.list.WLFragmentAdapter;
import nov.tuboscope.truasset.adapters.work.list.WLInspectModeRVViewPagerAdapter;
import nov.tuboscope.truasset.db.dbqueryservices.WLLengthReportItemsDBService;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportDetailsRepo;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListDetailRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.fragments.worklist.WLFragment;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.ui.adapterviewhodler.WLInspectModePage;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

/**
 * The work order and work list jobs of a yard user (ola.nordmann) on a device set up by QR code
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkJobsTest {

    /**
     * Base address of the server API; serverItems appends Updates/ and a collection name to it,
     * giving for example Updates/GetAssets.
     */
    private static final String API = "https://service.example/TruRepair_Integration/8/";

    /**
     * Runs before every test, so each one starts from the app state that the shared mainMenu()
     * helper sets up.
     */
    @Before
    public void setUp() throws Exception {
        mainMenu();
    }

    @Test
    public void workOrderFilteredCreatedAndSynced() throws Exception {
        WorkOrdersActivity screen = open(WorkOrdersActivity.class);
        RecyclerView list = screen.findViewById(R.id.list_workorders);
        // The order list fills asynchronously, so waitFor polls until a known order shows before
        // the filter is tried.
        assertTrue(waitFor(() -> hasText(list, "WO-24001")));
        ((EditText) screen.findViewById(R.id.et_search_view)).setText("no such order");
        // A search text that no order matches must empty the adapter; clearing it afterwards
        // brings back the full list for the creation steps.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
        ((EditText) screen.findViewById(R.id.et_search_view)).setText("");

        // Each pass opens the new-order dialog, fills in the order number, the customer key and
        // the PO number, and presses OK.
        for (String order : new String[]{"WO-24002", "WO-24001"}) { // the second one is there already
            screen.findViewById(R.id.btn_variable_2).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_wo)).setText(order);
            ((CustomersPicker) dialog.findViewById(R.id.customersPicker)).etCustomerPKey.setText("300");
            ((EditText) dialog.findViewById(R.id.et_PoNum)).setText("NW-PO-78");
            dialog.findViewById(R.id.btn_ok).performClick();
        }
        // After the repeated number, the latest dialog's view tree must contain WO-24001, while
        // the first, new order must still reach the list.
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "WO-24001"));
        assertTrue(waitFor(() -> hasText(list, "WO-24002")));

        // Only rows currently attached to the RecyclerView are its children, so the sync button is
        // found by scanning the visible rows for the new order's text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), "WO-24002")) list.getChildAt(i).findViewById(R.id.btn_sync).performClick();
        }
        // Success is judged on the server: GetWorkOrders must hold the new order, carrying the PO
        // number typed into the dialog as CustomerRef.
        assertTrue(waitFor(() -> serverItems("GetWorkOrders").anyMatch(w -> w.get("OrderNo").getAsString().equals("WO-24002")
                && w.get("CustomerRef").getAsString().equals("NW-PO-78"))));
    }

    @Test
    public void workListTabsCreatedRenamedAndDeleted() {
        WorkListActivity screen = open(WorkListActivity.class);
        // One list is made per kind; the pager keeps one extra trailing tab for making lists, so
        // there are kinds.length + 1 tabs but only kinds.length stored work lists.
        WLType[] kinds = {WLType.REPAIR, WLType.INSPECTION_SEQUENCE, WLType.TALLY_SEQUENCE, WLType.RELOCATE};
        for (WLType kind : kinds) newList(screen, kind);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(kinds.length + 1, tabs.getTabCount());
        assertEquals(kinds.length, new WLInstanceRepo(screen).getWorklists(false).size());

        // newList leaves the list it made last, the relocate one, as the current page.
        WLFragment relocate = current(screen);
        relocate.getView().findViewById(R.id.btn_edit).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Rack move");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted to the looper, so it is idled before the tab text
        // is read.
        idle();
        // Tab index 3 is the fourth tab, the relocate list, which comes after the three lists made
        // before it.
        assertEquals("Rack move", text(tabs.getTabAt(3).getCustomView(), R.id.desc));
        // The new name must also be stored on the relocate record, which is looked up by the
        // list's raw id.
        assertEquals("Rack move", new WLRelocateRepo(screen).getItemByRawId(WLRelocate.class, relocate.getWorkList().getRawId()).getName());

        relocate.getView().findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A confirmed delete removes one tab and one stored list, so both counts drop by one.
        assertEquals(kinds.length, tabs.getTabCount());
        assertEquals(kinds.length - 1, new WLInstanceRepo(screen).getWorklists(false).size());
    }

    @Test
    public void repairListScanOpensTheRepairItemAndRevertsIt() throws Exception {
        WorkListActivity screen = open(WorkListActivity.class);
        newList(screen, WLType.REPAIR);
        WLFragment repair = current(screen);
        // The repair type is chosen by its localized label, because the spinner matches entries by
        // their displayed text.
        pick(repair.getView().findViewById(R.id.spinner_action), screen.getString(RepairType.HARDBANDING.getResId()));
        readTag(screen, "E200340001");
        RecyclerView items = repair.getView().findViewById(R.id.rv_items);
        assertTrue(waitFor(() -> hasText(items, "DP-1001")));
        // The scan must add exactly one row, the asset shown as DP-1001.
        assertEquals(1, repair.getItemsCount());

        items.getChildAt(0).performClick();
        // Tapping the row must start the repair item details screen; only the prefix of the
        // started component's class name is compared.
        assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().startsWith(RepairItemDetailsActivity.class.getName()));

        items.getChildAt(0).findViewById(R.id.btn_revert).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Reverting the row, once confirmed, empties the list.
        assertEquals(0, repair.getItemsCount());
        readTag(screen, "E200340003"); // DC-2001 has no hardbanding repair
        // The rejection dialog must name the missing repair, as the text "assigned: " followed by
        // the localized hardbanding label.
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "assigned: " + screen.getString(RepairType.HARDBANDING.getResId())));
    }

    @Test
    public void inspectionSequenceInspectedExportedAndSynced() throws Exception {
        WorkListActivity screen = open(WorkListActivity.class);
        newList(screen, WLType.INSPECTION_SEQUENCE);
        WLFragment sequence = current(screen);
        readTag(screen, "E200340001");
        readTag(screen, "E200340002");
        // Each distinct tag read adds one item, so two reads give two.
        assertEquals(2, sequence.getItemsCount());

        sequence.getView().findViewById(R.id.btn_inspect_mode).performClick();
        // next(screen) yields the activity that the click started, which must be the inspect mode
        // screen.
        Activity inspect = next(screen);
        assertTrue(inspect instanceof WLInspectModeActivity);
        idle();
        RecyclerView pages = inspect.findViewById(R.id.rv_view_pager);
        // The pager shows one page per item in the sequence.
        assertEquals(2, pages.getAdapter().getItemCount());
        // the first pipe's box is OK and its length typed; its page, reused for the second pipe, shows that pipe's blanks
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(0);
        // The box result is set and a length typed on page 0, so the page holds values that must
        // not carry over.
        page.itemView.findViewById(R.id.btn_box_result).performClick();
        ((EditText) page.itemView.findViewById(R.id.tv_length_value)).setText("31.5");
        ((WLInspectModeRVViewPagerAdapter) pages.getAdapter()).onBindViewHolder((WLInspectModePage) page, 1);
        assertEquals(0, ((Spinner) page.itemView.findViewById(R.id.sp_end_box)).getSelectedItemPosition());
        assertEquals("", text(page.itemView, R.id.tv_length_value));

        // btn_variable_2 exports the current list; for an inspection sequence the file goes to
        // TA_Export/Inspection/sequence.json under external storage.
        screen.findViewById(R.id.btn_variable_2).performClick();
        File export = new File(Environment.getExternalStorageDirectory(), "TA_Export/Inspection/sequence.json");
        assertTrue(new String(Files.readAllBytes(export.toPath())).contains("E200340002"));

        // btn_variable_1 syncs the list; the server must then report the second pipe with
        // NeedInspection false.
        screen.findViewById(R.id.btn_variable_1).performClick();
        assertTrue(waitFor(() -> serverItems("GetAssets").anyMatch(a -> a.get("RFID").getAsString().equals("E200340002")
                && !a.get("NeedInspection").getAsBoolean())));
    }

    @Test
    public void tallySequenceEditedExportedAndSynced() throws Exception {
        WorkListActivity screen = open(WorkListActivity.class);
        newList(screen, WLType.TALLY_SEQUENCE);
        WLFragment tally = current(screen);
        readTag(screen, "E200340001");
        RecyclerView items = tally.getView().findViewById(R.id.rv_items);
        // Rows are bound on a looper pass, so the looper is idled before child 0 is taken.
        idle();
        items.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_length)).setText("9.5");
        edit.findViewById(R.id.btn_ok).performClick();
        idle();
        // The edited length must show in the row once the dialog's OK work has run.
        assertTrue(hasText(items, "9.5"));

        screen.findViewById(R.id.btn_variable_2).performClick();
        // listFiles counts every file in the Tally export folder, so exactly one entry is
        // expected: the export just written.
        File[] exports = new File(Environment.getExternalStorageDirectory(), "TA_Export/Tally").listFiles();
        assertEquals(1, exports.length);
        // The export must be a non-empty .xlsx file.
        assertTrue(exports[0].getName().endsWith(".xlsx") && exports[0].length() > 0);

        screen.findViewById(R.id.btn_variable_1).performClick();
        // The length is compared with ==, which holds here because 9.5 is exact in binary floating
        // point.
        assertTrue(waitFor(() -> serverItems("GetAssets").anyMatch(a -> a.get("RFID").getAsString().equals("E200340001")
                && a.get("Length").getAsDouble() == 9.5)));

        // another equipment type drops the pipe picked for the first, so the item cannot be saved with it
        items.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // With the current type the item is valid, so OK is visible.
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_ok).getVisibility());
        Spinner type = again.findViewById(R.id.sp_equipment_type);
        // The heavyweight type is selected through the adapter position that its key maps to.
        type.setSelection(((SpinnerHashMapAdapter) type.getAdapter()).getPositionAccordingKey(ItemType.HEAVYWEIGHT.getKey()));
        idle();
        // After the type change, OK is gone, so the edit cannot be saved.
        assertEquals(View.GONE, again.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void relocateToStorageRackByItsTagCommittedFromTheRevertScreen() throws Exception {
        WorkListActivity screen = open(WorkListActivity.class);
        newList(screen, WLType.RELOCATE);
        WLFragment relocate = current(screen);
        // The target is chosen by the localized storage label.
        pick(relocate.getView().findViewById(R.id.spinner_relocate_to), screen.getString(R.string.worklist_relocate_storage));
        // the tag of the empty rack R3 picks the rack, not an asset; the asset read next is placed on it
        readTag(screen, "L000001006");
        // The rack tag adds no item to the list.
        assertEquals(0, relocate.getItemsCount());
        readTag(screen, "E200340004");
        // The asset read after the rack tag becomes the list's one item.
        assertEquals(1, relocate.getItemsCount());

        // btn_variable_3 with its dialog confirmed only queues the move; it is sent when the
        // revert screen commits it.
        screen.findViewById(R.id.btn_variable_3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        RevertChangesActivity revert = open(RevertChangesActivity.class);
        revert.findViewById(R.id.btn_commit).performClick();
        // Committing must leave the asset at LocationId 1006 on the server.
        assertTrue(waitFor(() -> serverItems("GetAssets").anyMatch(a -> a.get("RFID").getAsString().equals("E200340004")
                && a.get("LocationId").getAsInt() == 1006)));
    }

    @Test
    public void batchUnbundledOverItsQuantityAndCommitted() throws Exception {
        // The work order screen is given the order's key 9001 in its PKey extra.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), WorkOrderActivity.class).putExtra("PKey", 9001);
        WorkOrderActivity details = open(WorkOrderActivity.class, order);
        ViewPager2 pages = details.findViewById(R.id.viewpager);
        // Page 1 of the ViewPager2 holds the batch list; the jump is made without smooth scrolling
        // and then idled so the page is laid out.
        pages.setCurrentItem(1, false);
        idle();
        RecyclerView batches = pages.findViewById(R.id.workorder_batches);
        // The order's batches load asynchronously; exactly one row is expected.
        assertTrue(waitFor(() -> batches.getChildCount() == 1));
        batches.getChildAt(0).findViewById(R.id.btn_unbundle).performClick();
        confirm();
        // Unbundling, once confirmed, opens the work list screen with the unbundle list as its
        // current page.
        WorkListActivity screen = (WorkListActivity) next(details);
        WLFragment unbundle = current(screen);

        // batch 8001 holds one pipe: the second scan asks before the quantity is raised
        readTag(screen, "E200340001");
        readTag(screen, "E200340002");
        // Until the quantity question is answered, only the first item is listed; confirm() lets
        // the second one in.
        assertEquals(1, unbundle.getItemsCount());
        confirm();
        assertEquals(2, unbundle.getItemsCount());

        // Unbundling from the list, confirming, and committing from the revert screen sends the
        // change to the server.
        screen.findViewById(R.id.btn_unbundle).performClick();
        confirm();
        open(RevertChangesActivity.class).findViewById(R.id.btn_commit).performClick();
        // The batch must end with Qty 0 on the server.
        assertTrue(waitFor(() -> serverItems("GetBatches").anyMatch(b -> b.get("PKey").getAsInt() == 8001 && b.get("Qty").getAsInt() == 0)));
        // The second asset must be at LocationId 1001.
        assertTrue(serverItems("GetAssets").anyMatch(a -> a.get("RFID").getAsString().equals("E200340002") && a.get("LocationId").getAsInt() == 1001));
    }

    @Test
    public void assetPickedOntoThePackingList() throws Exception {
        // The details screen takes the list's local raw id, not its server key 9101, so the raw id
        // is looked up first.
        long list = new PackingListRepo(RuntimeEnvironment.getApplication()).getItemByPKey(PackingList.class, 9101).getRawId();
        Activity details = open(PackingListDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PackingListDetailsActivity.class).putExtra("packingListId", list));
        details.findViewById(R.id.btn_variable_3).performClick();
        // btn_variable_3 opens the work list screen for picking assets onto this packing list.
        WorkListActivity screen = (WorkListActivity) next(details);
        WLFragment pick = current(screen);
        readTag(screen, "E200340002"); // already on the list
        readTag(screen, "E200340001");
        // Only the asset new to the list is counted; the one already on it is not added.
        assertEquals(1, pick.getItemsCount());

        screen.findViewById(R.id.btn_add_to_packing_list).performClick();
        confirm();
        assertTrue(screen.isFinishing());
        // Details are looked up by the server key 9101, boxed as an Integer for the repo call.
        assertTrue(new PackingListDetailRepo(screen).getDetailsForPackingList(Integer.valueOf(9101)).stream()
                .anyMatch(d -> d.getRFID().equals("E200340001")));
        // Adding to the list must also flag the packing list so that it is synced later.
        assertTrue(new PackingListRepo(screen).getItemByRawId(PackingList.class, list).isMustBeSynced());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // room for the report's header and its rows
    public void pipeMeasuredForTheLengthReport() throws Exception {
        // The report is opened by its local raw id, which is looked up from its server key 9201.
        long report = new LengthReportRepo(RuntimeEnvironment.getApplication()).getItemByPKey(LengthReport.class, 9201).getRawId();
        Activity details = open(LengthReportDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LengthReportDetailsActivity.class).putExtra("rawId", report));
        details.findViewById(R.id.btn_variable_3).performClick();
        WorkListActivity screen = (WorkListActivity) next(details);
        WLFragment measure = current(screen);
        assertEquals(1, measure.getItemsCount()); // DP-1001, measured before
        assertEquals(new LengthReportDetailsRepo(screen).getDetailsForReportByReportPKey(9201).get(0).getUpdatedDate(), // on that date
                new WLLengthReportItemsDBService(screen).getLengthReportItemsForWorkList(measure.getWorkList().getRawId()).get(0).getUpdatedDate());
        readTag(screen, "E200340002");
        // The new pipe joins the one that was measured before.
        assertEquals(2, measure.getItemsCount());

        RecyclerView items = measure.getView().findViewById(R.id.rv_items);
        idle();
        // Only the visible rows are scanned, and the edit button is pressed on the row showing the
        // new tag.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (hasText(items.getChildAt(i), "E200340002")) items.getChildAt(i).findViewById(R.id.btn_edit).performClick();
        }
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_new_length)).setText("9.41");
        edit.findViewById(R.id.btn_yes).performClick();
        idle();
        // The new length must show in the list once the dialog's yes work has run.
        assertTrue(hasText(items, "9.41"));

        screen.findViewById(R.id.btn_add_to_length_report).performClick();
        confirm();
        // Adding to the report, once confirmed, closes the work list screen.
        assertTrue(screen.isFinishing());
        // Report 9201 must now hold the new pipe with the length that was typed in.
        assertTrue(new LengthReportDetailsRepo(screen).getDetailsForReportByReportPKey(9201).stream()
                .anyMatch(d -> d.getRFID().equals("E200340002") && d.getLength() == 9.41));

        // reverting the report from its row drops the pipe added to it, and only that one: the
        // pipe newly added to another report stays
        LengthReportDetail other = new LengthReportDetail();
        // The inserted detail belongs to report 9202 and has PKey -500; reverting 9201 must leave
        // it alone.
        other.setPKey(-500);
        other.setPKeyLengthReport(9202);
        other.setRFID("E200340003");
        new LengthReportDetailsRepo(screen).insertItem(other);
        LengthReportsActivity reports = open(LengthReportsActivity.class);
        RecyclerView list = reports.findViewById(R.id.rv_length_reports);
        // The report list loads asynchronously; the report is found by the WO-24001 text in its
        // row.
        assertTrue(waitFor(() -> hasText(list, "WO-24001")));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), "WO-24001")) list.getChildAt(i).findViewById(R.id.btn_revert).performClick();
        }
        assertTrue(new LengthReportDetailsRepo(screen).getDetailsForReportByReportPKey(9201).stream()
                .noneMatch(d -> d.getRFID().equals("E200340002")));
        // Report 9202 keeps exactly its one inserted detail.
        assertEquals(1, new LengthReportDetailsRepo(screen).getDetailsForReportByReportPKey(9202).size());
    }

    @Test
    public void pipeMeasuredForTheLengthReportIsSentWhenTheReportIsSyncedFromItsRow() throws Exception {
        long report = new LengthReportRepo(RuntimeEnvironment.getApplication()).getItemByPKey(LengthReport.class, 9201).getRawId();
        Activity details = open(LengthReportDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LengthReportDetailsActivity.class).putExtra("rawId", report));
        details.findViewById(R.id.btn_variable_3).performClick();
        // A single tag read on the measuring list is the only change made before the sync.
        readTag((WorkListActivity) next(details), "E200340002");

        // the sync asks whether to add the measured pipe first; yes sends it with the report
        LengthReportsActivity reports = open(LengthReportsActivity.class);
        RecyclerView list = reports.findViewById(R.id.rv_length_reports);
        assertTrue(waitFor(() -> hasText(list, "WO-24001")));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), "WO-24001")) list.getChildAt(i).findViewById(R.id.btn_sync).performClick();
        }
        confirm();
        // The condition polls the server until the report's Details hold the new pipe.
        assertTrue(waitFor(() -> {
            try {
                // String.valueOf turns a missing Details member into the text null, so the check
                // fails instead of throwing.
                return String.valueOf(serverItem("LengthReports/GetLengthReports", "WO", "WO-24001").get("Details")).contains("E200340002");
            } catch (Exception e) {
                // serverItem throws checked exceptions, which the lambda cannot pass on, so they
                // are wrapped unchecked.
                throw new IllegalStateException(e);
            }
        }));
    }

    /** Picks the kind on the trailing "new" tab, as the user does; the new list's tab becomes the current one. */
    private static void newList(WorkListActivity screen, WLType kind) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The last page is the trailing tab for new lists; idling lets its fragment attach before
        // its spinner is used.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        // The kind is chosen by its localized label from getStrRes.
        pick(current(screen).getView().findViewById(R.id.spinner_action), screen.getString(kind.getStrRes()));
    }

    private static WLFragment current(WorkListActivity screen) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The fragment is taken from the adapter by the pager's current index rather than looked
        // up through a fragment manager.
        return (WLFragment) ((WLFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** Selects the entry with this text, as a touch on the drop-down does. */
    private static void pick(Spinner spinner, String entry) {
        // Idles first so the spinner's adapter holds its entries.
        idle();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every entry whose text matches is selected, so with duplicates the last one wins; no
            // match leaves the selection unchanged.
            if (entry.equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
        }
        // Idles again so that work posted by the selection runs before the caller asserts.
        idle();
    }

    private static void idle() {
        // Runs every task now queued on the main looper, which posted clicks and list updates need
        // before their results can be read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the server's update path of a collection now gives. */
    private static java.util.stream.Stream<JsonObject> serverItems(String update) {
        // Each call makes a fresh request, so waitFor's polling sees the server's latest state.
        // The whole response is parsed before the reader closes, so the returned stream walks an
        // in-memory array.
        try (InputStreamReader in = new InputStreamReader(new URL(API + "Updates/" + update).openStream())) {
            return StreamSupport.stream(JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("Items").spliterator(), false)
                    .map(e -> e.getAsJsonObject());
        } catch (Exception e) {
            // Any failure, including a response without an Items array, becomes unchecked so that
            // callers inside lambdas need not catch it.
            throw new IllegalStateException(e);
        }
    }
}
