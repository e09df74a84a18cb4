/*
 * Maps one length report between a local database row and a Java object: construct reads each
 * column by name through TACursor after the base class fills its own fields, and
 * prepareContentValues does the reverse, starting from the base class's values and adding the same
 * keys. The key constants name the columns for both directions, so a value written by
 * prepareContentValues is read back by construct under the same name. The list of details is held
 * alongside but is never read or written by either method, so callers fill it with setDetails.
 */
package nov.tuboscope.truasset.models.updateble.lengthreport;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class LengthReport extends UpdatableInputItem {
    /**
     * Column names shared by construct and prepareContentValues; renaming one changes both the
     * column read and the column written, so it must still match the table.
     */
    public final static String PKEY_CUSTOMER_KEY = "PKeyCustomer";
    public final static String EQUIPMENT_TYPE_CODE_KEY = "EquipmentTypeCode";
    public final static String PKEY_EQUIPMENT_TYPE_KEY = "PKeyEquipmentType";
    public final static String PO_KEY = "PO";
    public final static String WO_KEY = "WO";
    public final static String REF_KEY = "Ref";
    public final static String COMMENT_KEY = "Comment";
    public final static String PKEY_DEPARTMENT_KEY = "PKeyDepartment";
    public final static String CREATED_DATE_KEY = "CreatedDate";
    public final static String CREATED_BY_KEY = "CreatedBy";
    public final static String UPDATED_BY_KEY = "UpdatedBy";
    public final static String UPDATED_DATE_KEY = "UpdatedDate";
    public final static String STATUS_CODE_KEY = "StatusCode";
    public final static String MUST_BE_SYNCED_KEY = "MustBeSynced";

    /**
     * Marked transient, so field-based serialization leaves it out, yet construct and
     * prepareContentValues still move it to and from the database row.
     */
    private transient boolean mustBeSynced;

    private int PKeyCustomer;
    private int EquipmentTypeCode;
    /**
     * Boxed Integer, unlike the other keys, so it can hold a missing value: construct reads it
     * with getIntegerOrNull and prepareContentValues writes a null back as SQL NULL.
     */
    private Integer PKeyEquipmentType;
    private String PO;
    private String Ref;
    private String WO;
    private String Comment;
    private int PKeyDepartment;
    private String CreatedDate;
    private int CreatedBy;
    private int UpdatedBy;
    private String UpdatedDate;
    private int StatusCode;

    /**
     * Not filled by construct nor stored by prepareContentValues; a report loaded from a cursor
     * has null here until setDetails is called.
     */
    private ArrayList<LengthReportDetail> Details;


    public LengthReport() {
    }

    /**
     * Fills every column-backed field from the cursor's current row, so the cursor must already be
     * positioned on a row.
     */
    public LengthReport(Cursor cursor) {
        construct(cursor);
    }

    public ArrayList<LengthReportDetail> getDetails() {
        return Details;
    }

    public void setDetails(ArrayList<LengthReportDetail> details) {
        Details = details;
    }

    @Override
    public BaseDBItem construct(Cursor cursor) {
        // Wraps the raw cursor so columns are looked up by name; the same wrapper is handed to the
        // base class so both parts read from one row.
        TACursor mCursor = new TACursor(cursor);
        // Base fields are read first; the rest of this method then adds the report's own columns
        // on top.
        super.construct(mCursor);

        setPKeyCustomer(mCursor.getInt(PKEY_CUSTOMER_KEY));
        setEquipmentTypeCode(mCursor.getInt(EQUIPMENT_TYPE_CODE_KEY));
        setPKeyEquipmentType(mCursor.getIntegerOrNull(PKEY_EQUIPMENT_TYPE_KEY));
        setPO(mCursor.getStringOrNull(PO_KEY));
        setWO(mCursor.getStringOrNull(WO_KEY));
        setRef(mCursor.getStringOrNull(REF_KEY));
        setComment(mCursor.getStringOrNull(COMMENT_KEY));
        setPKeyDepartment(mCursor.getInt(PKEY_DEPARTMENT_KEY));
        setCreatedDate(mCursor.getStringOrNull(CREATED_DATE_KEY));
        setCreatedBy(mCursor.getIntegerOrNull(CREATED_BY_KEY));
        setUpdatedDate(mCursor.getStringOrNull(UPDATED_DATE_KEY));
        setUpdatedBy(mCursor.getIntegerOrNull(UPDATED_BY_KEY));
        setStatusCode(mCursor.getInt(STATUS_CODE_KEY));
        setMustBeSynced(mCursor.getBooleanOrNull(MUST_BE_SYNCED_KEY));
        // Returns the same object, filled in place, rather than a new one.
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Starts from the base class's map and adds this class's columns to it, using the same
        // names construct reads.
        ContentValues result = super.prepareContentValues();

        result.put(PKEY_CUSTOMER_KEY, getPKeyCustomer());
        result.put(EQUIPMENT_TYPE_CODE_KEY, getEquipmentTypeCode());
        result.put(PKEY_EQUIPMENT_TYPE_KEY, getPKeyEquipmentType());
        // Text columns may be null; ContentValues keeps the null so an update sets the column to
        // NULL rather than leaving it unchanged.
        result.put(PO_KEY, getPO());
        result.put(WO_KEY, getWO());
        result.put(REF_KEY, getRef());
        result.put(COMMENT_KEY, getComment());
        result.put(PKEY_DEPARTMENT_KEY, getPKeyDepartment());
        result.put(CREATED_DATE_KEY, getCreatedDate());
        result.put(CREATED_BY_KEY, getCreatedBy());
        result.put(UPDATED_BY_KEY, getUpdatedBy());
        result.put(UPDATED_DATE_KEY, getUpdatedDate());
        result.put(STATUS_CODE_KEY, getStatusCode());
        // Stored as a Boolean, which SQLite keeps as 1 or 0.
        result.put(MUST_BE_SYNCED_KEY, isMustBeSynced());
        return result;
    }

    public int getPKeyCustomer() {
        return PKeyCustomer;
    }

    public void setPKeyCustomer(int PKeyCustomer) {
        this.PKeyCustomer = PKeyCustomer;
    }

    public int getEquipmentTypeCode() {
        return EquipmentTypeCode;
    }

    public void setEquipmentTypeCode(int equipmentTypeCode) {
        EquipmentTypeCode = equipmentTypeCode;
    }

    public Integer getPKeyEquipmentType() {
        return PKeyEquipmentType;
    }

    public void setPKeyEquipmentType(Integer PKeyEquipmentType) {
        this.PKeyEquipmentType = PKeyEquipmentType;
    }

    public String getPO() {
        return PO;
    }

    public void setPO(String PO) {
        this.PO = PO;
    }

    public String getRef() {
        return Ref;
    }

    public void setRef(String ref) {
        Ref = ref;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public int getPKeyDepartment() {
        return PKeyDepartment;
    }

    public void setPKeyDepartment(int PKeyDepartment) {
        this.PKeyDepartment = PKeyDepartment;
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

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    /**
     * Reports the MustBeSynced flag; in this class only construct and the setter change it.
     */
    public boolean isMustBeSynced() {
        return mustBeSynced;
    }

    public void setMustBeSynced(boolean mustBeSynced) {
        this.mustBeSynced = mustBeSynced;
    }

    public String getWO() {
        return WO;
    }

    public void setWO(String WO) {
        this.WO = WO;
    }
}
