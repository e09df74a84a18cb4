/*
 * Fetches work orders by reading the whole response into memory and mapping it to one
 * WorkOrderJSON, instead of using the base class's streaming path. The addItem and saveItems
 * methods are left empty here. The items are upserted and the GET_WORK_ORDERS timestamp recorded
 * only when both are present, and existing work orders are not cleared first.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.WorkOrderRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.inputjsons.WorkOrderJSON;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class WorkOrdersUpdater extends Updater {

    public WorkOrdersUpdater(Context context) {
        super(context);
    }

    @Override
    public void update(InputStream inputStream, boolean initialLoad, TaskProgressListenerInterface taskProgressListener) throws IOException {
        byte[] buffer = new byte[1024];
        int len;

        ByteArrayOutputStream bufferAndroid = new ByteArrayOutputStream();

        while ((len = inputStream.read(buffer)) > 0){
            bufferAndroid.write(buffer, 0, len);
        }
        bufferAndroid.flush();
        inputStream.close();

        GsonBuilder gsonBuilder = new GsonBuilder();

        // This local Gson shadows the inherited gson field; itemCommited still uses the field.
        Gson gson = gsonBuilder.create();
        WorkOrderJSON workOrderJSON = gson.fromJson(bufferAndroid.toString(), WorkOrderJSON.class);

        // An empty items list or a missing timestamp skips both writes, so the stored timestamp
        // only advances when data arrives.
        if (workOrderJSON != null && workOrderJSON.getItems() != null && workOrderJSON.getItems().size() != 0 && workOrderJSON.getTimeStamp() != null) {
            new WorkOrderRepo(context).upsert(workOrderJSON.getItems());

            TimeStamp timeStamp = new TimeStamp(UpdateAction.GET_WORK_ORDERS, workOrderJSON.getTimeStamp());
            new TimeStampsRepo(context).upsert(timeStamp);
        }

    }

    @Override
    public void itemCommited(String item, long rawId) {
        WorkOrder workOrder = gson.fromJson(item, WorkOrder.class);
        // Gson yields null for a JSON null, and that case is skipped rather than written.
        if (workOrder == null) {
            return;
        }
        // The row id goes to the repo as an argument rather than being set on the object first.
        new WorkOrderRepo(context).updateWorkOrderInRaw(workOrder, rawId);
    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException { }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface taskProgressListener) { }
}
