/*
 * Synchronises batch records between server replies and the local database. update reads a whole
 * response into memory and parses it as a batch list with a timestamp. It upserts the batches and
 * then stores that timestamp under GET_BATCHES. itemCommited, batchRelocated and revertBatch
 * handle replies for batches changed on the device, rewriting or reverting rows keyed by a local
 * raw id; the first two end by sending the commit-finished broadcast. addItem and saveItems are
 * left empty because all parsing happens in update.
 */
package nov.tuboscope.truasset.updaters;

import android.content.Context;
import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.TimeStampsRepo;
import nov.tuboscope.truasset.db.repo.equipmentgroup.EquipmentGroupCasingRepo;
import nov.tuboscope.truasset.db.repo.equipmentgroup.EquipmentGroupRepo;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.inputjsons.BatchInputJSON;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroup;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.update.UpdateAction;

import org.json.JSONArray;
import org.json.JSONException;

public class BatchesUpdater extends Updater {

	public BatchesUpdater(Context context) {
		super(context);
	}

	@Override
	public void update(InputStream stream, boolean initialLoad, TaskProgressListenerInterface progressCallBack) throws IOException {
		// The body is copied into memory in 1024-byte chunks so Gson can parse it as one string;
		// the loop ends as soon as read returns 0 or -1.
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		int bytesRead = -1;
		while ((bytesRead = stream.read(buffer)) > 0) {
			os.write(buffer, 0, bytesRead);
		}

		os.flush();
		stream.close();

        // ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
        BatchInputJSON inputJSON = gson.fromJson(os.toString(), BatchInputJSON.class);

        // Nothing is written, not even the timestamp, when the item list is null or empty or the
        // timestamp is missing, so the stored timestamp only advances together with saved batches.
        if(inputJSON.getItems() != null && inputJSON.getItems().size() != 0 && inputJSON.getTimeStamp() != null) {
            BatchRepo batchRepo = new BatchRepo(context);
            batchRepo.upsert(inputJSON.getItems());

            // Storing the reply's timestamp under GET_BATCHES keeps one sync marker per update
            // action.
            TimeStamp timeStamp = new TimeStamp(UpdateAction.GET_BATCHES, inputJSON.getTimeStamp());
            TimeStampsRepo timeStampsRepo = new TimeStampsRepo(context);
            timeStampsRepo.upsert(timeStamp);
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
        // Gson returns null for an empty reply body, which is what this early return covers.
        Batch batch = gson.fromJson(itemJson, Batch.class);

        if(batch == null) {
            return;
        }
        BatchRepo batchRepo = new BatchRepo(context);
        EquipmentGroupCasingRepo equipmentGroupCasingRepo = new EquipmentGroupCasingRepo(context);
        EquipmentGroupRepo equipmentGroupRepo = new EquipmentGroupRepo(context);

        // The reply must carry pKey, because intValue unboxes it; the server key decides whether
        // this is an update to a known batch or a first commit of a new one.
        Batch existingBatch = batchRepo.getItemByPKey(Batch.class, batch.getPKey().intValue());

        if(existingBatch != null){
            // batch already exists, update It, then delete the batch from table with new elements
            batchRepo.updateBatchByPKey(batch, batch.getPKey());
            // The row keyed by rawId is dropped because the row under the server key now holds the
            // committed data.
            batchRepo.deleteNewBatchWithRawId(rawId);
        }
        else{
            // batch does not exist in the batches table of the  database,  update in the batches table with NEW elements
            batchRepo.updateBatchInRaw(batch, rawId);
        }

        // Only casing batches persist their equipment group, and the casing detail is saved only
        // when the group holds a casing key.
        if(batch.getEquipmentType() == ItemType.CASING){
            EquipmentGroup casingGroup = batch.getEquipmentGroup();
            equipmentGroupRepo.upsert(casingGroup);
            if(casingGroup.getEquipmentGroupCasingPKey() != null){
                equipmentGroupCasingRepo.upsert(casingGroup.getEquipmentGroupCasing());
            }
        }

        // Sent on both the existing-batch path and the new-batch path, so listeners hear about
        // every non-null reply.
        sendCommitFinishedBroadcast();
    }

    /**
     * Parses the server's JSON array of batches one object at a time and skips entries Gson
     * returns as null. It reverts the local row for rawId and then upserts the parsed batches. Any
     * exception is printed and swallowed, and the broadcast below is sent in every case.
     */
    public void batchRelocated(String itemsJson, long rawId){
        try {
            JSONArray responseJArray = new JSONArray(itemsJson);

            Log.d(getTag(), "There are: " + responseJArray.length() + " batches fetched");
            BatchRepo batchRepo = new BatchRepo(context);
            ArrayList<Batch> items = new ArrayList<>();
            for (int i = 0; i < responseJArray.length(); i++) {
                Batch batch = gson.fromJson(responseJArray.getJSONObject(i).toString(), Batch.class);
                if(batch != null)
                    items.add(batch);
            }

            // Reverting runs before the upsert, so the fetched server rows are written last.
            batchRepo.revertBatch(rawId);
            batchRepo.upsert(items);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommitFinishedBroadcast();
    }

    /**
     * Exceptions are printed and swallowed, and unlike batchRelocated this method sends no
     * broadcast.
     */
    public void revertBatch(long rawId){
        try {
            BatchRepo batchRepo = new BatchRepo(context);
            batchRepo.revertBatch(rawId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
