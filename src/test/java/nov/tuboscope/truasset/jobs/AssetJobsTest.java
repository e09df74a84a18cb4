/*
 * Each test drives the real screens from the main menu, reading tags into an activity, clicking
 * its buttons and picking rows in its picker dialogs through the shared TestData helpers. Results
 * are checked first in the local repositories and then, after the footer's commit, in the server's
 * copy that serverItem returns. Background loads are awaited with waitFor; calls whose condition
 * is already true only give pending work a turn before the next step. Three helpers share the
 * setup: one opens the pairing screen, one fills serial, customer and drill pipe type on it, and
 * one renames and tags the rack that two tests commit or revert.
 */
package nov.tuboscope.truasset.jobs;

import static nov.tuboscope.truasset.TestData.commitFromFooter;
import static nov.tuboscope.truasset.TestData.front;
import static nov.tuboscope.truasset.TestData.hasText;
import static nov.tuboscope.truasset.TestData.localChanges;
import static nov.tuboscope.truasset.TestData.mainMenu;
import static nov.tuboscope.truasset.TestData.next;
import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.pick;
import static nov.tuboscope.truasset.TestData.readTag;
import static nov.tuboscope.truasset.TestData.rowWithText;
import static nov.tuboscope.truasset.TestData.serverItem;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.EditLocationActivity;
import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.ScanLogsRepo;
import nov.tuboscope.truasset.db.repo.gp.GPSerializationLogDetailRepo;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.views.dropdown.BaseDropdownPicker;

