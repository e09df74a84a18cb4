/*
 * Syncs packing lists and their details between server and device. update reads the whole response
 * into memory, parses it, upserts each packing list with its details through the query service and
 * records the timestamp under GET_PACKING_LISTS. itemCommited handles a commit reply in order: it
 * upserts the returned assets, deletes a local packing list when the raw id is negative, marks the
 * list synced through PLHelper and then upserts the server's packing list. The plService field is
 * shared by both paths.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;
import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.inputjsons.PackingListInputJSON;
import nov.tuboscope.truasset.models.inputjsons.PackingListsPostResultJSON;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.utils.PLHelper;

public class PackingListsUpdater extends Updater {

    /**
     * Built once in the constructor and used by update and itemCommited for packing-list reads and
     * writes.
     */
    PackingListDBQueryService plService;
    public PackingListsUpdater(Context context) {
        super(context);
        plService = new PackingListDBQueryService(this.context);
    }

    @Override
    public void update(InputStream stream, boolean initialLoad, TaskProgressListenerInterface progressCallBack) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        int bytesRead = -1;
        // The body is buffered in 1024-byte chunks until read returns 0 or -1, so it can be parsed
        // as one string.
        while ((bytesRead = stream.read(buffer)) > 0) {
            os.write(buffer, 0, bytesRead);
        }

        os.flush();
        stream.close();

        Log.d("PackingList", " inputJson: " + os.toString());
        PackingListInputJSON inputJSON = gson.fromJson(os.toString(), PackingListInputJSON.class);

        // Unlike the batch and location updaters, a null parse result is checked here. Nothing is
        // saved, and the timestamp is not moved, unless there are items and a timestamp.
        if(inputJSON != null && inputJSON.getItems() != null && inputJSON.getItems().size() != 0 && inputJSON.getTimeStamp() != null) {
            plService.upsertPackingListWithDetails(inputJSON.getItems());

            TimeStamp packingListsTimeStamp = new TimeStamp(UpdateAction.GET_PACKING_LISTS, inputJSON.getTimeStamp());
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(packingListsTimeStamp);
        }
    }

    @Override
    protected void addItem(JsonReader reader) throws IOException {
        // not needed
    }

    @Override
    protected void saveItems(String timeStamp, boolean initialLoad, TaskProgressListenerInterface progressCallBack) {
        // not needed
    }

    @Override
    public void itemCommited(String itemJson, long rawId) {
        Log.e("PackingList", " packingListsCommited: " + itemJson);

        PackingListsPostResultJSON itemResult = gson.fromJson(itemJson, PackingListsPostResultJSON.class);
        // A reply that parses to null leaves assets and packing lists untouched.
        if(itemResult == null)
            return;

        // Assets from the reply are upserted one by one before the packing list itself is touched.
        if(itemResult.getAssets() != null && itemResult.getAssets().size() > 0){
            AssetRepo repo = new AssetRepo(context);
            for(Asset asset : itemResult.getAssets()){
                repo.upsert(asset);
            }
        }

        // A negative rawId is used directly as the local packing list's primary key, so that row
        // is deleted; for example, rawId -3 deletes pKey -3. Zero and positive ids skip this step.
        if(rawId < 0L){
            plService.deletePackingListByPKey((int)rawId);
        }

        PLHelper helper = new PLHelper(context, null);
        // The synced mark comes after the local deletion and before the server's list is stored,
        // so the server copy is the last write.
        helper.packingListSynced(rawId);
        plService.upsertPackingListWithDetails(itemResult.getPackingList());
    }

}
