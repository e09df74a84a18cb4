/*
 * Holds one asset record as a flat set of fields and converts it to and from a database row.
 * prepareContentValues builds a ContentValues from the parent's values plus one entry per column
 * key below, and construct reads the same keys back from a Cursor through TACursor, so the key
 * constants tie the two directions together. Size is stored as four part columns and rebuilt into
 * an Inch on read. Rig name, location path and type are never written or read by these two
 * methods. A few getters derive values: the location path text, status enums, the temp label and a
 * parsed inspection date.
 */
package nov.tuboscope.truasset.models.updateble;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.Inch;
import nov.tuboscope.truasset.models.enums.AssetLocationStatus;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;
import nov.tuboscope.truasset.models.enums.RFIDItemTemp;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

/**
 * Implementing Cloneable is what lets the clone override below reach Object.clone without a
 * CloneNotSupportedException, as long as no parent overrides clone with different behavior.
 */
public class Asset extends UpdatableInputItem implements Cloneable {

    /**
     * Column names for the sync and replacement flags. Each string is used both as a ContentValues
     * key in prepareContentValues and as a cursor column name in construct, so changing one
     * changes both the write and the read.
     */
    public static final String UNKNOWN_KEY = "IsUnknown";
    public static final String ISMODIFIED_KEY = "IsModified";
    public final static String MUST_BE_SYNCED_KEY = "MustBeSynced";
    public final static String RECENTLY_ADDED_KEY = "RecentlyAdded";
    public final static String REPLACED_BY_RFID_KEY = "ReplacedByRFID";
    public final static String REASON_FOR_REPLACE_RFID_KEY = "ReasonForReplacementRFID";
    public final static String ORIGINAL_STATE_PKEY_KEY = "originalStatePKey";

    /**
     * Integer markers exposed to callers; nothing in this class reads them.
     */
    public static final int RFID_NORMAL = 0;
    public final static int RFID_EMTY = 1;

    /**
     * Column names for persisted fields. SIZE_KEY is the only one not used by prepareContentValues
     * or construct, because Size goes through the four SIZE_* part keys instead.
     */
    public static final String RFID_KEY = "RFID";
    public static final String SERIALNO2_KEY = "SerialNo2";
    public static final String EQUIPMENT_TYPE_CODE_KEY = "EquipmentTypeCode";
    public static final String EQUIPMENT_TYPE_PKEY_KEY = "EquipmentTypePkey";
    public static final String OWNER_CUSTOMER_PKEY_KEY = "OwnerCustomerPKey";
    public static final String DEPARTMENT_PKEY_KEY = "DepartmentPKey";
    public static final String RIG_PKEY_KEY = "RigPKey";
    public static final String COMMENT_KEY = "Comment";
    public static final String ONR_KEY = "Onr";
    public static final String ONR1_KEY = "Onr1";
    public static final String LENGTH_KEY = "Length";
    public static final String PINRESULT_KEY = "PinResult";
    public static final String BOXRESULT_KEY = "BoxResult";
    public static final String SCRAP_KEY = "Scrap";
    public static final String STATUSCODE_KEY = "StatusCode";
    public static final String LOCATIONSTATUSCODE_KEY = "LocationStatusCode";
    public static final String SIZE_KEY = "Size";
    public static final String SIZE_WHOLE_KEY = "SizeWhole";
    public static final String SIZE_NUMERATOR_KEY = "SizeNumerator";
    public static final String SIZE_DENOMINATOR_KEY = "SizeDenominator";
    public static final String SIZE_HASVALUE_KEY = "SizeHasValue";
    public static final String RANGE_KEY = "Range";
    public static final String NEED_INSPECTION_KEY = "NeedInspection";
    public static final String INSPECTIONDATE_KEY = "InspectionDate";
    public static final String UPDATED_DATE_KEY = "UpdatedDate";
    public static final String LOCATION_CHANGED_DATE_KEY = "LocationChangedDate";
    public static final String EQUIPMENT_NAME_KEY = "EquipmentName";
    public static final String ORDER_PKEY_KEY = "OrderPKey";
    public static final String EQUIPMENT_GROUP_PKEY_KEY = "EquipmentGroupPKey";
    public static final String LOCATION_ID_KEY = "LocationId";
    public static final String POSITION_X_KEY = "PositionX";
    public static final String POSITION_Y_KEY = "PositionY";
    public static final String BP1_KEY = "BP1";
    public static final String BP2_KEY = "BP2";
    public static final String BP1CONN_KEY = "BP1Conn";
    public static final String BP2CONN_KEY = "BP2Conn";
    public static final String TEMP_KEY = "Temp";
    public static final String EXTERNAL_PIPE_PKEY_KEY = "ExternalPipePKey";

