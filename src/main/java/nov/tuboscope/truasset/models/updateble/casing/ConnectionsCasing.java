/*
 * Holds one casing connection record, a name plus audit and flag columns, and carries it between a
 * database row and a ContentValues map. construct fills the inherited fields through the base
 * class, then reads seven columns by their key constants. prepareContentValues adds the same seven
 * keys to the map the base class returns, which keeps the read and write paths matched. toString
 * returns the name alone.
 */
package nov.tuboscope.truasset.models.updateble.casing;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class ConnectionsCasing extends UpdatableInputItem {

    /**
     * Each constant names a column on both paths, in construct when reading and in
     * prepareContentValues when writing.
     */
    public static final String NAME_KEY = "Name";
    public static final String CREATEDDATE_KEY = "CreatedDate";
    public static final String CREATEDBY_KEY = "CreatedBy";
    public static final String UPDATEDDATE_KEY = "UpdatedDate";
    public static final String UPDATEDBY_KEY = "UpdatedBy";
    public static final String ISDELETED_KEY = "IsDeleted";
    public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";

    /**
     * Package-private, so code in this package may access it without the getter; toString returns
     * it directly.
     */
    String Name;
    private String CreatedDate;
    private int CreatedBy;
    private String UpdatedDate;
    private int UpdatedBy;
    private boolean IsDeleted;
    private boolean MustBeSynced;

    public ConnectionsCasing() {
        super();
    }

    /**
     * Builds the object from the row by calling the overridable construct with the caller's
     * cursor, unmoved.
     */
    public ConnectionsCasing(Cursor cursor) {
        super();
        construct(cursor);
    }

    @Override
    public ConnectionsCasing construct(Cursor cursor) {
        // Must come first so the base class has filled its fields before this class's columns are
        // read.
        super.construct(cursor);

        // Values are read by column name through the key constants, not by position.
        TACursor taCursor = new TACursor(cursor);
        this.setName(taCursor.getString(ConnectionsCasing.NAME_KEY));
        this.setCreatedDate(taCursor.getString(ConnectionsCasing.CREATEDDATE_KEY));
        this.setCreatedBy(taCursor.getInt(ConnectionsCasing.CREATEDBY_KEY));
        this.setUpdatedDate(taCursor.getString(ConnectionsCasing.UPDATEDDATE_KEY));
        this.setUpdatedBy(taCursor.getInt(ConnectionsCasing.UPDATEDBY_KEY));
        this.setIsDeleted(taCursor.getBoolean(ConnectionsCasing.ISDELETED_KEY));
        this.setMustBeSynced(taCursor.getBoolean(ConnectionsCasing.MUST_BE_SYNCED_KEY));


        // Returns the same instance, so construction and use can be chained.
        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Starts from the base-class map; ContentValues.put replaces any earlier value stored
        // under the same key.
        ContentValues contentValues = super.prepareContentValues();

        contentValues.put(ConnectionsCasing.NAME_KEY, this.getName());
        contentValues.put(ConnectionsCasing.CREATEDDATE_KEY, this.getCreatedDate());
        contentValues.put(ConnectionsCasing.CREATEDBY_KEY, this.getCreatedBy());
        contentValues.put(ConnectionsCasing.UPDATEDDATE_KEY, this.getUpdatedDate());
        contentValues.put(ConnectionsCasing.UPDATEDBY_KEY, this.getUpdatedBy());
        // Booleans are boxed and stored through put(String, Boolean).
        contentValues.put(ConnectionsCasing.ISDELETED_KEY, this.getIsDeleted());
        contentValues.put(ConnectionsCasing.MUST_BE_SYNCED_KEY, this.getMustBeSynced());

        return contentValues;
    }

    @Override
    public String toString() {
        // Two connections with the same name produce the same text.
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
