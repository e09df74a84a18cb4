/*
 * Loads serialization logs and their nested detail rows from a server response into the local
 * database. addItem parses each log into the inherited list. saveItems writes the logs first, then
 * gathers every log's details into one list and writes them. Both writes are bulk inserts on an
 * initial load and bulk updates otherwise, followed by an INITIAL timestamp under
 * GET_GP_SERIALIZATIONLOG. itemCommited treats a commit reply as a single detail row, not a whole
 * log.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.gp.GPSerializationLogDetailRepo;
import nov.tuboscope.truasset.db.repo.gp.GPSerializationLogRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.gp.GPSerializationLog;
import nov.tuboscope.truasset.models.gp.GPSerializationLogDetail;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class GPSerializationLogUpdater extends Updater {

    public GPSerializationLogUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader reader) throws IOException {
        GPSerializationLog item = gson.fromJson(reader, GPSerializationLog.class);
        list.add(item);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface progressCallBack) {
        GPSerializationLogRepo gpSerializationLogRepo = new GPSerializationLogRepo(context);

            if (initialLoad) {
                // Logs are written before their details, so parent rows are stored before the
                // child rows.
                gpSerializationLogRepo.bulkInsertRecordsIntoTable(list, null, false);
            } else {
                gpSerializationLogRepo.bulkUpdateRecordsInTable(list);
            }
            // Details from every log go into one list so they are saved in a single bulk call; for
            // example, two logs with 3 and 2 details give a list of 5.
            ArrayList<BaseDBItem> details = new ArrayList<>();
            for (BaseDBItem baseDBItem : list) {
                // The cast holds because addItem only ever adds GPSerializationLog objects to the
                // list.
                GPSerializationLog gpSerializationLog = (GPSerializationLog) baseDBItem;
                // Each log must return a non-null detail list, or this loop throws.
                for (GPSerializationLogDetail detailItem : gpSerializationLog.getGPSerializationLogDetails()) {
                    details.add(detailItem);
                }
            }

            GPSerializationLogDetailRepo detailRepo = new GPSerializationLogDetailRepo(context);

            if (initialLoad)
                detailRepo.bulkInsertRecordsIntoTable(details, null, false);
            else
                detailRepo.bulkUpdateRecordsInTable(details);

        TimeStamp gpSerializationLogTimeStamp = new TimeStamp(UpdateAction.GET_GP_SERIALIZATIONLOG, timeStamp, TimeStamp.TimeStampType.INITIAL);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(gpSerializationLogTimeStamp);
    }

    @Override
    public void itemCommited(String itemJson, long rawId) {
        // The reply is parsed as a GPSerializationLogDetail and stored by raw id in the detail
        // table.
        GPSerializationLogDetail gpSerializationLogDetail = gson.fromJson(itemJson, GPSerializationLogDetail.class);
        gpSerializationLogDetail.setRawId(rawId);
        GPSerializationLogDetailRepo gpSerializationLogDetailRepo = new GPSerializationLogDetailRepo(context);
        gpSerializationLogDetailRepo.upsertByRowId(gpSerializationLogDetail);
    }
}
