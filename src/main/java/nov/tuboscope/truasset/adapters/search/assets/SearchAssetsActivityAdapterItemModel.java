/*
 * Builds a search result item from the cursor's current row by passing the cursor straight to the
 * RFIDItem constructor.
 */
package nov.tuboscope.truasset.adapters.search.assets;

import android.database.Cursor;

import nov.tuboscope.truasset.models.RFIDItem;

public class SearchAssetsActivityAdapterItemModel extends RFIDItem {
    public SearchAssetsActivityAdapterItemModel(Cursor cursor) {
        super(cursor);
    }
}
