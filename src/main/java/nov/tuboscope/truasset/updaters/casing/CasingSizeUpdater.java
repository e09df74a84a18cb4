/*
 * Loads casing size records into local storage. addItem parses each CasingSize into the shared
 * list. saveItems persists that list in bulk, as inserts on the first load and as updates
 * afterwards, and then upserts the GET_CASING_SIZES timestamp. itemCommited writes one record
 * keyed by its row id.
 */
package nov.tuboscope.truasset.updaters.casing;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.CasingSizeRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.casing.CasingSize;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class CasingSizeUpdater extends Updater {

    public CasingSizeUpdater(Context context) {
        super(context);
    }

        @Override
        protected void addItem(JsonReader jsonReader) throws IOException {
            // One JSON value per call is turned into a CasingSize and appended to the inherited
            // buffer.
            list.add(gson.fromJson(jsonReader, CasingSize.class));
        }

        @Override
        protected void saveItems(String timeStamp, boolean isInit, TaskProgressListenerInterface listener) {
            CasingSizeRepo repo = new CasingSizeRepo(context);

            // The first load inserts every buffered record. Later loads update from the same list.
            if (isInit) {
                repo.bulkInsertRecordsIntoTable(list, null, false);
            } else {
                repo.bulkUpdateRecordsInTable(list);
            }

            // The timestamp is upserted after the bulk write, keyed by this updater's action, so a
            // failed write does not advance it.
            TimeStamp ts = new TimeStamp(UpdateAction.GET_CASING_SIZES, timeStamp, TimeStamp.TimeStampType.INITIAL);
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(ts);
        }

    @Override
    public void itemCommited(String json, long rowId) {
        CasingSize entity = gson.fromJson(json, CasingSize.class);
        // The passed row id is stamped on the parsed entity so that the upsert matches on that
        // row.
        entity.setRawId(rowId);
        CasingSizeRepo repo = new CasingSizeRepo(context);
        repo.upsertByRowId(entity);
    }
}
