/*
 * Keeps the EquipmentGroup SQLite table and its _tmp twin, both built from the getColumns list,
 * and converts group records between objects and rows. bulkInsertRecordsIntoTable writes items
 * into either table inside one transaction and rethrows any failure. bulkUpdateRecordsInTable
 * empties the temp table, fills it through that insert, and then merges it into the main table by
 * PKey with a REPLACE ... SELECT. getItemsSorted and getByRawId read main-table rows back into
 * EquipmentGroup objects, and each method gets the writable database from DBHelper itself.
 */
package nov.tuboscope.truasset.db.repo.equipmentgroup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroup;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class EquipmentGroupRepo extends BaseDBItemRepo {

    private static final String tag = EquipmentGroupRepo.class.getSimpleName();

    public static final String TABLE = "EquipmentGroup";
    public static final String TABLE_TMP = "EquipmentGroup_tmp";


    public EquipmentGroupRepo(Context mContext) {
        super(mContext);
    }


    /**
     * Returns the DDL without running it, for either table. Giving both tables the same columns
     * lets the merge in bulkUpdateRecordsInTable copy rows by column name.
     */
    public static String createTable(boolean isForTmp) {

        return "create table " + (isForTmp ? TABLE_TMP : TABLE) + " (" + TextUtils.join(",", getColumns()) + ")";
    }


    /**
     * Builds a new list on every call. rawId is integer primary key, so it is SQLite's rowid, and
     * since the inserts below leave it out, SQLite assigns it. Range is text and DeliveryTicket an
     * integer in this table. MustBeSynced is written by neither the insert nor the merge.
     */
    protected static ArrayList<String> getColumns() {

        return new ArrayList<String>() {{
            add("rawId integer primary key");
            add("PKey integer");
            add("Name text");
            add("EquipmentGroupCasingPKey integer");
            add("EGTYPE integer");
            add("ArchiveNo text");
            add("Range text");
            add("DeliveryTicket integer");
            add("SizePKey integer");
            add("CreatedDate text");
            add("CreatedBy integer");
            add("UpdatedDate text");
            add("UpdatedBy integer");
            add("IsDeleted integer");
            add("MustBeSynced integer");
        }};
    }

    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> items) {

        // cleanup temp table in case of last transaction did not finish
        // with success.
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // Runs outside any transaction, so emptying the temp table is committed on its own before
        // the temp fill.
        db.execSQL(deleteAllItemsInTMP());
        // Insert all given items into EquipmentGroup_tmp, which is used to find out
        // which of the given items must be updated and which must be inserted.
        // The last param indicates that insertion must be done into the temp table.
        bulkInsertRecordsIntoTable(items, null, true);

        // merge content of EquipmentGroup_tmp into the main table: rows with a known PKey
        // keep their rawId and are replaced, the others are inserted.
        try {
            // Reached only if the temp fill returned normally. bulkInsertRecordsIntoTable in this
            // class rethrows failures as RuntimeException, which leaves this method before any
            // merge and passes the failure to its caller.
            db.beginTransactionNonExclusive();
            // The LEFT JOIN on PKey decides between update and insert. A matching main row lends
            // its rawId, so REPLACE deletes that row and writes the new values under the same
            // rawId. Without a match old.rawId is NULL and SQLite assigns a new rawId.
            // MustBeSynced is not listed, so it ends up NULL in every row written here.
            String sql =
                    "REPLACE INTO " + TABLE + " (rawId"
                            + ",PKey"
                            + ",Name"
                            + ",EquipmentGroupCasingPKey"
                            + ",EGTYPE"
                            + ",ArchiveNo"
                            + ",Range"
                            + ",DeliveryTicket"
                            + ",SizePKey"
                            + ",CreatedDate"
                            + ",CreatedBy"
                            + ",UpdatedDate"
                            + ",UpdatedBy"
                            + ",IsDeleted) " +
                            "SELECT " +
                            " old.rawId, " +
                            " new.PKey, " +
                            " new.Name, " +
                            " new.EquipmentGroupCasingPKey, " +
                            " new.EGTYPE, " +
                            " new.ArchiveNo, " +
                            " new.Range, " +
                            " new.DeliveryTicket, " +
                            " new.SizePKey, " +
                            " new.CreatedDate, " +
                            " new.CreatedBy, " +
                            " new.UpdatedDate, " +
                            " new.UpdatedBy, " +
                            " new.IsDeleted" +
                            " FROM " + TABLE_TMP + " as new " +
                            " LEFT JOIN " + TABLE + " AS old ON " + "new.PKey" +
                            "=old.PKey";
            db.execSQL(sql);

            // If the merge throws, this line is skipped and endTransaction rolls the merge back.
            // The error is only logged; unlike a failure in the insert, it is not rethrown.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk update :", e);
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Runs as one transaction: any failing row rolls back the whole batch, and the failure is passed
     * on to the caller.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items, TaskProgressListenerInterface progressListener, boolean isForTMPTable) {

        // rawId is left out so that SQLite assigns it. The 13 placeholders match bind indexes 1 to
        // 13 in this column order.
        String insertQuery =
                "INSERT INTO " + (isForTMPTable ? TABLE_TMP : TABLE) + "(" +
                        "PKey" + "," +
                        "Name" + "," +
                        "EquipmentGroupCasingPKey" + "," +
                        "EGTYPE" + "," +
                        "ArchiveNo" + "," +
                        "Range" + "," +
                        "DeliveryTicket" + "," +
                        "SizePKey" + "," +
                        "CreatedDate" + "," +
                        "CreatedBy" + "," +
                        "UpdatedDate" + "," +
                        "UpdatedBy" + "," +
                        "IsDeleted" + ")" +
                        " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment statement = null;
        try {
            db.beginTransactionNonExclusive();

            statement = new TASQLiteStatment(db.compileStatement(insertQuery));
            EquipmentGroup item;

            int size = items.size();
            for (int i = 0; i < size; i++) {
                // Any item that is not an EquipmentGroup throws ClassCastException, which rolls
                // back the batch and is rethrown.
                item = (EquipmentGroup) items.get(i);
                statement.clearBindings();

                statement.bindLong(1, item.getPKey());
                statement.bindString(2, item.getName());
                statement.bindLong(3, item.getEquipmentGroupCasingPKey());
                statement.bindLong(4, item.getEGTYPE());
                statement.bindString(5, item.getArchiveNo());
                statement.bindString(6, item.getRange());
                // DeliveryTicket is a boolean on the model and is stored as 1 or 0.
                statement.bindLong(7, item.getDeliveryTicket() ? 1 : 0);
                statement.bindLong(8, item.getSizePKey());
                statement.bindString(9, item.getCreatedDate()); // text
                statement.bindLong(10, item.getCreatedBy());
                statement.bindString(11, item.getUpdatedDate()); // text
                statement.bindLong(12, item.getUpdatedBy());
                statement.bindLong(13, item.getIsDeleted() ? 1 : 0);
                statement.execute();
                // Reported only for main-table inserts that have a listener, running from 80 to
                // under 100. For example, with 5 items, i = 0..4 gives 80, 84, 88, 92 and 96.
                if (!isForTMPTable && progressListener != null)
                    progressListener.onProgressChanged(80 + (int) (((float) i / (float) size) * 20));
            }
            // Closes the statement here on success; the catch block closes it on failure.
            statement.close();

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
            if (statement != null)
                statement.close();
            // Wrapping the error in RuntimeException lets the failure leave the method. The
            // finally block still runs endTransaction first, and because setTransactionSuccessful
            // was not reached, the whole batch is rolled back.
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Returns rows of the given EGTYPE ordered by Name, or an empty list when none match. egType
     * is concatenated straight into the SQL.
     */
    public ArrayList<EquipmentGroup> getItemsSorted(int egType) {

        ArrayList<EquipmentGroup> result = new ArrayList<EquipmentGroup>();

        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String query = " SELECT * " +
                " FROM " + TABLE +
                " WHERE " + TABLE + ".EGTYPE" + "=" + egType +
                " ORDER BY " + TABLE + ".Name"
        ;

        Cursor mCursor = db.rawQuery(query, null);

        if (mCursor.moveToFirst()) {
            do {
                result.add(new EquipmentGroup(mCursor));
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return result;
    }

    /**
     * Returns null when no row has this rawId. Since rawId is the primary key, at most one row can
     * match.
     */
    public EquipmentGroup getByRawId(long rawId) {
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        EquipmentGroup equipmentGroup = null;

        String query = " SELECT * " +
                " FROM " + TABLE +
                " WHERE " + TABLE + ".rawId" + "=" + rawId;

        Cursor mCursor = db.rawQuery(query, null);

        if (mCursor.moveToFirst()) {
            equipmentGroup = new EquipmentGroup(mCursor);
        }
        mCursor.close();

        return equipmentGroup;
    }


    public static String deleteAllItemsInTMP() {

        // Returns the SQL text only; bulkUpdateRecordsInTable is what runs it.
        return "delete from " + TABLE_TMP;
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
