/*
 * Holds one casing size record, a numeric size with an integer type code, and carries it between a
 * database row and a ContentValues map. construct lets the base class fill its fields from the
 * cursor, then reads eight more columns by their key constants. prepareContentValues extends the
 * base-class map with those same eight keys, so reading and writing stay symmetric. toString
 * renders the size number, so the text form depends only on that value.
 */
package nov.tuboscope.truasset.models.updateble.casing;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class CasingSize extends UpdatableInputItem {

    /**
     * Shared by construct and prepareContentValues as the column name, so renaming it moves both
     * the read and the write.
     */
    public static final String SIZE_KEY = "Size";
    public static final String CASINGTYPECODE_KEY = "CasingTypeCode";
    public static final String CREATEDDATE_KEY = "CreatedDate";
    public static final String CREATEDBY_KEY = "CreatedBy";
    public static final String UPDATEDDATE_KEY = "UpdatedDate";
    public static final String UPDATEDBY_KEY = "UpdatedBy";
    public static final String ISDELETED_KEY = "IsDeleted";
    public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";

    /**
     * Kept as a double and package-private; both toString and getSize return this field.
     */
    double Size;
    private int CasingTypeCode;
    private String CreatedDate;
    private int CreatedBy;
    private String UpdatedDate;
    private int UpdatedBy;
    private boolean IsDeleted;
    private boolean MustBeSynced;

    public CasingSize() {
        super();
    }

    /**
     * Delegates to construct, which may be overridden; the cursor is passed on unmoved.
     */
    public CasingSize(Cursor cursor) {
        super();
        construct(cursor);
    }

    @Override
    public CasingSize construct(Cursor cursor) {
        // The base class reads its columns first; this method only adds to what it set.
        super.construct(cursor);

        TACursor taCursor = new TACursor(cursor);
        // The size comes through getDouble and the type code through getInt, matching the field
        // types they fill.
        this.setSize(taCursor.getDouble(CasingSize.SIZE_KEY));
        this.setCasingTypeCode(taCursor.getInt(CasingSize.CASINGTYPECODE_KEY));
        this.setCreatedDate(taCursor.getString(CasingSize.CREATEDDATE_KEY));
        this.setCreatedBy(taCursor.getInt(CasingSize.CREATEDBY_KEY));
        this.setUpdatedDate(taCursor.getString(CasingSize.UPDATEDDATE_KEY));
        this.setUpdatedBy(taCursor.getInt(CasingSize.UPDATEDBY_KEY));
        this.setIsDeleted(taCursor.getBoolean(CasingSize.ISDELETED_KEY));
        this.setMustBeSynced(taCursor.getBoolean(CasingSize.MUST_BE_SYNCED_KEY));


        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Starts from the base-class map; a key that the base class also set would be overwritten
        // by the put below, because ContentValues keeps one value per key.
        ContentValues contentValues = super.prepareContentValues();

        // The double is boxed and stored through put(String, Double).
        contentValues.put(CasingSize.SIZE_KEY, this.getSize());
        contentValues.put(CasingSize.CASINGTYPECODE_KEY, this.getCasingTypeCode());
        contentValues.put(CasingSize.CREATEDDATE_KEY, this.getCreatedDate());
        contentValues.put(CasingSize.CREATEDBY_KEY, this.getCreatedBy());
        contentValues.put(CasingSize.UPDATEDDATE_KEY, this.getUpdatedDate());
        contentValues.put(CasingSize.UPDATEDBY_KEY, this.getUpdatedBy());
        contentValues.put(CasingSize.ISDELETED_KEY, this.getIsDeleted());
        contentValues.put(CasingSize.MUST_BE_SYNCED_KEY, this.getMustBeSynced());

        return contentValues;
    }

    @Override
    public String toString() {
        // String.valueOf on a double always prints a decimal point: a size of 9.625 gives "9.625"
        // and a size of 7 gives "7.0".
        return String.valueOf(this.Size);
    }

    public double getSize() {
        return Size;
    }

    public void setSize(double size) {
        this.Size = size;
    }

    public int getCasingTypeCode() {
        return CasingTypeCode;
    }

    public void setCasingTypeCode(int casingTypeCode) {
        this.CasingTypeCode = casingTypeCode;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.CreatedDate = createdDate;
    }

    public int getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(int CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.UpdatedDate = updatedDate;
    }

    public int getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(int updatedBy) {
        this.UpdatedBy = updatedBy;
    }

    public boolean getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.IsDeleted = isDeleted;
    }

    public void setMustBeSynced(boolean MustBeSynced) {
        this.MustBeSynced = MustBeSynced;
    }

    public boolean getMustBeSynced() {
        return MustBeSynced;
    }
}
