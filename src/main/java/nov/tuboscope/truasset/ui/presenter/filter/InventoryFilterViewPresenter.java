/*
 * Relays filter changes to the view: as an InventoryActivityFilter change listener it receives the
 * changed filter in filterChanged and hands it straight to whatever listener the view registered
 * through setOnFilterChangedListener.
 */
package nov.tuboscope.truasset.ui.presenter.filter;

import android.content.Context;

import nov.tuboscope.truasset.models.filters.InventoryActivityFilter;
import nov.tuboscope.truasset.ui.mvpcontract.filter.InventoryFilterViewContract;
import nov.tuboscope.truasset.ui.presenter.BasePresenter;
import nov.tuboscope.truasset.ui.views.filter.InventoryFilterView;

public class InventoryFilterViewPresenter extends BasePresenter implements InventoryFilterViewContract.Presenter, InventoryActivityFilter.InventoryFilterChangedListener {
    public InventoryFilterViewPresenter(Context activityContext) {
        super(activityContext);
        //listener has to be set via setOnFilterChangedListener in order to show the UI changes
    }

    private InventoryFilterView.IOnInventoryFilterChangedListener listener;

    @Override
    public void setOnFilterChangedListener(InventoryFilterView.IOnInventoryFilterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called without a null check, so setOnFilterChangedListener must run before
     * any filter change arrives, or this throws NullPointerException.
     */
    @Override
    public void filterChanged(InventoryActivityFilter changedFilter) {
        //notify the view that we've changed filters
        this.listener.onInventoryFilterChanged(changedFilter);
    }
}
