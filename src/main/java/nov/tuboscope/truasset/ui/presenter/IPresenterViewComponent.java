package nov.tuboscope.truasset.ui.presenter;

/**
 * Implemented by a screen that supplies its own presenter and view.
 */
public interface IPresenterViewComponent<P, V> {

    //the "P" and "V" can be the same if the Activity is also the View itself.

    //create the intended presenter (or a sub-class of it)
    P createPresenter();

    //return the intended view (or a sub-class of it)
    V getIView();

}
