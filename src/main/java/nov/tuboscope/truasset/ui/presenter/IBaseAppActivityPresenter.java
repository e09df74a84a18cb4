package nov.tuboscope.truasset.ui.presenter;

import nov.tuboscope.truasset.ui.IBaseAppActivity;

//presenter contract specifically for the activity
public interface IBaseAppActivityPresenter<V extends IBaseAppActivity> extends IPresenter<V> {
}
