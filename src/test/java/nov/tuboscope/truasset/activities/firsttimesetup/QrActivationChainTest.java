package nov.tuboscope.truasset.activities.firsttimesetup;

import static nov.tuboscope.truasset.TestData.next;
import static nov.tuboscope.truasset.TestData.setUpByQr;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nov.tuboscope.truasset.activities.MainMenuActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.models.updateble.Asset;

/**
 * First-time setup from the launcher against the replacement server: activation by QR code, steps
 * 1 to 3, and the main menu's first data download (the initial files, then the update of app data).
 */
@RunWith(RobolectricTestRunner.class)
public class QrActivationChainTest {

    @Test
    public void activationBySetupToMainMenuStoresTheData() throws Exception {
        Activity menu = next(setUpByQr("TA-QR-5001-7F3A", "1234"));
        assertTrue(waitFor(() -> TruApp.getPreferences().isInitialDataLoaded() && !TruApp.getPreferences().isForceUpdateNeeded()));

        assertTrue(menu instanceof MainMenuActivity);
        assertEquals(4, new AssetRepo(menu).getItemsCount()); // from the initial files
        Asset dp1002 = new AssetRepo(menu).getItemByRFID("E200340002"); // the server's size and mark kept
        assertTrue(dp1002.getSize().hasValue() && dp1002.isNeedInspection());
        assertEquals(6, new LocationRepo(menu).getItemsCount()); // from the update: the region's locations
    }
}
