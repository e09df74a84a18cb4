package nov.tuboscope.truasset.activities.work;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.work.orders.WorkOrdersActivity;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;
import nov.tuboscope.truasset.utils.bluetooth.BTSPPService;

/**
 * The work order list opened from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrdersScreenTest {

    @Before
    public void realSpinnerSelection() {
        // Spinners report a selection as Android does: once it changes, not on every setSelection
        // call. The customer filter and its ID field otherwise keep selecting each other.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void listShowsStoredWorkOrder() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The screen binds the app's Bluetooth reader service when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, BTSPPService.class), Robolectric.setupService(BTSPPService.class).onBind(null));
        Customer customer = new Customer();
        customer.setPKey(8);
        customer.setName("Acme");
        new CustomerRepo(context).insertItem(customer);
        // Stored the way the add dialog stores a new order.
        WorkOrder order = new WorkOrder();
        order.setPKey(61);
        order.setOrderNo("WO-61");
        order.setCustomerPKey(8);
        new WorkOrderRepo(context).insertNewWorkOrder(order);

        WorkOrdersActivity activity = Robolectric.buildActivity(WorkOrdersActivity.class,
                new Intent(context, WorkOrdersActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_workorders);
        // The list is loaded on a background task.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView title = list.getChildAt(0).findViewById(R.id.tv_work_order_title);
        assertTrue(title.getText().toString().contains("WO-61"));
    }
}
