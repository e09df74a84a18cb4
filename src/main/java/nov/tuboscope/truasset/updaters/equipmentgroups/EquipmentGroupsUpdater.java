/*
 * Syncs equipment group records into local storage. addItem collects each parsed EquipmentGroup in
 * the inherited list. saveItems writes the list with a single bulk insert or update and then
 * records the sync time under GET_EQUIPMENT_GROUPS. itemCommited upserts one JSON record by its
 * row id.
 */
package nov.tuboscope.truasset.updaters.equipmentgroups;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.equipmentgroup.EquipmentGroupRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroup;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class EquipmentGroupsUpdater extends Updater {

    public EquipmentGroupsUpdater(Context context) {
        super(context);
    }

        @Override
        protected void addItem(JsonReader jsonReader) throws IOException {
            // The next JSON value from the reader is deserialized into an EquipmentGroup and
            // appended for the later save.
            list.add(gson.fromJson(jsonReader, EquipmentGroup.class));
        }

        @Override
        protected void saveItems(String timeStamp, boolean isInit, TaskProgressListenerInterface listener) {
            EquipmentGroupRepo repo = new EquipmentGroupRepo(context);

            // Initial sync inserts all buffered groups. Any other sync updates rows from that
            // list.
            if (isInit) {
                repo.bulkInsertRecordsIntoTable(list, null, false);
            } else {
                repo.bulkUpdateRecordsInTable(list);
            }

            // The timestamp is upserted after the groups are written, so a bulk write that throws
            // leaves the previous sync time in place.
            TimeStamp ts = new TimeStamp(UpdateAction.GET_EQUIPMENT_GROUPS, timeStamp, TimeStamp.TimeStampType.INITIAL);
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(ts);
        }

    @Override
    public void itemCommited(String json, long rowId) {
        EquipmentGroup entity = gson.fromJson(json, EquipmentGroup.class);
        // The row id from the caller is placed on the entity so that the upsert keys on that row.
        entity.setRawId(rowId);
        EquipmentGroupRepo repo = new EquipmentGroupRepo(context);
        repo.upsertByRowId(entity);
    }

}
