/*
 * Loads manufacturers from a server response into the local database. addItem parses each element
 * from the reader into the inherited list. saveItems inserts the list on an initial load and
 * upserts it otherwise, then records the timestamp under GET_MANUFACTURERS. itemCommited writes
 * the server's copy of a committed manufacturer to the local row named by its raw id.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.ManufacturerRepo;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.models.Manufacturer;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class ManufacturerUpdater extends Updater {

    public ManufacturerUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader reader) throws IOException {
        Manufacturer item = gson.fromJson(reader, Manufacturer.class);
        list.add(item);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface progressCallBack) {
        ManufacturerRepo manufacturerRepo = new ManufacturerRepo(context);
        if(initialLoad) {
            // insertItems takes no progress callback, so an initial manufacturer load reports no
            // progress even though one is passed in.
            manufacturerRepo.insertItems(list);
        }
        else {
            manufacturerRepo.upsert(list);
        }
        TimeStamp manufacturersTimeStamp = new TimeStamp(UpdateAction.GET_MANUFACTURERS, timeStamp);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(manufacturersTimeStamp);
    }

    @Override
    public void itemCommited(String itemJson, long rawId) {
        Manufacturer manufacturer = gson.fromJson(itemJson, Manufacturer.class);
        // The raw id links the reply to the local record that was sent, so upsertByRowId updates
        // that row.
        manufacturer.setRawId(rawId);
        ManufacturerRepo manufacturerRepo = new ManufacturerRepo(context);
        manufacturerRepo.upsertByRowId(manufacturer);
    }
}
