/*
 * Base for the sequence commit helpers. The public entry points pass a receiver type to the
 * subclass's commit, which dispatches to commitToPC or commitToServer. sendFileByBT is shared by
 * the file export paths.
 */
package nov.tuboscope.truasset.utils.worklist;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.models.worklist.BaseWL;

public abstract class SequenceCommitUtil {
    BaseAppActivity activity;

    SequenceCommitUtil(BaseAppActivity activity){
        this.activity = activity;
    }

    public abstract void commit(BaseWL dbWlObj, SequenceCommitType type);

    abstract void commitToPC(BaseWL dbWlObj);

    abstract void commitToServer(BaseWL dbWlObj);

    public void commitSequenceToPC(BaseWL dbWlObj) {
        this.commit(dbWlObj, SequenceCommitType.RECEIVER_TYPE_PC);
    }

    public void commitSequenceToServere(BaseWL dbWlObj) {
        this.commit(dbWlObj, SequenceCommitType.RECEIVER_TYPE_SERVER);
    }

    /**
     * Shares the file through a FileProvider content URI whose authority is the package name plus
     * ".provider", so a provider with that authority must be declared. Read permission is granted
     * to the receiver, and the chooser is limited to the com.android.bluetooth package.
     */
    void sendFileByBT(File objFile) {
        Intent sendFileIntent = new Intent();
        sendFileIntent.setAction(Intent.ACTION_SEND);
        sendFileIntent.setType("text/plain");

        Uri uri = FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider",
                objFile);

        sendFileIntent.setDataAndType(uri, "text/plain");
        sendFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendFileIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendFileIntent.setPackage("com.android.bluetooth");
        activity.startActivity(Intent.createChooser(sendFileIntent, "Send file"));
    }
}
