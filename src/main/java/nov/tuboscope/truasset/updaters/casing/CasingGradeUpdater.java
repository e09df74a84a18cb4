/*
 * Downloads casing grade records into the local database. addItem parses each CasingGrade into the
 * inherited list, and saveItems then writes that list in one bulk call and records the sync time
 * under GET_CASING_GRADES. itemCommited handles a single JSON record whose row id is already
 * known.
 */
package nov.tuboscope.truasset.updaters.casing;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.casing.CasingGradeRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.casing.CasingGrade;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class CasingGradeUpdater extends Updater {

    public CasingGradeUpdater(Context context) {
        super(context);
    }

        @Override
        protected void addItem(JsonReader jsonReader) throws IOException {
            // Gson reads one value from the reader's current position and appends it. Nothing
            // reaches the database until saveItems runs.
            list.add(gson.fromJson(jsonReader, CasingGrade.class));
        }

        @Override
        protected void saveItems(String timeStamp, boolean isInit, TaskProgressListenerInterface listener) {
            CasingGradeRepo repo = new CasingGradeRepo(context);

            // An initial load bulk-inserts the buffered rows. Any later sync applies the same
            // buffer as bulk updates instead.
            if (isInit) {
                repo.bulkInsertRecordsIntoTable(list, null, false);
            } else {
                repo.bulkUpdateRecordsInTable(list);
            }

            // This runs only after the bulk write returns, so a write that throws leaves this
            // action's stored timestamp unchanged.
            TimeStamp ts = new TimeStamp(UpdateAction.GET_CASING_GRADES, timeStamp, TimeStamp.TimeStampType.INITIAL);
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(ts);
        }

    @Override
    public void itemCommited(String json, long rowId) {
        CasingGrade entity = gson.fromJson(json, CasingGrade.class);
        // The row id is copied onto the entity so that upsertByRowId can find the matching local
        // row.
        entity.setRawId(rowId);
        CasingGradeRepo repo = new CasingGradeRepo(context);
        repo.upsertByRowId(entity);


    }

}
