/*
 * Holds one casing pipe type record, a name with a manufacturer key that can be null, and carries
 * it between a database row and a ContentValues map. construct lets the base class fill its
 * fields, then reads eight columns by their key constants. prepareContentValues adds the same
 * eight keys to the base-class map. This keeps the read and write sides of a record matched.
 * toString yields the name only.
 */
package nov.tuboscope.truasset.models.updateble.casing;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class PipeTypeCasing extends UpdatableInputItem {

    public static final String NAME_KEY = "Name";
    /**
     * The constant's name differs from its value: the column it names is "ManufacturerPKey", and
     * both construct and prepareContentValues use it.
     */
    public static final String MANUFACTURER_KEY = "ManufacturerPKey";
    public static final String CREATEDDATE_KEY = "CreatedDate";
    public static final String CREATEDBY_KEY = "CreatedBy";
    public static final String UPDATEDDATE_KEY = "UpdatedDate";
    public static final String UPDATEDBY_KEY = "UpdatedBy";
    public static final String ISDELETED_KEY = "IsDeleted";
    public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";

    String Name;
    /**
     * Declared as Integer rather than int, so unlike the other numeric fields it can hold null.
     */
    private Integer ManufacturerPKey;
    private String CreatedDate;
    private int CreatedBy;
    private String UpdatedDate;
    private int UpdatedBy;
    private boolean IsDeleted;
    private boolean MustBeSynced;

    public PipeTypeCasing() {
        super();
    }

    /**
     * Delegates to the overridable construct with the caller's cursor; the cursor is not moved
     * here.
     */
    public PipeTypeCasing(Cursor cursor) {
        super();
        construct(cursor);
    }

    @Override
    public PipeTypeCasing construct(Cursor cursor) {
        // Base-class fields are read first from the same cursor.
        super.construct(cursor);

        TACursor taCursor = new TACursor(cursor);
        this.setName(taCursor.getString(PipeTypeCasing.NAME_KEY));
        // Whatever getInt returns is passed to a setter that takes Integer; if getInt returns a
        // primitive int, it is autoboxed.
        this.setManufacturerPKey(taCursor.getInt(PipeTypeCasing.MANUFACTURER_KEY));
        this.setCreatedDate(taCursor.getString(PipeTypeCasing.CREATEDDATE_KEY));
        this.setCreatedBy(taCursor.getInt(PipeTypeCasing.CREATEDBY_KEY));
        this.setUpdatedDate(taCursor.getString(PipeTypeCasing.UPDATEDDATE_KEY));
        this.setUpdatedBy(taCursor.getInt(PipeTypeCasing.UPDATEDBY_KEY));
        this.setIsDeleted(taCursor.getBoolean(PipeTypeCasing.ISDELETED_KEY));
        this.setMustBeSynced(taCursor.getBoolean(PipeTypeCasing.MUST_BE_SYNCED_KEY));


        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Extends the base-class map; a put for a key the base class also set replaces that value,
        // because ContentValues keeps one value per key.
        ContentValues contentValues = super.prepareContentValues();

        contentValues.put(PipeTypeCasing.NAME_KEY, this.getName());
        // Because the getter returns Integer, this call resolves to put(String, Integer), which
        // stores a null key as a null column value.
        contentValues.put(PipeTypeCasing.MANUFACTURER_KEY, this.getManufacturerPKey());
        contentValues.put(PipeTypeCasing.CREATEDDATE_KEY, this.getCreatedDate());
        contentValues.put(PipeTypeCasing.CREATEDBY_KEY, this.getCreatedBy());
        contentValues.put(PipeTypeCasing.UPDATEDDATE_KEY, this.getUpdatedDate());
        contentValues.put(PipeTypeCasing.UPDATEDBY_KEY, this.getUpdatedBy());
        // The primitive boolean is boxed and stored through put(String, Boolean).
        contentValues.put(PipeTypeCasing.ISDELETED_KEY, this.getIsDeleted());
        contentValues.put(PipeTypeCasing.MUST_BE_SYNCED_KEY, this.getMustBeSynced());

        return contentValues;
    }

    @Override
    public String toString() {
        // Only the name appears in the text form; the manufacturer key does not.
        return this.Name;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public Integer getManufacturerPKey() {
        return ManufacturerPKey;
    }

    public void setManufacturerPKey(Integer manufacturerPKey) {
        this.ManufacturerPKey = manufacturerPKey;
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
