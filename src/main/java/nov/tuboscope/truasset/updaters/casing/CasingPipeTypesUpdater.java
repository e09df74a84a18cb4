/*
 * Syncs casing pipe type records. Parsed PipeTypeCasing objects collect in the inherited list
 * through addItem. saveItems writes them with either a bulk insert or a bulk update, then upserts
 * a timestamp keyed by GET_CASING_PIPETYPES. itemCommited stores one JSON record against a given
 * row id.
 */
package nov.tuboscope.truasset.updaters.casing;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.PipeTypeCasingRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.casing.PipeTypeCasing;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class CasingPipeTypesUpdater extends Updater {

    public CasingPipeTypesUpdater(Context context) {
        super(context);
    }

        @Override
        protected void addItem(JsonReader jsonReader) throws IOException {
            // Each call deserializes the next JSON value into a PipeTypeCasing and only buffers
            // it.
            list.add(gson.fromJson(jsonReader, PipeTypeCasing.class));
        }

        @Override
        protected void saveItems(String timeStamp, boolean isInit, TaskProgressListenerInterface listener) {
            PipeTypeCasingRepo repo = new PipeTypeCasingRepo(context);

            // isInit chooses the write: true inserts the whole buffered list, and false updates
            // rows from it.
            if (isInit) {
                repo.bulkInsertRecordsIntoTable(list, null, false);
            } else {
                repo.bulkUpdateRecordsInTable(list);
            }

            // The timestamp is recorded after the rows are written, so the sync time moves forward
            // only once the data write has returned.
            TimeStamp ts = new TimeStamp(UpdateAction.GET_CASING_PIPETYPES, timeStamp, TimeStamp.TimeStampType.INITIAL);
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(ts);
        }

    @Override
    public void itemCommited(String json, long rowId) {
        PipeTypeCasing entity = gson.fromJson(json, PipeTypeCasing.class);
        // The row id is set before the upsert, because upsertByRowId uses it to locate the row.
        entity.setRawId(rowId);
        PipeTypeCasingRepo repo = new PipeTypeCasingRepo(context);
        repo.upsertByRowId(entity);
    }
}
