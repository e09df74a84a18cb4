package nov.tuboscope.truasset.ui;

/**
 * Base view interface.
 */
public interface IBaseView {
}
