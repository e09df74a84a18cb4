package nov.tuboscope.truasset.ui.presenter;

import nov.tuboscope.truasset.ui.IBaseView;

//interface to provide access to the view component from the activity or the presenter.
public interface IPresenter<V extends IBaseView> {
    /**
     * Pairs with unbindView, which detaches the view again.
     */
    void bindView(V view);
    void unbindView();
}
