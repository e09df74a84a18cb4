package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.fragment;
import static nov.tuboscope.truasset.TestData.signIn;
import static nov.tuboscope.truasset.TestData.storeCustomer;
import static nov.tuboscope.truasset.TestData.text;
import static nov.tuboscope.truasset.TestData.user;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import java.util.ArrayList;
import java.util.Arrays;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.inventory.InventoryActivity;
import nov.tuboscope.truasset.activities.packinglist.PackingListActivity;
import nov.tuboscope.truasset.activities.packinglist.details.PackingListDetailsActivity;
import nov.tuboscope.truasset.activities.packinglist.details.PackingListIncomingDetailsActivity;
import nov.tuboscope.truasset.activities.racks.RacksActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.fragments.inventory.InventoryActivityAssetsTabFragment;
import nov.tuboscope.truasset.fragments.packinglist.outgoing.PackingListActivityOutgoingFragment;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.enums.DepartmentType;
import nov.tuboscope.truasset.models.enums.Roles;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;

/**
 * Inventory, rack and packing list screens, each opened as its caller opens it, over one yard with
 * a staging location that holds one asset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a handheld reader's screen; the default 470dp leaves the lists no room
public class InventoryAndPackingListScreensTest {

    private static final int YARD = 5;
    private static final int LOCATION = 31;
    private static final String RFID = "E200A1";

    private Context context;

    @Before
    public void storeYardWithAsset() {
        context = RuntimeEnvironment.getApplication();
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
        InventoryActivity activity = open(InventoryActivity.class, new Intent(TruApp.getContext(), InventoryActivity.class));
        ((EditText) activity.findViewById(R.id.et_search_view)).setText("SN-101");
        ViewGroup list = fragment(activity, InventoryActivityAssetsTabFragment.class).getView()
                .findViewById(R.id.rv_inventory_assets);
        // The assets tab loads its page on a background task.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("SN-101", text(list.getChildAt(0), R.id.tv_serialNo));
    }

    @Test
    public void racksListLocationHoldingAsset() {
        RacksActivity activity = open(RacksActivity.class, new Intent(TruApp.getContext(), RacksActivity.class));
        ViewGroup list = activity.findViewById(R.id.lv_racks);
        assertTrue(text(list.getChildAt(0), R.id.tv_rackName).contains("Staging-A"));
    }

    @Test
    public void outgoingTabListsPackingList() {
        storePackingList(41, PLType.CUSTOMER, PLStatus.CREATED);
        PackingListActivity activity = open(PackingListActivity.class, new Intent(TruApp.getContext(), PackingListActivity.class));
        ViewGroup list = fragment(activity, PackingListActivityOutgoingFragment.class).getView()
                .findViewById(R.id.list_packinglist);
        assertTrue(text(list.getChildAt(0), R.id.tv_packinglistPKey).startsWith("41 - "));
    }

    @Test
    public void outgoingDetailsShowGroupWithItsAsset() {
        Intent intent = new Intent(context, PackingListDetailsActivity.class);
        intent.putExtra("packingListId", storePackingList(41, PLType.CUSTOMER, PLStatus.CREATED));
        PackingListDetailsActivity activity = open(PackingListDetailsActivity.class, intent);
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tv_packinglistPKey).startsWith("41 - "));
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpager)).getChildAt(0);
        ViewGroup details = page.findViewById(R.id.rv_pl_details);
        assertEquals("SN-101", text(details.getChildAt(0), R.id.tv_serialNo));
    }

    @Test
    public void incomingDetailsShowSentGroup() {
        Intent intent = new Intent(context, PackingListIncomingDetailsActivity.class);
        intent.putExtra("packingListId", storePackingList(42, PLType.TRANSIT, PLStatus.SENT));
        PackingListIncomingDetailsActivity activity = open(PackingListIncomingDetailsActivity.class, intent);
        ViewGroup list = activity.findViewById(R.id.list_groups);
        assertEquals("1", text(list.getChildAt(0), R.id.tv_items_count));
    }

    /**
     * Stores a list of this yard with one group holding the stored asset, and returns its rawId.
     */
    private long storePackingList(int pKey, PLType type, PLStatus status) {
        PackingList packingList = new PackingList(YARD);
        packingList.setPKey(pKey);
        packingList.setPackingListType(type);
        packingList.setJobNumber("J-" + pKey);
        PLDetailGroup group = new PLDetailGroup(pKey, ItemType.DRILLPIPE.getKey(), 11, 7, status.getKey(), null);
        PackingListDetail detail = new PackingListDetail();
        detail.setRFID(RFID);
        group.setDetails(new ArrayList<>(Arrays.asList(detail)));
        packingList.getGroups().add(group);
        new PackingListDBQueryService(context).upsertPackingListWithDetails(packingList);
        return new PackingListRepo(context).getItemByPKey(PackingList.class, pKey).getRawId();
    }

    private static <T extends FragmentActivity> T open(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper through the next frames, so nested lists are laid out too. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
