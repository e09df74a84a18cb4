package nov.tuboscope.truasset.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.network.auth.AppAuthenticationListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationUtil;
import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;
import nov.tuboscope.truasset.stubserver.ReplacementServer;
import nov.tuboscope.truasset.utils.bluetooth.BTSPPService;

/**
 * The asset information screen, opened for a row as the search and inventory screens open it, shows
 * the stored asset and, on its inspection data tab, the inspection the replacement server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetInformationActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.startOnce();
    }

    @Test
    public void showsSerialAndInspectionDataFromServer() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Asset 7001 of the server's data set, as an update stores it.
        Asset asset = new Asset();
        asset.setPKey(7001);
        asset.setRFID("E200340001");
        asset.setSerialNo2("DP-1001");
        asset.setEquipmentTypeCode(1);
        asset.setEquipmentTypePkey(502);
        asset.setOwnerCustomerPKey(300);
        new AssetRepo(context).upsert(asset);

        AtomicReference<String> signedIn = new AtomicReference<>();
        AppAuthenticationUtil auth = new AppAuthenticationUtil(new AppAuthenticationListener() {
            @Override
            public void authenticationSuccess(AuthResponseModel model) {
                signedIn.set("yes");
            }

            @Override
            public void authenticationFailed(int errorCode) {
                signedIn.set("failed " + errorCode);
            }
        }, null);
        auth.setCredentials("ola.nordmann", "Yard-2024");
        auth.execute();
        await(() -> signedIn.get() != null);
        assertEquals("yes", signedIn.get());

        // The screen binds the app's Bluetooth reader service when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, BTSPPService.class), Robolectric.setupService(BTSPPService.class).onBind(null));
        Intent intent = new Intent(context, AssetInformationActivity.class);
        intent.putExtra("RFID", "E200340001");
        Activity activity = Robolectric.buildActivity(AssetInformationActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(await(() -> hasText(root, "DP-1001")));

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(await(() -> hasText(root, "IR-24-017")));
    }

    /** Runs the main looper until the condition holds or about 30 s have passed. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
