/*
 * Loads connection sub-records from a server response into the local database. addItem parses each
 * element from the reader into the inherited list. saveItems writes the list as a bulk insert on
 * an initial load, with no progress callback, and as a bulk update otherwise. It then records the
 * timestamp under GET_CONNECTIONS_SUB. itemCommited writes a committed record back under its local
 * raw id.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.ConnectionsSubRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.submisc.ConnectionsSub;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class ConnectionsSubUpdater extends Updater {
    public ConnectionsSubUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader reader) throws IOException {
        ConnectionsSub item = gson.fromJson(reader, ConnectionsSub.class);
        list.add(item);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface progressCallBack) {
        ConnectionsSubRepo connectionsSubRepo = new ConnectionsSubRepo(context);
        if(initialLoad) {
            // No progress callback is passed here, even though saveItems receives one.
            connectionsSubRepo.bulkInsertRecordsIntoTable(list, null, false);
        }
        else {
            connectionsSubRepo.bulkUpdateRecordsInTable(list);
        }
        // The timestamp is tagged TimeStampType.INITIAL, while the coating, department and
        // manufacturer updaters use the two-argument constructor.
        TimeStamp connectionsSubTimeStamp = new TimeStamp(UpdateAction.GET_CONNECTIONS_SUB, timeStamp, TimeStamp.TimeStampType.INITIAL);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(connectionsSubTimeStamp);
    }

    @Override
    public void itemCommited(String itemJson, long rawId) {
        ConnectionsSub connectionsSub = gson.fromJson(itemJson, ConnectionsSub.class);
        // Tying the reply to rawId makes upsertByRowId write to the row that was sent.
        connectionsSub.setRawId(rawId);
        ConnectionsSubRepo connectionsSubRepo = new ConnectionsSubRepo(context);
        connectionsSubRepo.upsertByRowId(connectionsSub);
    }
}
