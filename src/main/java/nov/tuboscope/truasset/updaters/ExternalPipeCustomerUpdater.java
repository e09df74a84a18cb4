/*
 * Loads external pipe customer records from a server response into the local database. addItem
 * parses each element into the inherited list. saveItems bulk-inserts the list with progress
 * reporting on an initial load and upserts it otherwise, then stores the timestamp under
 * GET_EXTERNAL_PIPE_CUSTOMER_INFO as a NORMAL timestamp. Commit replies are ignored, because
 * itemCommited does nothing.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.ExternalPipeCustomerRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.ExternalPipeCustomer;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class ExternalPipeCustomerUpdater extends Updater {
    public ExternalPipeCustomerUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader reader) throws IOException {
        ExternalPipeCustomer item = gson.fromJson(reader, ExternalPipeCustomer.class);
        list.add(item);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface progressCallBack) {
        ExternalPipeCustomerRepo externalPipeCustomerRepo = new ExternalPipeCustomerRepo(context);
        if(initialLoad) {
            externalPipeCustomerRepo.bulkInsertRecordsIntoTable(list, progressCallBack);
        }
        else {
            externalPipeCustomerRepo.upsert(list);
        }
        // TimeStampType.NORMAL is set explicitly, where ConnectionsSubUpdater and
        // GPSerializationLogUpdater use INITIAL.
        TimeStamp externalPipeCustomerTimeStamp = new TimeStamp(UpdateAction.GET_EXTERNAL_PIPE_CUSTOMER_INFO, timeStamp, TimeStamp.TimeStampType.NORMAL);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(externalPipeCustomerTimeStamp);
    }

    @Override
    public void itemCommited(String itemJson, long rawId) {
        // not needed
    }
}
