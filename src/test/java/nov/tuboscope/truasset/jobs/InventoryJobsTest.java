/*
 * Drives the inventory screen and its tabs, reading list sizes from the assets and batches
 * recycler views while background loads finish. Most tests first run openInventoryAtStagingA,
 * which builds the screen, waits for the yard's four assets and picks the first rack row, leaving
 * one asset; that helper fills the two fields. The relocate and transit tests then check the first
 * row's checkbox and follow the dialogs down to the work list or packing list records stored
 * locally. Spinner changes that the filter has to take go through choose, which sends a touch
 * first. The fixed screen size in the qualifiers keeps the rows laid out.
 */
package nov.tuboscope.truasset.jobs;

import static nov.tuboscope.truasset.TestData.confirm;
import static nov.tuboscope.truasset.TestData.fragment;
import static nov.tuboscope.truasset.TestData.hasText;
import static nov.tuboscope.truasset.TestData.mainMenu;
import static nov.tuboscope.truasset.TestData.next;
import static nov.tuboscope.truasset.TestData.pick;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.inventory.InventoryActivity;
import nov.tuboscope.truasset.activities.packinglist.PackingListActivity;
import nov.tuboscope.truasset.activities.packinglist.details.PackingListDetailsActivity;
import nov.tuboscope.truasset.activities.worklist.WorkListActivity;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListDetailRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLRelocateToStgProdTransitInfoRepo;
import nov.tuboscope.truasset.fragments.inventory.InventoryActivityAssetsTabFragment;
import nov.tuboscope.truasset.fragments.inventory.InventoryActivityBatchesTabFragment;
import nov.tuboscope.truasset.fragments.packinglist.outgoing.PackingListActivityOutgoingFragment;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateItem;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStgProdTransitInfo;

