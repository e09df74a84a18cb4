/*
 * Loads coating types from a server response into the local database. addItem parses one element
 * from the reader and appends it to the inherited list. saveItems writes that list in one go, as a
 * bulk insert with progress reporting on an initial load and as an upsert otherwise. It then
 * records the response timestamp under GET_COATING_TYPES. itemCommited saves the server's copy of
 * a committed coating type against the local raw id.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.CoatingTypeRepo;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.CoatingType;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class CoatingTypeUpdater extends Updater {

    private static final String tag = CoatingTypeUpdater.class.getSimpleName();

    public CoatingTypeUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader reader) throws IOException {
        CoatingType item = gson.fromJson(reader, CoatingType.class);
        list.add(item);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface progressCallBack) {
        CoatingTypeRepo coatingTypeRepo = new CoatingTypeRepo(context);
        // The initialLoad flag picks bulk insert, which takes the progress callback; later syncs
        // use upsert.
        if(initialLoad) {
            coatingTypeRepo.bulkInsertRecordsIntoTable(list, progressCallBack);
        }
        else {
            coatingTypeRepo.upsert(list);
        }
        TimeStamp coatingsTimeStamp = new TimeStamp(UpdateAction.GET_COATING_TYPES, timeStamp);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(coatingsTimeStamp);
    }

    @Override
    public void itemCommited(String itemJson, long rawId) {
        CoatingType coatingType = gson.fromJson(itemJson, CoatingType.class);
        // The raw id of the local record is set on the parsed item so upsertByRowId writes to that
        // row.
        coatingType.setRawId(rawId);
        CoatingTypeRepo coatingTypeRepo = new CoatingTypeRepo(context);
        coatingTypeRepo.upsertByRowId(coatingType);
    }

}
