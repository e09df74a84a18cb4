/*
 * Pairs one packing-list detail group with its list of detail models as a mutable holder. The
 * getters return the stored objects themselves, so a caller that changes the returned list changes
 * this model's list.
 */
package nov.tuboscope.truasset.adapters.packinglist.details.models;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.packinglist.PLDetailAdapterModel;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;

public class PLGroupAdapterModel {

    PLDetailGroup group;
    ArrayList<PLDetailAdapterModel> details;

    public PLGroupAdapterModel(PLDetailGroup group, ArrayList<PLDetailAdapterModel> details){
        this.group = group;
        this.details = details;
    }

    public PLDetailGroup getGroup() {
        return group;
    }

    public void setGroup(PLDetailGroup group) {
        this.group = group;
    }

    public ArrayList<PLDetailAdapterModel> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<PLDetailAdapterModel> details) {
        this.details = details;
    }
}