    String RFID;

    String SerialNo2;

    int EquipmentTypeCode;

    int EquipmentTypePkey;

    int OwnerCustomerPKey;

    int DepartmentPKey;

    int RigPKey;

    /**
     * Not persisted by prepareContentValues or construct. Every constructor sets it to an empty
     * string, so getLocationPath has text to concatenate unless a caller sets null.
     */
    String RigName;


    String Comment;

    int Onr;

    String Onr1;

    double Length;

    String PinResult;

    String BoxResult;


    int StatusCode;

    int LocationStatusCode;

    /**
     * May be null on a freshly built Asset; after construct it is always a non-null Inch built
     * from the four size columns.
     */
    Inch Size;

    String Range;

    String InspectionDate;

    String UpdatedDate;

    String LocationChangedDate;

    String EquipmentName;

    Integer OrderPKey;

    Integer EquipmentGroupPKey;

    Integer LocationId;

    Integer PositionX;

    Integer PositionY;

    Integer BP1Conn;

    Integer BP2Conn;

    String BP1;

    String BP2;

    Integer ExternalPipePKey;

    /**
     * Returned by getLocationPath only when the location status is neither sent to customer nor
     * sent to rig. It is not written or read by the database methods.
     */
    String LocationPath;


    /**
     * The transient fields here are skipped by Java serialization. Apart from type, they are still
     * written by prepareContentValues and read back by construct, so they do survive a database
     * round trip.
     */
    private transient Integer originalStatePKey;

    boolean Temp = false;

    /**
     * Set only through the int constructor or setType. Neither database method touches it, so an
     * Asset rebuilt from a cursor always has type 0.
     */
    private transient int type = 0;

    private transient boolean IsModified = false;

    private transient boolean mustBeSynced = false;

    private transient boolean recentlyAdded = false;

    private transient boolean isUnknown = false;

    private transient String ReplacedByRFID;

    boolean Scrap;

    boolean NeedInspection;

    Integer ReasonForReplacementRFID;


    /**
     * RigName starts as an empty string in all three constructors; type keeps its default of 0
     * here.
     */
    public Asset() {
        super();
        this.RigName = "";
    }

    /**
     * The only constructor that sets type; the value is stored as given with no check against
     * RFID_NORMAL or RFID_EMTY.
     */
    public Asset(int type) {
        super();
        this.RigName = "";
        this.type = type;

    }

    /**
     * Does not set type, so it stays 0. RigName is set before construct because construct never
     * assigns it.
     */
    public Asset(Cursor c) {
        this.RigName = "";
        construct(c);
    }

