/*
 * Exposes one method returning the WLRelocateToType an implementer holds.
 */
package nov.tuboscope.truasset.fragments.worklist;

import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;

public interface IWLRelocateFragment {

    public WLRelocateToType getRelocateToType();

}
