/*
 * Stores serialization log detail rows in a main SQLite table and a staging table that share one
 * column list. Each row holds a serial number, RFID, length and other fields, and is tied to a
 * parent log through GPSerializationLogPKey. Batches go straight into the main table, or through
 * bulkUpdateRecordsInTable, which stages them and then replaces main rows by PKey while keeping
 * their rawId. Reads find one row by serial number plus log key or RFID, and list rows flagged
 * MustBeSynced. The database methods open the writable database from DBHelper.getHelper(context).
 */
package nov.tuboscope.truasset.db.repo.gp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.gp.GPSerializationLogDetail;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class GPSerializationLogDetailRepo extends BaseDBItemRepo {

    /**
     * Main table; PKey is unique here only through the index built by createIndexes.
     */
    public static final String TABLE = "GPSerializationLogDetails";
    /**
     * Staging table with the same columns but no indexes, so it accepts duplicate PKeys;
     * bulkUpdateRecordsInTable empties and refills it on each call.
     */
    public static final String TABLE_TMP = "GPSerializationLogDetails_tmp";

    public GPSerializationLogDetailRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * Both tables come from getColumns, so they always have the same columns; for example, true
     * yields "create table GPSerializationLogDetails_tmp (rawId integer primary key,PKey
     * integer,...)".
     */
    public static String createTable(boolean isTmp) {
        return "create table " +
                (isTmp ? TABLE_TMP : TABLE) +
                " (" + TextUtils.join(",", getColumns()) + ")";
    }

    //region getColumns
    protected static ArrayList<String> getColumns() {
        // rawId as integer primary key aliases the SQLite rowid, so omitting it or writing NULL
        // lets SQLite assign the key. Neither write path in this class sets MustBeSynced.
        return new ArrayList<String>() {{
            add("rawId" + " integer primary key");
            add("PKey" + " integer");
            add("GPSerializationLogPKey" + " integer");
            add("SerialNo" + " text");
            add("RFID" + " text");
            add("Length" + " real");
            add("CustSeqNo" + " text");
            add("TuboInspNo" + " text");
            add("BoxSerialNo" + " text");
            add("PinSerialNo" + " text");
            add("CreatedDate" + " text");
            add("CreatedBy" + " integer");
            add("UpdatedDate" + " text");
            add("UpdatedBy" + " integer");
            add("IsDeleted" + " integer");
            add("MustBeSynced" + " integer");
        }};
    }
    //endregion

    //region Indexes
    public static void createIndexes(SQLiteDatabase db) {
        // Indexes only the main table, so it must run after createTable(false). The unique PKey
        // index is what makes the REPLACE in bulkUpdateRecordsInTable overwrite a row instead of
        // adding a second row with the same PKey.
        db.execSQL("CREATE UNIQUE INDEX \"idxGPSerializationLogDetails_PKey\" ON " + TABLE + "( "
                + "PKey" + " )");
        db.execSQL("CREATE INDEX \"idxGPSerializationLogDetails_GPSerializationLogPKey\" ON " + TABLE + "( "
                + "GPSerializationLogPKey" + " )");
        db.execSQL("CREATE INDEX \"idxGPSerializationLogDetails_SerialNo_RFID\" ON " + TABLE + "( "
                + "SerialNo" + "," + "RFID" + " )");
    }
    //endregion

    //region CRUD operations

    protected GPSerializationLogDetail construct(Cursor cursor) {
        // Builds one item from the cursor's current row, so the caller must position the cursor
        // first. The trailing braces create an anonymous subclass.
        return new GPSerializationLogDetail(cursor) {};
    }

    /**
     * The staging delete and insert run outside the copy's transaction. A staging failure throws
     * to the caller before the main table is touched, while a failure in the copy is only logged
     * and rolls the copy back.
     */
    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> items) {
        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();

        // empty temp table
        db.execSQL(deleteAllItemsInTMP());

        // insert items into tmp table
        this.bulkInsertRecordsIntoTable(items, null, true);

        try {
            db.beginTransactionNonExclusive();
            // The LEFT JOIN on PKey carries over old.rawId, so REPLACE overwrites existing rows in
            // place, while a new PKey gets NULL and a fresh rawId. REPLACE deletes the old row, so
            // the unlisted MustBeSynced becomes NULL. Example: staged PKey 7 with main PKey 7 at
            // rawId 3 gives one row at rawId 3 holding the staged values.
            String sql = "REPLACE INTO " + TABLE +
                    " (" +
                    "rawId" + "," +
                    "PKey" + "," +
                    "GPSerializationLogPKey" + "," +
                    "SerialNo" + "," +
                    "RFID" + "," +
                    "Length" + "," +
                    "CustSeqNo" + "," +
                    "TuboInspNo" + "," +
                    "BoxSerialNo" + "," +
                    "PinSerialNo" + "," +
                    "CreatedDate" + "," +
                    "CreatedBy" + "," +
                    "UpdatedDate" + "," +
                    "UpdatedBy" + "," +
                    "IsDeleted" +
                    ")" +
                    "SELECT " +
                    " old." + "rawId" +
                    ", new." + "PKey" +
                    ", new." + "GPSerializationLogPKey" +
                    ", new." + "SerialNo" +
                    ", new." + "RFID" +
                    ", new." + "Length" +
                    ", new." + "CustSeqNo" +
                    ", new." + "TuboInspNo" +
                    ", new." + "BoxSerialNo" +
                    ", new." + "PinSerialNo" +
                    ", new." + "CreatedDate" +
                    ", new." + "CreatedBy" +
                    ", new." + "UpdatedDate" +
                    ", new." + "UpdatedBy" +
                    ", new." + "IsDeleted" +
                    " FROM " + TABLE_TMP + " as new " +
                    " LEFT JOIN " + TABLE + " AS old" +
                    " ON new." + "PKey" + "=" + "old." + "PKey";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk update :", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts each item as a new row and leaves rawId to SQLite. Items must be
     * GPSerializationLogDetail, or the cast throws, the batch rolls back and the failure is passed
     * on to the caller. Progress goes to the delegate only for the main table and spans 80..99:
     * with 100 items, j=50 gives 90 and the last item gives 99, never 100. An empty list commits
     * an empty transaction and reports nothing.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items, TaskProgressListenerInterface delegate, boolean insertIntoTMPTable) {
        // rawId and MustBeSynced are left out, so SQLite assigns rawId and MustBeSynced stays
        // NULL; the 14 placeholders follow this column order.
        String sql = "INSERT INTO " + (insertIntoTMPTable ? TABLE_TMP : TABLE) +
                "(" +
                "PKey" +
                "," + "GPSerializationLogPKey" +
                "," + "SerialNo" +
                "," + "RFID" +
                "," + "Length" +
                "," + "CustSeqNo" +
                "," + "TuboInspNo" +
                "," + "BoxSerialNo" +
                "," + "PinSerialNo" +
                "," + "CreatedDate" +
                "," + "CreatedBy" +
                "," + "UpdatedDate" +
                "," + "UpdatedBy" +
                "," + "IsDeleted" +
                ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();
        TASQLiteStatment statement = null;
        try {
            db.beginTransactionNonExclusive();

            SQLiteStatement baseStatement = db.compileStatement(sql);
            statement = new TASQLiteStatment(baseStatement);
            int totalRecords = items.size();

            for(int j = 0; j < totalRecords; j++) {
                GPSerializationLogDetail item = (GPSerializationLogDetail) items.get(j);
                // One compiled statement is reused for every item; clearing drops the previous
                // item's values before rebinding.
                statement.clearBindings();
                statement.bindLong(1, item.getPKey());
                statement.bindLong(2, item.getGPSerializationLogPKey());
                statement.bindString(3, item.getSerialNo());
                statement.bindString(4, item.getRFID());
                statement.bindDouble(5, item.getLength());
                statement.bindString(6, item.getCustSeqNo());
                statement.bindString(7, item.getTuboInspNo());
                statement.bindString(8, item.getBoxSerialNo());
                statement.bindString(9, item.getPinSerialNo());
                statement.bindString(10, item.getCreatedDate());
                statement.bindLong(11, item.getCreatedBy());
                statement.bindString(12, item.getUpdatedDate());
                statement.bindLong(13, item.getUpdatedBy());
                statement.bindLong(14, item.getIsDeleted() ? 1 : 0);

                statement.execute();
                if (!insertIntoTMPTable && delegate != null) {
                    int progress = (int) ((80) + ((j / (float) totalRecords) * (20)));
                    delegate.onProgressChanged(progress);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
            // Rethrown unchecked, which is what stops bulkUpdateRecordsInTable before its REPLACE
            // when staging fails.
            throw new RuntimeException(e);
        } finally {
            // Without setTransactionSuccessful, endTransaction rolls back every row inserted in
            // this call.
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }
    }

    public static String deleteAllItemsInTMP() {
        return "delete from " + TABLE_TMP;
    }

    /**
     * Returns the first matching row, or null when none matches or the row cannot be built.
     */
    public GPSerializationLogDetail getItemByPKeyAndSerialNo(String serialNo, int serializationLogPKey) {
        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();
        // The log key is concatenated into the SQL as an int, while serialNo is bound; a null
        // serialNo becomes the text "null" and is matched literally.
        String query = "" +
                " SELECT * FROM " + TABLE +
                " WHERE " + TABLE + "." + "SerialNo" + "=?" +
                " AND " + TABLE + "." + "GPSerializationLogPKey" + " = " + serializationLogPKey ;
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(serialNo)});
        GPSerializationLogDetail result = null;
        if (cursor.moveToFirst()) {
            try {
                result = new GPSerializationLogDetail(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return result;
    }

    /**
     * Returns the first row matching both values, or null when none matches or construction
     * throws. String.valueOf turns a null argument into "null", so it never matches a SQL NULL
     * RFID.
     */
    public GPSerializationLogDetail getItemByRFIDAndSerialNo(String serialNo, String rfid) {
        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();
        String query = "" +
                " SELECT * FROM " + TABLE +
                " WHERE " + TABLE + "." + "SerialNo" + "=?" +
                " AND " + TABLE + "." + "RFID" + " = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(serialNo), String.valueOf(rfid)});
        GPSerializationLogDetail result = null;
        if (cursor.moveToFirst()) {
            try {
                result = new GPSerializationLogDetail(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return result;
    }

    //endregion

    public ArrayList<GPSerializationLogDetail> getNotSyncedItems() {
        ArrayList<GPSerializationLogDetail> notSyncedItems = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();
        // Rows with MustBeSynced NULL or 0 are skipped, which includes rows written by this
        // class's insert and update paths.
        String query = "" +
                " SELECT * FROM " + TABLE +
                " WHERE " + TABLE + "." + "MustBeSynced" + "=1";
        Cursor cursor = db.rawQuery(query, null);

        // An empty result gives an empty list; unlike the single-row lookups, a constructor
        // exception here reaches the caller.
        if (cursor.moveToFirst()) {
            do {
                GPSerializationLogDetail item = new GPSerializationLogDetail(cursor);
                notSyncedItems.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return notSyncedItems;
    }
}
