/*
 * Declares how the work-order screen and its presenter talk. The presenter loads data into a view
 * model it is given and asks the View only to show or hide progress.
 */
package nov.tuboscope.truasset.activities.work.order;

import nov.tuboscope.truasset.views.dialogs.TAProgressDialog;

public class WorkOrderActivityContract {
    interface Presenter {
        void bindView(View view, TAProgressDialog progressDialog);
        void unbindView();
        void setWOPKey(int woPKey);
        void loadAllData();
        void loadAssets();
        void loadBatches();
        void setViewModel(WorkOrderActivityViewModel viewModel);
        void addBatch();
    }

    interface View {
        void showProgressDialog();
        void hideProgressDialog();
    }
}
