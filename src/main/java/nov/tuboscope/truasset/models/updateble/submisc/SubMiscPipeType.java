/*
 * Maps one row of a table of named, grouped items, each flagged Sub and Misc, to an object and
 * back. construct lets the parent read first, then sets PKey and the item's own columns. Four
 * columns are nullable integers kept as boxed Integer, so a NULL is not turned into 0.
 * prepareContentValues writes PKey and every column that construct reads, so a row loaded, changed
 * and saved keeps its key and its NULLs. toString gives the name for display.
 */
package nov.tuboscope.truasset.models.updateble.submisc;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class SubMiscPipeType extends UpdatableInputItem {

  /**
   * Column names shared by construct and prepareContentValues; each must match a column of the
   * table the cursor reads.
   */
  public static final String NAME_KEY = "Name";
  public static final String GROUPNAME_KEY = "GroupName";
  public static final String REPLACEMENTID_KEY = "ReplacementID";
  public static final String SUB_KEY = "Sub";
  public static final String MISC_KEY = "Misc";
  public static final String SORT_KEY = "Sort";
  public static final String GROUPPKEY_KEY = "GroupPKey";
  public static final String BILDENR_KEY = "BildeNr";
  public static final String CREATEDDATE_KEY = "CreatedDate";
  public static final String CREATEDBY_KEY = "CreatedBy";
  public static final String UPDATEDDATE_KEY = "UpdatedDate";
  public static final String UPDATEDBY_KEY = "UpdatedBy";
  public static final String ISDELETED_KEY = "IsDeleted";
  public static final String MUST_BE_SYNCED_KEY = "MustBeSynced";

  String Name;
  String GroupName;
  /**
   * Boxed so that a NULL column stays distinct from 0; the getters for these four fields can
   * return null.
   */
  Integer ReplacementID;
  Integer Sort;
  Integer BildeNr;
  /**
   * Two independent flags; nothing here stops both from being true at once.
   */
  boolean Sub;
  boolean Misc;
  Integer GroupPKey;
  private String CreatedDate;
  private int CreatedBy;
  private String UpdatedDate;
  private int UpdatedBy;
  private boolean IsDeleted;
  private boolean MustBeSynced;
  
  public SubMiscPipeType(Cursor c)
  {
    // Fills every field from the cursor's current row, so the cursor must already be positioned on
    // a row.
    construct(c);
  }
  
  public SubMiscPipeType()
  {    
  }
  
  @Override
  public SubMiscPipeType construct(Cursor c)
  {
    super.construct(c);
    TACursor cursor = new TACursor(c);
    // Set after super.construct, so the key read here is the value the object keeps.
    this.setPKey(cursor.getInt(cursor.getColumnIndex("PKey")));
    // Name and GroupName are read through a looked-up column index, while the columns below are
    // read by name through TACursor.
    this.setName(cursor.getString(cursor.getColumnIndex(SubMiscPipeType.NAME_KEY)));
    this.setGroupName(cursor.getString(cursor.getColumnIndex(SubMiscPipeType.GROUPNAME_KEY)));
    this.setSub(cursor.getBoolean(SubMiscPipeType.SUB_KEY));
    this.setMisc(cursor.getBoolean(SubMiscPipeType.MISC_KEY));
    // The cursor's number is boxed into the Integer fields. A NULL column is kept as null.
    this.setReplacementID(cursor.getIntegerOrNull(SubMiscPipeType.REPLACEMENTID_KEY));
    this.setSort(cursor.getIntegerOrNull(SubMiscPipeType.SORT_KEY));
    this.setGroupPKey(cursor.getIntegerOrNull(SubMiscPipeType.GROUPPKEY_KEY));
    this.setBildeNr(cursor.getIntegerOrNull(SubMiscPipeType.BILDENR_KEY));
    this.setCreatedDate(cursor.getString(SubMiscPipeType.CREATEDDATE_KEY));
    this.setCreatedBy(cursor.getInt(SubMiscPipeType.CREATEDBY_KEY));
    this.setUpdatedDate(cursor.getString(SubMiscPipeType.UPDATEDDATE_KEY));
    this.setUpdatedBy(cursor.getInt(SubMiscPipeType.UPDATEDBY_KEY));
    this.setIsDeleted(cursor.getBoolean(SubMiscPipeType.ISDELETED_KEY));
    this.setMustBeSynced(cursor.getBoolean(SubMiscPipeType.MUST_BE_SYNCED_KEY));
    return this;
  }
  
  @Override
  public ContentValues prepareContentValues()
  {
      ContentValues values = super.prepareContentValues();
      // PKey is written explicitly, so saving these values keeps the key that construct read.
      values.put("PKey", getPKey());
      values.put(SubMiscPipeType.NAME_KEY, getName());
      values.put(SubMiscPipeType.GROUPNAME_KEY, getGroupName());
      values.put(SubMiscPipeType.SUB_KEY, getSub());
      values.put(SubMiscPipeType.MISC_KEY, getMisc());
      // ContentValues stores a null Integer as a null value, which becomes SQL NULL, so a NULL
      // read by construct is saved as NULL rather than 0.
      values.put(SubMiscPipeType.REPLACEMENTID_KEY, getReplacementID());
      values.put(SubMiscPipeType.SORT_KEY, getSort());
      values.put(SubMiscPipeType.GROUPPKEY_KEY, getGroupPKey());
      values.put(SubMiscPipeType.BILDENR_KEY, getBildeNr());
      values.put(SubMiscPipeType.CREATEDDATE_KEY, getCreatedDate());
      values.put(SubMiscPipeType.CREATEDBY_KEY, getCreatedBy());
      values.put(SubMiscPipeType.UPDATEDDATE_KEY, getUpdatedDate());
      values.put(SubMiscPipeType.UPDATEDBY_KEY, getUpdatedBy());
      values.put(SubMiscPipeType.ISDELETED_KEY, getIsDeleted());
      values.put(SubMiscPipeType.MUST_BE_SYNCED_KEY, getMustBeSynced());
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

  public String getGroupName() {
    return GroupName;
  }

  public void setGroupName(String groupName) {
    GroupName = groupName;
  }

  /**
   * Can return null; assigning the result to an int unboxes it and throws NullPointerException in
   * that case.
   */
  public Integer getReplacementID() {
    return ReplacementID;
  }

  public void setReplacementID(Integer replacementID) {
    ReplacementID = replacementID;
  }

  /**
   * Can return null, like the other Integer getters.
   */
  public Integer getSort() {
    return Sort;
  }
  
  public void setBildeNr(Integer bildeNr)
  {
    BildeNr = bildeNr;
  }
  
  /**
   * Can return null when the column was NULL.
   */
  public Integer getBildeNr()
  {
    return BildeNr;
  }

  public void setSort(Integer sort) {
    Sort = sort;
  }

  public boolean getSub() {
    return Sub;
  }
  
  public void setSub(boolean sub)
  {
    Sub = sub;
  }
  
  public boolean getMisc()
  {
    return Misc;
  }
  
  public void setMisc(boolean misc)
  {
    Misc = misc;
  }
  
  public void setGroupPKey(Integer groupPKey) {
    GroupPKey = groupPKey;
  }

  /**
   * Can return null when the row has no group key.
   */
  public Integer getGroupPKey() {
    return GroupPKey;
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
