/*
 * Callback that receives the packing-list filter after each change to it.
 */
package nov.tuboscope.truasset.views.packinglist;

import nov.tuboscope.truasset.models.filters.PackinglistFilter;

public interface OnPLFilterChangedListener
{
	void onFilterChanged(PackinglistFilter filter);
}