    @Override
    public ContentValues prepareContentValues() {
        ContentValues values = super.prepareContentValues();
        values.put("PKey", getPKey());
        values.put(RFID_KEY, getRFID());
        values.put(SERIALNO2_KEY, getSerialNo2());
        values.put(EQUIPMENT_TYPE_CODE_KEY, getEquipmentTypeCode());
        values.put(EQUIPMENT_TYPE_PKEY_KEY, getEquipmentTypePkey());
        values.put(OWNER_CUSTOMER_PKEY_KEY, getOwnerCustomerPKey());
        values.put(DEPARTMENT_PKEY_KEY, getDepartmentPKey());
        values.put(RIG_PKEY_KEY, getRigPKey());
        values.put(COMMENT_KEY, getComment());
        values.put(ONR_KEY, getOnr());
        values.put(ONR1_KEY, getOnr1());
        values.put(Asset.LENGTH_KEY, getLength());
        values.put(PINRESULT_KEY, getPinResult());
        values.put(BOXRESULT_KEY, getBoxResult());
        values.put(SCRAP_KEY, isScrap());
        values.put(STATUSCODE_KEY, getStatusCode());
        values.put(LOCATIONSTATUSCODE_KEY, getLocationStatusCode());
        values.put(INSPECTIONDATE_KEY, getInspectionDate());
        values.put(NEED_INSPECTION_KEY, isNeedInspection());
        values.put(UPDATED_DATE_KEY, getUpdatedDate());
        values.put(LOCATION_CHANGED_DATE_KEY, getLocationChangedDate());
        values.put(EQUIPMENT_NAME_KEY, getEquipmentName());
        values.put(ORDER_PKEY_KEY, getOrderPKey());
        values.put(EQUIPMENT_GROUP_PKEY_KEY, getEquipmentGroupPKey());
        values.put(LOCATION_ID_KEY, getLocationId());
        // When Size is null the four size keys are left out entirely. An insert then gets the
        // column defaults and an update leaves the stored size unchanged. construct will still
        // build an Inch from whatever those columns hold.
        if (getSize() != null) {
            values.put(SIZE_WHOLE_KEY, getSize().getWholePart());
            values.put(SIZE_NUMERATOR_KEY, getSize().getNumerator());
            values.put(SIZE_DENOMINATOR_KEY, getSize().getDenominator());
            values.put(SIZE_HASVALUE_KEY, getSize().hasValue());
        }
        values.put(RANGE_KEY, getRange());
        values.put(POSITION_X_KEY, getPositionX());
        values.put(POSITION_Y_KEY, getPositionY());
        values.put(BP1_KEY, getBP1());
        values.put(BP2_KEY, getBP2());
        values.put(BP1CONN_KEY, getBP1Conn());
        values.put(BP2CONN_KEY, getBP2Conn());
        values.put(TEMP_KEY, isTemp());
        values.put(MUST_BE_SYNCED_KEY, isMustBeSynced());
        values.put(RECENTLY_ADDED_KEY, isRecentlyAdded());
        values.put(UNKNOWN_KEY, isUnknown());
        values.put(ISMODIFIED_KEY, getIsModified());
        values.put(REPLACED_BY_RFID_KEY, getReplacedByRFID());
        values.put(REASON_FOR_REPLACE_RFID_KEY, getReasonsForReplacementRFID());
        values.put(ORIGINAL_STATE_PKEY_KEY, getOriginalStatePKey());
        values.put(EXTERNAL_PIPE_PKEY_KEY, getExternalPipePKey());
        return values;
    }

