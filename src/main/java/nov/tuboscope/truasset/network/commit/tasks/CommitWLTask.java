/*
 * Commits one worklist to the server. The caller hands in the worklist through setItem, and the
 * commit action picks which WLJsonUtil method turns it into the outgoing JSON string. After the
 * run, the worklist's raw id is copied into the result before the parent's post-execute handling
 * runs. setItem must be called before the task runs, because the JSON is built from that stored
 * worklist.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import android.content.Context;

import nov.tuboscope.truasset.models.worklist.BaseWL;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.WLTallySequence;
import nov.tuboscope.truasset.models.worklist.WLUnbundle;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;
import nov.tuboscope.truasset.utils.worklist.WLJsonUtil;

public class CommitWLTask extends CommitTask {

    /**
     * Assigned only by setItem and null until then. onPostExecute checks for null, but
     * prepareOutJSON passes the field on unchecked.
     */
    private BaseWL worklist;
    private WLJsonUtil wlJsonUtil;

    public CommitWLTask(Context ctx, CommitAction action, CommitTaskResultListener taskResultListener, TaskProgressListenerInterface progressListenerInterface) {
        super(action, taskResultListener, progressListenerInterface);
        // The context is used only to build the serializer and is not stored by this task.
        wlJsonUtil = new WLJsonUtil(ctx);
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        if (worklist != null) {
            long _id = worklist.getRawId();
            // Only a positive raw id is copied. A worklist whose id is 0 or negative leaves the
            // result's item id untouched.
            if (_id > 0) {
                syncTaskResult.setItemId(worklist.getRawId());
            }
        }
        super.onPostExecute(syncTaskResult);
    }

    @Override
    protected String prepareOutJSON() {
        String out = null;

        // The action decides both the serializer and the cast, so the stored worklist must be the
        // subtype that matches the action or a ClassCastException is thrown. Any action not listed
        // falls through and the method returns null.
        switch (getAction()) {
            case COMMIT_WORKLIST_UNBUNDLE_BATCH:
                out = wlJsonUtil.prepareUnbundleJsonStr((WLUnbundle) worklist);
                break;
            case COMMIT_WORKLIST_RELOCATE_ASSET:
                out = wlJsonUtil.prepareRelocateJsonStr((WLRelocate) worklist);
                break;
            case COMMIT_WORKLIST_RELOCATE_TO_STORAGE:
                out = wlJsonUtil.prepareRelocateToStorageJsonStr((WLRelocate) worklist);
                break;
            case COMMIT_INSPECTION_SEQUENCE:
            // Both inspection actions, plain and secret, use the same inspection-sequence
            // serializer.
            case COMMIT_SECRET_INSPECTION_SEQUENCE:

                out = wlJsonUtil.prepareInspectionSequenceJsonStr((WLInspectionSequence) worklist);
                break;

            case COMMIT_TALLY_SEQUENCE:
                out = wlJsonUtil.prepareTallySequenceJsonStr((WLTallySequence) worklist);
                break;
        }
        return out;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void setItem(Object item) {
        // The cast fails at once for anything that is not a BaseWL. A null item is accepted.
        this.worklist = (BaseWL) item;
    }


}
