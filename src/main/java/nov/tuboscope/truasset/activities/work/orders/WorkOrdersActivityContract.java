/*
 * Declares the calls between the work orders screen and its presenter: binding, view model setup
 * and progress display.
 */
package nov.tuboscope.truasset.activities.work.orders;

public class WorkOrdersActivityContract {
    interface Presenter {
        void bindView(View view);
        void unbindView();
        void setViewModel(WorkOrdersActivityViewModel viewModel);
    }
    interface View {
        void showProgressDialog();
        void hideProgressDialog();
        void updateUI();
    }

}
