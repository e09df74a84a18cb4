/*
 * Drives the packing list screens end to end under Robolectric. Each test starts from the main
 * menu, opens the packing list screen and expects its outgoing tab to hold exactly one list. It
 * then acts on that list's row, its details, or an incoming list, and checks both the local store
 * and the server's copy. The helpers share the activity and the outgoing list view set before each
 * test: row() rebuilds the first outgoing row after idling the main looper, stored() rereads list
 * 9101 from the database, and editJobNumber() goes through the edit dialog and its confirmation.
 */
package nov.tuboscope.truasset.jobs;

import static nov.tuboscope.truasset.TestData.commitFromFooter;
import static nov.tuboscope.truasset.TestData.confirm;
import static nov.tuboscope.truasset.TestData.fragment;
import static nov.tuboscope.truasset.TestData.mainMenu;
import static nov.tuboscope.truasset.TestData.next;
import static nov.tuboscope.truasset.TestData.readTag;
import static nov.tuboscope.truasset.TestData.serverItem;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.packinglist.PackingListActivity;
import nov.tuboscope.truasset.activities.packinglist.details.PackingListDetailsActivity;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.fragments.packinglist.incoming.PackingListActivityIncomingFragment;
import nov.tuboscope.truasset.fragments.packinglist.outgoing.PackingListActivityOutgoingFragment;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.views.dialogs.packinglist.PLRelocateGroupDialog;

