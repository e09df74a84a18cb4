/*
 * Connects the view's lifecycle to data loads. setViewModel must be called before any load,
 * because the loader posts into the stored model. bindView stores the view and starts both the
 * list and total-count loads. updateData is also called directly by the activity after each filter
 * change. After unbindView, loads still run but no progress display is requested.
 */
package nov.tuboscope.truasset.activities.work.orders;

import android.content.Context;

import nov.tuboscope.truasset.models.filters.WorkOrdersFilter;

public class WorkOrdersActivityPresenter implements WorkOrdersActivityContract.Presenter{

    private WorkOrdersActivityContract.View view;

    private WorkOrdersActivityDataLoader dataLoader;
    private WorkOrdersActivityViewModel viewModel;

    WorkOrdersFilter filter = WorkOrdersFilter.getInstance();

    public WorkOrdersActivityPresenter(Context context) {
        this.dataLoader = new WorkOrdersActivityDataLoader(context);
    }

    @Override
    public void bindView(WorkOrdersActivityContract.View view) {
        this.view = view;
        updateData();
        updateTotalCount();
    }

    public void updateData(){
        // The progress call is skipped while no view is bound, but the load itself still runs.
        if(view != null)
            view.showProgressDialog();

        dataLoader.loadData(viewModel, filter);
    }

    public void updateTotalCount(){
        dataLoader.loadWOTotalCount(viewModel);
    }

    @Override
    public void unbindView() {
        this.view = null;
    }

    @Override
    public void setViewModel(WorkOrdersActivityViewModel viewModel) {
        this.viewModel = viewModel;

    }
}
