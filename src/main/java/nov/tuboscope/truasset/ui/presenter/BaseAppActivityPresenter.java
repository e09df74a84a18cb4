/*
 * Adds no behavior of its own: it passes the activity context to BasePresenter and types itself as
 * an activity presenter.
 */
package nov.tuboscope.truasset.ui.presenter;

import android.content.Context;

import nov.tuboscope.truasset.ui.IBaseAppActivity;

public class BaseAppActivityPresenter<V extends IBaseAppActivity> extends BasePresenter<V> implements IBaseAppActivityPresenter<V> {

    public BaseAppActivityPresenter(Context activityContext) {
        super(activityContext);
    }


}
