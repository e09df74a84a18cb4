/*
 * Stores links between customer PKeys and department PKeys as one row per pair, and answers
 * lookups in both directions. A whole batch of pairs is written in one transaction, and the table
 * can be wiped in one call. Lookups return lists of the other side's PKeys, or a map from each
 * department to its customers built with group_concat. An index on DepartmentPKey serves the
 * queries that filter or group by department.
 */
package nov.tuboscope.truasset.db.repo.collections;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.CustomerDepartment;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.utils.ArrayConvertUtil;

public class CustomerDepartmentRepo extends UpdatableInputItemRepo {

    public static final String TABLE = "CustomerDepartment";
    public static final String CUSTOMER_PKEY_KEY = "CustomerPKey";
    public static final String DEPARTMENT_PKEY_KEY = "DepartmentPKey";
    protected Context context;


    public CustomerDepartmentRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static String createTable() {
        return "create table " + TABLE +
                " (" +
                "rawId integer primary key," +
                "PKey integer," +
                CUSTOMER_PKEY_KEY+" integer,"+
                DEPARTMENT_PKEY_KEY+" integer"+
                ")";
    }
    /**
     * Indexes DepartmentPKey to speed up getCustomersForDepartments and the grouping in
     * getAllGroupByDep; lookups by CustomerPKey have no index.
     */
    public static String createIndexes() {
        return
                "CREATE INDEX \"idxCustomerDepartment_DepartmentPKey\" ON CustomerDepartment( DepartmentPKey )";
    }

    @Override
    public void delete() {
        // A null where clause makes the delete remove every row in the table.
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        db.delete(TABLE, null, null);
    }

    /**
     * Maps a link to column values for the three data columns; rawId is left for SQLite to assign.
     */
    private ContentValues prepareContentValues(CustomerDepartment customerDepartment){
        ContentValues values = new ContentValues();

        values.put("PKey", customerDepartment.getPKey());
        values.put(CUSTOMER_PKEY_KEY, customerDepartment.getCustomerPKey());
        values.put(DEPARTMENT_PKEY_KEY, customerDepartment.getDepartmentPKey());

        return values;
    }

    /**
     * Reads the three data columns of the cursor's current row by name, so the order of columns in
     * the query does not matter.
     */
    private CustomerDepartment constructCostumerDepartment(Cursor cursor) {
        CustomerDepartment customerDepartment = new CustomerDepartment();
        customerDepartment.setPKey(cursor.getInt(cursor.getColumnIndex("PKey")));
        customerDepartment.setCustomerPKey(cursor.getInt(cursor.getColumnIndex(CUSTOMER_PKEY_KEY)));
        customerDepartment.setDepartmentPKey(cursor.getInt(cursor.getColumnIndex(DEPARTMENT_PKEY_KEY)));
        return customerDepartment;
    }

    /**
     * Inserts every pair in one transaction; any exception is logged and the transaction ends
     * without success, so none of the batch is kept.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> objects, TaskProgressListenerInterface listener) {
        String INSERT = "INSERT INTO " + TABLE +
                "(" +
                "PKey" + "," +
                CUSTOMER_PKEY_KEY + "," +
                DEPARTMENT_PKEY_KEY +
                ") VALUES(?,?,?)";

        SQLiteDatabase mDb = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment insertStatement = null;
        try {

            mDb.beginTransactionNonExclusive();

            insertStatement = new TASQLiteStatment(mDb.compileStatement(INSERT));

            int size = objects.size();
            CustomerDepartment customerDepartment;
            for (int i = 0; i < size; i++) {

                customerDepartment = (CustomerDepartment) objects.get(i);

                // Clears the previous row's values before binding the next pair.
                insertStatement.clearBindings();

                insertStatement.bindLong(1, customerDepartment.getPKey());
                insertStatement.bindLong(2, customerDepartment.getCustomerPKey());
                insertStatement.bindLong(3, customerDepartment.getDepartmentPKey());

                insertStatement.execute();
            }

            mDb.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
        } finally {
            if (insertStatement != null) {
                insertStatement.close();
            }
            mDb.endTransaction();
        }
    }

    /**
     * Returns the customer PKeys linked to the given department, one entry per matching row, so a
     * repeated pair shows up twice; no match gives an empty list.
     */
    public ArrayList<Integer> getCustomersForDepartments(int departmentPKey){
        ArrayList<Integer> customers = new ArrayList<>();

        String query = "select * from " + TABLE + " where " +
                TABLE + "." + DEPARTMENT_PKEY_KEY + "=" + departmentPKey;

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                customers.add(cursor.getInt(cursor.getColumnIndex(CUSTOMER_PKEY_KEY)));
            }while (cursor.moveToNext());
        }
        cursor.close();

        return customers;
    }

    /**
     * The reverse of getCustomersForDepartments: returns the department PKeys linked to the given
     * customer, or an empty list.
     */
    public ArrayList<Integer> getDepartmentsForCustomer(int customerPKey){
        ArrayList<Integer> departments = new ArrayList<>();

        String query = "select * from " + TABLE + " where " +
                TABLE + "." + CUSTOMER_PKEY_KEY + "=" + customerPKey;

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                departments.add(cursor.getInt(cursor.getColumnIndex(DEPARTMENT_PKEY_KEY)));
            }while (cursor.moveToNext());
        }
        cursor.close();

        return departments;
    }

    /**
     * Loads every link as a CustomerDepartment, in the order SQLite returns the rows.
     */
    public ArrayList<CustomerDepartment> getAll() {

        ArrayList<CustomerDepartment> customerDepartments = new ArrayList<>();

        String query = "select * from " + TABLE;

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                customerDepartments.add(constructCostumerDepartment(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return customerDepartments;
    }

    /**
     * Returns SparseArray with customer PKeys grouped by DepartmentPKey.
     */
    public SparseArray<ArrayList<Integer>> getAllGroupByDep() {
        SparseArray<ArrayList<Integer>> customerDepartments = new SparseArray<>();

        // group_concat joins each department's customer PKeys with commas: department 7 with
        // customers 3 and 5 yields one row 7, "3,5". SQLite does not guarantee the order of values
        // inside a group.
        String query = "select "+ DEPARTMENT_PKEY_KEY +", group_concat("+ CUSTOMER_PKEY_KEY +") as Customers from " + TABLE + " group by "+DEPARTMENT_PKEY_KEY;

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // The department PKey becomes the key, and the comma string is parsed by
                // ArrayConvertUtil into the customer list; departments with no rows are absent
                // from the map.
                customerDepartments.put(
                        cursor.getInt(cursor.getColumnIndex(DEPARTMENT_PKEY_KEY)),
                        ArrayConvertUtil.convertStringToArrayInteger(cursor.getString(cursor.getColumnIndex("Customers"))));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return customerDepartments;
    }
}
