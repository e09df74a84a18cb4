package nov.tuboscope.truasset.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.concurrent.TimeUnit;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivity;
import nov.tuboscope.truasset.activities.repair.items.RepairItemsActivity;
import nov.tuboscope.truasset.activities.repair.orders.RepairOrdersActivity;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.updateble.PipeType;

/**
 * The repair screens open from the intents their callers build and show the order or item stored
 * through the repos, as the repair orders download stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairScreensTest {

    @Test
    public void repairOrdersScreenListsStoredOrder() {
        storeOrder(RepairType.HARDBANDING, 7100, "SN-7100");

        Activity activity = Robolectric.buildActivity(RepairOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairOrdersActivity.class)).setup().get();

        assertTrue(waitForText(activity, "WO-7100"));
    }

    @Test
    public void repairItemsScreenListsItemOfOrder() {
        storeOrder(RepairType.HARDBANDING, 7200, "SN-7200");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairItemsActivity.class);
        intent.putExtra("PKey", 7200);

        Activity activity = Robolectric.buildActivity(RepairItemsActivity.class, intent).setup().get();

        assertTrue(waitForText(activity, "WO-7200"));
        assertTrue(waitForText(activity, "SN-7200"));
    }

    @Test
    public void eachDetailsScreenShowsItsItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RepairType[] types = {RepairType.HARDBANDING, RepairType.WORKSHOP, RepairType.COATING,
                RepairType.ELECTRONIC_DAMAGE, RepairType.BENT};
        for (int i = 0; i < types.length; i++) {
            RepairOrder order = storeOrder(types[i], 7300 + 10 * i, "SN-" + types[i]);
            RepairItemDetailsActivity.openDetailsActivity(app, order.getRepairItems().get(0));
            Intent intent = shadowOf(app).getNextStartedActivity();

            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

            TextView serial = activity.findViewById(R.id.tv_serialNo);
            assertTrue(screen.getSimpleName(), serial.getText().toString().contains("SN-" + types[i]));
        }
    }

    /**
     * Stores a drillpipe order with one item, parsed from the JSON the server sends and saved
     * through RepairOrderRepo, as RepairOrdersUpdater does; its pipe type is stored too.
     */
    private static RepairOrder storeOrder(RepairType type, int orderPKey, String serial) {
        Application app = RuntimeEnvironment.getApplication();
        PipeType pipeType = new Gson().fromJson("{PKey:501,Type:'S-135',Size:{WholePart:5},"
                + "TooljntOD:{WholePart:6},TooljntID:{WholePart:3}}", PipeType.class);
        PipeTypeRepo.getRepoByItemType(app, ItemType.DRILLPIPE).upsert(pipeType);

        String item = "{PKey:" + (orderPKey + 1) + ",RepairOrderPKey:" + orderPKey + ",SerialNo2:'" + serial
                + "',PinResult:'RF',BoxResult:'RF',IgnoreHB_Pin:false,IgnoreHB_Box:false}";
        String json = "{\"PKey\":" + orderPKey + ",\"VendorName\":\"Acme\",\"RepairTypeCode\":" + type.getKey()
                + ",\"ItemTypeCode\":1,\"EquipmentTypePkey\":501,\"WorkOrderNo\":\"WO-" + orderPKey
                + "\",\"CreatedDate\":\"2018-01-10T00:00:00\",\"DueDate\":\"2018-02-10T00:00:00\""
                + ",\"RepairItems\":[" + item + "]}";
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            RepairOrder order = new RepairOrder(reader, type);
            new RepairOrderRepo(app).upsert(order);
            return order;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the screen's background loads post their results, until a shown text contains the given one. */
    private static boolean waitForText(Activity activity, String text) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (containsText(activity.getWindow().getDecorView(), text)) return true;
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
