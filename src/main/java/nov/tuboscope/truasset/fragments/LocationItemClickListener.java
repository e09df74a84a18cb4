/*
 * Callbacks for tapping a location row and for its revert action.
 */
package nov.tuboscope.truasset.fragments;

import nov.tuboscope.truasset.models.updateble.Location;

public interface LocationItemClickListener {
    void locationItemClick(Location item);
    void locationRevertClick(Location item);
}
