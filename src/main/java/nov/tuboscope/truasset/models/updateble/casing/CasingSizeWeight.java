/*
 * Holds one casing weight record, a numeric weight tied to a size through an integer key, and
 * carries it between a database row and a ContentValues map. construct lets the base class fill
 * its fields, then reads the key, the weight and six more columns by their constants.
 * prepareContentValues adds the same eight keys to the base-class map in the same order. Because
 * each key is distinct, that order does not change the map's contents. toString prints only the
 * weight.
 */
package nov.tuboscope.truasset.models.updateble.casing;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class CasingSizeWeight extends UpdatableInputItem {

    /**
     * Column names used on both the read path and the write path; changing a value here renames
     * the column for both.
     */
    public static final String WEIGHT_KEY = "Weight";
    public static final String SIZE_PKEY_KEY = "SizePKey";
    public static final String CREATEDDATE_KEY = "CreatedDate";
    public static final String CREATEDBY_KEY = "CreatedBy";
    public static final String UPDATEDDATE_KEY = "UpdatedDate";
    public static final String UPDATEDBY_KEY = "UpdatedBy";
    public static final String ISDELETED_KEY = "IsDeleted";
    public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";

    /**
     * Package-private double read directly by toString.
     */
    double Weight;
    private int SizePKey;
    private String CreatedDate;
    private int CreatedBy;
    private String UpdatedDate;
    private int UpdatedBy;
    private boolean IsDeleted;
    private boolean MustBeSynced;

    public CasingSizeWeight() {
        super();
    }

    /**
     * Fills the new object from the row by delegating to construct; the constructor does not move
     * the cursor.
     */
    public CasingSizeWeight(Cursor cursor) {
        super();
        construct(cursor);
    }

    @Override
    public CasingSizeWeight construct(Cursor cursor) {
        // Inherited fields are filled first, from the same cursor.
        super.construct(cursor);

        TACursor taCursor = new TACursor(cursor);
        // The size key is read before the weight; the two reads are independent of each other.
        this.setSizePKey(taCursor.getInt(CasingSizeWeight.SIZE_PKEY_KEY));
        this.setWeight(taCursor.getDouble(CasingSizeWeight.WEIGHT_KEY));
        this.setCreatedDate(taCursor.getString(CasingSizeWeight.CREATEDDATE_KEY));
        this.setCreatedBy(taCursor.getInt(CasingSizeWeight.CREATEDBY_KEY));
        this.setUpdatedDate(taCursor.getString(CasingSizeWeight.UPDATEDDATE_KEY));
        this.setUpdatedBy(taCursor.getInt(CasingSizeWeight.UPDATEDBY_KEY));
        this.setIsDeleted(taCursor.getBoolean(CasingSizeWeight.ISDELETED_KEY));
        this.setMustBeSynced(taCursor.getBoolean(CasingSizeWeight.MUST_BE_SYNCED_KEY));


        return this;
    }

    @Override
    public ContentValues prepareContentValues() {
        // Extends the base-class map; ContentValues holds one value per key, so a put for a key
        // the base class also wrote would replace it.
        ContentValues contentValues = super.prepareContentValues();

        // The int is boxed and stored through put(String, Integer).
        contentValues.put(CasingSizeWeight.SIZE_PKEY_KEY, this.getSizePKey());
        contentValues.put(CasingSizeWeight.WEIGHT_KEY, this.getWeight());
        contentValues.put(CasingSizeWeight.CREATEDDATE_KEY, this.getCreatedDate());
        contentValues.put(CasingSizeWeight.CREATEDBY_KEY, this.getCreatedBy());
        contentValues.put(CasingSizeWeight.UPDATEDDATE_KEY, this.getUpdatedDate());
        contentValues.put(CasingSizeWeight.UPDATEDBY_KEY, this.getUpdatedBy());
        contentValues.put(CasingSizeWeight.ISDELETED_KEY, this.getIsDeleted());
        contentValues.put(CasingSizeWeight.MUST_BE_SYNCED_KEY, this.getMustBeSynced());

        return contentValues;
    }

    @Override
    public String toString() {
        // A weight of 23 prints as "23.0", because String.valueOf on a double keeps the decimal
        // part.
        return String.valueOf(this.Weight);
    }

    public double getWeight() {
        return Weight;
    }

    public void setWeight(double weight) {
        this.Weight = weight;
    }

    public int getSizePKey() {
        return SizePKey;
    }

    public void setSizePKey(int sizepKey) {
        this.SizePKey = sizepKey;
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
