/*
 * Loads pipe types for one item type, given at construction, into the repository that
 * getRepoByItemType picks for it. It then records an initial time stamp whose action depends on
 * that type. Drill collar, drill pipe and heavyweight map to GET_PIPETYPES_DC, _DP and _HW. For
 * any other type the items are still saved, but no time stamp is written.
 */
package nov.tuboscope.truasset.updaters.initial;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class PipeTypesUpdater extends Updater {

    /**
     * Selects both the target repository and the time stamp action in saveItems.
     */
    ItemType type;

    public PipeTypesUpdater(Context context, ItemType type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        list.add(gson.fromJson(jsonReader, PipeType.class));
    }

    @Override
    protected void saveItems(String stamp, boolean firstStart, TaskProgressListenerInterface progressListener) {
        PipeTypeRepo pipeTypeRepo = PipeTypeRepo.getRepoByItemType(context, type);

        if (firstStart) {
            // This bulk insert also receives the repository itself as an argument, unlike the
            // other updaters.
            pipeTypeRepo.bulkInsertRecordsIntoTable(list, pipeTypeRepo, progressListener);
        } else {
            pipeTypeRepo.upsert(list);
        }
        saveTimeStamp(stamp);
    }

    private void saveTimeStamp(String stamp) {
        TimeStamp timeStamp = null;
        switch (type) {
            case DRILLCOLLAR:
                timeStamp = new TimeStamp(UpdateAction.GET_PIPETYPES_DC, stamp, TimeStamp.TimeStampType.INITIAL);
                break;
            case DRILLPIPE:
                timeStamp = new TimeStamp(UpdateAction.GET_PIPETYPES_DP, stamp, TimeStamp.TimeStampType.INITIAL);
                break;
            case HEAVYWEIGHT:
               timeStamp = new TimeStamp(UpdateAction.GET_PIPETYPES_HW, stamp, TimeStamp.TimeStampType.INITIAL);
               break;
        }
        // timeStamp stays null when type matched no case, which skips the write.
        if (timeStamp != null) {
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(timeStamp);
        }
    }

    @Override
    public void itemCommited(String json, long rawId) {
        PipeType pipeType =  gson.fromJson(json, PipeType.class);
        pipeType.setRawId(rawId);
        // Built from the context alone; the item type plays no part in commit handling.
        new PipeTypeRepo(context).upsertByRowId(pipeType);
    }
}
