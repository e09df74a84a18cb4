/*
 * Maps one detail line of a length report between a database row and a Java object, in the same
 * way as the report itself: construct reads the base fields and then each named column through
 * TACursor, and prepareContentValues writes the same names back on top of the base class's values.
 * Besides the report keys it carries an asset key, serial number, RFID, measured and origin
 * lengths and a deleted flag. Several fields are transient, so they travel with the row but not
 * through field-based serialization.
 */
package nov.tuboscope.truasset.models.updateble.lengthreport;

import android.content.ContentValues;
import android.database.Cursor;

import javax.annotation.Nullable;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class LengthReportDetail extends UpdatableInputItem {
    public final static String LENGTH_REPORT_RAW_ID_KEY = "LengthReportRawId";
    public final static String PKEY_LENGTH_REPORT_KEY = "PKeyLengthReport";
    public final static String PKEY_ASSET_KEY = "PKeyAsset";
    public final static String SERIAL_NO_KEY = "SerialNo";
    public final static String RFID_KEY = "RFID";
    public final static String LENGTH_KEY = "Length";
    public final static String ORIGIN_LENGTH_KEY = "OriginLength";
    public final static String ARCHIVE_NO_KEY = "ArchiveNo";
    public final static String LAST_INSPECTION_KEY = "LastInspection";
    public final static String CREATED_DATE_KEY = "CreatedDate";
    public final static String CREATED_BY_KEY = "CreatedBy";
    public final static String UPDATED_BY_KEY = "UpdatedBy";
    public final static String UPDATED_DATE_KEY = "UpdatedDate";
    public final static String IS_DELETED_KEY = "isDeleted";

    /**
     * Kept in the row as an integer; construct turns it into true for any value above zero.
     */
    private transient boolean isDeleted;

    /**
     * Read with getLong and stored as a long, next to the nullable PKeyLengthReport key; both are
     * written on every save.
     */
    private transient long LengthReportRawId;
    /**
     * Null when the row holds no value for this column, as getIntegerOrNull allows;
     * prepareContentValues then writes SQL NULL.
     */
    @Nullable
    private Integer PKeyLengthReport;
    private int PKeyAsset;
    private String SerialNo;
    private String RFID;
    /**
     * Boxed Double; construct reads it with getDouble, and no null-aware variant is used here,
     * while a null set through setLength is written as SQL NULL.
     */
    private Double Length;
    /**
     * Transient like the raw id and deleted flag, so it reaches the database through
     * prepareContentValues but not field-based serialization.
     */
    private transient Double OriginLength;
    private String ArchiveNo;
    private String LastInspection;
    private String CreatedDate;
    private int CreatedBy;
    private int UpdatedBy;
    private String UpdatedDate;


    public LengthReportDetail() {
    }

    public LengthReportDetail(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public BaseDBItem construct(Cursor cursor) {
        // Same wrapper is passed to the base class so both parts read the cursor's current row by
        // column name.
        TACursor mCursor = new TACursor(cursor);
        super.construct(mCursor);

        setLengthReportRawId(mCursor.getLong(LENGTH_REPORT_RAW_ID_KEY));
        setPKeyLengthReport(mCursor.getIntegerOrNull(PKEY_LENGTH_REPORT_KEY));
        setPKeyAsset(mCursor.getInt(PKEY_ASSET_KEY));
        // Serial number and RFID use getString rather than getStringOrNull, unlike the other text
        // columns.
        setSerialNo(mCursor.getString(SERIAL_NO_KEY));
        setRFID(mCursor.getString(RFID_KEY));
        setLength(mCursor.getDouble(LENGTH_KEY));
        setOriginLength(mCursor.getDouble(ORIGIN_LENGTH_KEY));
        setArchiveNo(mCursor.getStringOrNull(ARCHIVE_NO_KEY));
        setLastInspection(mCursor.getStringOrNull(LAST_INSPECTION_KEY));
        setCreatedDate(mCursor.getStringOrNull(CREATED_DATE_KEY));
        setCreatedBy(mCursor.getIntegerOrNull(CREATED_BY_KEY));
        setUpdatedDate(mCursor.getStringOrNull(UPDATED_DATE_KEY));
        setUpdatedBy(mCursor.getIntegerOrNull(UPDATED_BY_KEY));
        // The flag column is an integer: 1 gives true, 0 gives false.
        setDeleted(mCursor.getInt(IS_DELETED_KEY) > 0);
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Adds this class's columns to the base class's map under the same names construct reads.
        ContentValues result = super.prepareContentValues();

        result.put(LENGTH_REPORT_RAW_ID_KEY, getLengthReportRawId());
        result.put(PKEY_LENGTH_REPORT_KEY, getPKeyLengthReport());
        result.put(PKEY_ASSET_KEY, getPKeyAsset());
        result.put(SERIAL_NO_KEY, getSerialNo());
        result.put(RFID_KEY, getRFID());
        result.put(LENGTH_KEY, getLength());
        result.put(ORIGIN_LENGTH_KEY, getOriginLength());
        result.put(ARCHIVE_NO_KEY, getArchiveNo());
        result.put(LAST_INSPECTION_KEY, getLastInspection());
        result.put(CREATED_DATE_KEY, getCreatedDate());
        result.put(CREATED_BY_KEY, getCreatedBy());
        result.put(UPDATED_BY_KEY, getUpdatedBy());
        result.put(UPDATED_DATE_KEY, getUpdatedDate());
        // Put as a Boolean, which SQLite stores as 1 or 0, matching the greater-than-zero test in
        // construct.
        result.put(IS_DELETED_KEY, isDeleted());
        return result;
    }

    public Integer getPKeyLengthReport() {
        return PKeyLengthReport;
    }

    public void setPKeyLengthReport(Integer PKeyLengthReport) {
        this.PKeyLengthReport = PKeyLengthReport;
    }

    public int getPKeyAsset() {
        return PKeyAsset;
    }

    public void setPKeyAsset(int PKeyAsset) {
        this.PKeyAsset = PKeyAsset;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getRFID() {
        return RFID;
    }

    public void setRFID(String RFID) {
        this.RFID = RFID;
    }

    public Double getLength() {
        return Length;
    }

    public void setLength(Double length) {
        Length = length;
    }

    public Double getOriginLength() {
        return OriginLength;
    }

    public void setOriginLength(Double originLength) {
        OriginLength = originLength;
    }

    public String getArchiveNo() {
        return ArchiveNo;
    }

    public void setArchiveNo(String archiveNo) {
        ArchiveNo = archiveNo;
    }

    public String getLastInspection() {
        return LastInspection;
    }

    public void setLastInspection(String lastInspection) {
        LastInspection = lastInspection;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public int getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(int createdBy) {
        CreatedBy = createdBy;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public int getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(int updatedBy) {
        UpdatedBy = updatedBy;
    }

    /**
     * Flag kept alongside the row data; in this class only construct and setDeleted change it.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public long getLengthReportRawId() {
        return LengthReportRawId;
    }

    /**
     * Plain assignment with no check; any long, including zero, is accepted.
     */
    public void setLengthReportRawId(long lengthReportRawId) {
        LengthReportRawId = lengthReportRawId;

    }
}
