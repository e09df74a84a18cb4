/*
 * Tally-sequence work list that stores only the BaseWL columns. Its constructor sets the type to
 * TALLY_SEQUENCE, and both overrides only delegate to the base class.
 */
package nov.tuboscope.truasset.models.worklist;

import android.content.ContentValues;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.worklist.WLType;

public class WLTallySequence extends BaseWL {

    public WLTallySequence() {
        setWorkListType(WLType.TALLY_SEQUENCE);
    }


    @Override
    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        return super.prepareContentValues();
    }
}
