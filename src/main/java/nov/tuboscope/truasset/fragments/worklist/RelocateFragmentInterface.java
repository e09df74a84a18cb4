/*
 * Single callback handing a modified WLRelocateToInfo to its implementer.
 */
package nov.tuboscope.truasset.fragments.worklist;

import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToInfo;

public interface RelocateFragmentInterface {

    public void infoModified(WLRelocateToInfo info);

}
