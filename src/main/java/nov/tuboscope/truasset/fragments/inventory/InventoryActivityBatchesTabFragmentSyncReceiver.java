/*
 * Passes each broadcast it receives, whatever its action, to an IUIUpdateListener, which the
 * batches tab uses to reload.
 */
package nov.tuboscope.truasset.fragments.inventory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;

public class InventoryActivityBatchesTabFragmentSyncReceiver extends BroadcastReceiver {

    IUIUpdateListener _listener;

    public InventoryActivityBatchesTabFragmentSyncReceiver(IUIUpdateListener listener) {
        _listener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        _listener.update();
    }
}
