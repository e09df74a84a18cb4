/*
 * Syncs casing connection records. addItem deserializes each ConnectionsCasing into the shared
 * list, and saveItems persists the whole batch in one bulk call before upserting a timestamp under
 * GET_CONNECTIONS_CASING. itemCommited covers the single-record case, where JSON arrives with its
 * row id.
 */
package nov.tuboscope.truasset.updaters.casing;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.ConnectionsCasingRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.casing.ConnectionsCasing;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class ConnectionsCasingUpdater extends Updater {

    public ConnectionsCasingUpdater(Context context) {
        super(context);
    }

        @Override
        protected void addItem(JsonReader jsonReader) throws IOException {
            // Gson consumes the next JSON value from the reader and produces a ConnectionsCasing,
            // which is added to the buffer for saveItems.
            list.add(gson.fromJson(jsonReader, ConnectionsCasing.class));
        }

        @Override
        protected void saveItems(String timeStamp, boolean isInit, TaskProgressListenerInterface listener) {
            ConnectionsCasingRepo repo = new ConnectionsCasingRepo(context);

            // isInit selects the bulk operation. An initial sync inserts, and a later sync updates
            // rows from the buffered list.
            if (isInit) {
                repo.bulkInsertRecordsIntoTable(list, null, false);
            } else {
                repo.bulkUpdateRecordsInTable(list);
            }

            // The sync time follows the data write, so it only advances after the bulk call
            // returns.
            TimeStamp ts = new TimeStamp(UpdateAction.GET_CONNECTIONS_CASING, timeStamp, TimeStamp.TimeStampType.INITIAL);
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(ts);
        }

    @Override
    public void itemCommited(String json, long rowId) {
        ConnectionsCasing entity = gson.fromJson(json, ConnectionsCasing.class);
        // Setting the row id first lets upsertByRowId target the row that id names.
        entity.setRawId(rowId);
        ConnectionsCasingRepo repo = new ConnectionsCasingRepo(context);
        repo.upsertByRowId(entity);
    }
}
