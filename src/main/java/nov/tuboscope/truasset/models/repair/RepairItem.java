/*
 * Abstract base for a repair record tied to a repair order, giving each concrete repair kind the
 * shared status, completion, comment and serial fields. Values arrive either from JSON through
 * parseParam or from a database row through construct, and prepareContentValues writes them back.
 * Subclasses call the super version of construct and prepareContentValues first and then add their
 * own columns. The location fields are only loaded from the cursor and used by getLocationInfo;
 * they are never written back.
 */
package nov.tuboscope.truasset.models.repair;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.JsonReader;

import java.io.IOException;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.RFIDItem;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.enums.service.RepairType;

public abstract class RepairItem extends BaseDBItem {

    /**
     * Names used both as JSON keys in parseParam and as column names in construct and
     * prepareContentValues.
     */
    public static final String COMMENT_KEY = "Comment";
    public static final String IS_MODIFIED_KEY = "Modified";
    public static final String STATUSCODE_KEY = "StatusCode";
    public static final String SERIALNO2_KEY = "SerialNo2";
    public static final String INSPECTION_REMARKS_KEY = "InspectionRemarks";
    public static final String UPDATED_DATE_KEY = "UpdatedDate";
    public static final String SET_COMPLETED_DATE = "SetCompletedDate";
    public static final String COMPLETED_BY_USER = "CompletedByUser";
    public static final String REPAIR_ORDER_PKEY = "RepairOrderPkey";

    private int RepairOrderPKey;
    private int StatusCode;
    private String SetCompletedDate;
    private Integer CompletedByUser;
    private String Comment;
    private String SerialNo2;
    private String InspectionRemarks;
    private String UpdatedDate;

    /**
     * Filled only by construct from the LocationStatusCode, LocationPath and RigName columns and
     * read only by getLocationInfo; prepareContentValues leaves them out.
     */
    private int LocationStatusCode;
    private String LocationPath;
    private String RigName;

    /**
     * Not parsed from JSON here; it is loaded from the Modified column and saved back to it.
     */
    private boolean isModified = false;

    /**
     * Returns a repair type of the item
     * @return a repair type of the item
     */
    public abstract RepairType getRepairType();

    /**
     * Handles the JSON names this class owns and hands every other name to the base class. Each
     * case consumes exactly one value, and the typed call requires that type, so nextInt on a JSON
     * null or on a string raises an exception. UpdatedDate and Modified are not among the cases,
     * so those names go to the base class.
     */
    @Override
    protected void parseParam(String name, JsonReader reader) throws IOException {
        switch (name) {
            case REPAIR_ORDER_PKEY:
                setRepairOrderPKey(reader.nextInt());
                break;
            case STATUSCODE_KEY:
                setStatusCode(reader.nextInt());
                break;
            case SET_COMPLETED_DATE:
                setSetCompletedDate(reader.nextString());
                break;
            case COMPLETED_BY_USER:
                setCompletedByUser(reader.nextInt());
                break;
            case COMMENT_KEY:
                setComment(reader.nextString());
                break;
            case SERIALNO2_KEY:
                setSerialNo2(reader.nextString());
                break;
            case INSPECTION_REMARKS_KEY:
                setInspectionRemarks(reader.nextString());
                break;
            default:
                // Delegating lets the base class parse the names it owns.
                super.parseParam(name, reader);
        }
    }

    /**
     * Loads the base columns first, then this class's columns by name through TACursor.
     */
    @Override
    public RepairItem construct(Cursor cursor) {
        super.construct(cursor);
        TACursor taCursor = new TACursor(cursor);
        setRepairOrderPKey(taCursor.getInt(REPAIR_ORDER_PKEY));
        setStatusCode(taCursor.getInt(STATUSCODE_KEY));
        // SetCompletedDate and CompletedByUser use the OrNull reads, so a NULL column keeps them
        // null.
        setSetCompletedDate(taCursor.getStringOrNull(SET_COMPLETED_DATE));
        setCompletedByUser(taCursor.getIntegerOrNull(COMPLETED_BY_USER));
        setComment(taCursor.getString(COMMENT_KEY));
        setSerialNo2(taCursor.getString(SERIALNO2_KEY));
        setInspectionRemarks(taCursor.getString(INSPECTION_REMARKS_KEY));
        setUpdatedDate(taCursor.getString(UPDATED_DATE_KEY));
        // A NULL LocationStatusCode becomes 0, since the field is a primitive int.
        Integer locationStatusCode = taCursor.getIntegerOrNull("LocationStatusCode");
        LocationStatusCode = locationStatusCode != null ? locationStatusCode : 0;
        LocationPath = taCursor.getStringOrNull("LocationPath");
        RigName = taCursor.getStringOrNull("RigName");
        // Any stored value above 0 counts as modified.
        setModified(taCursor.getInt(IS_MODIFIED_KEY) > 0);
        return this;
    }

    /**
     * Writes the nine owned columns after the base values; null Strings and a null CompletedByUser
     * become SQL NULL, and the location fields are not written.
     */
    @Override
    public ContentValues prepareContentValues() {
        ContentValues contentValues = super.prepareContentValues();
        contentValues.put(REPAIR_ORDER_PKEY, getRepairOrderPKey());
        contentValues.put(STATUSCODE_KEY, getStatusCode());
        contentValues.put(SET_COMPLETED_DATE, getSetCompletedDate());
        contentValues.put(COMPLETED_BY_USER, getCompletedByUser());
        contentValues.put(COMMENT_KEY, getComment());
        contentValues.put(SERIALNO2_KEY, getSerialNo2());
        contentValues.put(INSPECTION_REMARKS_KEY, getInspectionRemarks());
        contentValues.put(UPDATED_DATE_KEY, getUpdatedDate());
        contentValues.put(IS_MODIFIED_KEY, isModified());
        return contentValues;
    }

    public int getRepairOrderPKey() {
        return RepairOrderPKey;
    }

    public void setRepairOrderPKey(int repairOrderPKey) {
        RepairOrderPKey = repairOrderPKey;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getSetCompletedDate() {
        return SetCompletedDate;
    }

    public void setSetCompletedDate(String setCompletedDate) {
        SetCompletedDate = setCompletedDate;
    }

    public Integer getCompletedByUser() {
        return CompletedByUser;
    }

    public void setCompletedByUser(Integer completedByUser) {
        CompletedByUser = completedByUser;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getSerialNo2() {
        return SerialNo2;
    }

    public void setSerialNo2(String serialNo2) {
        SerialNo2 = serialNo2;
    }

    public String getInspectionRemarks() {
        return InspectionRemarks;
    }

    public void setInspectionRemarks(String inspectionRemarks) {
        InspectionRemarks = inspectionRemarks;
    }

    /**
     * Maps StatusCode through RepairItemStatus.fromInt, and setStatus stores the key back, so both
     * views always share the one int field.
     */
    public RepairItemStatus getStatus() {
        return RepairItemStatus.fromInt(StatusCode);
    }

    /**
     * status must not be null, because its key is read directly.
     */
    public void setStatus(RepairItemStatus status) {
        StatusCode = status.getKey();
    }

    /**
     * Before construct runs, the inputs are 0 and nulls, since only construct sets them.
     */
    public String getLocationInfo() {
        return RFIDItem.getAssetLocationInfo(LocationStatusCode, RigName, LocationPath);
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }
}
