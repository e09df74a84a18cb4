/*
 * Syncs casing size-weight records. addItem appends each parsed CasingSizeWeight to the inherited
 * list. saveItems flushes the list with one bulk insert or update and then stores the sync time
 * under GET_CASING_SIZE_WEIGHTS. itemCommited parses one JSON record and upserts it by row id.
 */
package nov.tuboscope.truasset.updaters.casing;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.CasingSizeWeightRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.casing.CasingSizeWeight;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class CasingSizeWeightUpdater extends Updater {

    public CasingSizeWeightUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        // Only buffers the parsed entity. The database write happens later, in saveItems.
        list.add(gson.fromJson(jsonReader, CasingSizeWeight.class));
    }

    @Override
    protected void saveItems(String timeStamp, boolean isInit, TaskProgressListenerInterface listener) {
        CasingSizeWeightRepo repo = new CasingSizeWeightRepo(context);

        // On init the list is inserted as new rows. Otherwise the same entries are applied as
        // updates.
        if (isInit) {
            repo.bulkInsertRecordsIntoTable(list, null, false);
        } else {
            repo.bulkUpdateRecordsInTable(list);
        }

        // Written last, so the stored time for this action changes only after the rows were saved
        // without an exception.
        TimeStamp ts = new TimeStamp(UpdateAction.GET_CASING_SIZE_WEIGHTS, timeStamp, TimeStamp.TimeStampType.INITIAL);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(ts);
    }

    @Override
    public void itemCommited(String json, long rowId) {
        CasingSizeWeight entity = gson.fromJson(json, CasingSizeWeight.class);
        // The entity carries the given row id into upsertByRowId, which keys the write on it.
        entity.setRawId(rowId);
        CasingSizeWeightRepo repo = new CasingSizeWeightRepo(context);
        repo.upsertByRowId(entity);
    }

}
