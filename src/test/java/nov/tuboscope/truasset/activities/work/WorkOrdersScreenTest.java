package nov.tuboscope.truasset.activities.work;

import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.storeCustomer;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.work.orders.WorkOrdersActivity;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;

/**
 * The work order list opened from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrdersScreenTest {

    @Test
    public void listShowsStoredWorkOrder() {
        Context context = RuntimeEnvironment.getApplication();
        storeCustomer(8, "Acme");
        // Stored the way the add dialog stores a new order.
        WorkOrder order = new WorkOrder();
        order.setPKey(61);
        order.setOrderNo("WO-61");
        order.setCustomerPKey(8);
        new WorkOrderRepo(context).insertNewWorkOrder(order);

        WorkOrdersActivity activity = open(WorkOrdersActivity.class);
        RecyclerView list = activity.findViewById(R.id.list_workorders);
        // The list is loaded on a background task.
        waitFor(() -> list.getChildCount() > 0);
        TextView title = list.getChildAt(0).findViewById(R.id.tv_work_order_title);
        assertTrue(title.getText().toString().contains("WO-61"));
    }
}
