/*
 * Maps one row of a connections table to an object and back. construct lets the parent read its
 * own columns first, then wraps the same cursor in TACursor and reads seven more by column name.
 * prepareContentValues starts from the parent's values and adds the same seven keys, so a row that
 * is written and then read back keeps each field. toString gives the name, so any list that
 * renders items by toString shows that name.
 */
package nov.tuboscope.truasset.models.updateble.submisc;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class ConnectionsSub extends UpdatableInputItem {

  /**
   * These column names are shared by construct and prepareContentValues, so renaming one changes
   * both the column read and the column written, and it must still match the table.
   */
  public static final String NAME_KEY = "Name";
  public static final String CREATEDDATE_KEY = "CreatedDate";
  public static final String CREATEDBY_KEY = "CreatedBy";
  public static final String UPDATEDDATE_KEY = "UpdatedDate";
  public static final String UPDATEDBY_KEY = "UpdatedBy";
  public static final String ISDELETED_KEY = "IsDeleted";
  public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";

  /**
   * Package-private, unlike the other fields, so classes in this package can reach it without the
   * accessors.
   */
  String Name;
  private String CreatedDate;
  private int CreatedBy;
  private String UpdatedDate;
  private int UpdatedBy;
  private boolean IsDeleted;
  private boolean MustBeSynced;
  
  /**
   * Fills every field from the cursor's current row, so the cursor must already be positioned on a
   * row.
   */
  public ConnectionsSub(Cursor c)
  {
    construct(c);
  }
  
  public ConnectionsSub()
  {
  }
  
  @Override
  public ConnectionsSub construct(Cursor c) {
    // Runs before the reads below, so the parent's fields are filled before this class adds its
    // own.
    super.construct(c);
    TACursor cursor = new TACursor(c);
    this.setName(cursor.getString(ConnectionsSub.NAME_KEY));
    this.setCreatedDate(cursor.getString(ConnectionsSub.CREATEDDATE_KEY));
    this.setCreatedBy(cursor.getInt(ConnectionsSub.CREATEDBY_KEY));
    this.setUpdatedDate(cursor.getString(ConnectionsSub.UPDATEDDATE_KEY));
    this.setUpdatedBy(cursor.getInt(ConnectionsSub.UPDATEDBY_KEY));
    this.setIsDeleted(cursor.getBoolean(ConnectionsSub.ISDELETED_KEY));
    this.setMustBeSynced(cursor.getBoolean(ConnectionsSub.MUST_BE_SYNCED_KEY));
    return this;
  }
  
  @Override
  public ContentValues prepareContentValues()
  {
      ContentValues values = super.prepareContentValues();
      values.put(ConnectionsSub.NAME_KEY, getName());
      values.put(ConnectionsSub.CREATEDDATE_KEY, getCreatedDate());
      values.put(ConnectionsSub.CREATEDBY_KEY, getCreatedBy());
      values.put(ConnectionsSub.UPDATEDDATE_KEY, getUpdatedDate());
      values.put(ConnectionsSub.UPDATEDBY_KEY, getUpdatedBy());
      // The boolean is boxed for ContentValues, and SQLite stores it as 1 or 0.
      values.put(ConnectionsSub.ISDELETED_KEY, getIsDeleted());
      values.put(ConnectionsSub.MUST_BE_SYNCED_KEY, getMustBeSynced());
      return values;
  }
  
  @Override
  public String toString()
  {
      // Returns null when the row had no name.
      return Name;
  }
  
  public String getName() {
    return Name;
  }

  public void setName(String name) {
    Name = name;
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

  public boolean getIsDeleted() {
    return IsDeleted;
  }

  public void setIsDeleted(boolean isDeleted) {
    IsDeleted = isDeleted;
  }

  public void setMustBeSynced(boolean mustBeSynced) {
    MustBeSynced = mustBeSynced;
  }

  public boolean getMustBeSynced() {
    return MustBeSynced;
  }
  
}
