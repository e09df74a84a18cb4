package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.hasText;
import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.network.auth.AppAuthenticationListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationUtil;
import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;
import nov.tuboscope.truasset.stubserver.ReplacementServer;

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
    public void showsSerialAndInspectionDataFromServer() {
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
        waitFor(() -> signedIn.get() != null);
        assertEquals("yes", signedIn.get());

        Intent intent = new Intent(context, AssetInformationActivity.class);
        intent.putExtra("RFID", "E200340001");
        Activity activity = open(AssetInformationActivity.class, intent);
        View root = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> hasText(root, "DP-1001")));

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(waitFor(() -> hasText(root, "IR-24-017")));
    }
}
