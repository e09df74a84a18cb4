/*
 * Forwards the given context to BasePresenter and types the presenter for fragment views, adding
 * no behavior of its own.
 */
package nov.tuboscope.truasset.ui.presenter;

import android.content.Context;

import nov.tuboscope.truasset.ui.IBaseAppFragment;

public class BaseAppFragmentPresenter<V extends IBaseAppFragment> extends BasePresenter<V> implements IBaseAppFragmentPresenter<V> {
    public BaseAppFragmentPresenter(Context activityContext) {
        super(activityContext);
    }
}
