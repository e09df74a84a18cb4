package nov.tuboscope.truasset.views.dialogs.worklist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;

/**
 * Asks whether scanned tags that do not fit into the batch quantity should still be added. On
 * Update the tags go to the listener, which adds them and raises the batch quantity; Cancel drops
 * them.
 */
public class BatchQtyValidationDialog extends DialogFragment {

    /**
     * Receives the tags the user chose to add despite the batch quantity.
     */
    public interface IUpdateBatchQtyDialogListener {
        void updateBatchQty(ArrayList<String> rfidsList);
    }

    IUpdateBatchQtyDialogListener listener;
    ArrayList<String> rfidsList;
    int msgResId;

    /**
     * Must be called before the dialog is first shown; msgResId is the message that says why the
     * tags do not fit. The listener, a fragment, is also kept as the target fragment, so that a
     * recreated dialog finds it again.
     */
    public void setParams(IUpdateBatchQtyDialogListener listener, ArrayList<String> rfidsList, int msgResId) {
        this.listener = listener;
        this.rfidsList = rfidsList;
        this.msgResId = msgResId;
        setTargetFragment((Fragment) listener, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated by the system, e.g. on a rotation, takes its tags and message back
        // from the state saved below.
        if (savedInstanceState != null) {
            setParams((IUpdateBatchQtyDialogListener) getTargetFragment(),
                    savedInstanceState.getStringArrayList("rfidsList"), savedInstanceState.getInt("msgResId"));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(msgResId));
        builder.setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.updateBatchQty(rfidsList);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("rfidsList", rfidsList);
        outState.putInt("msgResId", msgResId);
    }
}
