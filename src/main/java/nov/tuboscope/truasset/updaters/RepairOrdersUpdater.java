/*
 * Parses repair orders of one repair type from the shared Updater JSON stream and stores them.
 * Each parsed order is built with the stored repairType. On save, every repair item gets its
 * parent order's key, the orders are upserted, and the response timestamp is recorded under the
 * update action that matches repairType.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class RepairOrdersUpdater extends Updater {

    /**
     * Set per instance by the caller. It is passed into every RepairOrder parsed here and picks
     * the action the timestamp is stored under.
     */
    RepairType repairType;

    public RepairOrdersUpdater(Context context, RepairType repairType) {
        super(context);
        this.repairType = repairType;
    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        list.add(new RepairOrder(jsonReader, repairType));
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface taskProgressListener) {
        for (BaseDBItem baseDBItem: list) {
            // The cast holds because addItem is the only place this class adds to list, and it
            // adds only RepairOrder objects.
            RepairOrder repairOrder = (RepairOrder) baseDBItem;
            for (RepairItem repairItem: repairOrder.getRepairItems()) {
                // Items get their order's key before the upsert, so the stored items point at
                // their parent order.
                repairItem.setRepairOrderPKey(repairOrder.getPKey());
            }
        }
        mergeNewItemsWithModified(list);
        TimeStamp stamp = new TimeStamp(getUpdateActionByRepairType(), timeStamp);
        new TimeStampsRepo(context).upsert(stamp);
    }

    private void mergeNewItemsWithModified(ArrayList<BaseDBItem> list) {
        new RepairOrderRepo(context).upsert(list);
    }

    /**
     * Maps the repair type back to its fetch action, for example WORKSHOP gives
     * GET_REPAIR_ORDERS_WS. A type outside the five cases leaves the result null.
     */
    private UpdateAction getUpdateActionByRepairType() {
        UpdateAction action = null;
        switch (repairType) {
            case HARDBANDING:
                action = UpdateAction.GET_REPAIR_ORDERS_HB;
                break;
            case WORKSHOP:
                action = UpdateAction.GET_REPAIR_ORDERS_WS;
                break;
            case COATING:
                action = UpdateAction.GET_REPAIR_ORDERS_COATING;
                break;
            case BENT:
                action = UpdateAction.GET_REPAIR_ORDERS_BENT;
                break;
            case ELECTRONIC_DAMAGE:
                action = UpdateAction.GET_REPAIR_ORDERS_EW;
                break;
        }
        return action;
    }

    @Override
    public void itemCommited(String item, long rawId) {
        // Rebuilds the committed order from its JSON and attaches the local row id so the repo can
        // upsert that row.
        RepairOrder repairOrder = gson.fromJson(item, RepairOrder.class);
        repairOrder.setRawId(rawId);
        new RepairOrderRepo(context).upsertByRowId(repairOrder);
    }
}
