/*
 * Reads departments from the Departments table, where rows form a tree through ParentPKey and
 * TypeCode gives each row's level. Each query gets the database from DBHelper and runs raw SQL. It
 * then builds one Department per cursor row and closes the cursor before returning. Several
 * queries also read the user's region id from TruApp preferences, and pairing regions change with
 * the user type. The static createTable and createIndexes supply the schema, and the indexes cover
 * the PKey, ParentPKey and TypeCode columns the queries filter on.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.ArrayList;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.enums.DepartmentType;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.utils.ArrayConvertUtil;

public class DepartmentRepo extends BaseDBItemRepo {
    /**
     * Parent PKey whose direct children are returned as pairing regions for users who are not
     * customers.
     */
    public static final int WORD_DEPARTMENT_KEY = 142;

    public static final String TABLE = "Departments";

    @Override
    public String getTableName() {
        return TABLE;
    }

    public DepartmentRepo(Context context) {
        super(context);
    }

    /**
     * Runs the statements directly on the given database, so the Departments table must already
     * exist. The unique PKey index makes any later insert of a duplicate PKey fail.
     */
    public static void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE UNIQUE INDEX \"idxDepartments_PKey\" ON Departments( PKey )");
        db.execSQL("CREATE INDEX \"idxDepartments_ParentPKey\" ON Departments( ParentPKey )");
        db.execSQL("CREATE INDEX \"idxDepartments_TypeCode\" ON Departments( TypeCode )");
    }

    /**
     * Returns direct children only, one level down, and an empty list when none match.
     */
    public ArrayList<Department> getDepartmentsForParentPKey(int pKey) {
        ArrayList<Department> departments = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor mCursor = db.rawQuery(" SELECT * FROM "
                + getTableName()
                + " WHERE " + getTableName() + ".ParentPKey="+pKey , null);
        if (mCursor.moveToFirst()) {
            do {
                departments.add(new Department(mCursor));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return departments;
    }

    /**
     * The level is compared with TypeCode, so it must be a type code value and not a depth in the
     * tree.
     */
    public ArrayList<Department> getDepartmentsForLevel(int level) {
        ArrayList<Department> departments = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor mCursor = db.rawQuery(" SELECT * FROM "
                + getTableName()
                + " WHERE " + getTableName() + ".TypeCode=" + level, null);
        if (mCursor.moveToFirst()) {
            do {
                departments.add(new Department(mCursor));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return departments;
    }
    public ArrayList<Department> getPairingRegions(){
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql;
        // For customers, a self-join walks two links. With the current region PKey 10 whose
        // RegionID is 20, and row 20 having ParentPKey 30, the result is row 30.
        if (TruApp.getUserType() == UserType.CUSTOMERS){
            sql = "SELECT targetRegion.rawId, targetRegion.PKey, targetRegion.ParentPKey, " +
                    "targetRegion.Name, targetRegion.TypeCode, targetRegion.DefaultPairingLocationId " +
                    "FROM Departments AS currentRegion JOIN Departments AS linkedRegion ON linkedRegion.PKey=currentRegion.RegionID " +
                    "JOIN Departments AS targetRegion ON targetRegion.PKey=linkedRegion.ParentPKey " +
                    "WHERE currentRegion.PKey=" + TruApp.getPreferences().getRegionId();
        }else {
            // Every other user type gets all direct children of the fixed key.
            sql = "SELECT * FROM Departments WHERE ParentPKey="+ WORD_DEPARTMENT_KEY;
        }
        ArrayList<Department> departments = new ArrayList<>();
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {
                Department department = new Department(mCursor);
                departments.add(department);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return departments;
    }

    /**
     * An inner query gives each department of the given level an EXISTS flag over Assets that
     * point at it, and the outer query keeps rows whose flag is 1. A null customerPK drops the
     * owner condition, so assets of any owner count.
     */
    public ArrayList<Department> getExistingDepartmentsForLevelAndCustomer(int level, Integer customerPK) {
        ArrayList<Department> departments = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        StringBuilder query = new StringBuilder("SELECT rawId, PKey, ParentPKey, Name, TypeCode, DefaultPairingLocationId " +
                "FROM ( SELECT d.rawId, d.PKey, d.ParentPKey, d.Name, d.TypeCode, d.DefaultPairingLocationId, EXISTS " +
                "(SELECT PKey FROM Assets WHERE DepartmentPKey = d.PKey");
        if (customerPK != null){
            // Appended before the closing parenthesis below so the condition lands inside the
            // EXISTS subquery.
            query.append(" AND  OwnerCustomerPKey = " + customerPK);
        }
        query.append(" ) AS IS_EXISTS");
        query.append(" FROM Departments AS d " +
                " WHERE d.TypeCode = " + level + ")" +
                "WHERE IS_EXISTS = 1");

        Cursor mCursor = db.rawQuery(query.toString(), null);
        if (mCursor.moveToFirst()) {
            do {
                departments.add(new Department(mCursor));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return departments;
    }

    public ArrayList<Department> getExistingDepartmentsForLevel(int level) {
        return getExistingDepartmentsForLevelAndCustomer(level, null);
    }

    /**
     * Loads every yard under the preferences region, then keeps only those whose PKey is in
     * yardIDs, in cursor order. An empty array gives an empty list, and a null array throws as
     * soon as one row is read.
     */
    public ArrayList<Department> getYardsAccordingUserYardIDs(int[] yardIDs){
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor mCursor = db.rawQuery("select * from " +
                DepartmentRepo.TABLE + " WHERE " + DepartmentRepo.TABLE + ".TypeCode = "
                + DepartmentType.YARD.getKey() +
                " AND " + DepartmentRepo.TABLE + ".ParentPKey = " + TruApp.getPreferences().getRegionId(), null);

        ArrayList<Department> departments = new ArrayList<>();
        if (mCursor.moveToFirst()) {
            do {
                Department department = new Department(mCursor);
                for (int yardID:yardIDs) {
                    if (department.getPKey() == yardID) {
                        departments.add(department);
                        break;
                    }
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return departments;
    }
    /**
     * Maps each parent of the given type to its child PKeys. group_concat joins them into a
     * comma-separated string, so parent 5 with children 7 and 8 yields 5 → [7, 8]. The WHERE
     * clause selects child rows, so parents without children get no entry.
     */
    public SparseArray<ArrayList<Integer>> getChildDepsGroupByParentDep(int parentDepTypeCode){
        SparseArray<ArrayList<Integer>> result = new SparseArray<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor mCursor = db.rawQuery("select ParentPKey, group_concat(PKey) as ChildDeps from " +
                TABLE + " WHERE " +
                TABLE + ".ParentPKey in (select PKey from "+ TABLE + " where TypeCode="+parentDepTypeCode+" ) group by ParentPKey" , null);
        if (mCursor.moveToFirst()) {
            do {
                result.put(mCursor.getInt(mCursor.getColumnIndex("ParentPKey")),
                        ArrayConvertUtil.convertStringToArrayInteger(mCursor.getString(mCursor.getColumnIndex("ChildDeps"))));
            }while (mCursor.moveToNext());
        }
        mCursor.close();
        return result;
    }
    /**
     * Grouping by one parent gives at most one row, and no children gives an empty array.
     */
    public int[] getChildDepsGroupByParentDepPKey(int parentDepPKey){
        int[] result = new int[0];
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor mCursor = db.rawQuery("select ParentPKey, group_concat(PKey) as ChildDeps from " +
                TABLE + " WHERE " +
                TABLE + ".ParentPKey = "+ parentDepPKey + " group by ParentPKey", null);
        if (mCursor.moveToFirst()) {
            result = ArrayConvertUtil.convertStringToArray(mCursor.getString(mCursor.getColumnIndex("ChildDeps")));
        }
        mCursor.close();
        return result;
    }

    /**
     * RegionID is only read by the customer branch of getPairingRegions.
     */
    public static String createTable() {
        return "create table " + TABLE + " (" +
                "rawId integer primary key," +
                "PKey integer," +
                "ParentPKey integer, " +
                "Name text, " +
                "TypeCode integer, " +
                "RegionID integer, " +
                "DefaultPairingLocationId integer)";
    }

}
