/*
 * Posts a location, serialized whole by Gson, through the POST flow of CommitTask and tags the
 * result with the location's local raw id. setItem must run before execution, because both the
 * body and the tag read the stored location.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import com.google.gson.Gson;

import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;

public class CommitTaskLocation extends CommitTask{
    private Location item;

    public CommitTaskLocation(CommitAction action, CommitTaskResultListener commitTaskResultListener, TaskProgressListenerInterface progressListener) {
        super(action, commitTaskResultListener, progressListener);
    }

    @Override
    public void setItem(Object object) {
        item = (Location) object;
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        // This is set before super notifies the listener, so the result can be matched to the
        // local location.
        syncTaskResult.setItemId(item.getRawId());
        super.onPostExecute(syncTaskResult);
    }

    @Override
    protected String prepareOutJSON() {
        Gson gson = new Gson();
        // Under Gson's default settings, null fields of the location are left out of the body.
        return gson.toJson(item);
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
