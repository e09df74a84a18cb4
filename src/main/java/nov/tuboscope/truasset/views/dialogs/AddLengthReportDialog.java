/*
 * Collects a customer, work order, reference and comment, and creates a new length report from
 * them. The save button is enabled only while the customer picker holds a non-null customer key.
 * Pressing save opens a yes/no prompt through the hosting BaseAppActivity. On "yes" the report is
 * built, stamped with the active user and the selected yard, and passed to LengthReportHelper. The
 * dialog then closes and the registered IUIUpdateListener is told to refresh. A customer can also
 * come back through onActivityResult for the FIND_CUSTOMER_ACTION request.
 */
package nov.tuboscope.truasset.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.enums.LengthReportStatus;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.utils.LengthReportHelper;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

public class AddLengthReportDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener,
        CustomersPicker.OnCustomerSelectedListener {

    private static final String tag = AddLengthReportDialog.class.getSimpleName();
    private Button cancel_btn;
    private EditText etWO;
    private EditText etRef;
    private EditText etComment;
    private Button btn_save;
    private CustomersPicker customerPicker;

    /**
     * Told to refresh after a report is stored; addLengthReport calls it unconditionally, so
     * setUpdatableListener must run before the user can confirm a save.
     */
    IUIUpdateListener updatableListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog.Builder.setView attaches the view to the
        // dialog itself.
        View customPrompt = getActivity().getLayoutInflater().inflate(R.layout.length_report_add_dialog, null);

        btn_save = (Button) customPrompt.findViewById(R.id.save_btn);
        btn_save.setOnClickListener(this);
        btn_save.setText(R.string.btn_create);

        cancel_btn = (Button) customPrompt.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);

        ((TextView)customPrompt.findViewById(R.id.tv_headMessage)).setText("");

        customerPicker = (CustomersPicker)customPrompt.findViewById(R.id.customersPicker);
        initCustomersPicker();

        etWO = (EditText) customPrompt.findViewById(R.id.et_wo);
        etRef = (EditText) customPrompt.findViewById(R.id.et_ref);
        etComment = (EditText) customPrompt.findViewById(R.id.et_comment);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.length_report_dialog_add_length_report));
        builder.setView(customPrompt);

        // Evaluated once here so save starts disabled when no customer is set; onCustomerSelected
        // re-runs the check after every pick.
        btn_save.setEnabled(check4Require());

        return builder.create();
    }

    private void initCustomersPicker() {
        // Passes the host activity, the starting key string "0" and this fragment as the selection
        // listener, so each pick calls back into onCustomerSelected.
        customerPicker.setParameters((BaseAppActivity) getActivity(), "0", this);
        customerPicker.setControlEnabled(true);
        customerPicker.setDialogFragment(this);
    }

    @Override
    public void onCustomerSelected(Integer customerPKey) {
        btn_save.setEnabled(check4Require());
    }

    /**
     * The customer is the only required input; the work order, reference and comment fields may be
     * empty strings.
     */
    private boolean check4Require() {
        return customerPicker.getCustomerPKey() != null;
    }

    @Override
    public void onClick(View view) {
        // Save never creates the report directly; it only opens the confirmation prompt, and
        // creation happens on its positive button.
        switch (view.getId()) {
            case R.id.cancel_btn:
                this.dismiss();
                break;
            case R.id.save_btn:
                showConfirmationDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On RESULT_OK the chosen key is read from the "PKey" extra, which falls back to 0
            // when missing, and is pushed into the picker; cancelled results and other request
            // codes are ignored.
            case CustomersPicker.FIND_CUSTOMER_ACTION:
                if (resultCode == Activity.RESULT_OK) {
                    int pKey = data.getIntExtra("PKey", 0);
                    customerPicker.setCustomerPKey(pKey);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showConfirmationDialog() {
        // "Yes" creates the report and closes the prompt; "No" closes only the prompt, so this
        // dialog stays open with its inputs intact.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    addLengthReport();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        ((BaseAppActivity) getActivity()).showDialog(dialogClickListener,R.string.length_report_dialog_msg_add_length_report, R.string.yes, R.string.no);
    }

    /**
     * Builds a brand-new report flagged for sync with status CREATED; creator and updater are both
     * the active user, and each timestamp comes from a separate prepareUpdateTimeStamp call.
     */
    private void addLengthReport() {
        LengthReport newLengthReport = new LengthReport();
        newLengthReport.setMustBeSynced(true);
        newLengthReport.setStatusCode(LengthReportStatus.CREATED.getKey());

        newLengthReport.setCreatedBy(TruApp.getPreferences().getActiveUserPkey());
        newLengthReport.setCreatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        newLengthReport.setUpdatedBy(TruApp.getPreferences().getActiveUserPkey());
        newLengthReport.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());

        // The department is not chosen in this dialog; it is always the yard currently selected in
        // preferences.
        newLengthReport.setPKeyDepartment(TruApp.getPreferences().getSelectedYardPKey());
        newLengthReport.setPKeyCustomer(customerPicker.getCustomerPKey());
        newLengthReport.setComment(etComment.getText().toString());
        newLengthReport.setWO(etWO.getText().toString());
        newLengthReport.setRef(etRef.getText().toString());

        // Storage happens before dismissal, and the listener runs last, so a refresh it triggers
        // can already see the new report.
        LengthReportHelper reportHelper = new LengthReportHelper(getContext());
        reportHelper.addLengthReport(newLengthReport);
        this.dismiss();
        updatableListener.update();
    }

    public void setUpdatableListener(IUIUpdateListener updatableListener) {
        this.updatableListener = updatableListener;
    }
}
