/*
 * Parses rigs from a JSON stream into the inherited list, saves them to the rig table and records
 * an initial GET_RIGS time stamp. A committed rig is written back over its local row. saveItems
 * bulk inserts with progress reporting on first start and upserts on later runs. The time stamp is
 * written only after the records, since any exception from the repository leaves saveItems first.
 */
package nov.tuboscope.truasset.updaters.initial;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.Rig;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.updaters.Updater;

public class RigsUpdater extends Updater {

    private static final String tag = RigsUpdater.class.getSimpleName();
    public RigsUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        list.add(gson.fromJson(jsonReader, Rig.class));
    }

    @Override
    protected void saveItems(String stamp, boolean firstStart, TaskProgressListenerInterface progressListener) {
        RigRepo rigRepo = new RigRepo(context);
        if (firstStart) {
            rigRepo.bulkInsertRecordsIntoTable(list, progressListener);
        } else {
            rigRepo.upsert(list);
        }
        TimeStamp timeStamp = new TimeStamp(UpdateAction.GET_RIGS, stamp, TimeStamp.TimeStampType.INITIAL);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(timeStamp);
    }

    @Override
    public void itemCommited(String json, long rawId) {
        Rig rig =  gson.fromJson(json, Rig.class);
        // rawId tells upsertByRowId which local row the server's rig replaces.
        rig.setRawId(rawId);
        new RigRepo(context).upsertByRowId(rig);
    }
}
