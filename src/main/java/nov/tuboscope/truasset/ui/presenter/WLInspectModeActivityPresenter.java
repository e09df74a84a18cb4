/*
 * Binds the WLInspectModeActivityContract presenter interface to BaseAppActivityPresenter, only
 * forwarding the context and inheriting everything else.
 */
package nov.tuboscope.truasset.ui.presenter;

import android.content.Context;

import nov.tuboscope.truasset.ui.mvpcontract.WLInspectModeActivityContract;

public class WLInspectModeActivityPresenter<V extends WLInspectModeActivityContract.View> extends BaseAppActivityPresenter<V> implements WLInspectModeActivityContract.Presenter<V> {
    public WLInspectModeActivityPresenter(Context activityContext) {
        super(activityContext);
    }

}
