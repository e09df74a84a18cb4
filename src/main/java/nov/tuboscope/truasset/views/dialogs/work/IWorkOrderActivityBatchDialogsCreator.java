/*
 * Declares the dialogs and toast a work-order batch screen can trigger: a revert error, an
 * unbundle confirmation, relocate batch and edit batch.
 */
package nov.tuboscope.truasset.views.dialogs.work;

import android.content.DialogInterface;

import nov.tuboscope.truasset.adapters.models.dto.dtoRelocateBatch;

public interface IWorkOrderActivityBatchDialogsCreator {
    void openRevertErrorHappensDialog();
    void makeToast(int resourceId);
    void openConfirmUnbundleDialog(DialogInterface.OnClickListener listener, int titleId, int messageId);
    void openRelocateBatchDialog(dtoRelocateBatch relocateData);

    void openEditBatchDialog(long batchRawId);
}
