/*
 * Narrow contract for adding a packing list to the entities a commit sends.
 */
package nov.tuboscope.truasset.network.commit;

import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;

public interface PLCommitManagerInterface {

    void addCommitTaskPackingListToCommitQueue(PackingList packingList);
}
