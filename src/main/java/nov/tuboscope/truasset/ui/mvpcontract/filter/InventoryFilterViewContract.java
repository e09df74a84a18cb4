/*
 * Defines the view and presenter interfaces for the inventory filter view; the presenter adds only
 * a way to register the listener that receives filter changes.
 */
package nov.tuboscope.truasset.ui.mvpcontract.filter;

import nov.tuboscope.truasset.ui.IBaseView;
import nov.tuboscope.truasset.ui.presenter.IPresenter;
import nov.tuboscope.truasset.ui.views.filter.InventoryFilterView;

public class InventoryFilterViewContract {
    //Contract between the view and presenter:
    public interface View extends IBaseView {

    }

    public interface Presenter<V extends IBaseView> extends IPresenter<V> {
        void setOnFilterChangedListener(InventoryFilterView.IOnInventoryFilterChangedListener listener);
    }
}
