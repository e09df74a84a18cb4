/*
 * Packing-list work list that adds a raw id and a nullable packing-list key to the BaseWL columns.
 * Both constructors set its type to PACKINGLIST.
 */
package nov.tuboscope.truasset.models.worklist;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.worklist.WLType;

public class WLPackingList extends BaseWL {

    public WLPackingList() {
        setWorkListType(WLType.PACKINGLIST);
    }

    public WLPackingList (Cursor c){
        setWorkListType(WLType.PACKINGLIST);

        this.construct(c);
    }


    public static final String PACKING_LIST_RAW_ID_KEY = "packingListRawId";
    long packingListRawId;

    public static final String PACKING_LIST_PKEY_KEY = "packingListPKey";
    /**
     * An Integer so it can hold null. It is null until set, and prepareContentValues then writes a
     * null value for the column.
     */
    Integer packingListPKey;


    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);

        setPackingListRawId(cursor.getLong(cursor.getColumnIndex(PACKING_LIST_RAW_ID_KEY)));
        // Read by column name with TACursor's getIntegerOrNull, whose Integer result fits this
        // nullable field. The raw id above is read with getLong on the column index instead.
        setPackingListPKey(cursor.getIntegerOrNull(PACKING_LIST_PKEY_KEY));

        return this;
    }

    public ContentValues prepareContentValues() {
        final ContentValues values = super.prepareContentValues();

        values.put(PACKING_LIST_RAW_ID_KEY, getPackingListRawId());
        values.put(PACKING_LIST_PKEY_KEY, getPackingListPKey());

        return values;
    }


    public long getPackingListRawId() {
        return packingListRawId;
    }

    public void setPackingListRawId(long packingListRawId) {
        this.packingListRawId = packingListRawId;
    }


    public Integer getPackingListPKey() {
        return packingListPKey;
    }

    public void setPackingListPKey(Integer packingListPKey) {
        this.packingListPKey = packingListPKey;
    }
}
