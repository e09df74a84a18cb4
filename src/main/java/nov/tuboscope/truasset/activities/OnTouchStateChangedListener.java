/*
 * Callback reporting whether swiping is blocked after a touch-state change.
 */
package nov.tuboscope.truasset.activities;

public interface OnTouchStateChangedListener {
    void touchStateChanged(boolean isSwipeBlocked);
}
