package nov.tuboscope.truasset.activities.work.order;

import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;

public class WorkOrderActivity extends GenericRFIDAvailableActivity implements WorkOrderActivityContract.View {

    @Override
    public void showProgressDialog() {
    }

    @Override
    public void hideProgressDialog() {
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
