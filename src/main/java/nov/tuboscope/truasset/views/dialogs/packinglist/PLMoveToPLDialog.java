package nov.tuboscope.truasset.views.dialogs.packinglist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;

/**
 * Dialog for moving selected assets to chosen packing list
 */
public class PLMoveToPLDialog extends DialogFragment  implements View.OnClickListener,
        DialogInterface.OnDismissListener {
    private static final String tag = PLMoveToPLDialog.class.getSimpleName();

    private Button btnMove;
    private Button btnCancel;
    private PLMoveToPLDialogListener listener;
    private SpinnerHashMapAdapter plsAdapter;
    private Spinner spPLs;
    //key PL PKey, value PL number
    private SparseArray<String> plsMap = new SparseArray<>();

    /**
     * Builds the spinner over plsMap, so config() should already have filled it by the time the
     * dialog is created.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.packing_list_dialog_move_to_pl, null);

        btnMove = view.findViewById(R.id.btn_move);
        btnMove.setOnClickListener(this);

        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        spPLs = view.findViewById(R.id.sp_pls_list);
        // The adapter wraps the same plsMap instance that config() refills in place; config() does
        // not notify the adapter of changes.
        plsAdapter = new SpinnerHashMapAdapter(getContext(), R.layout.spinner_item, plsMap);
        plsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spPLs.setAdapter(plsAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.packing_list_move_dialog_title));
        builder.setView(view);
        return builder.create();
    }

    /**
     * Set required data
     * @param listener class for notify open activity about action
     * @param plsMap map of packing lists that will show in spinner.
     *               Key contains PL DB primary key, value it`s PL number
     */
    public void config(PLMoveToPLDialogListener listener, HashMap<Integer, String> plsMap) {
        this.listener = listener;
        // Clearing first makes a repeated config() call replace the entries instead of merging
        // them. SparseArray keeps keys sorted, so the spinner lists packing lists in ascending
        // primary key order, not HashMap order.
        this.plsMap.clear();
        // Each key is unboxed to int, so a null key in the map would throw a NullPointerException.
        for(int key : plsMap.keySet()){
            this.plsMap.put(key, plsMap.get(key));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                PLMoveToPLDialog.this.dismiss();
                break;
            case R.id.btn_move:
                // The listener is only set by config(), so config() must run before Move is
                // clicked. The listener is notified before the dialog closes.
                listener.moveToPL(plsAdapter.getKeyAtPosition(spPLs.getSelectedItemPosition()));
                PLMoveToPLDialog.this.dismiss();
        }
    }

    /**
     * Callback that sends the chosen PL primary key to the listener
     */
    public interface PLMoveToPLDialogListener {
        void moveToPL(int plPKey);
    }
}
