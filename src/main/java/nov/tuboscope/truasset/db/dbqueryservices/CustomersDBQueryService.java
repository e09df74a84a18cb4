/*
 * Reads customer rows from the local SQLite database, filtered by department, by region, or by the
 * assets they own. Each query is assembled as a SQL string and run with rawQuery. The
 * Cursor-returning methods hand the open cursor to the caller, who must close it. Each
 * list-returning method walks its paired cursor, builds one Customer per row and closes the cursor
 * itself. The two department list methods pass a null search string, so searching within a
 * department is reachable only through the cursor methods.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Customer;

public class CustomersDBQueryService extends BaseDBQueryService {

    public CustomersDBQueryService(Context context) {
        super(context);
    }

    /**
     * Collects every customer linked to the department. sortType must be non-null because the
     * cursor method unboxes it; 1 orders by key and 2 orders by name.
     */
    public ArrayList<Customer> getCustomersForDepartment(int departmentPKey, Integer sortType) {

        ArrayList<Customer> resultCustomerList = new ArrayList<>();

        Cursor cursor = getCustomersForDepartmentCursor(departmentPKey, null, sortType);

        // moveToFirst returns false on an empty result, so no Customer is built and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                resultCustomerList.add(new Customer(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return resultCustomerList;
    }

    public Cursor getCustomersForDepartmentCursor(int departmentPKey, String searchString, Integer sortType) {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        // DISTINCT removes repeated rows when the same customer is linked to the department more
        // than once. Aliasing PKey as _id supplies the column that Android's CursorAdapter
        // expects.
        String query = "select distinct Customers.*, Customers.PKey AS _id from CustomerDepartment" +
                " inner join Customers on CustomerDepartment.CustomerPKey = Customers.PKey" +
                " where CustomerDepartment.DepartmentPKey = " + departmentPKey;
        // A null or empty search adds no filter. Otherwise the text is matched anywhere in the
        // name or the key: "ab" becomes LIKE '%ab%'. Any % or _ typed by the user still acts as a
        // LIKE wildcard.
        if (searchString != null && !searchString.isEmpty()) {
            // quotes are doubled so the search text stays inside the SQL literal
            String escapedSearch = searchString.replace("'", "''");
            query += " AND (Customers.Name LIKE '%" + escapedSearch + "%' OR Customers.PKey LIKE '%" + escapedSearch + "%' )";
        }

        // sortType is unboxed here, so a null value throws NullPointerException. Any value other
        // than 1 or 2 leaves the row order up to SQLite.
        if (sortType == 1) {
            query += " order by Customers.PKey";
        } else if (sortType == 2) {
            query += " order by Customers.Name";
        }
        return db.rawQuery(query, null);
    }

    public Cursor getCustomersForDepartmentAndExistInAssetAndBatchCursor(int departmentPKey, String searchString, Integer sortType) {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();
        // Keeps only customers that own at least one asset or batch. UNION removes duplicate owner
        // keys across Assets and Batches, so a customer owning both joins ab only once.
        String query = "select c.rawId, c.PKey, c.Name, c.Departments, c.PKey AS _id from Customers c" +
                " inner join (select DISTINCT OwnerCustomerPKey from Assets union  select DISTINCT OwnerCustomerPKey from Batches " +
                ") ab on c.PKey= ab.OwnerCustomerPKey" +
                " inner join CustomerDepartment cd on c.PKey = cd.CustomerPKey" +
                " where cd.DepartmentPKey = " + departmentPKey;

        // Unlike the plain department query, an empty search string is not skipped here. It
        // becomes LIKE '%%', which matches every non-null name.
        if (searchString != null) {
            // quotes are doubled so the search text stays inside the SQL literal
            String escapedSearch = searchString.replace("'", "''");
            query += " AND (c.Name LIKE '%" + escapedSearch + "%' OR c.PKey LIKE '%" + escapedSearch + "%' )";
        }

        if (sortType == 1) {
            query += " order by c.PKey";
        } else if (sortType == 2) {
            query += " order by c.Name";
        }
        return db.rawQuery(query, null);
    }

    /**
     * Uses the same row-to-Customer walk as getCustomersForDepartment, but limited to owners of
     * assets or batches and never filtered by search text.
     */
    public ArrayList<Customer> getCustomersForDepartmentAndExistInAssetAndBatch(int departmentPKey, Integer sortType) {

        ArrayList<Customer> resultCustomerList = new ArrayList<>();

        Cursor cursor = getCustomersForDepartmentAndExistInAssetAndBatchCursor(departmentPKey, null, sortType);

        if (cursor.moveToFirst()) {
            do {
                resultCustomerList.add(new Customer(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return resultCustomerList;
    }

    public ArrayList<Customer> getCustomersByRegionEquipmentSearchStr(Integer regionPKey, Integer equipmentTypePkey, String searchSrt) {
        ArrayList<Customer> resultList = new ArrayList<>();

        Cursor cursor = getCustomersCursorByRegionEquipmentSearchStr(regionPKey, equipmentTypePkey, searchSrt);

        if (cursor.moveToFirst()) {
            do {
                resultList.add(new Customer(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return resultList;
    }

    public Cursor getCustomersCursorByRegionEquipmentSearchStr(Integer regionPKey, Integer equipmentTypePkey, String searchSrt) {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        // The CTE gathers the distinct rawIds of customers owning at least one asset that passes
        // the filters below. The outer select then returns those customers' full rows, so a
        // customer owning many matching assets appears once.
        String query = " with tmp(rawId) as ( " +
                "select distinct c.rawId from Assets as a" +
                " INNER JOIN Customers AS c ON c.PKey = a.OwnerCustomerPKey" +
                " LEFT JOIN WorkOrders AS wo ON wo.PKey = a.OrderPKey" +
                " LEFT JOIN v_location_yards AS l ON l.PKey = a.LocationId" +
                " LEFT JOIN PipeTypeDP AS dp ON a.EquipmentTypeCode = 1 AND dp.PKey = a.EquipmentTypePkey" +
                " LEFT JOIN PipeTypeHW AS hw ON a.EquipmentTypeCode = 2 AND hw.PKey = a.EquipmentTypePkey" +
                " LEFT JOIN PipeTypeDC AS dc ON a.EquipmentTypeCode = 3 AND dc.PKey = a.EquipmentTypePkey" +
                " LEFT JOIN Rigs AS r ON r.PKey = a.RigPKey";

        List<String> whereConditions = new ArrayList<>();

        // A null or zero regionPKey means no region filter; otherwise it is compared with the
        // asset's DepartmentPKey.
        if (regionPKey != null && regionPKey != 0) {
            whereConditions.add("a.DepartmentPKey=" + regionPKey);
        }

        // Objects.equals avoids unboxing a null. The ALL key turns off the equipment-type filter,
        // just as null does.
        if (equipmentTypePkey != null && !Objects.equals(equipmentTypePkey, ItemType.ALL.getKey())) {
            whereConditions.add("a.EquipmentTypeCode=" + equipmentTypePkey);
        }

        // Here the search text is matched against the asset serial number only, not the customer
        // name.
        if (searchSrt != null && !searchSrt.isEmpty()) {
            // quotes are doubled so the search text stays inside the SQL literal
            whereConditions.add("(a.SerialNo2 LIKE '%" + searchSrt.replace("'", "''") + "%')");
        }

        // With no conditions, the CTE covers every customer that owns any asset.
        if (whereConditions.size() > 0) {
            query += " WHERE " + TextUtils.join(" AND ", whereConditions);
        }

        // The closing parenthesis ends the CTE, so any WHERE clause must be appended before this
        // line.
        query += ") select * from tmp inner join Customers as c ON c.rawId = tmp.rawId";

        return db.rawQuery(query, null);
    }

    public Cursor getCursor(int regionPKey, String searchString) {
        SQLiteDatabase db = DBHelper.getHelper(context).getReadableDatabase();

        // The CTE picks customers linked to any department whose ParentPKey equals regionPKey and
        // that has a RegionDepartment row whose RegionPKey equals the department's PKey. DISTINCT
        // keeps one row per customer.
        String query = "WITH custByRegion(PKey) AS (" +
                " SELECT DISTINCT  cd.CustomerPKey" +
                " FROM CustomerDepartment AS cd " +
                " INNER JOIN Departments AS d ON cd.DepartmentPKey = d.PKey" +
                " INNER JOIN RegionDepartment AS rd ON d.PKey = rd.RegionPKey" +
                " WHERE d.ParentPKey=" + regionPKey + ")" +

                " SELECT * FROM Customers AS c " +
                " INNER JOIN custByRegion AS cr ON c.PKey = cr.PKey";
        // Only a null check guards the filter, so an empty string matches every customer with a
        // non-null name or key. The OR needs no parentheses because it is the only condition in
        // this WHERE.
        if (searchString != null) {
            // quotes are doubled so the search text stays inside the SQL literal
            String escapedSearch = searchString.replace("'", "''");
            query += " WHERE c.Name LIKE '%" + escapedSearch + "%' OR c.PKey LIKE '%" + escapedSearch + "%'";
        }
        // Sorting by name ignores letter case, so "acme" and "Acme" sort together.
        query += " ORDER BY Name COLLATE NOCASE";
        return db.rawQuery(query, null);
    }

    /**
     * Turns getCursor's rows, already filtered by the search text and sorted by name, into
     * Customer objects and closes the cursor.
     */
    public ArrayList<Customer> getCustomersForRegion(int regionPKey, String searchString) {
        ArrayList<Customer> resultCustomerList = new ArrayList<>();
        Cursor cursor = getCursor(regionPKey, searchString);

        if (cursor.moveToFirst()) {
            do {
                resultCustomerList.add(new Customer(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return resultCustomerList;
    }

}
