/*
 * Carries out the batch dialog requests by handing each one to one of three collaborators given at
 * construction. The FragmentManager shows the relocate dialog fragment, the Context builds the
 * edit-batch dialog, and the IBaseAppActivity shows the error and confirmation dialogs and the
 * toasts. It keeps no state beyond those three references.
 */
package nov.tuboscope.truasset.views.dialogs.work;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.models.dto.dtoRelocateBatch;
import nov.tuboscope.truasset.ui.IBaseAppActivity;
import nov.tuboscope.truasset.views.dialogs.relocate.RelocateBatchDialog;

public class WorkOrderActivityBatchDialogsCreator implements IWorkOrderActivityBatchDialogsCreator {

    Context context;
    IBaseAppActivity baseAppActivity;
    FragmentManager fragmentManager;

    public WorkOrderActivityBatchDialogsCreator(Context context, IBaseAppActivity baseAppActivity, FragmentManager fragmentManager) {
        this.context = context;
        this.baseAppActivity = baseAppActivity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void openRelocateBatchDialog(dtoRelocateBatch relocateData) {
        RelocateBatchDialog relocateBatchDialog = new RelocateBatchDialog();
        relocateBatchDialog.setEnvironment(relocateData);
        relocateBatchDialog.show(this.fragmentManager, null);
    }

    @Override
    public void openEditBatchDialog(long batchId) {
        // The edit dialog is built with the stored Context and shown directly, not through the
        // fragment manager.
        WorkOrderActivityAddBatchDialog editBatchDialog = new WorkOrderActivityAddBatchDialog(context, batchId, null);
        editBatchDialog.show();
    }

    @Override
    public void openRevertErrorHappensDialog() {
        // The error text is a fixed English string rather than a resource, shown with a single OK
        // button.
        this.baseAppActivity.showDialog("Error happened during reverting of changes.", R.string.btn_ok);
    }

    @Override
    public void makeToast(int resourceId) {
        this.baseAppActivity.makeToast(resourceId);
    }

    @Override
    public void openConfirmUnbundleDialog(DialogInterface.OnClickListener confirmListener, int titleId, int messageId){
        // The caller's listener receives the Yes and Cancel button presses, and the title and
        // message come from the given resource ids.
        this.baseAppActivity.showDialog(confirmListener,
                titleId,
                messageId,
                R.string.btn_yes,
                R.string.btn_cancel);
    }
}
