/*
 * Declares a single no-argument callback, update, for implementers to run.
 */
package nov.tuboscope.truasset.ui.listeners;

public interface IUIUpdateListener {
    void update();
}
