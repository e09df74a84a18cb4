/*
 * Loads HB types from a server response into the local database. addItem parses each element from
 * the reader into the inherited list. saveItems bulk-inserts the list with progress reporting on
 * an initial load and upserts it otherwise, then records the timestamp under GET_HB_TYPES.
 * itemCommited writes the server's copy of a committed HB type to the local row named by its raw
 * id.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.repo.HBTypeRepo;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.updateble.HBType;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class HBTypeUpdater extends Updater {

    private static final String tag = HBTypeUpdater.class.getSimpleName();

    public HBTypeUpdater(Context context) {
        super(context);
    }

    @Override
    protected void addItem(JsonReader reader) throws IOException {
        HBType item = gson.fromJson(reader, HBType.class);
        list.add(item);
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface progressCallBack) {
        HBTypeRepo hBTypeRepo = new HBTypeRepo(context);
        if(initialLoad) {
            // Only the initial load passes progressCallBack; the upsert path reports no progress.
            hBTypeRepo.bulkInsertRecordsIntoTable(list, progressCallBack);
        }
        else {
            hBTypeRepo.upsert(list);
        }
        TimeStamp hbTypesTimeStamp = new TimeStamp(UpdateAction.GET_HB_TYPES, timeStamp);
        TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
        timeStampsRepo.upsert(hbTypesTimeStamp);
    }

    @Override
    public void itemCommited(String itemJson, long rawId) {
        HBType hBType = gson.fromJson(itemJson, HBType.class);
        // The raw id ties the reply to the local record that was sent, so upsertByRowId replaces
        // that row.
        hBType.setRawId(rawId);
        HBTypeRepo hBTypeRepo = new HBTypeRepo(context);
        hBTypeRepo.upsertByRowId(hBType);
    }
}
