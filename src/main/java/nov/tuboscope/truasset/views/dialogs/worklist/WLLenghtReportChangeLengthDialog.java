/*
 * Shows a dialog that displays an item's current length, accepts a new one, and reports either a
 * save or a removal to the host through IWLLengthReportEditDialog. The host must call setup before
 * the dialog is shown, because onResume reads oldLength and every button handler uses frg and
 * itemRawId. The layout's own buttons drive the dialog and the AlertDialog has no built-in
 * buttons, so each path calls dismiss itself.
 */
package nov.tuboscope.truasset.views.dialogs.worklist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import nov.tuboscope.truasset.R;

public class WLLenghtReportChangeLengthDialog extends DialogFragment implements View.OnClickListener {

    EditText etOldLength, etNewLength;
    Button btn_yes, btn_no, btnRemove;
    TextView tvErrorMsg;

    IWLLengthReportEditDialog frg;

    double oldLength;
    long itemRawId;

    private static final String tag = WLLenghtReportChangeLengthDialog.class.getSimpleName();

    public void setup (long itemRawId, double oldLength, IWLLengthReportEditDialog frg ) {

        this.itemRawId = itemRawId;
        this.frg = frg;
        this.oldLength = oldLength;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.worklist_length_report_change_length_dialog, null);

        etOldLength = (EditText) view.findViewById(R.id.et_old_length);
        etNewLength = (EditText) view.findViewById(R.id.et_new_length);

        btn_yes = (Button) view.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(this);

        btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(this);

        btnRemove = (Button) view.findViewById(R.id.btn_r);
        btnRemove.setOnClickListener(this);

        tvErrorMsg = (TextView) view.findViewById(R.id.tv_error_msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.worklist_length_report_edit_length_dialog_title));
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the old-length field is refilled from oldLength each time
        // the dialog returns to the foreground.
        etOldLength.setText(String.valueOf(oldLength));

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_yes) {
            doSave();
        } else if (id == R.id.btn_no) {
            dismiss();
        } else if (id == R.id.btn_r) {
            // Removal has no confirmation step: the host is called and the dialog then closes.
            removeBtnClicked();
            dismiss();
        }

    }

    private void removeBtnClicked() {
        frg.removeItem(itemRawId);
    }

    private void doSave () {

        // The value -1 means "no valid input". If parsing fails it stays -1 and the check below
        // shows the error. For example, "12.5" saves 12.5 and closes the dialog, while "abc" or
        // "-3" keeps it open with tvErrorMsg visible.
        double newLength = -1f;

        try {
            newLength = Double.parseDouble(etNewLength.getText().toString());

        } catch (Exception e) {
            Log.e(tag, "Issue with parsing Double: " + etNewLength.getText().toString());
        }

        // Zero is accepted. Only negative or unparsable input is rejected.
        if (newLength >= 0) {
            frg.saveNewLength(itemRawId, newLength);
            dismiss();

        } else {

            tvErrorMsg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The host implements these callbacks, and both receive the id passed to setup.
     */
    public interface IWLLengthReportEditDialog {
        void saveNewLength (long itemRawId, double newLength);
        void removeItem (long itemRawId);
    }

}
