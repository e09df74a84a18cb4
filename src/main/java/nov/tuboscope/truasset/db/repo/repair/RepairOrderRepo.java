/*
 * Stores repair orders in a local SQLite table and keeps each order's repair items in step with
 * it. When an order is saved, the parent repository writes it and its item list goes to the item
 * repository picked by its repair type code. An inactive order is instead deleted together with
 * its items. Listing and counting share one WHERE builder driven by the OrdersFilter singleton, so
 * both cover the same orders for the same filter state. Other queries return the distinct vendor
 * names and order counts per repair type.
 */
package nov.tuboscope.truasset.db.repo.repair;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import nov.tuboscope.truasset.activities.repair.orders.RepairOrdersActivityTabModel;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.OrdersFilter;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.updateble.UpdatableInputItem;

public class RepairOrderRepo extends UpdatableInputItemRepo {
    private static final String tag = RepairOrderRepo.class.getSimpleName();
    /**
     * Table name, also used directly by the vendor machine join query.
     */
    public static final String TABLE = "RepairOrders";

    public RepairOrderRepo(Context context) {
        super (context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * rawId is the SQLite row key, while the lookups and deletes in this class match on PKey,
     * which has no uniqueness constraint here.
     */
    public static String createTable() {
        return "create table " + TABLE + " ("
                + "rawId integer primary key,"
                + "PKey integer,"
                + "VendorPKey integer,"
                + "VendorName text,"
                + "DepartmentPKey integer,"
                + "RepairTypeCode integer,"
                + "ItemTypeCode integer,"
                + "CreatedDate text,"
                + "DueDate text,"
                + "CustomerPKey integer,"
                + "HBTypePKey integer,"
                + "WorkOrderNo text,"
                + "EquipmentTypePkey text,"
                + "ArchiveOrderNo text,"
                + "Comments text)";
    }

    /**
     * For an inactive order this returns the delete result, the number of rows removed; otherwise
     * it returns what the parent update returns. Both branches cast to RepairOrder, so entity must
     * be one.
     */
    @Override
    protected long updateSingleItem(SQLiteDatabase db, BaseDBItem entity) {
        long rowId;
        // Only UpdatableInputItem instances can take the delete path; any other entity is written
        // through the parent.
        if (entity instanceof UpdatableInputItem && !((UpdatableInputItem) entity).isActive ()) {
            // if the model was not active anymore it should be deleted from db
            rowId = db.delete (getTableName (), "PKey=" + entity.getPKey (), null);
            // removing all the items belong to removed order
            RepairItemRepo.getRepoByRepairType (context, ((RepairOrder)entity).getRepairTypeCode ())
                    .deleteItemsByOrderPKey (entity.getPKey ());
        } else {
            // The order row is written first, then its items; the items are saved whatever rowId
            // the parent update returned.
            rowId = super.updateSingleItem (db, entity);
            saveRepairItems ((RepairOrder) entity);
        }
        return rowId;
    }


    /**
     * The repository chosen by the order's own repair type code decides which item table its list
     * is written to.
     */
    private void saveRepairItems(RepairOrder item) {
        RepairItemRepo.getRepoByRepairType (context, item.getRepairTypeCode ())
                .updateRepairItems (item, item.getRepairItems ());
    }

    /**
     * Returns every order matching the current filter, building one RepairOrder per cursor row;
     * with no conditions the whole table is returned.
     */
    public ArrayList<RepairOrder> getRepairOrdersWithFilter(int repairTypeCode) {
        ArrayList<String> queryArgs = new ArrayList<>();
        // queryArgs is filled as a side effect, in the same order as the ? placeholders in the
        // returned conditions, which rawQuery needs to bind each value to the right slot.
        ArrayList<String> whereStringConditions = prepareWhereQueryForRepairOrdersWithFilter (repairTypeCode, queryArgs);
        ArrayList<RepairOrder> items = new ArrayList<> ();
        // Example: type 2 and vendor V1 give "SELECT * FROM RepairOrders WHERE
        // RepairOrders.RepairTypeCode=2 AND RepairOrders.VendorName=?" with args [V1].
        String query = ((whereStringConditions.size()>0) ?
                 "SELECT * FROM "+RepairOrderRepo.TABLE+" WHERE " + TextUtils.join(" AND ", whereStringConditions) :
                 "SELECT * FROM "+RepairOrderRepo.TABLE);
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase ();
        Cursor cr = db.rawQuery (query, queryArgs.toArray (new String[0]));
        if (cr.moveToFirst ()) {
            do {
                RepairOrder newItem = new RepairOrder(cr);
                items.add (newItem);
            }
            while (cr.moveToNext ());
        }
        cr.close ();
        return items;
    }

    /**
     * Counts the rows getRepairOrdersWithFilter would return, selecting only PKey and reading the
     * cursor's row count.
     */
    public int getRepairOrdersCountWithFilter(int repairTypeCode) {
        ArrayList<String> queryArgs = new ArrayList<>();
        ArrayList<String> whereStringConditions = prepareWhereQueryForRepairOrdersWithFilter (repairTypeCode, queryArgs);
        String query = ((whereStringConditions.size()>0) ?
                "SELECT PKey FROM "+RepairOrderRepo.TABLE+" WHERE " + TextUtils.join(" AND ", whereStringConditions) :
                "SELECT PKey FROM "+RepairOrderRepo.TABLE);
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase ();

        Cursor cr = db.rawQuery (query, queryArgs.toArray (new String[0]));
        int count = cr.getCount ();
        cr.close ();
        return count;
    }

    // builds the WHERE conditions; values coming from the filter are added to queryArgs as bound parameters
    private ArrayList<String> prepareWhereQueryForRepairOrdersWithFilter (int repairTypeCode, ArrayList<String> queryArgs) {
        ArrayList<String> whereStringConditions = new ArrayList<>();
        // Filter values come from a process-wide singleton, so the result depends on whatever
        // state other code left there when the query runs.
        OrdersFilter instance =  OrdersFilter.getInstance();
        // A repairTypeCode of zero or below adds no type condition, so orders of every repair type
        // are listed.
        if (repairTypeCode > 0) {
            whereStringConditions.add ( getTableName() + ".RepairTypeCode=" + String.valueOf (repairTypeCode));
        }
        if (instance.getCustomerPKey () != null) {
            whereStringConditions.add ( getTableName() + ".CustomerPKey=?");
            queryArgs.add (String.valueOf (instance.getCustomerPKey ()));
        }
        // getVendor and getSearchString must not return null, since isEmpty is called on them
        // directly; an empty string adds no condition.
        if (!instance.getVendor ().isEmpty ()) {
            whereStringConditions.add (getTableName() + ".VendorName=?");
            queryArgs.add (instance.getVendor ());
        }
        // Type codes are numbers written straight into the SQL, so they add no entry to queryArgs.
        if (instance.getEquipment() != ItemType.ALL.getKey()) {
            whereStringConditions.add (getTableName() + ".ItemTypeCode="+instance.getEquipment ());
        }
        if (!instance.getSearchString().isEmpty()) {
            // Example: search "45" adds four placeholders and four args "%45%", so an order
            // matches if WorkOrderNo, PKey, ArchiveOrderNo or EquipmentTypePkey contains 45.
            String stringToSearch = " LIKE ?";
            String searchArg = "%" + instance.getSearchString() + "%";
            ArrayList<String> searchQueryParts = new ArrayList<>();
            searchQueryParts.add(getTableName() + ".WorkOrderNo" + stringToSearch);
            searchQueryParts.add(getTableName() + ".PKey" + stringToSearch);
            searchQueryParts.add(getTableName() + ".ArchiveOrderNo" + stringToSearch);
            searchQueryParts.add(getTableName() + ".EquipmentTypePkey" + stringToSearch);
            // One arg per search column keeps queryArgs aligned with the four placeholders.
            for (int i = 0; i < searchQueryParts.size(); i++) {
                queryArgs.add(searchArg);
            }
            // The parentheses keep the OR group a single term when it is joined with AND to the
            // other conditions.
            whereStringConditions.add("("+ TextUtils.join(" OR ", searchQueryParts) +")");
        }
        return whereStringConditions;
    }

    /**
     * Returns each distinct vendor name in ascending order; NULL names are dropped, so the list
     * can be empty even when orders exist.
     */
    public ArrayList<String> getVendorsList() {
        ArrayList<String> vendors = new ArrayList<> ();
        DBHelper helper = DBHelper.getHelper (context);
        SQLiteDatabase db  = helper.getWritableDatabase ();
        String query = "select distinct "+ getTableName ()+".VendorName from " + getTableName () + " as " + getTableName () + " order by " + getTableName ()+".VendorName";
        Cursor cr = db.rawQuery (query, null);
        if (cr.moveToFirst ()) {
            do {
                String vendorName = cr.getString (cr.getColumnIndex("VendorName"));
                if (vendorName != null) {
                    vendors.add (vendorName);
                }
            } while (cr.moveToNext ());
        }
        cr.close ();
        return vendors;
    }

    /**
     * Returns one tab model per distinct RepairTypeCode in ascending order, built from a row whose
     * columns are named ORDER_TYPE_CODE and ORDERS_COUNT; an empty table gives an empty list.
     */
    public ArrayList<RepairOrdersActivityTabModel> getRepairTypeCodesAndCount() {
        ArrayList<RepairOrdersActivityTabModel> repairTypeCountArray = new ArrayList<> ();
        DBHelper helper = DBHelper.getHelper (context);
        SQLiteDatabase db  = helper.getWritableDatabase ();
        String query = "select " + getTableName () +".RepairTypeCode as ORDER_TYPE_CODE, count(*) as ORDERS_COUNT from " + getTableName () + " " +
                "group by " + getTableName () +".RepairTypeCode " +
                "order by " + getTableName ()+".RepairTypeCode";
        Cursor cr = db.rawQuery (query, null);
        if (cr.moveToFirst ()) {
            do {
                repairTypeCountArray.add (new RepairOrdersActivityTabModel(cr));
            }
            while (cr.moveToNext ());
        }
        cr.close ();
        return repairTypeCountArray;
    }


}
