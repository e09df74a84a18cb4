/*
 * Every message, whatever its what or arguments, triggers doCommit on the manager. The manager is
 * held weakly, so queued messages neither keep it alive nor run after it is collected.
 */
package nov.tuboscope.truasset.network.commit;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CommitHandler extends Handler {
    private final WeakReference<ICommitManager> commitManagerWR;

    public CommitHandler(ICommitManager commitManager) {
        this.commitManagerWR = new WeakReference<>(commitManager);
    }

    @Override
    public void handleMessage(Message msg) {
        ICommitManager commitManager = commitManagerWR.get();
        if (commitManager != null) {
            commitManager.doCommit();
        }
    }
}
