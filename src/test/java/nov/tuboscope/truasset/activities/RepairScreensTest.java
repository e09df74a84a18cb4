package nov.tuboscope.truasset.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivity;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivityBent;
import nov.tuboscope.truasset.activities.repair.items.RepairItemsActivity;
import nov.tuboscope.truasset.activities.repair.orders.RepairOrdersActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.utils.bluetooth.BTSPPService;

/**
 * The repair screens open from the intents their callers build and show the order or item stored
 * through the repos, as the repair orders download stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairScreensTest {

    @Before
    public void bindReaderServiceAndSelectSpinnersAsDevicesDo() {
        Application app = RuntimeEnvironment.getApplication();
        // The screens bind the app's Bluetooth reader service when they start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BTSPPService.class),
                Robolectric.setupService(BTSPPService.class).onBind(null));
        // Spinners report a selection on layout, as on a device, not on every setSelection call.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Test
    public void repairOrdersScreenListsStoredOrder() throws IOException {
        storeOrder(RepairType.HARDBANDING, 7100, "SN-7100");

        Activity activity = Robolectric.buildActivity(RepairOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairOrdersActivity.class)).setup().get();

        // The first tab lists every order; the rows are read from its list, as it may hold more
        // orders than fit on the screen.
        assertTrue(waitFor(() -> {
            ListView list = activity.findViewById(R.id.list_repair_orders);
            if (list == null) return false;
            for (int i = 0; i < list.getCount(); i++) {
                if (containsText(list.getAdapter().getView(i, null, list), "WO-7100")) return true;
            }
            return false;
        }));
    }

    @Test
    public void repairItemsScreenListsItemOfOrder() throws IOException {
        storeOrder(RepairType.HARDBANDING, 7200, "SN-7200");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairItemsActivity.class);
        intent.putExtra("PKey", 7200);

        Activity activity = Robolectric.buildActivity(RepairItemsActivity.class, intent).setup().get();

        View screen = activity.getWindow().getDecorView();
        assertTrue(waitFor(() -> containsText(screen, "WO-7200") && containsText(screen, "SN-7200")));
    }

    @Test
    public void eachDetailsScreenShowsItsItem() throws Exception {
        // The items tab opens the details from its host activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RepairType[] types = {RepairType.HARDBANDING, RepairType.WORKSHOP, RepairType.COATING,
                RepairType.ELECTRONIC_DAMAGE, RepairType.BENT};
        for (int i = 0; i < types.length; i++) {
            RepairOrder order = storeOrder(types[i], 7300 + 10 * i, "SN-" + types[i]);
            RepairItemDetailsActivity.openDetailsActivity(host, order.getRepairItems().get(0));
            Intent intent = shadowOf(host).getNextStartedActivity();

            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

            TextView serial = activity.findViewById(R.id.tv_serialNo);
            assertTrue(screen.getSimpleName(), serial.getText().toString().contains("SN-" + types[i]));
        }
    }

    @Test
    public void completingAnItemAsksForItsMachine() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setPKey(4);
        user.setDisplayName("Repairer");
        user.setRoles(new ArrayList<>());
        new UserRepo(app).updateUsersList(new ArrayList<>(Arrays.asList(user)));
        TruApp.getPreferences().setActiveUserPkey(4);
        storeOrder(RepairType.BENT, 7400, "SN-7400");
        Intent intent = new Intent(app, RepairItemDetailsActivityBent.class);
        intent.putExtra("PKey", 7401);
        Activity activity = Robolectric.buildActivity(RepairItemDetailsActivityBent.class, intent).setup().get();

        activity.findViewById(R.id.btn_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView completedBy = ShadowDialog.getLatestDialog().findViewById(R.id.tv_completed_by_user);
        assertEquals("Repairer", completedBy.getText().toString());
    }

    /**
     * Stores a drillpipe order with one item, parsed from the JSON the server sends and saved
     * through RepairOrderRepo, as RepairOrdersUpdater does; its pipe type is stored too.
     */
    private static RepairOrder storeOrder(RepairType type, int orderPKey, String serial) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        PipeType pipeType = new Gson().fromJson("{PKey:501,Type:'S-135',Size:{WholePart:5},"
                + "TooljntOD:{WholePart:6},TooljntID:{WholePart:3}}", PipeType.class);
        PipeTypeRepo.getRepoByItemType(app, ItemType.DRILLPIPE).upsert(pipeType);

        String json = "{PKey:" + orderPKey + ",VendorName:'Acme',RepairTypeCode:" + type.getKey()
                + ",ItemTypeCode:1,EquipmentTypePkey:501,WorkOrderNo:'WO-" + orderPKey
                + "',CreatedDate:'2018-01-10T00:00:00',DueDate:'2018-02-10T00:00:00',RepairItems:[{PKey:"
                + (orderPKey + 1) + ",RepairOrderPKey:" + orderPKey + ",SerialNo2:'" + serial
                + "',PinResult:'RF',BoxResult:'RF',IgnoreHB_Pin:false,IgnoreHB_Box:false}]}";
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);
        RepairOrder order = new RepairOrder(reader, type);
        new RepairOrderRepo(app).upsert(order);
        return order;
    }

    /** Lets the screen's background loads post their results, until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