/**
 * The packing list jobs on a device set up against the replacement server, over its rig list 9101
 * (JOB-0001, one group with DP-1002): edit, revert and sync from the outgoing tab, and sending it
 * from its details; and receiving a group of list 9102, sent from Aberdeen to this yard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PackingListJobsTest {

    /**
     * Built anew before every test; stored() builds its repository on it, and the incoming test
     * starts the details screen from it.
     */
    private PackingListActivity lists;
    /**
     * The outgoing tab's list view; row() always takes its first entry, so the one-list check
     * below guards every helper that works on a row.
     */
    private ListView outgoing;

    @Before
    public void openPackingLists() throws Exception {
        // Runs before the packing list screen is built, so that screen opens over the state
        // mainMenu() leaves behind.
        mainMenu();
        // setup() takes the activity through create, start and resume, so its fragments have views
        // when the next line looks them up.
        lists = Robolectric.buildActivity(PackingListActivity.class).setup().get();
        outgoing = fragment(lists, PackingListActivityOutgoingFragment.class).getView().findViewById(R.id.list_packinglist);
        // Every test relies on this single outgoing list, list 9101; with more rows, row() could
        // hand back a different list than stored() reads.
        assertEquals(1, outgoing.getCount());
    }

    @Test
    public void editedListIsRevertedThenSyncedToTheServer() throws Exception {
        // The first edit exists only to be undone: the row's revert must bring back JOB-0001
        // before the same edit is made again for the sync.
        editJobNumber("JOB-0002");
        row().findViewById(R.id.btn_revert).performClick();
        assertEquals("JOB-0001", stored().getJobNumber());

        editJobNumber("JOB-0002");
        row().findViewById(R.id.btn_sync).performClick();
        // The sync completes asynchronously, so the test polls the stored list until it no longer
        // needs syncing before asking the server.
        assertTrue(waitFor(() -> !stored().isMustBeSynced()));
        // The server's copy of list 9101 must now carry the job number that was edited locally.
        assertEquals("JOB-0002", serverItem("PackingLists/GetPackingLists", "PKey", "9101").get("JobNumber").getAsString());
    }

    @Test
    public void listSentFromItsDetailsShipsItsAssetWhenSynced() throws Exception {
        // The click starts the details activity; the test takes that intent from the shadow and
        // builds the details activity from it itself.
        row().findViewById(R.id.table_).performClick();
        // the details screen outlives a recreation, as on a rotation
        Activity details = Robolectric.buildActivity(PackingListDetailsActivity.class,
                shadowOf(lists).getNextStartedActivity()).setup().recreate().get();
        details.findViewById(R.id.btn_variable_1).performClick(); // send
        // confirm() answers the confirmation that follows the send, without which the list is not
        // sent.
        confirm();
        // a sent list leaves the outgoing tab; its change is committed from the footer's sync
        commitFromFooter(details, () -> !stored().isMustBeSynced());
        // The asset with tag E200340002 is the list's DP-1002; after the commit the server must
        // show it at location 1005.
        assertEquals(1005, serverItem("Assets/GetAssets", "RFID", "E200340002").get("LocationId").getAsInt());
    }

    @Test
    public void incomingGroupReceivedOnceATagOfTheListIsReadReachesTheServer() throws Exception {
        // job 38: list 9102 comes from Aberdeen with one sent group
        ListView incoming = fragment(lists, PackingListActivityIncomingFragment.class).getView().findViewById(R.id.list_packinglist);
        // The incoming tab fills asynchronously, so the test waits for its single list instead of
        // reading the count at once.
        assertTrue(waitFor(() -> incoming.getCount() == 1));
        // The adapter builds a fresh row view outside the list's layout, and a click on its table
        // opens the details as a tapped row would.
        incoming.getAdapter().getView(0, null, incoming).findViewById(R.id.table_).performClick();
        FragmentActivity details = (FragmentActivity) next(lists);
        readTag(details, "E200340004"); // HW-3001, on the list
        RecyclerView groups = details.findViewById(R.id.list_groups);
        // After the tag is read, the wait covers the asynchronous load of the group list, which
        // must show the one sent group.
        assertTrue(waitFor(() -> groups.getChildCount() == 1));
        groups.getChildAt(0).findViewById(R.id.btn_receive).performClick();
        // Idling lets the receive dialog fragment be added before the fragment manager is
        // searched; the test expects it to be the first fragment there.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog receive = ((PLRelocateGroupDialog) details.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ((Spinner) receive.findViewById(R.id.sp_location_types)).setSelection(1); // production
        shadowOf(Looper.getMainLooper()).idle();
        Spinner locations = receive.findViewById(R.id.sp_locations); // its one location, Production
        // The selection listener is invoked directly for position 0 rather than through
        // setSelection, so the dialog receives a selection event for its one location.
        locations.getOnItemSelectedListener().onItemSelected(locations, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        receive.findViewById(R.id.relocate_btn).performClick();
        confirm();
        assertTrue(waitFor(() -> groups.getChildCount() == 0)); // only sent groups are listed

        // The commit goes through the footer's sync, and the wait ends when the local list 9102 no
        // longer needs syncing.
        commitFromFooter(details, () -> !new PackingListRepo(lists).getItemByPKey(PackingList.class, 9102).isMustBeSynced());
        JsonObject group = serverItem("PackingLists/GetPackingLists", "PKey", "9102").getAsJsonArray("Groups").get(0).getAsJsonObject();
        // Only the first group of list 9102 is checked, matching the single sent group received
        // above.
        assertEquals(30, group.get("StatusCode").getAsInt());
        assertEquals(1004, group.get("ReceiveLocationId").getAsInt());
    }

    /**
     * Changes the first outgoing list's job number through its edit dialog and asserts the stored
     * value; the revert test calls it twice, and each call works on the newest dialog shown.
     */
    private void editJobNumber(String jobNumber) {
        row().findViewById(R.id.btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_job_number)).setText(jobNumber);
        edit.findViewById(R.id.save_btn).performClick();
        // The save is confirmed first; only after that does the stored list carry the new number.
        confirm();
        assertEquals(jobNumber, stored().getJobNumber());
    }

    private View row() {
        // Pending main-looper work runs first, because the adapter's first row is rebuilt on every
        // call rather than taken from the laid-out list.
        shadowOf(Looper.getMainLooper()).idle();
        return outgoing.getAdapter().getView(0, null, outgoing);
    }

    private PackingList stored() {
        // Reads list 9101 anew on each call, so the polls in waitFor see the changes made by edits
        // and syncs.
        return new PackingListRepo(lists).getItemByPKey(PackingList.class, 9101);
    }
}
