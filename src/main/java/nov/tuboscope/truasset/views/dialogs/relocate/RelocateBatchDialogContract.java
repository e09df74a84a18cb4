/*
 * Declares the two sides of the relocate-batch dialog. The View only shows values and toggles
 * widgets, while the Presenter takes user choices as keys or raw text and owns validation and the
 * relocation itself.
 */
package nov.tuboscope.truasset.views.dialogs.relocate;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.BatchStatus;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.updateble.Location;

public interface RelocateBatchDialogContract {
    /**
     * Implemented by the dialog fragment; the presenter calls these to fill and update the form.
     */
    interface View {
        void setWorkOrderNo(String no);
        void setQty(int quantity);
        void setReference(String reference);
        String getReference();

        void fillLocationTypes(ArrayList<DepartmentLocationType> data);

        void initBatchStatuses(ArrayList<BatchStatus> data);

        void initLocations(ArrayList<Location> data);

        void changeRelocateBtnStatus(boolean status);
        void showErrorMessage(String msg);
        void hideErrorMessage();
        void setLocationTypeSpinnerPosition(int currPos);
        void setLocationSpinnerPosition(int currPos);

        void finish();

        void setQtyEnabled(boolean value);
    }

    /**
     * Called by the view on each selection, each quantity edit and on confirmation.
     */
    interface Presenter {
        void locationTypeSelected(String locationType);
        void locationSelected(int locationKey);
        void statusSelected(int statusCode);
        void qtyChanged(String quantity);
        void doRelocate();
        String getConfirmationString();
    }

}
