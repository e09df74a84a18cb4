/*
 * One RFID-tagged asset read from a cursor row: tag, serial number, customer, equipment type,
 * size, range, length, status codes, location and pin and box results. construct lets the base
 * class fill PKey and rawId, then reads each column through a TACursor and rebuilds Size from four
 * columns. A few columns are optional and are read only when the query includes them.
 * prepareContentValues writes the same fields back, including rawId and the parts of Size.
 * getAssetLocationInfo turns a location status code into display text, which getLocationInfo uses.
 */
package nov.tuboscope.truasset.models;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.models.enums.AssetLocationStatus;
import nov.tuboscope.truasset.models.enums.Metrics;

public class RFIDItem extends BaseDBItem {

    public static final String RFID_KEY = "RFID";
    public static final String SERIALNO_KEY = "SerialNo";
    public static final String WORK_ORDER_NO_KEY = "WorkOrderNo";
    public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";
    public static final String CUSTOMER_NAME_KEY = "CustomerName";
    public static final String SIZE_WHOLE_KEY = "SizeWhole";
    public static final String SIZE_NUMERATOR_KEY = "SizeNumerator";
    public static final String SIZE_DENOMINATOR_KEY = "SizeDenominator";
    public static final String SIZE_HASVALUE_KEY = "SizeHasValue";
    public static final String RANGE_KEY = "Range";
    public static final String LENGTH_KEY = "Length";
    public static final String STATUSCODE_KEY = "StatusCode";
    public static final String LOCATIONSTATUSCODE_KEY = "LocationStatusCode";
    public static final String LOCATION_PATH_KEY = "LocationPath";
    public static final String RIG_NAME_KEY = "RigName";
    public static final String PINRESULT_KEY = "PinResult";
    public static final String BOXRESULT_KEY = "BoxResult";
    public static final String IS_NEW_KEY = "IsNew";
    public static final String EQUIPMENTTYPECODE_KEY = "EquipmentTypeCode";
    public static final String EQUIPMENTTYPEPKEY_KEY = "EquipmentTypePkey";

    /**
     * Both external pipe ids are nullable Integers, read with getIntegerOrNull.
     */
    public static final String EXTERNAL_PIPE_ID_KEY = "ExternalPipeID";
    public static final String EXTERNAL_PIPE_PKEY_KEY = "ExternalPipePKey";

    String RFID;
    String SerialNo;
    String WorkOrderNo;
    String CustomerName;
    int CustomerPKey;
    /**
     * construct always builds a new Inch here, so Size is non-null after reading a row.
     */
    Inch Size;
    String Range;
    double Length;
    int StatusCode;
    int LocationStatusCode;
    String LocationPath;
    String RigName;
    String PinResult;
    String BoxResult;
    /**
     * Backs the IS_NEW_KEY column and stays false when that column is absent from the row.
     */
    boolean isNew;
    int EquipmentTypeCode;
    int EquipmentTypePkey;
    Integer ExternalPipePKey;
    /**
     * Holds the value of the EXTERNAL_PIPE_ID_KEY column.
     */
    Integer ExternalPipeIDKey;

