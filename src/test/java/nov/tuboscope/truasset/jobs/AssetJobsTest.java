package nov.tuboscope.truasset.jobs;

import static nov.tuboscope.truasset.TestData.hasText;
import static nov.tuboscope.truasset.TestData.next;
import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.setUpByQr;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.EditLocationActivity;
import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.views.dropdown.BaseDropdownPicker;

/**
 * The asset jobs of a device set up by QR code against the replacement server, each from the screen
 * that offers it: pairing a new tag (with the customer and pipe type pickers), replacing a tag,
 * searching, editing a location, and taking the local changes to the server from the footer's sync
 * button or reverting one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetJobsTest {

    /** The main menu of a device set up by QR code, with the server's data downloaded. */
    static Activity mainMenu() throws Exception {
        Activity menu = next(setUpByQr("TA-QR-5001-7F3A", "1234"));
        assertTrue(waitFor(() -> TruApp.getPreferences().isInitialDataLoaded() && !TruApp.getPreferences().isForceUpdateNeeded()));
        return menu;
    }

    /**
     * Puts the screen in front: the ones opened before it are paused and hidden, as behind it on a
     * device (Robolectric leaves them resumed, listening for tags and laid out).
     */
    static Activity front(Activity screen) {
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
    static void readTag(Activity screen, String rfid) {
        front(screen);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppConfig.ACTION_RFID_FETCHED).putExtra(AppConfig.RFID_EXTRA, rfid));
        waitFor(() -> true);
    }

    /** Opens the screen the caller started for a result, lets the test act on it, and hands its result back. */
    static Activity pick(Activity caller, Consumer<Activity> act) throws Exception {
        Intent started = shadowOf(caller).peekNextStartedActivity();
        Activity picker = next(caller);
        act.accept(picker);
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Footer sync -> the list of local changes; returns that list. */
    static Activity localChanges(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_sync).performClick();
        return front(next(screen));
    }

    /** Footer sync -> the list of local changes -> commit; waits until the change is synced. */
    static void commitFromFooter(Activity screen, BooleanSupplier synced) throws Exception {
        localChanges(screen).findViewById(R.id.btn_commit).performClick();
        assertTrue(waitFor(synced));
    }

    /** The server's items of an update path, as any device would download them. */
    static JsonObject serverItem(String path, String field, String value) throws Exception {
        JsonObject envelope = JsonParser.parseReader(new InputStreamReader(new URL(
                "https://service.example/TruRepair_Integration/8/" + path).openStream())).getAsJsonObject();
        for (JsonElement e : envelope.getAsJsonArray("Items")) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && value.equals(f.getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The clickable row (or view) under the view that shows the text, or null. */
    static View rowWithText(View view, String text) {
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

    @Test
    public void pairNewTagWithPickedCustomerAndPipeTypeReachesServer() throws Exception {
        Activity menu = mainMenu();
        menu.findViewById(R.id.btn_pair_rfid_item).performClick();
        Activity pair = next(menu);
        readTag(pair, "E200349999");
        assertTrue(hasText(pair.findViewById(R.id.tv_rfid), "E200349999"));

        EditText serial = pair.findViewById(R.id.et_serial_no);
        shadowOf(pair).setCurrentFocus(serial); // the user types into it (Robolectric keeps the focus apart)
        serial.setText("DP-1099");
        pair.findViewById(R.id.btn_customers_picker).performClick();
        pick(pair, finder -> rowWithText(finder.findViewById(R.id.lv_customers), "Northwind Drilling").performClick());
        ((BaseDropdownPicker) pair.findViewById(R.id.view_pipe_types_picker)).setSelectedItemByKey(ItemType.DRILLPIPE.getKey());
        waitFor(() -> true);
        pair.findViewById(R.id.view_pipes_picker).findViewById(R.id.btn_action).performClick();
        pick(pair, selector -> {
            assertTrue(waitFor(() -> rowWithText(selector.findViewById(R.id.list_view), "S-135") != null));
            rowWithText(selector.findViewById(R.id.list_view), "S-135").performClick();
        });
        pair.findViewById(R.id.btn_variable_2).performClick();
        assertNotNull(new AssetRepo(pair).getItemByRFID("E200349999"));

        commitFromFooter(pair, () -> new AssetRepo(pair).getAssetsForSync().isEmpty());
        JsonObject onServer = serverItem("Assets/GetAssets", "RFID", "E200349999");
        assertNotNull(onServer);
        assertEquals("DP-1099", onServer.get("SerialNo2").getAsString());
        assertEquals(300, onServer.get("OwnerCustomerPKey").getAsInt());
        assertEquals(502, onServer.get("EquipmentTypePkey").getAsInt());
    }

    @Test
    public void subPipeTypePickedForPairingIsTheOneItsPickerShows() throws Exception {
        Activity menu = mainMenu();
        menu.findViewById(R.id.btn_pair_rfid_item).performClick();
        Activity pair = front(next(menu));
        ((BaseDropdownPicker) pair.findViewById(R.id.view_pipe_types_picker)).setSelectedItemByKey(ItemType.SUB.getKey());
        waitFor(() -> true);
        BaseDropdownPicker subTypes = pair.findViewById(R.id.view_sub_pipe_type_picker);
        subTypes.findViewById(R.id.btn_action).performClick();
        pick(pair, selector -> rowWithText(selector.findViewById(R.id.lv_sub_pipe_types), "Crossover sub").performClick());
        waitFor(() -> true);
        assertEquals(701, subTypes.getSelectedItemKey());
    }

    @Test
    public void tagReadOnMenuShowsTheAssetWhoseTagIsThenReplacedOnTheServer() throws Exception {
        Activity menu = mainMenu();
        readTag(menu, "E200340001");
        Activity info = next(menu);
        assertTrue(info instanceof AssetInformationActivity);
        assertTrue(waitFor(() -> hasText(info.getWindow().getDecorView(), "DP-1001")));

        info.findViewById(R.id.btn_variable_2).performClick(); // the footer's replace button
        waitFor(() -> true);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Spinner) dialog.findViewById(R.id.list_ReasonsForReplaceRFID)).setSelection(0);
        readTag(info, "E200347777");
        waitFor(() -> true);
        dialog.findViewById(R.id.replace_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);

        commitFromFooter(next(info), () -> new AssetRepo(info).getItemByRFID("E200347777") != null);
        assertEquals("E200347777", serverItem("Assets/GetAssets", "PKey", "7001").get("RFID").getAsString());
    }

    @Test
    public void searchFromMenuFindsAssetBySerialAndOpensItsInformation() throws Exception {
        Activity menu = mainMenu();
        menu.findViewById(R.id.btn_search_assets).performClick();
        Activity search = next(menu);
        ((EditText) search.findViewById(R.id.et_search_view)).setText("DP-1002");
        assertTrue(waitFor(() -> rowWithText(search.findViewById(R.id.rv_assets), "DP-1002") != null));
        assertNull(rowWithText(search.findViewById(R.id.rv_assets), "DP-1001"));

        rowWithText(search.findViewById(R.id.rv_assets), "DP-1002").performClick();
        Activity info = next(search);
        assertEquals("E200340002", info.getIntent().getStringExtra("RFID"));
        assertTrue(waitFor(() -> hasText(info.getWindow().getDecorView(), "DP-1002")));
    }

    /** Renames Rack R2 and gives it a tag on its edit screen. */
    static Activity editRackR2() throws Exception {
        mainMenu();
        Activity edit = open(EditLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditLocationActivity.class).putExtra("PKey", 1003));
        edit.findViewById(R.id.btn_edit).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Rack R2-B");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.img_rfid_status).performClick();
        readTag(edit, "L000001003");
        assertTrue(hasText(edit.findViewById(R.id.rv_items), "L000001003"));
        return edit;
    }

    @Test
    public void editedLocationAndItsNewTagReachTheServer() throws Exception {
        Activity edit = editRackR2();
        commitFromFooter(edit, () -> new LocationRepo(edit).getLocationsForSyncCount() == 0);

        JsonObject onServer = serverItem("Locations/GetLocations", "PKey", "1003");
        assertEquals("Rack R2-B", onServer.get("Name").getAsString());
        assertTrue(onServer.get("RFIDs").toString().contains("L000001003"));
    }

    @Test
    public void revertingTheLocationChangeRestoresItsNameAndDropsTheTag() throws Exception {
        Activity edit = editRackR2();
        Activity revert = localChanges(edit);
        View list = revert.findViewById(R.id.rv_locations);
        assertTrue(waitFor(() -> hasText(list, "Rack R2-B")));
        list.findViewById(R.id.btn_revert).performClick();

        LocationRepo locations = new LocationRepo(revert);
        assertEquals(0, locations.getLocationsForSyncCount());
        Location rack = locations.getItemByPKey(Location.class, 1003);
        assertEquals("Rack R2", rack.getName());
        assertNull(locations.getLocationByRFID("L000001003"));
    }
}
