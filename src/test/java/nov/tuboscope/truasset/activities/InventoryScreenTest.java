/*
 * Seeds a yard, a staging location inside it, a customer and one drill-pipe asset, signs in a
 * checkout user with that yard selected, then opens the inventory screen, types the asset's serial
 * into its search box and checks the assets tab's list. The @Before method must run first, because
 * the test only reads back what it stored. The open helper builds the activity and then lets the
 * main looper run, so the tab fragment and its nested list exist before they are looked up.
 */
package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.fragment;
import static nov.tuboscope.truasset.TestData.signIn;
import static nov.tuboscope.truasset.TestData.storeCustomer;
import static nov.tuboscope.truasset.TestData.text;
import static nov.tuboscope.truasset.TestData.user;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.inventory.InventoryActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.fragments.inventory.InventoryActivityAssetsTabFragment;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.DepartmentType;
import nov.tuboscope.truasset.models.enums.Roles;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Location;

/**
 * The inventory screen's search, over one yard with a staging location that holds one asset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a handheld reader's screen; the default 470dp leaves the lists no room
public class InventoryScreenTest {

    /**
     * The selected yard in preferences and the location's parent department, so the stored
     * location lies in the yard the screen works in.
     */
    private static final int YARD = 5;
    /**
     * Ties the asset to the staging location through setLocationId.
     */
    private static final int LOCATION = 31;
    /**
     * Stored on the asset only; the search uses the serial, not this value.
     */
    private static final String RFID = "E200A1";

    private Context context;

    @Before
    public void storeYardWithAsset() {
        // The application context builds every repo below.
        context = RuntimeEnvironment.getApplication();
        // Set before any activity is built, so the screen created later sees this yard as
        // selected.
        TruApp.getPreferences().setSelectedYardPKey(YARD);

        signIn(user(3, Roles.CHECKOUT.toString()));

        Department yard = new Department();
        yard.setPKey(YARD);
        yard.setName("Yard");
        yard.setTypeCode(DepartmentType.YARD.getKey());
        new DepartmentRepo(context).insertItem(yard);

        Location location = new Location();
        location.setPKey(LOCATION);
        location.setName("Staging-A");
        location.setType(DepartmentLocationType.STAGING.getKey());
        location.setParentDepartmentPkey(YARD);
        new LocationRepo(context).insertItem(location);

        // Customer key 7 is the asset's owner key set below.
        storeCustomer(7, "Acme");

        Asset asset = new Asset();
        asset.setPKey(101);
        asset.setRFID(RFID);
        asset.setSerialNo2("SN-101");
        asset.setOwnerCustomerPKey(7);
        asset.setEquipmentTypeCode(ItemType.DRILLPIPE.getKey());
        asset.setEquipmentTypePkey(11);
        asset.setLocationId(LOCATION);
        new AssetRepo(context).insertItem(asset);
    }

    @Test
    public void inventoryListsAssetFoundBySearch() {
        // open builds the activity and then runs settle.
        InventoryActivity activity = open(InventoryActivity.class, new Intent(TruApp.getContext(), InventoryActivity.class));
        ((EditText) activity.findViewById(R.id.et_search_view)).setText("SN-101");
        ViewGroup list = fragment(activity, InventoryActivityAssetsTabFragment.class).getView()
                .findViewById(R.id.rv_inventory_assets);
        // The assets tab loads its page on a background task.
        waitFor(() -> list.getChildCount() > 0);
        // With one asset stored, the first row must be the one whose serial matches the search
        // text "SN-101".
        assertEquals("SN-101", text(list.getChildAt(0), R.id.tv_serialNo));
    }

    /**
     * setup() drives the activity through create, start and resume before settle runs the looper
     * on.
     */
    private static <T extends FragmentActivity> T open(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper through the next frames, so nested lists are laid out too. */
    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs every task due by then, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