    /**
     * This is the only constructor, so every instance is built from a cursor row.
     */
    public RFIDItem(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public RFIDItem construct(Cursor cursor) {
        // The base class fills rawId and PKey through its own wrapper, and a second TACursor is
        // made here for the remaining columns.
        super.construct(cursor);
        TACursor taCursor = new TACursor(cursor);
        setRFID(taCursor.getString(taCursor.getColumnIndex(RFID_KEY)));
        setSerialNo(taCursor.getString(taCursor.getColumnIndex(SERIALNO_KEY)));
        // WorkOrderNo, PinResult, BoxResult and IsNew are read only when the column is present;
        // otherwise they keep null or false. The remaining columns are read without that check.
        if (taCursor.getColumnIndex(WORK_ORDER_NO_KEY) != -1) {
            setWorkOrderNo(taCursor.getString(taCursor.getColumnIndex(WORK_ORDER_NO_KEY)));
        }
        setCustomerPKey(taCursor.getInt(taCursor.getColumnIndex(CUSTOMER_PKEY_KEY)));
        setCustomerName(taCursor.getString(taCursor.getColumnIndex(CUSTOMER_NAME_KEY)));
        setEquipmentTypeCode(taCursor.getInt(taCursor.getColumnIndex(EQUIPMENTTYPECODE_KEY)));
        setEquipmentTypePkey(taCursor.getInt(taCursor.getColumnIndex(EQUIPMENTTYPEPKEY_KEY)));
        // For example, the columns 5, 1, 2 and 1 give 5 1/2" with HasValue true, because a
        // SizeHasValue value above 0 means true.
        setSize(new Inch(taCursor.getInt(taCursor.getColumnIndex(SIZE_WHOLE_KEY)), taCursor.getInt(taCursor.getColumnIndex(SIZE_NUMERATOR_KEY)),
                taCursor.getInt(taCursor.getColumnIndex(SIZE_DENOMINATOR_KEY)), taCursor.getInt(taCursor.getColumnIndex(SIZE_HASVALUE_KEY)) > 0));
        setRange(taCursor.getString(taCursor.getColumnIndex(RANGE_KEY)));
        setLength(taCursor.getDouble(taCursor.getColumnIndex(LENGTH_KEY)));
        setStatusCode(taCursor.getInt(taCursor.getColumnIndex(STATUSCODE_KEY)));
        setLocationStatusCode(taCursor.getInt(taCursor.getColumnIndex(LOCATIONSTATUSCODE_KEY)));
        setLocationPath(taCursor.getString(taCursor.getColumnIndex(LOCATION_PATH_KEY)));
        setRigName(taCursor.getString(taCursor.getColumnIndex(RIG_NAME_KEY)));

        // getIntegerOrNull keeps a null external pipe id apart from 0.
        setExternalPipePKey(taCursor.getIntegerOrNull(EXTERNAL_PIPE_PKEY_KEY));
        setExternalPipeIDKey(taCursor.getIntegerOrNull(EXTERNAL_PIPE_ID_KEY));

        if (taCursor.getColumnIndex(PINRESULT_KEY) >= 0) {
            setPinResult(taCursor.getString(taCursor.getColumnIndex(PINRESULT_KEY)));
        }

        if (taCursor.getColumnIndex(BOXRESULT_KEY) >= 0) {
            setBoxResult(taCursor.getString(taCursor.getColumnIndex(BOXRESULT_KEY)));
        }

        if (taCursor.getColumnIndex(IS_NEW_KEY) >= 0) {
            setNew(taCursor.getInt(taCursor.getColumnIndex(IS_NEW_KEY)) > 0);
        }

        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        // Unlike the base class, rawId is written under ID_KEY. PKey is put unconditionally, so a
        // null PKey becomes an explicit null instead of being left out as the base does.
        values.put(ID_KEY, getRawId());
        values.put(PKEY_KEY, getPKey());
        values.put(RFID_KEY, getRFID());
        values.put(SERIALNO_KEY, getSerialNo());
        values.put(WORK_ORDER_NO_KEY, getWorkOrderNo());
        values.put(CUSTOMER_PKEY_KEY, getCustomerPKey());
        values.put(CUSTOMER_NAME_KEY, getCustomerName());
        values.put(EQUIPMENTTYPECODE_KEY, getEquipmentTypeCode());
        values.put(EQUIPMENTTYPEPKEY_KEY, getEquipmentTypePkey());
        values.put(LENGTH_KEY, getLength());
        values.put(PINRESULT_KEY, getPinResult());
        values.put(BOXRESULT_KEY, getBoxResult());
        values.put(STATUSCODE_KEY, getStatusCode());
        values.put(LOCATIONSTATUSCODE_KEY, getLocationStatusCode());
        values.put(LOCATION_PATH_KEY, getLocationPath());
        values.put(RIG_NAME_KEY, getRigName());
        values.put(EXTERNAL_PIPE_PKEY_KEY, getExternalPipePKey());
        values.put(EXTERNAL_PIPE_ID_KEY, getExternalPipeIDKey());
        // setSize accepts null, so the size columns are written only when a Size exists.
        if (getSize() != null) {
            values.put(SIZE_WHOLE_KEY, getSize().getWholePart());
            values.put(SIZE_NUMERATOR_KEY, getSize().getNumerator());
            values.put(SIZE_DENOMINATOR_KEY, getSize().getDenominator());
            values.put(SIZE_HASVALUE_KEY, getSize().hasValue());
        }
        values.put(RANGE_KEY, getRange());
        // The boolean is put directly, as SizeHasValue is above.
        values.put(IS_NEW_KEY, isNew());
        return values;
    }

    /**
     * Static, so callers can format raw values without an RFIDItem. SentToRig quotes the rig name,
     * so "North" gives "Sent to Rig: 'North'". SentToCustomer returns fixed text, and Unknown
     * returns the enum name "Unknown". Any other status falls past the switch and returns
     * locationPath unchanged.
     */
    public static String getAssetLocationInfo(int locationStatusCode, String rigName, String locationPath) {
        switch (AssetLocationStatus.fromInt(locationStatusCode)) {
            case SentToRig:
                return "Sent to Rig: '" + rigName + "'";
            case SentToCustomer:
                return "Sent to Customer";
            case Unknown:
                return AssetLocationStatus.Unknown.name();
        }
        return locationPath;
    }

    public String getRFID() {
        return RFID;
    }

    public void setRFID(String RFID) {
        this.RFID = RFID;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getWorkOrderNo() {
        return WorkOrderNo;
    }

    public void setWorkOrderNo(String workOrderNo) {
        WorkOrderNo = workOrderNo;
    }

    public int getCustomerPKey() {
        return CustomerPKey;
    }

    public void setCustomerPKey(int customerPKey) {
        CustomerPKey = customerPKey;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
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

    public Inch getSize() {
        return Size;
    }

    public void setSize(Inch size) {
        Size = size;
    }

    public String getRange() {
        return Range;
    }

    public void setRange(String range) {
        Range = range;
    }

    public double getLength() {
        return Length;
    }

    public void setLength(double length) {
        Length = length;
    }

    /**
     * Passes the stored Length with Metrics.M and Metrics.None to
     * MeasurementsHelper.ConvertToMeasur and returns its text; Length itself is unchanged.
     */
    public String getLengthInMeasur() {
        return MeasurementsHelper.ConvertToMeasur(getLength(), Metrics.M, Metrics.None);
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public int getLocationStatusCode() {
        return LocationStatusCode;
    }

    public void setLocationStatusCode(int locationStatusCode) {
        LocationStatusCode = locationStatusCode;
    }

    /**
     * The rig name affects the result only for SentToRig, and the location path only for statuses
     * the switch does not handle.
     */
    public String getLocationInfo() {
        return getAssetLocationInfo(getLocationStatusCode(), getRigName(), LocationPath);
    }

    public void setLocationPath(String locationPath) {
        LocationPath = locationPath;
    }

    public String getLocationPath() {
        return LocationPath;
    }

    public String getRigName() {
        return RigName;
    }

    public void setRigName(String rigName) {
        RigName = rigName;
    }

    public String getPinResult() {
        return PinResult;
    }

    public void setPinResult(String pinResult) {
        PinResult = pinResult;
    }

    public String getBoxResult() {
        return BoxResult;
    }

    public void setBoxResult(String boxResult) {
        BoxResult = boxResult;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public Integer getExternalPipePKey() {
        return ExternalPipePKey;
    }

    public void setExternalPipePKey(Integer externalPipePKey) {
        ExternalPipePKey = externalPipePKey;
    }

    public Integer getExternalPipeIDKey() {
        return ExternalPipeIDKey;
    }

    public void setExternalPipeIDKey(Integer externalPipeIDKey) {
        ExternalPipeIDKey = externalPipeIDKey;
    }
}
