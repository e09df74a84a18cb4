/*
 * Maps one row of a serialization log detail table between an Android Cursor and ContentValues.
 * construct reads the base columns through BaseDBItem first, then wraps the cursor in a TACursor
 * and copies each column named by the KEY constants into its setter. prepareContentValues goes the
 * other way: it starts from the base class's values and adds one entry per field. Both directions
 * use the same constants, so reads and writes stay in step on column names.
 */
package nov.tuboscope.truasset.models.gp;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;

public class GPSerializationLogDetail extends BaseDBItem {

    /**
     * Column names shared by construct and prepareContentValues. Each constant must match the
     * database column exactly, because both reading and writing look columns up by these strings.
     */
    public final static String GPSERIALIZATIONLOGPKEY_KEY = "GPSerializationLogPKey";
    public final static String SERIALNO_KEY = "SerialNo";
    public final static String RFID_KEY = "RFID";
    public final static String LENGTH_KEY = "Length";
    public final static String CUSTSEQNO_KEY = "CustSeqNo";
    public final static String TUBOINSPNO_KEY = "TuboInspNo";
    public final static String BOXSERIALNO_KEY = "BoxSerialNo";
    public final static String PINSERIALNO_KEY = "PinSerialNo";
    public final static String CREATEDDATE_KEY = "CreatedDate";
    public final static String CREATEDBY_KEY = "CreatedBy";
    public final static String UPDATEDDATE_KEY = "UpdatedDate";
    public final static String UPDATEDBY_KEY = "UpdatedBy";
    public final static String ISDELETED_KEY = "IsDeleted";
    public final static String MUST_BE_SYNCED_KEY = "MustBeSynced";

    private int GPSerializationLogPKey;
    private String SerialNo;
    private String RFID;
    /**
     * A boxed Double, so a missing length can be held as null. The primitive int and boolean
     * fields always hold a value.
     */
    private Double Length;
    private String CustSeqNo;
    private String TuboInspNo;
    private String BoxSerialNo;
    private String PinSerialNo;
    private String CreatedDate;
    private int CreatedBy;
    private String UpdatedDate;
    private int UpdatedBy;
    private boolean IsDeleted;
    private boolean MustBeSynced;

    /**
     * Empty constructor for building a record in code. Fill it through the setters, then write it
     * with prepareContentValues.
     */
    public GPSerializationLogDetail() {

    }

    /**
     * Builds the record straight from the cursor's current row by delegating to construct.
     */
    public GPSerializationLogDetail(Cursor cursor) {
        construct(cursor);
    }

    @Override
    public GPSerializationLogDetail construct(Cursor cursor) {
        super.construct(cursor);

        // The wrapper is created on each call and serves only the column-name reads below.
        TACursor taCursor = new TACursor(cursor);

        setGPSerializationLogPKey(taCursor.getInt(GPSERIALIZATIONLOGPKEY_KEY));
        setSerialNo(taCursor.getStringOrNull(SERIALNO_KEY));
        setRFID(taCursor.getStringOrNull(RFID_KEY));
        setLength(taCursor.getDoubleOrNull(LENGTH_KEY));
        setCustSeqNo(taCursor.getStringOrNull(CUSTSEQNO_KEY));
        setTuboInspNo(taCursor.getStringOrNull(TUBOINSPNO_KEY));
        setBoxSerialNo(taCursor.getStringOrNull(BOXSERIALNO_KEY));
        setPinSerialNo(taCursor.getStringOrNull(PINSERIALNO_KEY));
        setCreatedDate(taCursor.getString(CREATEDDATE_KEY));
        setCreatedBy(taCursor.getInt(CREATEDBY_KEY));
        setUpdatedDate(taCursor.getString(UPDATEDDATE_KEY));
        setUpdatedBy(taCursor.getInt(UPDATEDBY_KEY));
        setIsDeleted(taCursor.getBoolean(ISDELETED_KEY));
        setMustBeSynced(taCursor.getBoolean(MUST_BE_SYNCED_KEY));

        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Starting from the base class's values keeps its columns in the same map, so one insert
        // or update writes the whole row.
        ContentValues contentValues = super.prepareContentValues();
        contentValues.put(GPSERIALIZATIONLOGPKEY_KEY, getGPSerializationLogPKey());
        contentValues.put(SERIALNO_KEY, getSerialNo());
        contentValues.put(RFID_KEY, getRFID());
        // getLength returns a Double, so the Double overload of put is chosen and a null length
        // goes in as a null value with no unboxing.
        contentValues.put(LENGTH_KEY, getLength());
        contentValues.put(CUSTSEQNO_KEY, getCustSeqNo());
        contentValues.put(TUBOINSPNO_KEY, getTuboInspNo());
        contentValues.put(BOXSERIALNO_KEY, getBoxSerialNo());
        contentValues.put(PINSERIALNO_KEY, getPinSerialNo());
        contentValues.put(CREATEDDATE_KEY, getCreatedDate());
        contentValues.put(CREATEDBY_KEY, getCreatedBy());
        contentValues.put(UPDATEDDATE_KEY, getUpdatedDate());
        contentValues.put(UPDATEDBY_KEY, getUpdatedBy());
        // Flags are put with the boolean overload, and construct reads them back with getBoolean
        // from the same column names.
        contentValues.put(ISDELETED_KEY, getIsDeleted());
        contentValues.put(MUST_BE_SYNCED_KEY, getMustBeSynced());
        return contentValues;
    }

    public int getGPSerializationLogPKey() {
        return this.GPSerializationLogPKey;
    }

    public void setGPSerializationLogPKey(int GPSerializationLogPKey) {
        this.GPSerializationLogPKey = GPSerializationLogPKey;
    }

    public String getSerialNo() {
        return this.SerialNo;
    }

    public void setSerialNo(String SerialNo) {
        this.SerialNo = SerialNo;
    }

    public String getRFID() {
        return this.RFID;
    }

    public void setRFID(String RFID) {
        this.RFID = RFID;
    }

    public Double getLength() {
        return this.Length;
    }

    public void setLength(Double Length) {
        this.Length = Length;
    }

    public String getCustSeqNo() {
        return this.CustSeqNo;
    }

    public void setCustSeqNo(String CustSeqNo) {
        this.CustSeqNo = CustSeqNo;
    }

    public String getTuboInspNo() {
        return this.TuboInspNo;
    }

    public void setTuboInspNo(String TuboInspNo) {
        this.TuboInspNo = TuboInspNo;
    }

    public String getBoxSerialNo() {
        return this.BoxSerialNo;
    }

    public void setBoxSerialNo(String BoxSerialNo) {
        this.BoxSerialNo = BoxSerialNo;
    }

    public String getPinSerialNo() {
        return this.PinSerialNo;
    }

    public void setPinSerialNo(String PinSerialNo) {
        this.PinSerialNo = PinSerialNo;
    }

    public String getCreatedDate() {
        return this.CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public int getCreatedBy() {
        return this.CreatedBy;
    }

    public void setCreatedBy(int CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getUpdatedDate() {
        return this.UpdatedDate;
    }

    public void setUpdatedDate(String UpdatedDate) {
        this.UpdatedDate = UpdatedDate;
    }

    public int getUpdatedBy() {
        return this.UpdatedBy;
    }

    public void setUpdatedBy(int UpdatedBy) {
        this.UpdatedBy = UpdatedBy;
    }

    public boolean getIsDeleted() {
        return this.IsDeleted;
    }

    public void setIsDeleted(boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public void setMustBeSynced(boolean val) {
        MustBeSynced = val;
    }

    public boolean getMustBeSynced() {
        return MustBeSynced;
    }


}
