/*
 * Callback that reports a new checked state as a single boolean.
 */
package nov.tuboscope.truasset.adapters.listeners;

public interface SimpleOnCheckedListener{
    void onCheckedChange(boolean isChecked);
}
