/*
 * Stores SubMiscPipeType records parsed by the shared Updater stream. It bulk-inserts on initial
 * load and bulk-updates otherwise, then records the GET_SUBMISC_PIPETYPES timestamp.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.SubMiscPipeTypeRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.submisc.SubMiscPipeType;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class SubMiscPipeTypeUpdater extends Updater {

    public SubMiscPipeTypeUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        SubMiscPipeType subMiscPipeType = gson.fromJson(jsonReader, SubMiscPipeType.class);
        list.add(subMiscPipeType);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface taskProgressListener) {
        SubMiscPipeTypeRepo repo = new SubMiscPipeTypeRepo(context);
        if (initialLoad) {
            // No progress listener is passed here, even though saveItems receives one.
            repo.bulkInsertRecordsIntoTable(list, null, false);
        } else {
            repo.bulkUpdateRecordsInTable(list);
        }

        // The timestamp is saved with type INITIAL whether or not the load was initial.
        TimeStamp stamp = new TimeStamp(UpdateAction.GET_SUBMISC_PIPETYPES, timeStamp, TimeStamp.TimeStampType.INITIAL);
        new TimeStampsRepo(context).upsert(stamp);
    }

    /**
     * Committed items are not written back for this type; the method body is empty.
     */
    @Override
    public void itemCommited(String item, long rawId) {
    }


}
