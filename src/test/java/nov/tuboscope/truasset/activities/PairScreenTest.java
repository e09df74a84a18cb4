/*
 * Stores one asset with an RFID and a serial through AssetRepo.upsert, then opens
 * PairRFIDItemActivity through TestData.open with the four extras, after signing in a user. The
 * test checks that the RFID and serial fields show the stored values.
 */
package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.signIn;
import static nov.tuboscope.truasset.TestData.user;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.pair.rfid.PairRFIDItemActivity;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.models.updateble.Asset;

/**
 * The pairing screen opened to modify a paired asset, as the list of local changes opens it, shows
 * the asset stored through AssetRepo.
 */
@RunWith(RobolectricTestRunner.class)
public class PairScreenTest {

    @Test
    public void pairScreenOpenedToModifyShowsStoredAsset() {
        // The application is both the repo's context and the intent's context.
        Application app = RuntimeEnvironment.getApplication();
        // The screen is opened by a logged-in user.
        signIn(user(3));

        Asset asset = new Asset();
        asset.setPKey(8100);
        asset.setRFID("E200PAIR8100");
        asset.setSerialNo2("SN-8100");
        new AssetRepo(app).upsert(asset);

        // The extras RevertChangesActivity.onRFIDItemClick puts.
        Intent intent = new Intent(app, PairRFIDItemActivity.class);
        intent.putExtra("RFID", asset.getRFID());
        // The owner and department keys are passed as the asset's getters return them; the test
        // sets neither.
        intent.putExtra("OwnerCustomerPKey", asset.getOwnerCustomerPKey());
        intent.putExtra("DepartmentPKey", asset.getDepartmentPKey());
        intent.putExtra("FromActivity", "REVERT_CHANGES");
        Activity activity = open(PairRFIDItemActivity.class, intent);

        // The RFID also travels in the intent extra.
        assertEquals("E200PAIR8100", ((TextView) activity.findViewById(R.id.tv_rfid)).getText().toString());
        // The serial is not among the extras, so its presence shows the screen read the asset from
        // the store.
        assertEquals("SN-8100", ((TextView) activity.findViewById(R.id.et_serial_no)).getText().toString());
    }
}
