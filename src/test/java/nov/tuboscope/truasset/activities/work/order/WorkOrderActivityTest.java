/*
 * Stores a work order with one batch under the selected yard and signs in a user with the batch
 * handling role. It then opens WorkOrderActivity with the order's key, moves the pager to the
 * batches page, adds a second batch through the footer's dialog, and checks it both in the
 * database and first in the list's adapter. openBatchesPage waits until exactly one row shows, so
 * it must run after the @Before data and before the dialog. select and idle drain the main looper
 * after each step, so the dialog and the spinner listeners have run before the next action.
 */
package nov.tuboscope.truasset.activities.work.order;

import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.signIn;
import static nov.tuboscope.truasset.TestData.storeCustomer;
import static nov.tuboscope.truasset.TestData.user;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.work.order.WorkOrderActivityFragmentBatchesRVAdapter;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.work.WorkOrderBatchesDBQueryService;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.enums.Roles;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;

/**
 * The work order screen opened as the work orders list opens it, on a work order with one batch
 * stored the way the updaters store them.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderActivityTest {

    /**
     * The selected yard, and the parent department of every location the test stores.
     */
    private static final int YARD = 5;
    /**
     * The order key that links the batch to the order and is sent to the screen as its extra.
     */
    private static final int WO = 21;

    private Context context;

    @Before
    public void storeWorkOrderWithBatch() {
        context = RuntimeEnvironment.getApplication();
        // Set before the activity opens, so the screen sees this yard as selected.
        TruApp.getPreferences().setSelectedYardPKey(YARD);
        // A batch row offers its edit button to users with the batch handling role.
        signIn(user(3, Roles.BATCH_HANDLING.toString()));
        // Customer 7 is both the order's customer and the batch's owner.
        storeCustomer(7, "Acme");

        WorkOrder order = new WorkOrder();
        order.setPKey(WO);
        order.setOrderNo("WO-21");
        order.setCustomerPKey(7);
        new WorkOrderRepo(context).upsert(order);

        Batch batch = new Batch();
        batch.setPKey(31);
        batch.setOrderPKey(WO);
        batch.setOwnerCustomerPKey(7);
        batch.setEquipmentTypeCode(ItemType.DRILLPIPE.getKey());
        // Quantity 5 tells this batch apart from the new one of 4.
        batch.setQty(5);
        new BatchRepo(context).upsert(batch);
    }

    @Test
    public void batchAddedThroughFooterIsStoredUnderWorkOrder() {
        // A staging location inside the yard and a drill pipe size, the choices the dialog needs.
        Location area = new Location();
        // Area 40 is the staging location's parent, and both sit in the yard.
        area.setPKey(40);
        area.setParentDepartmentPkey(YARD);
        new LocationRepo(context).insertItem(area);
        Location staging = new Location();
        staging.setPKey(41);
        staging.setName("Staging-A");
        staging.setType(WLRelocateToType.STAGING.toString());
        staging.setParentPKey(40);
        staging.setParentDepartmentPkey(YARD);
        new LocationRepo(context).insertItem(staging);
        PipeType pipeType = new PipeType();
        pipeType.setPKey(11);
        pipeType.setSize(new Inch(5, 1, 2, true));
        // Empty tool joint values, so the pipe type is stored with both fields set.
        pipeType.setTooljntOD(new Inch());
        pipeType.setTooljntID(new Inch());
        // The repo is picked by DRILLPIPE, the same item type as the batch.
        PipeTypeRepo.getRepoByItemType(context, ItemType.DRILLPIPE).upsert(pipeType);

        RecyclerView batches = openBatchesPage();
        // The footer button is found from the root view, because it lies outside the list.
        batches.getRootView().findViewById(R.id.btn_variable_2).performClick();
        // The dialog opened by the footer click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Runs the posted tasks before any spinner is touched.
        idle();
        // Position 1 is each spinner's second entry.
        select(dialog, R.id.sp_size, 1);
        select(dialog, R.id.sp_range, 1);
        select(dialog, R.id.sp_location, 1);
        ((EditText) dialog.findViewById(R.id.et_qty)).setText("4");
        dialog.findViewById(R.id.btn_create).performClick();

        // Reads the batches of the work order back from the database by its key.
        ArrayList<WorkOrderActivityBatchAdapterModel> stored = new WorkOrderBatchesDBQueryService(context).getBatches(WO);
        // The batch from @Before plus the one just created.
        assertEquals(2, stored.size());
        // Index 0 holds quantity 4, so the new batch comes first in the query's order.
        assertEquals(4, stored.get(0).getQty());
        // The stored batch is broadcast, and the screen reloads its list with it first.
        WorkOrderActivityFragmentBatchesRVAdapter adapter = (WorkOrderActivityFragmentBatchesRVAdapter) batches.getAdapter();
        // Polls until the reloaded adapter holds both batches.
        waitFor(() -> adapter.getItemCount() == 2);
        assertEquals(4, adapter.getData().get(0).getQty());
    }

    private RecyclerView openBatchesPage() {
        Intent intent = new Intent(context, WorkOrderActivity.class);
        // A boxed Integer makes Java choose putExtra's Serializable overload, so the key travels
        // as a Serializable Integer.
        intent.putExtra("PKey", Integer.valueOf(WO));
        ViewPager2 pager = open(WorkOrderActivity.class, intent).findViewById(R.id.viewpager);
        // false switches pages without smooth scrolling, so no animation has to finish.
        pager.setCurrentItem(1, false);
        idle();
        RecyclerView batches = pager.findViewById(R.id.workorder_batches);
        // The batches are loaded on a background task.
        waitFor(() -> batches.getChildCount() == 1);
        // Returned once it shows exactly the one stored batch.
        return batches;
    }

    /**
     * The size and range lists take a choice only after a touch, as from the user.
     */
    private static void select(Dialog dialog, int spinnerId, int position) {
        Spinner spinner = dialog.findViewById(spinnerId);
        // A single ACTION_DOWN at the spinner's origin with time 0; no up event follows.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.setSelection(position);
        idle();
    }

    private static void idle() {
        // Runs the tasks due now without advancing the clock, unlike InventoryScreenTest's
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
