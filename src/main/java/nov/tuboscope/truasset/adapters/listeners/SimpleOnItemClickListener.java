/*
 * Callback that reports a click on an item by its int id.
 */
package nov.tuboscope.truasset.adapters.listeners;

public interface SimpleOnItemClickListener {
    void onItemClick(int id);
}
