package nov.tuboscope.truasset.jobs;

import static nov.tuboscope.truasset.TestData.front;
import static nov.tuboscope.truasset.TestData.mainMenu;
import static nov.tuboscope.truasset.TestData.next;
import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.serverItem;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;
import cn.pda.serialport.SerialPort;
import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.MainMenuActivity;
import nov.tuboscope.truasset.activities.SettingsActivity;
import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateStorageItemRepo;
import nov.tuboscope.truasset.models.enums.RFIDReaderType;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateStorageItem;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;

/**
 * The main menu's jobs on a device set up by QR code: choosing the Bluetooth reader in the settings
 * (from the footer, or from the prompt for a reader that is no longer paired), a tag that reader
 * or the built-in reader sends opening the asset's information, the footer's reader buttons and the
 * hardware function keys; the footer's sync taking the server's changes, and the refresh of asset
 * location dates.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndReaderJobsTest {

    /** A paired reader the app offers (its name starts with one of AppConfig.RFID_DEVICE_PREFIXES). */
    private static BluetoothDevice pairReader() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("AEGID-R1");
        shadowOf(adapter).setBondedDevices(Set.of(reader));
        return reader;
    }

    @Test
    public void readerChosenInSettingsFromFooterSendsTagThatOpensAssetInformation() throws Exception {
        BluetoothDevice reader = pairReader();
        Activity menu = mainMenu();
        menu.findViewById(R.id.btn_variable_1).performClick();
        Activity settings = front(next(menu));
        assertTrue(settings instanceof SettingsActivity);
        ((Spinner) settings.findViewById(R.id.list_readers)).setSelection(1);
        waitFor(() -> true);
        assertEquals(reader.getAddress(), TruApp.getPreferences().getSelectedRfidDeviceAddres());

        // back on the menu, the reader is connected and its tag shows the asset
        Activity menu2 = front(open(MainMenuActivity.class));
        TextView status = menu2.findViewById(R.id.tv_bluetooth_status);
        int connected = ContextCompat.getColor(menu2, R.color.bluetooth_connected);
        assertTrue(waitFor(() -> status.getCurrentTextColor() == connected));
        BluetoothSPP.deliver("E2-0034-0001\r\n".getBytes(StandardCharsets.US_ASCII));
        waitFor(() -> true);
        Intent opened = shadowOf(menu2).getNextStartedActivity();
        assertEquals(AssetInformationActivity.class.getName(), opened.getComponent().getClassName());

        // the footer's Bluetooth button connects the reader again
        menu2.findViewById(R.id.btn_bluetooth_status).performClick();
        assertEquals(menu2.getString(R.string.footer_btn_bt_status_connecting), status.getText().toString());
        assertTrue(waitFor(() -> status.getCurrentTextColor() == connected));
    }

    @Test
    public void internalReaderStartedFromFooterReadsTagThatOpensAssetInformation() throws Exception {
        ShadowBuild.setModel("AX6737_65"); // a handheld with the built-in reader
        pairReader(); // with Bluetooth on, setup step 3 lists the readers, the built-in one first and selected
        Activity menu = mainMenu();
        menu.findViewById(R.id.btn_rfid_reader_status).performClick();
        SerialPort.deliver("\u0002E200340001".getBytes(StandardCharsets.US_ASCII)); // byte 2, then the tag's ID
        assertTrue(waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null));
        assertEquals(AssetInformationActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpairedReaderPromptOpensSettingsAndInternalReaderFollowsButtonAndKeys() throws Exception {
        mainMenu();
        pairReader();
        TruApp.getPreferences().setRFIDReaderType(RFIDReaderType.BT_READER.getValue());
        TruApp.getPreferences().setSelectedRfidDeviceAddres("AA:BB:CC:DD:EE:FF"); // a reader no longer paired
        Activity menu = front(open(MainMenuActivity.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());

        ImageButton readerButton = menu.findViewById(R.id.btn_rfid_reader_status);
        readerButton.performClick();
        assertEquals(R.drawable.tethering_green, shadowOf(readerButton.getDrawable()).getCreatedFromResId());
        readerButton.performClick();
        assertEquals(R.drawable.tethering_black, shadowOf(readerButton.getDrawable()).getCreatedFromResId());

        functionKey(132, true); // a reading key held down runs the internal reader until it is let go
        assertEquals(R.drawable.tethering_green, shadowOf(readerButton.getDrawable()).getCreatedFromResId());
        functionKey(132, false);
        assertEquals(R.drawable.tethering_black, shadowOf(readerButton.getDrawable()).getCreatedFromResId());
        functionKey(131, true); // locks the touch screen
        assertTrue(((TruApp) menu.getApplication()).isTouchScreenLocked());
        assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    }

    private static void functionKey(int keyCode, boolean down) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.rfid.FUN_KEY")
                .putExtra("keyCode", keyCode).putExtra("keydown", down));
        waitFor(() -> true);
    }

    @Test
    public void footerSyncTakesWhatChangedOnTheServer() throws Exception {
        Activity menu = mainMenu();
        // another device renames a location
        HttpURLConnection post = (HttpURLConnection) new URL("https://service.example/TruRepair_Integration/8/Locations/UpsertLocation").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().write("{\"PKey\": 1004, \"Name\": \"Production Hall\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());

        TruApp.getPreferences().setForceUpdateNeeded(true); // cleared when the update ends
        menu.findViewById(R.id.btn_sync).performClick(); // one package of one resource in all
        LocationRepo locations = new LocationRepo(menu);
        assertTrue(waitFor(() -> "Production Hall".equals(locations.getItemByPKey(Location.class, 1004).getName())
                && !TruApp.getPreferences().isForceUpdateNeeded()));
    }

    @Test
    public void locationDatesRefreshFillsTheMissingDatesOfAStorageRelocateList() throws Exception {
        Activity menu = mainMenu();
        WLRelocate relocate = new WLRelocate();
        relocate.setRelocateToType(WLRelocateToType.STORAGE);
        long listId = new WLRelocateRepo(menu).insertItem(relocate);
        WLInstance instance = new WLInstance();
        instance.setWlId(listId);
        instance.setType(WLType.RELOCATE);
        new WLInstanceRepo(menu).upsert(instance);
        WLRelocateStorageItem item = new WLRelocateStorageItem();
        item.setWlId(listId);
        item.setRfid("E200340001");
        WLRelocateStorageItemRepo items = new WLRelocateStorageItemRepo(menu);
        items.insertItem(item);
        // an item stored before items had dates (every save now stamps one)
        SQLiteDatabase db = DBHelper.getHelper(menu).getWritableDatabase();
        db.execSQL("UPDATE " + WLRelocateStorageItemRepo.TABLE + " SET UpdatedDate = NULL");
        // as after the upgrade to 65 (DBHelper.updateTo65): no asset has its location date yet
        db.execSQL("UPDATE " + AssetRepo.TABLE + " SET LocationChangedDate = NULL");

        TruApp.getPreferences().setAssetsLocationDataChangedUpdateNeeded(true);
        open(MainMenuActivity.class);
        assertTrue(waitFor(() -> !TruApp.getPreferences().isAssetsLocationDataChangedUpdateNeeded()));
        // the item's save stamps the time of saving (BaseWLItem.prepareContentValues), not the
        // asset's location date that InitialAssetsLoader hands it
        assertNotNull(items.getItemsForWorkList(WLRelocateStorageItem.class, listId).get(0).getUpdatedDate());
        for (Asset asset : new AssetRepo(menu).getAllItems(Asset.class)) { // Items.zip holds the same assets
            assertEquals(serverItem("Assets/GetAssets", "PKey", "" + asset.getPKey()).get("LocationChangedDate").getAsString(), asset.getLocationChangedDate());
        }
        Asset dp1002 = new AssetRepo(menu).getItemByRFID("E200340002"); // its other columns are kept
        assertTrue(dp1002.getSize().hasValue() && dp1002.isNeedInspection());
    }
}
