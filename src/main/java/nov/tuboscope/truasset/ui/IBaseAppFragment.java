package nov.tuboscope.truasset.ui;

/**
 * Interface for all main application fragments. Contains nothing.
 */

public interface IBaseAppFragment extends IBaseView {

}
