/*
 * Declares how a group's view takes in one or several packing-list details and removes one, each
 * call refreshing what it shows.
 */
package nov.tuboscope.truasset.adapters.packinglist.details.holders;

import java.util.List;

import nov.tuboscope.truasset.models.packinglist.PLDetailAdapterModel;

public interface IPackingListDetailsActivityGroupFragmentViewHolder {
    void addPLDetail(PLDetailAdapterModel detail);
    void addPLDetails(List<PLDetailAdapterModel> details);
    void removePLDetail(PLDetailAdapterModel detail);
}
