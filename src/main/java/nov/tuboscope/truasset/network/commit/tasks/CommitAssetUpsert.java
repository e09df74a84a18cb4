/*
 * Posts a whole asset, serialized by Gson, through the POST flow of CommitTask and tags the result
 * with the asset's local raw id. setItem must run first, because both the body and the result tag
 * read the stored asset.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import com.google.gson.Gson;

import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;

public class CommitAssetUpsert extends CommitTask{
    private Asset item;
    public CommitAssetUpsert(CommitAction action, CommitTaskResultListener commitTaskResultListener, TaskProgressListenerInterface progressListener) {
        super(action, commitTaskResultListener, progressListener);
    }

    @Override
    public void setItem(Object object) {
        this.item = (Asset) object;
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        // This is set before super, so the listener receives the raw id with the result.
        syncTaskResult.setItemId(item.getRawId());
        super.onPostExecute(syncTaskResult);
    }

    @Override
    protected String prepareOutJSON() {
        // Gson leaves out null fields by default, so unset asset properties are absent from the
        // body.
        return new Gson().toJson(item);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
