/*
 * Posts a serialization log detail, serialized whole by Gson, through the POST flow of CommitTask
 * and tags the result with the detail's local raw id. setItem must be called before execution,
 * because the body and the tag both read the stored detail.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import com.google.gson.Gson;

import nov.tuboscope.truasset.models.gp.GPSerializationLogDetail;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;

public class CommitGPSerializationLogDetailUpsert extends CommitTask{
    private GPSerializationLogDetail item;

    public CommitGPSerializationLogDetailUpsert(CommitAction action, CommitTaskResultListener commitTaskResultListener, TaskProgressListenerInterface progressListener) {
        super(action, commitTaskResultListener, progressListener);
    }

    @Override
    public void setItem(Object object) {
        this.item = (GPSerializationLogDetail) object;
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        // The raw id is set before super notifies the listener, so the listener can match the
        // result to the local record.
        syncTaskResult.setItemId(item.getRawId());
        super.onPostExecute(syncTaskResult);
    }

    @Override
    protected String prepareOutJSON() {
        Gson gson = new Gson();
        // With Gson's default settings, null fields are omitted from the posted body.
        return gson.toJson(item);
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
