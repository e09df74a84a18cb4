package nov.tuboscope.truasset.ui.presenter;

import android.content.Context;

import nov.tuboscope.truasset.ui.IBaseView;

/**
 * Base of every presenter. Keeps the context it was built with and the view between bindView and
 * unbindView; the view is null while unbound.
 */
public class BasePresenter<V extends IBaseView> implements IPresenter<V> {

    protected Context context;
    protected V view;

    public BasePresenter(Context activityContext) {
        this.context = activityContext;
    }

    @Override
    public void bindView(V view) {
        this.view = view;
    }

    @Override
    public void unbindView() {
        this.view = null;
    }
}
