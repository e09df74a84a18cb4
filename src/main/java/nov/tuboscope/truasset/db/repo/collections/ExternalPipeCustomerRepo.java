/*
 * Stores records linking a customer and an equipment type, given by code and PKey, to an external
 * pipe ID, in the ExternalPipeCustomer table. A batch insert writes all records in one transaction
 * and reports progress in the 80–100 range. A lookup returns the records that match a customer,
 * equipment type code and equipment type PKey together.
 */
package nov.tuboscope.truasset.db.repo.collections;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.ExternalPipeCustomer;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class ExternalPipeCustomerRepo extends BaseDBItemRepo {

    private static final String tag = ExternalPipeCustomerRepo.class.getSimpleName();

    public static final String TABLE = "ExternalPipeCustomer";

    public ExternalPipeCustomerRepo( Context context) {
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
                "UpdatedDate text,"+
                "CustomerPKey integer,"+
                "EquipmentTypeCode integer,"+
                "EquipmentTypePKey integer,"+
                "ExternalPipeID integer"+
                ")";
    }

    /**
     * Inserts the whole batch in one transaction; any exception is logged and the transaction ends
     * without success, so none of the records is kept.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> objects, TaskProgressListenerInterface listener) {
        String INSERT = "INSERT INTO " + TABLE +
                "(" +
                "PKey," +
                "UpdatedDate," +
                "CustomerPKey," +
                "EquipmentTypeCode," +
                "EquipmentTypePKey," +
                "ExternalPipeID" +
                ") VALUES(?,?,?,?,?,?)";

        SQLiteDatabase mDb = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment insertStatement = null;
        try {

            mDb.beginTransactionNonExclusive();

            insertStatement = new TASQLiteStatment(mDb.compileStatement(INSERT));

            int size = objects.size();
            ExternalPipeCustomer item;
            for (int i = 0; i < size; i++) {

                item = (ExternalPipeCustomer) objects.get(i);

                // Clears the previous record's values before binding this one.
                insertStatement.clearBindings();

                insertStatement.bindLong(1,  item.getPKey());
                insertStatement.bindString(2, item.getUpdatedDate());
                insertStatement.bindLong(3,  item.getCustomerPKey());
                insertStatement.bindLong(4,  item.getEquipmentTypeCode());
                insertStatement.bindLong(5,  item.getEquipmentTypePKey());
                insertStatement.bindLong(6,  item.getExternalPipeID());

                insertStatement.execute();

                // Maps the loop position onto 80 up to just under 100: with 40 records, index 30
                // gives 30 / 40 × 20 = 15, reported as 95.
                float percent = ((float) i / (float) size) * 20f;
                listener.onProgressChanged((int) percent + 80);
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
     * Returns every record whose customer, equipment type code and equipment type PKey all equal
     * the arguments, as a possibly empty list.
     */
    public ArrayList<ExternalPipeCustomer> getExternalPipesByCustomerAndPipeInfo(
            Integer pCustomerPKey, Integer pEquipmentTypeCode, Integer pEquipmentTypePKey
    ) {

        // A null argument returns null rather than an empty list, so callers must tell "no query
        // made" apart from "no match".
        if (pCustomerPKey == null || pEquipmentTypeCode == null || pEquipmentTypePKey == null) return null;

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        ArrayList<ExternalPipeCustomer> externalPipeCustomers = new ArrayList<>();

        // The three integers are built straight into the SQL text; since they are boxed Integers
        // checked for null above, each becomes a plain number.
        String query = "select * from " + TABLE +
                " where CustomerPKey=" + pCustomerPKey +
                " and EquipmentTypeCode=" + pEquipmentTypeCode +
                " and EquipmentTypePKey=" + pEquipmentTypePKey;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                // Each row is turned into a record by ExternalPipeCustomer's cursor constructor.
                externalPipeCustomers.add(new ExternalPipeCustomer(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return externalPipeCustomers;
    }
}
