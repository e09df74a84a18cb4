/*
 * Turns app broadcasts into a refresh: the listener's update runs when a data update finishes, or
 * when the broadcast carries a commit action equal to COMMIT_PACKING_LIST.
 */
package nov.tuboscope.truasset.fragments.packinglist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;

public class PackingListActivityUpdateFragmentReceiver extends BroadcastReceiver{

    IUIUpdateListener uiUpdateListener;

    public PackingListActivityUpdateFragmentReceiver (IUIUpdateListener uiUpdateListener){
        this.uiUpdateListener = uiUpdateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The update-finished action is checked before any extra. Other actions refresh only for a
        // packing-list commit, so commits of other kinds leave the list alone.
        if (intent.getAction().equals("nov.tuboscope.truasset.ACTION_UPDATE_DATA_FINISHED"))
            uiUpdateListener.update();
        else if (intent.hasExtra("COMMIT_ACTION ")) {
            CommitAction commitAction = (CommitAction) intent.getSerializableExtra("COMMIT_ACTION ");
            if (commitAction == CommitAction.COMMIT_PACKING_LIST) {
                uiUpdateListener.update();
            }
        }
        else if (intent.hasExtra("UPDATE_ACTION")) {
        }
    }
}