/**
 * The inventory jobs on a device set up against the replacement server (yard 100: staging A with
 * DC-2001 and batch B-0001, racks R1 and R2 with three more assets): browsing with the filter, a
 * rack picked and then cleared, relocating checked assets and putting them on a transit packing list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class InventoryJobsTest {

    /**
     * Set by openInventoryAtStagingA; the batch paging test builds its own screen and leaves
     * assets unset.
     */
    private InventoryActivity inventory;
    private RecyclerView assets;

    /**
     * Only sets up the device through the main menu; each test builds the inventory screen itself.
     */
    @Before
    public void openInventory() throws Exception {
        mainMenu();
    }

    @Test
    public void locationPickedInRacksNarrowsAssetsAndBatches() throws Exception {
        openInventoryAtStagingA();
        RecyclerView batches = fragment(inventory, InventoryActivityBatchesTabFragment.class).getView().findViewById(R.id.rv_inventory_assets);
        // Staging A holds one batch, which the batches tab shows next to the one asset.
        assertTrue(waitFor(() -> batches.getAdapter().getItemCount() == 1));
        Spinner types = inventory.findViewById(R.id.sp_equipment_type);
        choose(types, 2); // heavyweight: none at staging A
        assertTrue(waitFor(() -> assets.getAdapter().getItemCount() == 0));
        choose(types, 0); // ALL again filters no type
        // Position 0 brings back the single asset at staging A.
        assertTrue(waitFor(() -> assets.getAdapter().getItemCount() == 1));

        // "Clear filter" lists the four assets and the batch again, each once, when all loads are back
        inventory.findViewById(R.id.btn_clearfilter).performClick();
        // At least four is waited for first, since loads may still be running; after the pause and
        // the idle main looper, all of them are done, so the exact counts of four and one are
        // checked.
        assertTrue(waitFor(() -> assets.getAdapter().getItemCount() >= 4));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, assets.getAdapter().getItemCount());
        assertEquals(1, batches.getAdapter().getItemCount());
    }

    @Test
    public void batchesLoadTheirNextPageAtTheEndOfTheFirst() throws Exception {
        // The extra batches are stored before the screen opens, so its first load already finds
        // them.
        BatchRepo repo = new BatchRepo(RuntimeEnvironment.getApplication());
        Batch batch = repo.getItemByPKey(Batch.class, 8001);
        for (int pKey = 8002; pKey <= 8060; pKey++) { // 60 batches, a page of 50 and ten more
            // The same object is stored again under each new key, which gives 59 copies of batch
            // 8001.
            batch.setPKey(pKey);
            repo.insertItem(batch);
        }
        inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        RecyclerView batches = fragment(inventory, InventoryActivityBatchesTabFragment.class).getView().findViewById(R.id.rv_inventory_assets);
        // The first load stops at a page of 50.
        assertTrue(waitFor(() -> batches.getAdapter().getItemCount() == 50));
        // Scrolling to the last row of that page asks for the next, which adds the remaining ten.
        batches.scrollToPosition(49);
        assertTrue(waitFor(() -> batches.getAdapter().getItemCount() == 60));
    }

    @Test
    public void checkedAssetGoesOnARelocateWorkList() throws Exception {
        openInventoryAtStagingA();
        // a quarantined location is listed by its name, as any other
        LocationRepo locations = new LocationRepo(inventory);
        Location production = locations.getItemByPKey(Location.class, 1004);
        // Stored with updateInRaw, so the location is quarantined in the local database before the
        // relocate dialog lists it.
        production.setQuarantine(true);
        locations.updateInRaw(production);
        // After the rack pick only one asset is listed, so the first row is the asset that gets
        // checked.
        assets.getChildAt(0).findViewById(R.id.checkbox).performClick();
        inventory.findViewById(R.id.btn_variable_3).performClick();
        // Running the main looper shows the relocate dialog; each spinner change is also followed
        // by an idle, so the locations list refills for the chosen type.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sp_location_types)).setSelection(1); // production
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.sp_locations)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.relocate_btn).performClick();
        confirm();

        // Confirming opens the work list screen.
        assertEquals(WorkListActivity.class.getName(), shadowOf(inventory).getNextStartedActivity().getComponent().getClassName());
        WLRelocateItem item = new WLRelocateItemRepo(inventory).getAllItems(WLRelocateItem.class).get(0);
        assertEquals("E200340003", item.getRfid());
        // The item leads to its list through the list id, and the list leads to its target through
        // the relocate info id; that target is the picked location.
        WLRelocate list = new WLRelocateRepo(inventory).getItemByRawId(WLRelocate.class, item.getWlId());
        assertEquals(1004, new WLRelocateToStgProdTransitInfoRepo(inventory)
                .getItemByRawId(WLRelocateToStgProdTransitInfo.class, list.getRelocateInfoId()).getLocationPKey());
    }

    @Test
    public void transitListCreatedInPackingListsTakesCheckedAsset() throws Exception {
        // job 34: a transit list to Aberdeen, from the packing lists screen's add button
        PackingListActivity lists = Robolectric.buildActivity(PackingListActivity.class).setup().get();
        lists.findViewById(R.id.btn_variable_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog add = ShadowDialog.getLatestDialog();
        ((Spinner) add.findViewById(R.id.sp_equipment_type)).setSelection(2); // rig, customer, transit
        add.findViewById(R.id.btn_shipping_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button keeps the date the picker offers.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) add.findViewById(R.id.et_job_number)).setText("JOB-T1");
        shadowOf(Looper.getMainLooper()).idle();
        // Save becomes enabled only once type, date and job number are set.
        assertTrue(add.findViewById(R.id.save_btn).isEnabled());
        add.findViewById(R.id.save_btn).performClick();
        confirm();
        ListView outgoing = fragment(lists, PackingListActivityOutgoingFragment.class).getView().findViewById(R.id.list_packinglist);
        // The outgoing tab lists two packing lists once the new one is in.
        assertTrue(waitFor(() -> outgoing.getCount() == 2));

        openInventoryAtStagingA();
        assets.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // The transit button offers the packing lists in a dialog, and its OK button takes the
        // asset to the chosen list.
        inventory.findViewById(R.id.btn_inventoty_transit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        Activity details = next(inventory);
        assertTrue(details instanceof PackingListDetailsActivity);
        // The list created on the device is the one with a negative PKey, and the checked asset's
        // tag is on it.
        assertEquals("E200340003", new PackingListDetailRepo(details).getAllItems(PackingListDetail.class).stream()
                .filter(d -> d.getPackingListPKey() < 0).findFirst().get().getRFID());
    }

    /** The entry at the position, picked with a touch as the user does (the filter takes touched picks only). */
    private static void choose(Spinner spinner, int position) {
        // The down event at the spinner's corner stands for the user's touch, so the next
        // selection counts as picked.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.setSelection(position);
    }

    /** Job 29 and 30: the inventory lists the yard's four assets; the rack view picks staging A, which holds DC-2001. */
    private void openInventoryAtStagingA() throws Exception {
        inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        assets = fragment(inventory, InventoryActivityAssetsTabFragment.class).getView().findViewById(R.id.rv_inventory_assets);
        // All four of the yard's assets are listed before the rack view is used.
        assertTrue(waitFor(() -> assets.getAdapter().getItemCount() == 4));

        inventory.findViewById(R.id.btn_rackview).performClick();
        pick(inventory, racks -> {
            assertTrue(waitFor(() -> hasText(racks.findViewById(R.id.lv_racks), "Staging A")));
            // The first rack row is staging A; clicking its holder picks it.
            racks.<android.view.ViewGroup>findViewById(R.id.lv_racks).getChildAt(0).findViewById(R.id.holder).performClick();
        });
        // The pick has taken effect once DC-2001 is the only asset left.
        assertTrue(waitFor(() -> assets.getAdapter().getItemCount() == 1 && hasText(assets, "DC-2001")));
    }
}
