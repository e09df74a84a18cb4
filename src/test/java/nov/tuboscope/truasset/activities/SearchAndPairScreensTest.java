package nov.tuboscope.truasset.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.pair.rfid.PairRFIDItemActivity;
import nov.tuboscope.truasset.activities.search.assets.SearchAssetActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.utils.bluetooth.BTSPPService;

/**
 * The asset search and pairing screens open from the intents their callers build and show the
 * asset stored through AssetRepo.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPairScreensTest {

    @Before
    public void bindReaderServiceAndSelectSpinnersAsDevicesDo() {
        Application app = RuntimeEnvironment.getApplication();
        // The screens bind the app's Bluetooth reader service when they start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BTSPPService.class),
                Robolectric.setupService(BTSPPService.class).onBind(null));
        // Spinners report a selection on layout, as on a device, not on every setSelection call.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Test
    public void searchScreenFindsStoredAssetBySerial() {
        Application app = RuntimeEnvironment.getApplication();
        Customer customer = new Customer();
        customer.setPKey(8200);
        customer.setName("Acme");
        new CustomerRepo(app).upsert(customer);
        Asset asset = new Asset();
        asset.setPKey(8200);
        asset.setRFID("E200SRCH8200");
        asset.setSerialNo2("SN-8200");
        asset.setOwnerCustomerPKey(8200);
        new AssetRepo(app).upsert(asset);

        Activity activity = Robolectric.buildActivity(SearchAssetActivity.class,
                new Intent(app, SearchAssetActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_view)).setText("SN-8200");

        // The list loads in the background; the row appears once its page is posted.
        View list = activity.findViewById(R.id.rv_assets);
        boolean shown = false;
        for (int i = 0; i < 100 && !shown; i++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            shown = containsText(list, "SN-8200");
        }
        assertTrue(shown);
    }

    @Test
    public void pairScreenOpenedToModifyShowsStoredAsset() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen is opened by a logged-in user.
        User user = new User();
        user.setPKey(3);
        user.setRoles(new ArrayList<>());
        new UserRepo(app).updateUsersList(new ArrayList<>(Arrays.asList(user)));
        TruApp.getPreferences().setActiveUserPkey(3);

        Asset asset = new Asset();
        asset.setPKey(8100);
        asset.setRFID("E200PAIR8100");
        asset.setSerialNo2("SN-8100");
        new AssetRepo(app).upsert(asset);

        // The extras RevertChangesActivity.onRFIDItemClick puts.
        Intent intent = new Intent(app, PairRFIDItemActivity.class);
        intent.putExtra("RFID", asset.getRFID());
        intent.putExtra("OwnerCustomerPKey", asset.getOwnerCustomerPKey());
        intent.putExtra("DepartmentPKey", asset.getDepartmentPKey());
        intent.putExtra("FromActivity", "REVERT_CHANGES");
        Activity activity = Robolectric.buildActivity(PairRFIDItemActivity.class, intent).setup().get();

        assertEquals("E200PAIR8100", ((TextView) activity.findViewById(R.id.tv_rfid)).getText().toString());
        assertEquals("SN-8100", ((TextView) activity.findViewById(R.id.et_serial_no)).getText().toString());
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
