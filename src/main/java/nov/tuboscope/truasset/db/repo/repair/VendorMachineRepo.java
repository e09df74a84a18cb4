/*
 * Keeps vendor machines in their own table and fills that table in one transaction by a bulk
 * insert. The insert reports progress in the 80 to 99 range to a listener. A lookup joins machines
 * to a repair order on vendor and repair type and returns machine keys mapped to names.
 */
package nov.tuboscope.truasset.db.repo.repair;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.VendorMachine;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class VendorMachineRepo extends BaseDBItemRepo {
    private static final String tag = RepairOrderRepo.class.getSimpleName();
    public static final String TABLE = "VendorMachines";

    public VendorMachineRepo(Context context) {
        super (context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * items must all be VendorMachine instances and progressListener must be non-null; a failure
     * throws inside the try, is logged, and rolls back every row of this call.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items,
                                           TaskProgressListenerInterface progressListener) {
        DBHelper dbHelper = DBHelper.getHelper (context);
        SQLiteDatabase db = dbHelper.getWritableDatabase ();
        TASQLiteStatment stmt = null;
        try {
            // All inserts share one transaction, so either every row is committed or, after an
            // exception, none is.
            db.beginTransactionNonExclusive ();
            String INSERT_STRING = "INSERT INTO " + TABLE + "(PKey,Name,Description," +
                    "VendorPKey,RepairTypePKey) VALUES(?,?,?,?,?)";
            // The statement is compiled once and rebound for each row, so the INSERT is not parsed
            // again for each item.
            stmt = new TASQLiteStatment (db.compileStatement (INSERT_STRING));
            // Bind indexes are 1-based and follow the column order in INSERT_STRING.
            int pkeyIndex = 1;
            int nameIndex = 2;
            int descriptionIndex = 3;
            int vendorIndex = 4;
            int repairTypeIndex = 5;

            for (int i=0, count=items.size(); i<count; i++) {
                VendorMachine item = (VendorMachine) items.get (i);
                // Bindings are cleared for each row so that no value carries over from the
                // previous row. A null value is bound as NULL.
                stmt.clearBindings ();
                stmt.bindLong (pkeyIndex, item.getPKey ());
                stmt.bindString (nameIndex, item.getName ());
                stmt.bindString (descriptionIndex, item.getDescription ());
                stmt.bindLong (vendorIndex, item.getVendorPKey ());
                stmt.bindLong (repairTypeIndex, item.getRepairTypePKey ());

                stmt.execute ();

                // Example: with 50 items, i=25 gives 10 and reports 90; the last item, i=49, gives
                // 19.6 and reports 99, so this loop never reports 100.
                float progress = ((float)i/(float)count)*20;
                progressListener.onProgressChanged ((int)progress+80);
            }
            // Without this mark, endTransaction in the finally block rolls back the inserts.
            db.setTransactionSuccessful ();
        } catch (Exception e) {
            e.printStackTrace ();
            Log.w("Error bulk insert  :", e);
        } finally {
            if (stmt != null) {
                stmt.close ();
            }
            // endTransaction runs even on failure and commits only if setTransactionSuccessful was
            // reached.
            db.endTransaction ();
        }

    }

    /**
     * A machine belongs to an order when it shares the order's vendor and its RepairTypePKey
     * equals the order's RepairTypeCode; an unknown orderID gives an empty map. If two rows share
     * a PKey, the later one replaces the earlier.
     */
    public SparseArray<String> getVendorMachine(int orderID) {
        String query = "SELECT m.PKey, m.Name FROM "+TABLE+" AS m  JOIN "+RepairOrderRepo.TABLE+" AS ro " +
                "ON ro.VendorPKey = m.VendorPKey AND  ro.RepairTypeCode = m.RepairTypePKey " +
                "WHERE ro.PKey = "+orderID;
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase ();
        Cursor cr = db.rawQuery (query, null);
        SparseArray<String> machines = new SparseArray<>();
        if (cr.moveToFirst ()) {
            do {
                machines.put(cr.getInt(cr.getColumnIndex("PKey")), cr.getString(cr.getColumnIndex("Name")));
            }
            while (cr.moveToNext ());
        }
        cr.close ();
        return machines;
    }


    public static String createTable() {
        return "create table " + TABLE + " ("
                + "rawId integer primary key,"
                + "PKey integer,"
                + "Name text,"
                + "Description text,"
                + "VendorPKey integer,"
                + "RepairTypePKey integer)";
    }
}
