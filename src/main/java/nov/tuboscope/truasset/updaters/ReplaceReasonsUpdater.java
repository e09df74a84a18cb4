/*
 * Loads the full list of replace reasons and stores it locally. update is overridden to read the
 * whole body into memory and map it to one input object. It replaces the stored reasons and
 * timestamp only when items and a timestamp are present. The streaming addItem and saveItems path
 * from Updater is kept too: it bulk-inserts on initial load and upserts otherwise.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.collections.ReplaceReasonsRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.inputjsons.ReplaceReasonsInputJSON;
import nov.tuboscope.truasset.models.updateble.ReplaceReasons;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class ReplaceReasonsUpdater extends Updater{

    private static final String tag = ReplaceReasonsUpdater.class.getSimpleName();

    public ReplaceReasonsUpdater(Context context) {
        super(context);
    }

    @Override
    public void update(InputStream inputStream, boolean initialLoad, TaskProgressListenerInterface taskProgressListener) throws IOException {
        byte[] buffer = new byte[1024];
        int len;

        ByteArrayOutputStream bufferAndroid = new ByteArrayOutputStream();

        // Copies the stream in 1 KB chunks until read returns -1 at end of stream.
        while ((len = inputStream.read(buffer)) > 0){
            bufferAndroid.write(buffer, 0, len);
        }
        bufferAndroid.flush();
        inputStream.close();

        // The buffered bytes become a String using the platform default charset before Gson maps
        // them.
        ReplaceReasonsInputJSON replaceReasonsJSON = gson.fromJson(bufferAndroid.toString(), ReplaceReasonsInputJSON.class);

        // Nothing is deleted or stamped when the body is empty, has no items or has no timestamp,
        // so such a response leaves the stored reasons as they were.
        if (replaceReasonsJSON != null && replaceReasonsJSON.getItems() != null && replaceReasonsJSON.getItems().size() != 0 && replaceReasonsJSON.getTimeStamp() != null) {
            ReplaceReasonsRepo replaceReasonsRepo = new ReplaceReasonsRepo(context);
            // Clearing first makes the table hold exactly the received set, so reasons absent from
            // the response are removed.
            replaceReasonsRepo.deleteAll();

            replaceReasonsRepo.upsert(replaceReasonsJSON.getItems());

            TimeStamp timeStamp = new TimeStamp(UpdateAction.GET_REPLACE_REASONS, replaceReasonsJSON.getTimeStamp());
            new TimeStampsRepo(context).upsert(timeStamp);
        }
    }

    @Override
    protected void addItem(JsonReader jsonReader) throws IOException {
        ReplaceReasons reasons = gson.fromJson(jsonReader, ReplaceReasons.class);
        list.add(reasons);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface taskProgressListener) {
        ReplaceReasonsRepo repo = new ReplaceReasonsRepo(context);
        // Initial load uses the bulk insert with progress reporting; later loads upsert so
        // existing rows are updated in place.
        if (initialLoad) {
            repo.bulkInsertRecordsIntoTable(list, taskProgressListener);
        }else{
            repo.upsert(list);
        }

        TimeStamp stamp = new TimeStamp(UpdateAction.GET_REPLACE_REASONS, timeStamp);
        new TimeStampsRepo(context).upsert(stamp);
    }

    @Override
    public void itemCommited(String item, long rawId) {
        ReplaceReasons reasons = gson.fromJson(item, ReplaceReasons.class);
        reasons.setRawId(rawId);
        new ReplaceReasonsRepo(context).upsertByRowId(reasons);
    }
}
