/*
 * Posts a user serialized by Gson. On a 200 response the user's modified flag is cleared and the
 * user is upserted through UserRepo before the listener is notified. Other responses leave the
 * stored user as it was, and setItem must run before execution.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import android.content.Context;

import com.google.gson.Gson;

import java.net.HttpURLConnection;

import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;

public class CommitTaskUsers extends CommitTask {

    private User user;
    private UserRepo userRepo;

    public CommitTaskUsers(Context context, CommitAction action, CommitTaskResultListener commitTaskResultListener, TaskProgressListenerInterface progressListener) {
        super(action, commitTaskResultListener, progressListener);
        this.userRepo = new UserRepo(context);
    }

    @Override
    public void setItem(Object object) {
        this.user = (User) object;
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK){
            // The flag is cleared before the upsert, so the stored copy is no longer marked as
            // changed.
            this.user.setModified(false);
            userRepo.upsert(this.user);
        }
        // The listener is told after the local upsert. This task sets no item id on the result.
        super.onPostExecute(syncTaskResult);
    }

    @Override
    protected String prepareOutJSON() {
        Gson gson = new Gson();

        // With Gson's default settings, null user fields are left out of the posted body.
        return gson.toJson(this.user);
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
