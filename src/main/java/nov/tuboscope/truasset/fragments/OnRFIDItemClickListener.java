/*
 * Callbacks for tapping an asset row and for its revert action.
 */
package nov.tuboscope.truasset.fragments;

import nov.tuboscope.truasset.models.updateble.Asset;

public interface OnRFIDItemClickListener {
    void onRFIDItemClick(Asset item);
    void onRFIDRevertClick(Asset item);
}
