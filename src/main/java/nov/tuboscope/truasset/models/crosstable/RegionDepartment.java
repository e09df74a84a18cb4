/*
 * Maps one row of a region-to-department link table to and from Android storage types.
 * prepareContentValues packs the two keys into ContentValues for a write, and construct reads them
 * back from a Cursor row. Both directions use the same two column-name constants, so a row written
 * by one is read back by the other.
 */
package nov.tuboscope.truasset.models.crosstable;

import android.content.ContentValues;
import android.database.Cursor;

public class RegionDepartment {

    public static final String REGION_PKEY_KEY = "RegionPKey";
    public static final String DEPARTMENT_PKEY_KEY = "DepartmentPKey";

    int RegionPKey;
    int DepartmentPKey;

    public RegionDepartment(){}

    public RegionDepartment(int regionPKey, int departmentPKey){
        this.RegionPKey = regionPKey;
        this.DepartmentPKey = departmentPKey;
    }

    /**
     * Reads only the cursor's current row and does not move the cursor, so the caller must
     * position it on a row first.
     */
    public RegionDepartment(Cursor cursor){
        construct(cursor);
    }

    public int getRegionPKey(){
        return this.RegionPKey;
    }

    public void setRegionPKey(int regionPKey){
        this.RegionPKey = regionPKey;
    }

    public int getDepartmentPKey(){
        return this.DepartmentPKey;
    }

    public void setDepartmentPKey(int departmentPKey){
        this.DepartmentPKey = departmentPKey;
    }

    /**
     * Builds a fresh ContentValues on each call, keyed by the column constants, so it can be
     * passed straight to an insert or update.
     */
    public ContentValues prepareContentValues(){
        ContentValues cv = new ContentValues();

        cv.put(REGION_PKEY_KEY, getRegionPKey());
        cv.put(DEPARTMENT_PKEY_KEY, getDepartmentPKey());

        return cv;
    }

    /**
     * The cursor must sit on a valid row that contains both columns. The indices are looked up by
     * name, so their position in the query does not matter.
     */
    public void construct(Cursor cursor){
        this.setRegionPKey(cursor.getInt(cursor.getColumnIndex(REGION_PKEY_KEY)));
        this.setDepartmentPKey(cursor.getInt(cursor.getColumnIndex(DEPARTMENT_PKEY_KEY)));
    }
}
