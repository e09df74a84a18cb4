/*
 * A worklist item for repairs whose construct and prepareContentValues only delegate to the base
 * class. It reads and writes just the shared worklist columns.
 */
package nov.tuboscope.truasset.models.worklist.items;

import android.content.ContentValues;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;

public class WLRepairItem extends BaseWLItem {
    @Override
    public BaseDBItem construct(TACursor cursor) {
        return super.construct(cursor);
    }

    @Override
    public ContentValues prepareContentValues() {
        return super.prepareContentValues();
    }
}
