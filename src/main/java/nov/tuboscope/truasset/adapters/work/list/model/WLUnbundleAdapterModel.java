/*
 * Adds nothing to WLCommonItemAdapterModel: both constructors only forward to the superclass, one
 * building the item from a database cursor and the other from explicit field values.
 */
package nov.tuboscope.truasset.adapters.work.list.model;

import android.database.Cursor;

public class WLUnbundleAdapterModel extends WLCommonItemAdapterModel {
    public WLUnbundleAdapterModel(Cursor cursor) {
        super(cursor);
    }

    public WLUnbundleAdapterModel(
            int position,
            String rfid,
            String serialNo,
            int equipmentTypePkey, int customerPKey,
            long itemRawId,
            int statusCode,
            String inspectionDate,
            Boolean needInspection, Integer locationId) {
        super(position, rfid, serialNo, equipmentTypePkey, customerPKey, itemRawId, statusCode, inspectionDate, needInspection, locationId);
    }
}
