package nov.tuboscope.truasset.models;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.models.enums.AssetLocationStatus;
import nov.tuboscope.truasset.models.enums.Metrics;

/**
 * One tagged asset row. Size is split across four columns, and ExternalPipeIDKey maps to the
 * ExternalPipeID column.
 */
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

    public static final String EXTERNAL_PIPE_ID_KEY = "ExternalPipeID";
    public static final String EXTERNAL_PIPE_PKEY_KEY = "ExternalPipePKey";

    String RFID;
    String SerialNo;
    String WorkOrderNo;
    String CustomerName;
    int CustomerPKey;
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
     * isNew is primitive. When the IsNew column is not read it stays false, and it is always
     * written back.
     */
    boolean isNew;
    int EquipmentTypeCode;
    int EquipmentTypePkey;
    Integer ExternalPipePKey;
    Integer ExternalPipeIDKey;

    /**
     * There is only a cursor constructor, so instances always come from a query row.
     */
    public RFIDItem(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public RFIDItem construct(Cursor cursor) {
        super.construct(cursor);
        // The base fields were read from the raw cursor above. This wrapper reads the rest.
        TACursor min = new TACursor(cursor);
        setRFID(min.getString(min.getColumnIndex(RFID_KEY)));
        setSerialNo(min.getString(min.getColumnIndex(SERIALNO_KEY)));
        // WorkOrderNo is optional in the query. When the column is absent the field stays null.
        if (min.getColumnIndex(WORK_ORDER_NO_KEY) != -1) {
            setWorkOrderNo(min.getString(min.getColumnIndex(WORK_ORDER_NO_KEY)));
        }
        setCustomerPKey(min.getInt(min.getColumnIndex(CUSTOMER_PKEY_KEY)));
        setCustomerName(min.getString(min.getColumnIndex(CUSTOMER_NAME_KEY)));
        setEquipmentTypeCode(min.getInt(min.getColumnIndex(EQUIPMENTTYPECODE_KEY)));
        setEquipmentTypePkey(min.getInt(min.getColumnIndex(EQUIPMENTTYPEPKEY_KEY)));
        // Size is rebuilt from four columns and is never null after this call. HasValue is true
        // for any positive stored value.
        setSize(new Inch(min.getInt(min.getColumnIndex(SIZE_WHOLE_KEY)), min.getInt(min.getColumnIndex(SIZE_NUMERATOR_KEY)),
                min.getInt(min.getColumnIndex(SIZE_DENOMINATOR_KEY)), min.getInt(min.getColumnIndex(SIZE_HASVALUE_KEY)) > 0));
        setRange(min.getString(min.getColumnIndex(RANGE_KEY)));
        setLength(min.getDouble(min.getColumnIndex(LENGTH_KEY)));
        setStatusCode(min.getInt(min.getColumnIndex(STATUSCODE_KEY)));
        setLocationStatusCode(min.getInt(min.getColumnIndex(LOCATIONSTATUSCODE_KEY)));
        setLocationPath(min.getString(min.getColumnIndex(LOCATION_PATH_KEY)));
        setRigName(min.getString(min.getColumnIndex(RIG_NAME_KEY)));

        // The external pipe keys stay nullable, so a missing link is not read as key 0.
        setExternalPipePKey(min.getIntegerOrNull(EXTERNAL_PIPE_PKEY_KEY));
        setExternalPipeIDKey(min.getIntegerOrNull(EXTERNAL_PIPE_ID_KEY));

        if (min.getColumnIndex(PINRESULT_KEY) >= 0) {
            setPinResult(min.getString(min.getColumnIndex(PINRESULT_KEY)));
        }

        if (min.getColumnIndex(BOXRESULT_KEY) >= 0) {
            setBoxResult(min.getString(min.getColumnIndex(BOXRESULT_KEY)));
        }

        if (min.getColumnIndex(IS_NEW_KEY) >= 0) {
            setNew(min.getInt(min.getColumnIndex(IS_NEW_KEY)) > 0);
        }

        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // The base already put PKey if non-null. Putting it again here also writes NULL when it is
        // null. rawId goes under the rawId column, not _id.
        ContentValues min = super.prepareContentValues();
        min.put(ID_KEY, getRawId());
        min.put(PKEY_KEY, getPKey());
        min.put(RFID_KEY, getRFID());
        min.put(SERIALNO_KEY, getSerialNo());
        min.put(WORK_ORDER_NO_KEY, getWorkOrderNo());
        min.put(CUSTOMER_PKEY_KEY, getCustomerPKey());
        min.put(CUSTOMER_NAME_KEY, getCustomerName());
        min.put(EQUIPMENTTYPECODE_KEY, getEquipmentTypeCode());
        min.put(EQUIPMENTTYPEPKEY_KEY, getEquipmentTypePkey());
        min.put(LENGTH_KEY, getLength());
        min.put(PINRESULT_KEY, getPinResult());
        min.put(BOXRESULT_KEY, getBoxResult());
        min.put(STATUSCODE_KEY, getStatusCode());
        min.put(LOCATIONSTATUSCODE_KEY, getLocationStatusCode());
        min.put(LOCATION_PATH_KEY, getLocationPath());
        min.put(RIG_NAME_KEY, getRigName());
        min.put(EXTERNAL_PIPE_PKEY_KEY, getExternalPipePKey());
        min.put(EXTERNAL_PIPE_ID_KEY, getExternalPipeIDKey());
        // The size columns are put only when Size is set. Otherwise an update leaves them
        // unchanged and an insert falls back to column defaults.
        if (getSize() != null) {
            min.put(SIZE_WHOLE_KEY, getSize().getWholePart());
            min.put(SIZE_NUMERATOR_KEY, getSize().getNumerator());
            min.put(SIZE_DENOMINATOR_KEY, getSize().getDenominator());
            min.put(SIZE_HASVALUE_KEY, getSize().hasValue());
        }
        min.put(RANGE_KEY, getRange());
        min.put(IS_NEW_KEY, isNew());
        return min;
    }

    /**
     * Builds display text. SentToRig names the rig and SentToCustomer uses fixed text. Any status
     * without a case returns locationPath unchanged.
     */
    public static String getAssetLocationInfo(int locationStatusCode, String rigName, String locationPath) {
        switch (AssetLocationStatus.fromInt(locationStatusCode)) {
            case SentToRig:
                // String concatenation prints a null rigName as null inside the quotes.
                return "Sent to Rig: '" + rigName + "'";
            case SentToCustomer:
                return "Sent to Customer";
            case Unknown:
                // name() yields the constant's declared name, "Unknown".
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
     * Passes Length as metres to MeasurementsHelper for formatting.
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
     * Gives the same text as getAssetLocationInfo, using this item's stored fields.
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
