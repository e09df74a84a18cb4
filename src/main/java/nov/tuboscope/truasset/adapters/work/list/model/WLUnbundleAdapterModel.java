package nov.tuboscope.truasset.adapters.work.list.model;

import android.database.Cursor;

/**
 * List item model for the unbundle work list. It adds nothing of its own and passes every value to
 * WLCommonItemAdapterModel.
 */
public class WLUnbundleAdapterModel extends WLCommonItemAdapterModel {
    public WLUnbundleAdapterModel(Cursor cursor) {
        super(cursor);
    }

    public WLUnbundleAdapterModel(
            int pKey,
            String rfid,
            String serialNo,
            int equipmentTypePkey, int customerPKey,
            long lengthInMeasur,
            int statusCode,
            String locationInfo,
            Boolean externalPipePKey, Integer locationTargetYardPKey) {
        super(pKey, rfid, serialNo, equipmentTypePkey, customerPKey, lengthInMeasur, statusCode, locationInfo, externalPipePKey, locationTargetYardPKey);
    }
}
