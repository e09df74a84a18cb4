/*
 * Reads customer departments from a JSON stream, stores them and records an initial GET_CUSTS_DEPS
 * time stamp. On commit it rewrites the matching local row with the server's version. Parsing
 * differs between the two paths: streamed items are built by the CustomerDepartment constructor
 * from the reader, while committed JSON goes through Gson.
 */
package nov.tuboscope.truasset.updaters.initial;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerDepartmentRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.CustomerDepartment;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class CustsDepsUpdater extends Updater {

    private static final String tag = CustsDepsUpdater.class.getSimpleName();
    public CustsDepsUpdater(Context context) {
        super(context);
    }


    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        // The model's own constructor reads from the reader instead of Gson, so field mapping here
        // follows that constructor rather than Gson's rules.
        list.add(new CustomerDepartment(jsonReader));
    }

    @Override
    protected void saveItems(String stamp, boolean firstStart, TaskProgressListenerInterface progressListener) {
        CustomerDepartmentRepo customerDepartmentRepo = new CustomerDepartmentRepo(context);
        // First start bulk inserts with progress reports; later runs upsert without them.
        if (firstStart) {
            customerDepartmentRepo.bulkInsertRecordsIntoTable(list, progressListener);
        } else {
            customerDepartmentRepo.upsert(list);
        }
        TimeStamp timeStamp = new TimeStamp(UpdateAction.GET_CUSTS_DEPS, stamp, TimeStamp.TimeStampType.INITIAL);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(timeStamp);
    }

    @Override
    public void itemCommited(String json, long rawId) {
        CustomerDepartment customerDepartment =  gson.fromJson(json, CustomerDepartment.class);
        // Setting rawId lets upsertByRowId overwrite the local row this commit belongs to.
        customerDepartment.setRawId(rawId);
        new CustomerDepartmentRepo(context).upsertByRowId(customerDepartment);
    }
}
