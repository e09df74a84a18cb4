/*
 * Posts a batch in one of two shapes: the full batch serialized by Gson, or, when the relocate
 * type is above zero, a small relocation body. The relocation body holds the key, quantity,
 * location, status, update date, casing group and reference. A missing new location or status for
 * a relocation is read through BatchRepo from the locally stored batch that has this batch's raw
 * id as its parent. The result is tagged with the batch's raw id.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import android.content.Context;

import com.google.gson.Gson;

import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitTaskBatch extends CommitTask {

    final String BATCH_KEY = "BatchPKey";
    final String QTY_KEY = "Qty";
    final String LOCATION_ID_KEY = "LocationId";
    final String UPDATED_DATE_KEY = "UpdatedDate";
    final String EQUIPMENT_GROUP_CASING = "equipmentGroupCasing";

    private Batch item;
    /**
     * It is created from the constructor's context and used only for the parent lookups in the
     * relocation body.
     */
    private BatchRepo batchRepo;

    public CommitTaskBatch(Context context, CommitAction action, CommitTaskResultListener commitTaskResultListener, TaskProgressListenerInterface progressListener) {
        super(action, commitTaskResultListener, progressListener);
        this.batchRepo = new BatchRepo(context);
    }

    @Override
    public void setItem(Object object) {
        this.item = (Batch) object;
    }


    @Override
    protected String prepareOutJSON() {
        Gson gson = new Gson();
        // A relocate type of 0 or below sends the whole batch, while a type of 1 or more sends the
        // relocation body.
        return item.getRelocateType() > 0 ? prepareRelocateBatchJsonStr() : gson.toJson(item);
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        // The raw id is set before super, so the listener receives it with the result.
        syncTaskResult.setItemId(item.getRawId());
        super.onPostExecute(syncTaskResult);

    }

    private String prepareRelocateBatchJsonStr() {
        JSONObject object = new JSONObject();

        try {
            // A missing new location or status is taken from the batch whose ParentBatchId equals
            // this batch's raw id. If no such batch exists, the failure is passed on and nothing
            // is posted.
            Integer locationId = item.getNewLocationId();
            if (locationId == null) {
                Batch batch = batchRepo.getBatchByParentBatchId(item.getRawId());
                if (batch == null)
                    throw new Exception("Batch with ParentBatchId: " + item.getRawId() + " not found.");

                locationId = batch.getLocationId();
            }

            Integer statusCode = item.getNewStatusCode();
            if (statusCode == null) {
                Batch batch = batchRepo.getBatchByParentBatchId(item.getRawId());
                if (batch == null)
                    throw new Exception("Batch with ParentBatchId: " + item.getRawId() + " not found.");

                statusCode = batch.getStatusCode();
            }

            // The quantity sent is Qty minus NewQty. For example, Qty 10 and NewQty 4 send Qty 6,
            // while a NewQty of null or 0 sends Qty unchanged.
            Integer qty = item.getQty();
            if (item.getNewQty() != null && item.getNewQty() != 0)
                qty -= item.getNewQty();

            object.put(BATCH_KEY, item.getPKey());
            object.put(QTY_KEY, qty);
            object.put(LOCATION_ID_KEY, locationId);
            object.put("StatusCode", statusCode);
            object.put(UPDATED_DATE_KEY, item.getUpdatedDate());
            object.put(EQUIPMENT_GROUP_CASING, item.getEquipmentGroupCasing());
            object.put("Reference", item.getReference());

        } catch (JSONException e) {
            // A JSONException is printed and the partial object is returned. Any other exception,
            // such as a missing parent batch, is rethrown and caught in CommitTask.doInBackground,
            // which reports 404 without posting.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return object.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
