/*
 * Pairs an empty view interface with an empty presenter interface, tying the presenter's generic
 * type to the base activity view type.
 */
package nov.tuboscope.truasset.ui.mvpcontract;

import nov.tuboscope.truasset.ui.IBaseAppActivity;
import nov.tuboscope.truasset.ui.presenter.IBaseAppActivityPresenter;

public class WLInspectModeActivityContract {
    //Contract between the view and presenter:
    public interface View extends IBaseAppActivity {

    }

    public interface Presenter<V extends IBaseAppActivity> extends IBaseAppActivityPresenter<V> {

    }
}
