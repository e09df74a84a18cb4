/*
 * Parses SubResult records through the shared Updater stream, upserts them and stamps
 * GET_SUB_RESULTS with type NORMAL. A committed item is parsed back and upserted by its local row
 * id.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.SubResultRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.SubResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class SubResultsUpdater  extends Updater{

    public SubResultsUpdater(Context context) {
        super(context);
    }


    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        // Gson maps each array element straight into a SubResult, which stays in the inherited
        // list until saveItems.
        SubResult subResult = gson.fromJson(jsonReader, SubResult.class);
        list.add(subResult);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface taskProgressListener) {
        SubResultRepo repo = new SubResultRepo(context);

        // The upsert runs whether or not initialLoad is set, so full and incremental loads take the
        // same path.
        repo.upsert(list);
        TimeStamp stamp = new TimeStamp(UpdateAction.GET_SUB_RESULTS, timeStamp, TimeStamp.TimeStampType.NORMAL);
        new TimeStampsRepo(context).upsert(stamp);
    }

    @Override
    public void itemCommited(String item, long rawId) {
        // Parses the committed JSON and sets rawId so upsertByRowId can find the local row.
        SubResult subResult = gson.fromJson(item, SubResult.class);
        subResult.setRawId(rawId);
        new SubResultRepo(context).upsertByRowId(subResult);
    }
}
