/*
 * Callbacks for an inventory asset tap and for a new count of checked rows.
 */
package nov.tuboscope.truasset.fragments;

import nov.tuboscope.truasset.models.RFIDItem;

public interface OnInventoryAssetClickListener {
    void onItemClick(RFIDItem item);

    void onCheckedItemsChanged(int checkedItemsCount);
}