    @Override
    public Asset construct(Cursor c) {

        // Parent fields are filled first so this class's setters run afterwards; PKey is set here
        // again from the same row.
        super.construct(c);
        // The ...OrNull reads take a column name directly, while the other reads first look up an
        // index with getColumnIndex.
        TACursor taCursor = new TACursor(c);

        setPKey(taCursor.getInt(taCursor.getColumnIndex("PKey")));
        setRFID(taCursor.getString(taCursor.getColumnIndex(RFID_KEY)));
        setSerialNo2(taCursor.getString(taCursor.getColumnIndex(SERIALNO2_KEY)));
        setEquipmentTypeCode(taCursor.getInt(taCursor.getColumnIndex(EQUIPMENT_TYPE_CODE_KEY)));
        setEquipmentTypePkey(taCursor.getInt(taCursor.getColumnIndex(EQUIPMENT_TYPE_PKEY_KEY)));
        setOwnerCustomerPKey(taCursor.getInt(taCursor.getColumnIndex(OWNER_CUSTOMER_PKEY_KEY)));
        setDepartmentPKey(taCursor.getInt(taCursor.getColumnIndex(DEPARTMENT_PKEY_KEY)));
        setRigPKey(taCursor.getInt(taCursor.getColumnIndex(RIG_PKEY_KEY)));
        setComment(taCursor.getString(taCursor.getColumnIndex(COMMENT_KEY)));
        setOnr(taCursor.getInt(taCursor.getColumnIndex(ONR_KEY)));
        setOnr1(taCursor.getString(taCursor.getColumnIndex(ONR1_KEY)));
        setLength(taCursor.getDouble(taCursor.getColumnIndex(LENGTH_KEY)));
        setPinResult(taCursor.getString(taCursor.getColumnIndex(PINRESULT_KEY)));
        setBoxResult(taCursor.getString(taCursor.getColumnIndex(BOXRESULT_KEY)));
        // Flags are read as integers and any value above zero is true, so 1 gives true and 0 or a
        // negative value gives false.
        setScrap(taCursor.getInt(taCursor.getColumnIndex(SCRAP_KEY)) > 0);
        setStatusCode(taCursor.getInt(taCursor.getColumnIndex(STATUSCODE_KEY)));
        setLocationStatusCode(taCursor.getInt(taCursor.getColumnIndex(LOCATIONSTATUSCODE_KEY)));
        setInspectionDate(taCursor.getString(taCursor.getColumnIndex(INSPECTIONDATE_KEY)));
        setNeedInspection(taCursor.getInt(taCursor.getColumnIndex(NEED_INSPECTION_KEY)) > 0);
        setUpdatedDate(taCursor.getString(taCursor.getColumnIndex(UPDATED_DATE_KEY)));
        setLocationChangedDate(taCursor.getString(taCursor.getColumnIndex(LOCATION_CHANGED_DATE_KEY)));
        setEquipmentName(taCursor.getString(taCursor.getColumnIndex(EQUIPMENT_NAME_KEY)));
        setOrderPKey(taCursor.getIntegerOrNull(ORDER_PKEY_KEY));
        // Integer fields read with getInt, such as PositionX and BP1Conn below, unlike the
        // getIntegerOrNull reads always come back as a boxed int, never null. A null set before
        // saving will not survive a round trip through construct.
        setEquipmentGroupPKey(taCursor.getIntegerOrNull(EQUIPMENT_GROUP_PKEY_KEY));
        setLocationId(taCursor.getIntegerOrNull(LOCATION_ID_KEY));
        // Always builds a new Inch, even when SizeHasValue is 0, so Size is never null after
        // construct. For example, columns 2, 3, 8 and 1 give an Inch with whole part 2, numerator
        // 3 and denominator 8, marked as having a value.
        setSize(new Inch(taCursor.getInt(taCursor.getColumnIndex(SIZE_WHOLE_KEY)), taCursor.getInt(taCursor.getColumnIndex(SIZE_NUMERATOR_KEY)), taCursor.getInt(taCursor.getColumnIndex(SIZE_DENOMINATOR_KEY)), taCursor.getInt(taCursor.getColumnIndex(SIZE_HASVALUE_KEY)) > 0));
        setRange(taCursor.getString(taCursor.getColumnIndex(RANGE_KEY)));
        setPositionX(taCursor.getInt(taCursor.getColumnIndex(POSITION_X_KEY)));
        setPositionY(taCursor.getInt(taCursor.getColumnIndex(POSITION_Y_KEY)));
        setBP1(taCursor.getString(taCursor.getColumnIndex(BP1_KEY)));
        setBP1Conn(taCursor.getInt(taCursor.getColumnIndex(BP1CONN_KEY)));
        setBP2(taCursor.getString(taCursor.getColumnIndex(BP2_KEY)));
        setBP2Conn(taCursor.getInt(taCursor.getColumnIndex(BP2CONN_KEY)));
        setTemp(taCursor.getInt(taCursor.getColumnIndex(TEMP_KEY)) > 0);
        setMustBeSynced(taCursor.getInt(taCursor.getColumnIndex(MUST_BE_SYNCED_KEY)) > 0);
        setRecentlyAdded(taCursor.getInt(taCursor.getColumnIndex(RECENTLY_ADDED_KEY)) > 0);
        setUnknown(taCursor.getInt(taCursor.getColumnIndex(UNKNOWN_KEY)) > 0);
        setIsModified(taCursor.getInt(taCursor.getColumnIndex(ISMODIFIED_KEY)) > 0);
        setReasonForReplacementRFID(taCursor.getInt(taCursor.getColumnIndex(REASON_FOR_REPLACE_RFID_KEY)));
        setOriginalStatePKey(taCursor.getIntegerOrNull(ORIGINAL_STATE_PKEY_KEY));
        setReplacedByRFID(taCursor.getStringOrNull(REPLACED_BY_RFID_KEY));
        setExternalPipePKey(taCursor.getIntegerOrNull(EXTERNAL_PIPE_PKEY_KEY));
        // Returns this, so calling construct on a new Asset and using the cursor constructor yield
        // the same populated object.
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getRFID() {
        return this.RFID;
    }

    public void setRFID(String this_RFID) {
        this.RFID = this_RFID;
    }

    public String getSerialNo2() {
        return this.SerialNo2;
    }

    public void setSerialNo2(String this_SerialNo2) {
        this.SerialNo2 = this_SerialNo2;
    }

    public int getEquipmentTypeCode() {
        return this.EquipmentTypeCode;
    }

    public void setEquipmentTypeCode(int this_EquipmentTypeCode) {
        this.EquipmentTypeCode = this_EquipmentTypeCode;
    }

    public int getEquipmentTypePkey() {
        return this.EquipmentTypePkey;
    }

    public void setEquipmentTypePkey(int this_EquipmentTypePkey) {
        this.EquipmentTypePkey = this_EquipmentTypePkey;
    }

    public Integer getLocationId() {
        return this.LocationId;
    }

    public void setLocationId(Integer this_LocationId) {
        this.LocationId = this_LocationId;
    }

    public String getRigName() {
        return this.RigName;
    }

    public void setRigName(String this_RigName) {
        this.RigName = this_RigName;
    }

    public void setLocationPath(String this_LocationPath) {
        this.LocationPath = this_LocationPath;
    }

    public String getLocationPath() {
        // Derives the text from the location status code before falling back to the stored path.
        // Only two statuses produce fixed text. With RigName still at its default, the rig case
        // gives Sent to Rig: '' with empty quotes. Every other status returns LocationPath as
        // stored, which may be null.
        switch (AssetLocationStatus.fromInt(getLocationStatusCode())) {
            case SentToCustomer:
                return "Sent to Customer";
            case SentToRig:
                return "Sent to Rig: '" + getRigName() + "'";
        }
        return this.LocationPath;
    }

    public Integer getPositionX() {
        return this.PositionX;
    }

    public Integer getBP1Conn() {
        return BP1Conn;
    }

    public void setBP1Conn(Integer BP1Conn) {
        this.BP1Conn = BP1Conn;
    }

    public Integer getBP2Conn() {
        return BP2Conn;
    }

    public void setBP2Conn(Integer BP2Conn) {
        this.BP2Conn = BP2Conn;
    }

    public String getBP1() {
        return BP1;
    }

    public void setBP1(String BP1) {
        this.BP1 = BP1;
    }

    public String getBP2() {
        return BP2;
    }

    public void setBP2(String BP2) {
        this.BP2 = BP2;
    }


    public void setPositionX(Integer this_PositionX) {
        this.PositionX = this_PositionX;
    }

    public Integer getPositionY() {
        return this.PositionY;
    }

    public void setPositionY(Integer this_PositionY) {
        this.PositionY = this_PositionY;
    }

    /**
     * Named with get rather than is; prepareContentValues writes this value under the IsModified
     * column.
     */
    public boolean getIsModified() {
        return IsModified;
    }

    public void setIsModified(boolean IsModified) {
        this.IsModified = IsModified;
    }

    public Inch getSize() {
        return this.Size;
    }

    public void setSize(Inch this_Size) {
        this.Size = this_Size;
    }

    public String getRange() {
        return this.Range;
    }

    public void setRange(String this_Range) {
        this.Range = this_Range;
    }

    public int getOwnerCustomerPKey() {
        return this.OwnerCustomerPKey;
    }

    public void setOwnerCustomerPKey(int this_OwnerCustomerPKey) {
        this.OwnerCustomerPKey = this_OwnerCustomerPKey;
    }

    public int getDepartmentPKey() {
        return this.DepartmentPKey;
    }

    public void setDepartmentPKey(int this_DepartmentPKey) {
        this.DepartmentPKey = this_DepartmentPKey;
    }

    public int getRigPKey() {
        return this.RigPKey;
    }

    public void setRigPKey(int this_RigPKey) {
        this.RigPKey = this_RigPKey;
    }

    public String getComment() {
        return this.Comment;
    }

    public void setComment(String this_Comment) {
        this.Comment = this_Comment;
    }

    public int getOnr() {
        return this.Onr;
    }

    public void setOnr(int this_Onr) {
        this.Onr = this_Onr;
    }

    public String getOnr1() {
        return this.Onr1;
    }

    public void setOnr1(String this_Onr1) {
        this.Onr1 = this_Onr1;
    }

    public double getLength() {
        return this.Length;
    }

    public void setLength(double this_Length) {
        this.Length = this_Length;
    }

    public String getPinResult() {
        return this.PinResult;
    }

    public void setPinResult(String this_PinResult) {
        this.PinResult = this_PinResult;
    }

    public String getBoxResult() {
        return this.BoxResult;
    }

    public void setBoxResult(String this_BoxResult) {
        this.BoxResult = this_BoxResult;
    }

    /**
     * isScrap and getScrap below return the same field; prepareContentValues uses isScrap.
     */
    public boolean isScrap() {
        return this.Scrap;
    }

    public void setScrap(boolean this_Scrap) {
        this.Scrap = this_Scrap;
    }

    public boolean getScrap() {
        return Scrap;
    }

    public int getStatusCode() {
        return this.StatusCode;
    }

    public void setStatusCode(int this_StatusCode) {
        this.StatusCode = this_StatusCode;
    }

    public int getLocationStatusCode() {
        return this.LocationStatusCode;
    }

    public void setLocationStatusCode(int this_LocationStatusCode) {
        this.LocationStatusCode = this_LocationStatusCode;
    }

    /**
     * Converts the stored code on every call. The code is the persisted form and the enum is not
     * cached, so setStatusCode takes effect immediately.
     */
    public RFIDItemStatus getStatus() {
        return RFIDItemStatus.fromInt(this.StatusCode);
    }

    public AssetLocationStatus getLocationStatus() {
        return AssetLocationStatus.fromInt(this.LocationStatusCode);
    }

    public String getInspectionDate() {
        return this.InspectionDate;
    }

    public void setInspectionDate(String this_InspectionDate) {
        this.InspectionDate = this_InspectionDate;
    }

    /**
     * Parses the stored string on each call through DateFormatHelperUtil, so the result reflects
     * the latest setInspectionDate. Only the string is persisted.
     */
    public Date getInspectionDateinDateFormat() {
        return DateFormatHelperUtil.parseDateFromString(InspectionDate);
    }

    public String getEquipmentName() {
        return this.EquipmentName;
    }

    public void setEquipmentName(String this_EquipmentName) {
        this.EquipmentName = this_EquipmentName;
    }

    public String getReplacedByRFID() {
        return this.ReplacedByRFID;
    }

    public void setReplacedByRFID(String ReplacedByRFID) {
        this.ReplacedByRFID = ReplacedByRFID;
    }

    /**
     * The getter name differs from the setter and field in its plural Reasons;
     * prepareContentValues calls this one.
     */
    public Integer getReasonsForReplacementRFID() {
        return ReasonForReplacementRFID;
    }

    public void setReasonForReplacementRFID(Integer this_ReasonForReplacementRFID) {
        this.ReasonForReplacementRFID = this_ReasonForReplacementRFID;
    }

    public Integer getOrderPKey() {
        return OrderPKey;
    }

    public void setOrderPKey(Integer orderPKey) {
        OrderPKey = orderPKey;
    }

    public Integer getEquipmentGroupPKey() {
        return EquipmentGroupPKey;
    }

    public void setEquipmentGroupPKey(Integer equipmentGroupPKey) {
        EquipmentGroupPKey = equipmentGroupPKey;
    }


    public String getUpdatedDate() {
        return this.UpdatedDate;
    }

    public void setUpdatedDate(String this_UpdatedDate) {
        this.UpdatedDate = this_UpdatedDate;
    }

    public String getLocationChangedDate() {
        return this.LocationChangedDate;
    }

    public void setLocationChangedDate(String this_LocationChangedDate) {
        this.LocationChangedDate = this_LocationChangedDate;
    }


    /**
     * Returns the in-memory type only. It is 0 for assets built with the no-arg or cursor
     * constructor unless setType was called.
     */
    public int getType() {
        return type;
    }

    public boolean getTemp() {
        return Temp;
    }

    /**
     * Maps the Temp flag to one of two RFIDItemTemp values and returns its toString: true gives
     * TEMP and false gives FIXED.
     */
    public String getTempAsString() {
        return (Temp ? RFIDItemTemp.TEMP : RFIDItemTemp.FIXED).toString();
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isTemp() {
        return Temp;
    }

    public void setTemp(boolean temp) {
        Temp = temp;
    }

    /**
     * The sync, recently-added and unknown flags are plain in-memory booleans. They are persisted
     * through the keys above as integer columns and read back with the greater-than-zero test.
     */
    public boolean isMustBeSynced() {
        return mustBeSynced;
    }

    public void setMustBeSynced(boolean mustBeSynced) {
        this.mustBeSynced = mustBeSynced;
    }

    public boolean isRecentlyAdded() {
        return recentlyAdded;
    }

    public void setRecentlyAdded(boolean recentlyAdded) {
        this.recentlyAdded = recentlyAdded;
    }

    public boolean isUnknown() {
        return isUnknown;
    }

    public void setUnknown(boolean this_isUnknown) {
        this.isUnknown = this_isUnknown;
    }

    /**
     * Can be null; construct reads it with getIntegerOrNull rather than getInt.
     */
    public Integer getOriginalStatePKey() {
        return originalStatePKey;
    }

    public void setOriginalStatePKey(Integer originalStatePKey) {
        this.originalStatePKey = originalStatePKey;
    }

    public Integer getExternalPipePKey() {
        return ExternalPipePKey;
    }

    public void setExternalPipePKey(Integer externalPipePKey) {
        ExternalPipePKey = externalPipePKey;
    }

    /**
     * Persisted under NeedInspection; construct restores it from an integer column with the same
     * greater-than-zero rule as the other flags.
     */
    public boolean isNeedInspection() {
        return NeedInspection;
    }

    public void setNeedInspection(boolean needInspection) {
        NeedInspection = needInspection;
    }
}
