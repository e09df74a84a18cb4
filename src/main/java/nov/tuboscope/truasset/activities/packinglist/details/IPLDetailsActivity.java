package nov.tuboscope.truasset.activities.packinglist.details;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.packinglist.details.models.PLGroupAdapterModel;
import nov.tuboscope.truasset.models.packinglist.PLDetailAdapterModel;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;

/**
 * Group actions take a PLDetailGroup, while the two revert calls take adapter models. Reverting
 * details also takes the PKey of the group they go back to.
 */
public interface IPLDetailsActivity {
    void revertGroup(PLGroupAdapterModel model);
    void revertDetailsToOriginFragment(int packingListGroupPKey, ArrayList<PLDetailAdapterModel> details);
    void addMoveGroup(PLDetailGroup group);
    void addRemoveGroup(PLDetailGroup group);
    void moveGroup(PLDetailGroup group);
    void removeGroup(PLDetailGroup group);
    void update();
}
