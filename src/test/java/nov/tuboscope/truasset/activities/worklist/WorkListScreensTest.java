package nov.tuboscope.truasset.activities.worklist;

import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.signIn;
import static nov.tuboscope.truasset.TestData.storeCustomer;
import static nov.tuboscope.truasset.TestData.storeLengthReport;
import static nov.tuboscope.truasset.TestData.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.dbqueryservices.work.WorkOrderBatchesDBQueryService;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLInspectionSequenceItemRepo;
import nov.tuboscope.truasset.models.enums.Roles;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;
import nov.tuboscope.truasset.models.worklist.items.WLInspectionSequenceItem;
import nov.tuboscope.truasset.utils.WorkListController;

/**
 * The work list screen with one list of every type, each made the way its caller makes it, and
 * the inspect mode opened on a sequence.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkListScreensTest {

    private Context context;
    private WorkListController controller;

    @Before
    public void storeUserAndCustomer() {
        context = RuntimeEnvironment.getApplication();
        controller = new WorkListController(context);
        signIn(user(3, Roles.REPAIR.toString(), Roles.INSPECT_MODE.toString()));
        storeCustomer(7, "Acme");
    }

    @Test
    public void everyWorkListTypeGetsItsTab() {
        WLType[] types = {WLType.REPAIR, WLType.INSPECTION_SEQUENCE, WLType.TALLY_SEQUENCE, WLType.RELOCATE,
                WLType.UNBUNDLE, WLType.PACKINGLIST, WLType.LENGTH_REPORT};
        for (int i = 0; i < 4; i++) controller.addWorkList(types[i], null);
        controller.addUnbundleWLifNotExist(new WorkOrderBatchesDBQueryService(context).getBatchByPKey(storeBatch()));
        controller.addPackingWorkList(storePackingList(), 41);
        controller.addLengthReportWorkList(storeLengthReport());

        WorkListActivity activity = open(WorkListActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // One tab per list plus the trailing "new" tab; each list's page opens with its items.
        assertEquals(types.length + 1, tabs.getTabCount());
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount() - 1; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText().toString());
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertNotNull(page.getView().findViewById(R.id.rv_items));
        }
        for (WLType type : types) {
            String name = activity.getString(type.getStrRes());
            assertTrue(name, titles.stream().anyMatch(t -> t.startsWith(name)));
        }
    }

    @Test
    public void inspectModeShowsTheSequenceItem() {
        long wlId = controller.addWorkList(WLType.INSPECTION_SEQUENCE, null);
        // Stored the way an unbundled item is copied into a sequence.
        WLInspectionSequenceItem item = new WLInspectionSequenceItem();
        item.setPKey(101);
        item.setPosition(1);
        item.setRfid("E200A1");
        item.setWlId(wlId);
        new WLInspectionSequenceItemRepo(context).insertItem(item);

        Intent intent = new Intent(context, WLInspectModeActivity.class);
        intent.putExtra(WLInspectModeActivity.WL_ID_KEY, wlId);
        intent.putExtra(WLInspectModeActivity.EQUIPMENT_TYPE_KEY, ItemType.DRILLPIPE.getKey());
        WLInspectModeActivity activity = open(WLInspectModeActivity.class, intent);
        RecyclerView pages = activity.findViewById(R.id.rv_view_pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getAdapter().getItemCount());
        assertNotNull(pages.getChildAt(0).findViewById(R.id.btn_complete));
    }

    /**
     * A batch of a work order, stored the way the add-batch dialog stores it; returns its PKey.
     */
    private int storeBatch() {
        WorkOrder order = new WorkOrder();
        order.setPKey(21);
        order.setOrderNo("WO-21");
        order.setCustomerPKey(7);
        new WorkOrderRepo(context).insertNewWorkOrder(order);
        Batch batch = new Batch();
        batch.setPKey(31);
        batch.setOrderPKey(21);
        batch.setOwnerCustomerPKey(7);
        batch.setEquipmentTypeCode(ItemType.DRILLPIPE.getKey());
        batch.setQty(5);
        new BatchRepo(context).insertNewBatch(batch);
        return 31;
    }

    /**
     * A customer packing list; returns its rawId.
     */
    private long storePackingList() {
        PackingList packingList = new PackingList(5);
        packingList.setPKey(41);
        packingList.setPackingListType(PLType.CUSTOMER);
        new PackingListDBQueryService(context).upsertPackingListWithDetails(packingList);
        return new PackingListRepo(context).getItemByPKey(PackingList.class, 41).getRawId();
    }
}
