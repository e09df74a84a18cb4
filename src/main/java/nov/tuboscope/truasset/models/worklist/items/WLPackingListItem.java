/*
 * Maps a worklist row for a packing list: a second serial number plus owner and equipment keys on
 * top of the shared worklist columns. construct reads the base columns first. It then reads the
 * serial number and, only where the cursor has them, the three key columns. prepareContentValues
 * writes all four of these columns back. Two comparators sort lists of these items by position or
 * by serial number.
 */
package nov.tuboscope.truasset.models.worklist.items;

import android.content.ContentValues;

import java.util.Comparator;

import nov.tuboscope.truasset.db.TACursor;

public class WLPackingListItem extends BaseWLItem {

    public static final String SERIALNO2_KEY = "SerialNo2";
    public static final String OWNER_CUSTOMER_PKEY_KEY = "OwnerCustomerPKey";
    public static final String EQUIPMENT_TYPE_CODE_KEY = "EquipmentTypeCode";
    public static final String EQUIPMENT_TYPE_PKEY_KEY = "EquipmentTypePkey";

    String serialNo2;
    int OwnerCustomerPKey;
    int EquipmentTypeCode;
    int EquipmentTypePkey;

    public WLPackingListItem() {
    }

    public WLPackingListItem(BaseWLItem baseWLItem) {
        super(baseWLItem);
    }

    @Override
    public WLPackingListItem construct(TACursor cursor) {
        super.construct(cursor);
        // Read with no column check, so the query must include this column.
        setSerialNo2(cursor.getString(cursor.getColumnIndex(SERIALNO2_KEY)));

        // A missing column gives index -1. The setter is then skipped and the field keeps its
        // current value, 0 on a new item.
        if (cursor.getColumnIndex(OWNER_CUSTOMER_PKEY_KEY) != -1)
            setOwnerCustomerPKey(cursor.getInt(cursor.getColumnIndex(OWNER_CUSTOMER_PKEY_KEY)));
        if (cursor.getColumnIndex(EQUIPMENT_TYPE_CODE_KEY) != -1)
            setEquipmentTypeCode(cursor.getInt(cursor.getColumnIndex(EQUIPMENT_TYPE_CODE_KEY)));
        if (cursor.getColumnIndex(EQUIPMENT_TYPE_PKEY_KEY) != -1)
            setEquipmentTypePkey(cursor.getInt(cursor.getColumnIndex(EQUIPMENT_TYPE_PKEY_KEY)));

        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put(SERIALNO2_KEY, getSerialNo2());
        // All three keys are always written. A field that construct skipped is saved as 0.
        values.put(OWNER_CUSTOMER_PKEY_KEY, getOwnerCustomerPKey());
        values.put(EQUIPMENT_TYPE_CODE_KEY, getEquipmentTypeCode());
        values.put(EQUIPMENT_TYPE_PKEY_KEY, getEquipmentTypePkey());
        return values;
    }

    public String getSerialNo2() {
        return serialNo2;
    }

    public void setSerialNo2(String serialNo2) {
        this.serialNo2 = serialNo2;
    }

    public int getOwnerCustomerPKey() {
        return OwnerCustomerPKey;
    }

    public void setOwnerCustomerPKey(int ownerCustomerPKey) {
        OwnerCustomerPKey = ownerCustomerPKey;
    }

    public int getEquipmentTypeCode() {
        return EquipmentTypeCode;
    }

    public void setEquipmentTypeCode(int equipmentTypeCode) {
        EquipmentTypeCode = equipmentTypeCode;
    }

    public int getEquipmentTypePkey() {
        return EquipmentTypePkey;
    }

    public void setEquipmentTypePkey(int equipmentTypePkey) {
        EquipmentTypePkey = equipmentTypePkey;
    }

    /**
     * Sorts ascending by position. For positions 3 and 5 the result is 3 - 5 = -2, so the item at
     * 3 comes first.
     */
    public static class PositionComparator implements Comparator<WLPackingListItem> {
        @Override
        public int compare(WLPackingListItem lhs, WLPackingListItem rhs) {
            return lhs.getPosition() - rhs.getPosition();
        }
    }

    /**
     * Sorts by the natural String order of the second serial number. Both items must have a
     * non-null serial, because compareTo is called on the left one and takes the right one as its
     * argument.
     */
    public static class SerialNoComparator implements Comparator<WLPackingListItem> {
        @Override
        public int compare(WLPackingListItem lhs, WLPackingListItem rhs) {
            return lhs.getSerialNo2().compareTo(rhs.getSerialNo2());
        }
    }
}
