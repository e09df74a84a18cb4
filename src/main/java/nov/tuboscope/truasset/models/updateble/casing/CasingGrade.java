/*
 * Holds one casing grade record and carries it between a database row and a ContentValues map.
 * construct fills the inherited fields through the base class, then reads this class's seven
 * columns from the same cursor. prepareContentValues takes the base-class map and adds the same
 * seven columns. Both paths use the same key constants, so a record written by one can be read
 * back by the other. toString yields the name alone.
 */
package nov.tuboscope.truasset.models.updateble.casing;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class CasingGrade extends UpdatableInputItem {

    /**
     * Each constant is the column name used both when reading in construct and when writing in
     * prepareContentValues, so changing one value changes both directions at once.
     */
    public static final String NAME_KEY = "Name";
    public static final String CREATEDDATE_KEY = "CreatedDate";
    public static final String CREATEDBY_KEY = "CreatedBy";
    public static final String UPDATEDDATE_KEY = "UpdatedDate";
    public static final String UPDATEDBY_KEY = "UpdatedBy";
    public static final String ISDELETED_KEY = "IsDeleted";
    public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";

    /**
     * Package-private, unlike the other fields, so code in this package can read it without the
     * getter; toString returns it as is.
     */
    String Name;
    private String CreatedDate;
    private int CreatedBy;
    private String UpdatedDate;
    private int UpdatedBy;
    private boolean IsDeleted;
    private boolean MustBeSynced;

    public CasingGrade() {
        super();
    }

    /**
     * Builds a record straight from a row by calling the overridable construct; the cursor is
     * handed on without being moved.
     */
    public CasingGrade(Cursor cursor) {
        super();
        construct(cursor);
    }

    @Override
    public CasingGrade construct(Cursor cursor) {
        // Runs first so the inherited fields are filled before this class's columns are read.
        super.construct(cursor);

        // Columns are requested by the key constants rather than by index.
        TACursor taCursor = new TACursor(cursor);
        this.setName(taCursor.getString(CasingGrade.NAME_KEY));
        this.setCreatedDate(taCursor.getString(CasingGrade.CREATEDDATE_KEY));
        this.setCreatedBy(taCursor.getInt(CasingGrade.CREATEDBY_KEY));
        this.setUpdatedDate(taCursor.getString(CasingGrade.UPDATEDDATE_KEY));
        this.setUpdatedBy(taCursor.getInt(CasingGrade.UPDATEDBY_KEY));
        this.setIsDeleted(taCursor.getBoolean(CasingGrade.ISDELETED_KEY));
        this.setMustBeSynced(taCursor.getBoolean(CasingGrade.MUST_BE_SYNCED_KEY));


        // Returning this lets new CasingGrade().construct(cursor) yield the filled object in one
        // expression.
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Builds on the base-class map. ContentValues.put replaces an earlier value for the same
        // key, so a key that the base class also set would end up holding this class's value.
        ContentValues contentValues = super.prepareContentValues();

        contentValues.put(CasingGrade.NAME_KEY, this.getName());
        contentValues.put(CasingGrade.CREATEDDATE_KEY, this.getCreatedDate());
        contentValues.put(CasingGrade.CREATEDBY_KEY, this.getCreatedBy());
        contentValues.put(CasingGrade.UPDATEDDATE_KEY, this.getUpdatedDate());
        contentValues.put(CasingGrade.UPDATEDBY_KEY, this.getUpdatedBy());
        // The primitive boolean is boxed and stored through put(String, Boolean).
        contentValues.put(CasingGrade.ISDELETED_KEY, this.getIsDeleted());
        contentValues.put(CasingGrade.MUST_BE_SYNCED_KEY, this.getMustBeSynced());

        return contentValues;
    }

    @Override
    public String toString() {
        // The text form is the name only, so two grades with equal names print the same.
        return this.Name;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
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
