package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.hasText;
import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.StringReader;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivity;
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
    public void repairOrdersScreenListsStoredOrder() throws IOException {
        storeOrder(RepairType.HARDBANDING, 7100, "SN-7100");

        Activity activity = Robolectric.buildActivity(RepairOrdersActivity.class).setup().recreate().get(); // outlives a rotation

        // The first tab lists every order; the rows are read from its list, as it may hold more
        // orders than fit on the screen.
        assertTrue(waitFor(() -> {
            ListView list = activity.findViewById(R.id.list_repair_orders);
            if (list == null) return false;
            for (int i = 0; i < list.getCount(); i++) {
                if (hasText(list.getAdapter().getView(i, null, list), "WO-7100")) return true;
            }
            return false;
        }));
    }

    @Test
    public void eachDetailsScreenShowsItsItem() throws Exception {
        // The items tab opens the details from its host activity.
        Activity host = open(Activity.class);
        RepairType[] types = {RepairType.HARDBANDING, RepairType.WORKSHOP, RepairType.COATING,
                RepairType.ELECTRONIC_DAMAGE, RepairType.BENT};
        for (int i = 0; i < types.length; i++) {
            RepairOrder order = storeOrder(types[i], 7300 + 10 * i, "SN-" + types[i]);
            RepairItemDetailsActivity.openDetailsActivity(host, order.getRepairItems().get(0));
            Intent intent = shadowOf(host).getNextStartedActivity();

            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = open(screen, intent);

            TextView serial = activity.findViewById(R.id.tv_serialNo);
            assertTrue(screen.getSimpleName(), serial.getText().toString().contains("SN-" + types[i]));
        }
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
}
