package nov.tuboscope.truasset.ui.presenter;

import nov.tuboscope.truasset.ui.IBaseAppFragment;

//presenter contract specifically for the fragments
public interface IBaseAppFragmentPresenter<V extends IBaseAppFragment> extends IPresenter<V> {
}
