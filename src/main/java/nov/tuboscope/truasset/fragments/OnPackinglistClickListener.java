/*
 * Callback for a packing list row tap, with the tapped view and the list's rawId.
 */
package nov.tuboscope.truasset.fragments;

import android.view.View;

public interface OnPackinglistClickListener {
    void onClickedItem(View view, long packingListRawId);
}
