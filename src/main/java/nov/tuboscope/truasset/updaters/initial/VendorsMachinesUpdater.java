/*
 * Reads vendor machines from a JSON stream, stores them in the vendor machine repository and
 * records an initial GET_VENDOR_MACHINES time stamp. A committed machine replaces its local row.
 * Each addItem call appends one Gson-parsed machine to the inherited list. saveItems writes that
 * list in one pass: a bulk insert with progress on first start, and an upsert afterward.
 */
package nov.tuboscope.truasset.updaters.initial;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.repair.VendorMachineRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.VendorMachine;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class VendorsMachinesUpdater extends Updater {

    public VendorsMachinesUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        list.add(gson.fromJson(jsonReader, VendorMachine.class));
    }

    @Override
    protected void saveItems(String stamp, boolean firstStart, TaskProgressListenerInterface progressListener ) {
        VendorMachineRepo vendorMachineRepo = new VendorMachineRepo(context);
        if (firstStart) {
            vendorMachineRepo.bulkInsertRecordsIntoTable(list, progressListener);
        } else {
            vendorMachineRepo.upsert(list);
        }
        // Reached only when the write above returned normally, so a failed save leaves the stored
        // stamp unchanged.
        TimeStamp timeStamp = new TimeStamp(UpdateAction.GET_VENDOR_MACHINES, stamp, TimeStamp.TimeStampType.INITIAL);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(timeStamp);
    }

    @Override
    public void itemCommited(String json, long rawId) {
        VendorMachine vendorMachine = gson.fromJson(json, VendorMachine.class);
        // Setting rawId lets upsertByRowId find the row the commit came from.
        vendorMachine.setRawId(rawId);
        new VendorMachineRepo(context).upsertByRowId(vendorMachine);
    }
}
