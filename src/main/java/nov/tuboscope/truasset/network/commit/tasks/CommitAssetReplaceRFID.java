/*
 * Posts an asset's RFID replacement as a small hand-built JSON body through the shared POST flow
 * of CommitTask, and tags the result with the asset's local raw id so the listener can match it to
 * the asset. setItem must be called before the task runs, because both the body and the result tag
 * read the stored asset.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitAssetReplaceRFID extends CommitTask{
    final String SERIALNO2_KEY = "SerialNo2";
    final String PKEY_KEY = "PKey";
    final String RFID_KEY = "RFID";
    final String UPDATED_DATE_KEY = "UpdatedDate";
    private Asset item;

    public CommitAssetReplaceRFID(CommitAction action, CommitTaskResultListener commitTaskResultListener, TaskProgressListenerInterface progressListener) {
        super(action, commitTaskResultListener, progressListener);
    }

    @Override
    public void setItem(Object object) {
        this.item = (Asset) object;
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        // This runs on the main thread after the POST. The raw id is set before super notifies the
        // listener, so the listener receives it with the result.
        syncTaskResult.setItemId(item.getRawId());
        super.onPostExecute(syncTaskResult);

    }

    @Override
    protected String prepareOutJSON() {
        JSONObject object = new JSONObject();

        try {
            // With org.json, putting a null value leaves the key out, so any unset field is simply
            // missing from the body.
            object.put(PKEY_KEY, item.getPKey());
            // The RFID key carries the replacement tag taken from getReplacedByRFID, not the
            // asset's current tag.
            object.put(RFID_KEY, item.getReplacedByRFID());
            object.put("ReasonForReplacementRFID", item.getReasonsForReplacementRFID());
            object.put(SERIALNO2_KEY, item.getSerialNo2());
            object.put(UPDATED_DATE_KEY, item.getUpdatedDate());

        } catch (JSONException e) {
            // On a JSONException the keys put so far are still returned and sent as the body.
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