/**
 * The asset jobs of a device set up by QR code against the replacement server, each from the screen
 * that offers it: pairing a new tag (with the customer and pipe type pickers, and for the GP-serialized
 * customer with a serial of its GP job), replacing a tag,
 * searching, editing a location, and taking the local changes to the server from the footer's sync
 * button or reverting one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetJobsTest {

    /**
     * Pairs a tag no asset has yet, picks a pipe entry, saves, and commits the new asset to the
     * server.
     */
    @Test
    public void pairNewTagWithPickedCustomerAndPipeTypeReachesServer() throws Exception {
        Activity pair = pairingFromMenu();
        readTag(pair, "E200340001"); // DP-1001's tag first: the screen offers to modify it
        // The second read takes over the screen: its tag, not DP-1001's, is the one shown and
        // saved.
        readTag(pair, "E200349999");
        assertTrue(hasText(pair.findViewById(R.id.tv_rfid), "E200349999"));

        serialCustomerAndDrillPipe(pair, "DP-1099");
        // The pipes picker's action button opens a selector whose list loads in the background, so
        // the row is waited for before the click.
        pair.findViewById(R.id.view_pipes_picker).findViewById(R.id.btn_action).performClick();
        pick(pair, selector -> {
            assertTrue(waitFor(() -> rowWithText(selector.findViewById(R.id.list_view), "S-135") != null));
            rowWithText(selector.findViewById(R.id.list_view), "S-135").performClick();
        });
        // The footer's second button saves the pairing.
        pair.findViewById(R.id.btn_variable_2).performClick();
        assertNotNull(new AssetRepo(pair).getItemByRFID("E200349999"));
        // Reading the existing tag first did not change that asset: it keeps its serial, and the
        // paired tag became a separate asset.
        assertEquals("DP-1001", new AssetRepo(pair).getItemByRFID("E200340001").getSerialNo2()); // a new asset beside it

        // The commit runs from the footer's sync button and is waited out until no asset is left
        // for sync.
        commitFromFooter(pair, () -> new AssetRepo(pair).getAssetsForSync().isEmpty());
        JsonObject onServer = serverItem("Assets/GetAssets", "RFID", "E200349999");
        assertNotNull(onServer);
        assertEquals("DP-1099", onServer.get("SerialNo2").getAsString());
        // The server keeps the keys of the customer and pipe entry that were picked, not their
        // names.
        assertEquals(300, onServer.get("OwnerCustomerPKey").getAsInt());
        assertEquals(502, onServer.get("EquipmentTypePkey").getAsInt());
    }

    @Test
    public void gpSerialOfAJobPairedForTheGpCustomerReachesItsSerializationLog() throws Exception {
        Activity pair = pairingFromMenu();
        readTag(pair, "E200348923");
        pair.findViewById(R.id.btn_customers_picker).performClick();
        pick(pair, finder -> {
            ((EditText) finder.findViewById(R.id.et_search_view)).setText("GP");
            assertTrue(waitFor(() -> rowWithText(finder.findViewById(R.id.lv_customers), "Northwind Drilling") == null));
            rowWithText(finder.findViewById(R.id.lv_customers), "GP Tubulars").performClick();
        });
        ((BaseDropdownPicker) pair.findViewById(R.id.view_pipe_types_picker)).setSelectedItemByKey(ItemType.DRILLPIPE.getKey());
        waitFor(() -> true);
        BaseDropdownPicker jobs = pair.findViewById(R.id.view_jobs_picker);
        // The job picker fills only after the customer and the drill pipe type are set, and its
        // label is checked to confirm the job was taken.
        jobs.setSelectedItemByKey(9401);
        waitFor(() -> true);
        assertTrue(hasText(jobs, "240017 (0/2)"));
        ((EditText) pair.findViewById(R.id.ed_serial_no)).setText("GP-5002");
        View add = pair.findViewById(R.id.btn_variable_2);
        // The add button is clicked only once it is enabled, after the job and serial are in
        // place.
        assertTrue(waitFor(add::isEnabled));
        add.performClick();
        GPSerializationLogDetailRepo details = new GPSerializationLogDetailRepo(pair);
        // The log detail is found by serial and job key, and the read tag is stored on it.
        assertEquals("E200348923", details.getItemByPKeyAndSerialNo("GP-5002", 9401).getRFID());

        // The commit is over once the detail no longer has to be synced.
        commitFromFooter(pair, () -> !details.getItemByPKeyAndSerialNo("GP-5002", 9401).getMustBeSynced());
        assertEquals("E200348923", gpDetailOnServer().get("RFID").getAsString());
    }

    /** Types the serial, picks Northwind Drilling as the customer and drill pipe as the type. */
    private static void serialCustomerAndDrillPipe(Activity pair, String serialNo) throws Exception {
        EditText serial = pair.findViewById(R.id.et_serial_no);
        shadowOf(pair).setCurrentFocus(serial); // the user types into it (Robolectric keeps the focus apart)
        // Typing with the field in focus is what the screen reacts to, so focus is set before the
        // text.
        serial.setText(serialNo);
        pair.findViewById(R.id.btn_customers_picker).performClick();
        // The customer is chosen from the finder dialog that the picker button opens.
        pick(pair, finder -> rowWithText(finder.findViewById(R.id.lv_customers), "Northwind Drilling").performClick());
        ((BaseDropdownPicker) pair.findViewById(R.id.view_pipe_types_picker)).setSelectedItemByKey(ItemType.DRILLPIPE.getKey());
        waitFor(() -> true);
    }

    /** The pairing screen, opened with the main menu's button. */
    private static Activity pairingFromMenu() throws Exception {
        Activity menu = mainMenu();
        // The button starts the pairing screen; next returns the activity it started.
        menu.findViewById(R.id.btn_pair_rfid_item).performClick();
        return front(next(menu));
    }

    /** GP-5002 of GP job 9401 in the server's serialization log. */
    private static JsonObject gpDetailOnServer() {
        try {
            // Takes the second entry of the job's detail array, so it depends on the server
            // listing GP-5002 in that position.
            return serverItem("GPSerializationLog/GetGPSerializationLog", "PKey", "9401")
                    .getAsJsonArray("GPSerializationLogDetails").get(1).getAsJsonObject();
        } catch (Exception e) {
            // A failed lookup becomes an assertion error, so the helper can be used inside a
            // lambda that cannot throw a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Checks that a pipe type can be typed as a key, and that the sub-type the picker shows is the
     * one it reports.
     */
    @Test
    public void subPipeTypePickedForPairingIsTheOneItsPickerShows() throws Exception {
        Activity pair = pairingFromMenu();
        BaseDropdownPicker types = pair.findViewById(R.id.view_pipe_types_picker);
        EditText typeKey = types.findViewById(R.id.et_id);
        shadowOf(pair).setCurrentFocus(typeKey);
        typeKey.setText("x"); // not a key: the field is cleared, and a key typed next still picks its type
        assertTrue(waitFor(() -> typeKey.length() == 0));
        typeKey.setText(String.valueOf(ItemType.DRILLPIPE.getKey()));
        // Once the bad text is cleared, the drill pipe key typed next selects its type.
        assertTrue(waitFor(() -> types.getSelectedItemKey() == ItemType.DRILLPIPE.getKey()));
        // Choosing SUB brings in the sub-type picker used next.
        types.setSelectedItemByKey(ItemType.SUB.getKey());
        waitFor(() -> true);
        BaseDropdownPicker subTypes = pair.findViewById(R.id.view_sub_pipe_type_picker);
        subTypes.findViewById(R.id.btn_action).performClick();
        pick(pair, selector -> rowWithText(selector.findViewById(R.id.lv_sub_pipe_types), "Crossover sub").performClick());
        waitFor(() -> true);
        // The row picked from the selector is what the picker reports as selected.
        assertEquals(701, subTypes.getSelectedItemKey());
        EditText subTypeKey = subTypes.findViewById(R.id.et_id);
        shadowOf(pair).setCurrentFocus(subTypeKey);
        subTypeKey.setText("99999"); // no such key: the picker goes back to its blank entry
        assertTrue(waitFor(() -> subTypeKey.length() == 0));
        // The blank entry reports key 0.
        assertEquals(0, subTypes.getSelectedItemKey());
    }

    /**
     * A temp tag is paired with a size instead of a pipe type, and the saved asset has to keep the
     * size that was picked.
     */
    @Test
    public void tempTagPairedWithAPickedSizeKeepsThatSize() throws Exception {
        Activity pair = pairingFromMenu();
        readTag(pair, "E200349998");
        pair.findViewById(R.id.img_rfid_status).performClick(); // temp: a size instead of a pipe type
        serialCustomerAndDrillPipe(pair, "DP-1098");
        pair.findViewById(R.id.radio_manual).performClick(); // shows the size and range pickers
        BaseDropdownPicker sizes = pair.findViewById(R.id.view_sizes_picker);
        // The size picker is only shown after the manual radio button, so it is set after that
        // click.
        sizes.setSelectedItemByKey(1);
        waitFor(() -> true);
        pair.findViewById(R.id.btn_variable_2).performClick();
        // The asset's stored size, turned into a string, must match the value the picker shows.
        assertEquals(sizes.getSelectedItemValue(), String.valueOf(new AssetRepo(pair).getItemByRFID("E200349998").getSize()));
    }

    /**
     * A tag read on the main menu opens that asset's information; its tag is then replaced, and
     * the new tag reaches the server.
     */
    @Test
    public void tagReadOnMenuShowsTheAssetWhoseTagIsThenReplacedOnTheServer() throws Exception {
        Activity menu = mainMenu();
        readTag(menu, "E200340001");
        assertEquals(1, new ScanLogsRepo(menu).getScanLogs().size()); // the read is logged once
        // The read opens the asset information screen straight away, with no extra click.
        Activity info = next(menu);
        assertTrue(info instanceof AssetInformationActivity);
        assertTrue(waitFor(() -> hasText(info.getWindow().getDecorView(), "DP-1001")));
        Robolectric.buildActivity(AssetInformationActivity.class, info.getIntent()).setup().recreate(); // outlives a rotation
        ((TabLayout) info.findViewById(R.id.tab_layout)).getTabAt(1).select(); // its inspection data, from the server
        assertTrue(waitFor(() -> hasText(info.getWindow().getDecorView(), "IR-24-017")));

        info.findViewById(R.id.btn_variable_2).performClick(); // the footer's replace button
        waitFor(() -> true);
        // The replace button opens a dialog; the latest dialog is the one it opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Spinner) dialog.findViewById(R.id.list_ReasonsForReplaceRFID)).setSelection(0);
        // The new tag is read while the replace dialog is open and is used as the replacement.
        readTag(info, "E200347777");
        waitFor(() -> true);
        dialog.findViewById(R.id.replace_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // before the commit, the new tag already opens the asset's information
        Activity byNewTag = open(AssetInformationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssetInformationActivity.class).putExtra("RFID", "E200347777"));
        assertTrue(waitFor(() -> hasText(byNewTag.getWindow().getDecorView(), "DP-1001")));

        // The commit runs on the screen that the replacement opened.
        commitFromFooter(next(info), () -> new AssetRepo(info).getItemByRFID("E200347777") != null);
        // On the server, asset 7001 now has the new tag.
        assertEquals("E200347777", serverItem("Assets/GetAssets", "PKey", "7001").get("RFID").getAsString());
    }

    @Test
    public void searchFromMenuFindsAssetBySerialAndOpensItsInformation() throws Exception {
        Activity menu = mainMenu();
        menu.findViewById(R.id.btn_search_assets).performClick();
        // The search screen is the activity that the menu button started.
        Activity search = next(menu);
        // the first page is listed before the user types, as its load would otherwise race the search's
        assertTrue(waitFor(() -> rowWithText(search.findViewById(R.id.rv_assets), "DP-1001") != null));
        ((EditText) search.findViewById(R.id.et_search_view)).setText("DP-1002");
        assertTrue(waitFor(() -> rowWithText(search.findViewById(R.id.rv_assets), "DP-1002") != null));
        // The typed search replaces the first page: DP-1001 is no longer in the list.
        assertNull(rowWithText(search.findViewById(R.id.rv_assets), "DP-1001"));

        rowWithText(search.findViewById(R.id.rv_assets), "DP-1002").performClick();
        Activity info = next(search);
        // Clicking a row opens its information with its tag passed as the RFID extra.
        assertEquals("E200340002", info.getIntent().getStringExtra("RFID"));
        assertTrue(waitFor(() -> hasText(info.getWindow().getDecorView(), "DP-1002")));
    }

    /** Renames Rack R2 and gives it a tag on its edit screen. */
    static Activity editRackR2() throws Exception {
        // Sets up the device; the menu activity it returns is not used.
        mainMenu();
        Activity edit = open(EditLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditLocationActivity.class).putExtra("PKey", 1003));
        edit.findViewById(R.id.btn_edit).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Rack R2-B");
        // The rename dialog's positive button takes the new name.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The status icon puts the screen into tag reading, so the next read is added to the rack.
        edit.findViewById(R.id.img_rfid_status).performClick();
        readTag(edit, "L000001003");
        assertTrue(hasText(edit.findViewById(R.id.rv_items), "L000001003"));
        return edit;
    }

    /**
     * Commits the renamed and tagged rack and checks both changes on the server.
     */
    @Test
    public void editedLocationAndItsNewTagReachTheServer() throws Exception {
        Activity edit = editRackR2();
        // The commit is over once no location is left for sync.
        commitFromFooter(edit, () -> new LocationRepo(edit).getLocationsForSyncCount() == 0);

        JsonObject onServer = serverItem("Locations/GetLocations", "PKey", "1003");
        assertEquals("Rack R2-B", onServer.get("Name").getAsString());
        // The server's RFIDs field is checked as raw JSON text for the new tag.
        assertTrue(onServer.get("RFIDs").toString().contains("L000001003"));
    }

    /**
     * Reverts the rack's local change from the local changes screen instead of committing it.
     */
    @Test
    public void revertingTheLocationChangeRestoresItsNameAndDropsTheTag() throws Exception {
        Activity edit = editRackR2();
        Activity revert = localChanges(edit);
        View list = revert.findViewById(R.id.rv_locations);
        // The change is listed under its new name before it can be reverted.
        assertTrue(waitFor(() -> hasText(list, "Rack R2-B")));
        // The list shows one change, so the first revert button found belongs to it.
        list.findViewById(R.id.btn_revert).performClick();

        LocationRepo locations = new LocationRepo(revert);
        // The revert leaves nothing to sync, brings back the old name, and removes the tag so that
        // no location can be found by it.
        assertEquals(0, locations.getLocationsForSyncCount());
        Location rack = locations.getItemByPKey(Location.class, 1003);
        assertEquals("Rack R2", rack.getName());
        assertNull(locations.getLocationByRFID("L000001003"));
    }
}
