/*
 * Loads casing equipment group records. addItem fills the inherited list with parsed
 * EquipmentGroupCasing objects, and saveItems writes that list in bulk and then upserts the
 * GET_EQUIPMENT_GROUPS_CASING timestamp. itemCommited takes one JSON record and its row id and
 * upserts that single entity.
 */
package nov.tuboscope.truasset.updaters.equipmentgroups;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.equipmentgroup.EquipmentGroupCasingRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroupCasing;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class EquipmentGroupsCasingUpdater extends Updater {

    public EquipmentGroupsCasingUpdater(Context context) {
        super(context);
    }

        @Override
        protected void addItem(JsonReader jsonReader) throws IOException {
            // Each call reads exactly one JSON value into an EquipmentGroupCasing and buffers it.
            list.add(gson.fromJson(jsonReader, EquipmentGroupCasing.class));
        }

        @Override
        protected void saveItems(String timeStamp, boolean isInit, TaskProgressListenerInterface listener) {
            EquipmentGroupCasingRepo repo = new EquipmentGroupCasingRepo(context);

            // On the first load the buffered entries are inserted. On subsequent loads they are
            // applied as bulk updates.
            if (isInit) {
                repo.bulkInsertRecordsIntoTable(list, null, false);
            } else {
                repo.bulkUpdateRecordsInTable(list);
            }

            // This step is reached only after the bulk write completes, so the stored timestamp
            // never moves ahead of data that failed to save.
            TimeStamp ts = new TimeStamp(UpdateAction.GET_EQUIPMENT_GROUPS_CASING, timeStamp, TimeStamp.TimeStampType.INITIAL);
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(ts);
        }

    @Override
    public void itemCommited(String json, long rowId) {
        EquipmentGroupCasing entity = gson.fromJson(json, EquipmentGroupCasing.class);
        // The parsed entity gets the supplied row id, because upsertByRowId matches local rows by
        // it.
        entity.setRawId(rowId);
        EquipmentGroupCasingRepo repo = new EquipmentGroupCasingRepo(context);
        repo.upsertByRowId(entity);
    }

}
