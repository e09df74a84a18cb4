/*
 * Stores serialization logs in a main SQLite table and a staging table with the same columns,
 * built by createTable and indexed by createIndexes. Batches reach the main table either by direct
 * insert or through bulkUpdateRecordsInTable. That method stages the batch and then replaces rows
 * by PKey while keeping their rawId. getSerialList and getJobList read the detail table of
 * GPSerializationLogDetailRepo, linked by GPSerializationLogPKey: one lists untagged serial
 * numbers for a log, the other gives per-log RFID tagging progress for an equipment type code. The
 * database methods open the writable database from DBHelper.getHelper(context).
 */
package nov.tuboscope.truasset.db.repo.gp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.gp.GPSerializationLog;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class GPSerializationLogRepo extends UpdatableInputItemRepo {
    private static final String tag = GPSerializationLogRepo.class.getSimpleName();

    /**
     * Main log table; getSerialList and getJobList also read GPSerializationLogDetailRepo.TABLE,
     * joined on its GPSerializationLogPKey.
     */
    public static final String TABLE = "GPSerializationLog";
    /**
     * Staging table with identical columns and no indexes, emptied and refilled by
     * bulkUpdateRecordsInTable.
     */
    public static final String TABLE_TMP = "GPSerializationLog_tmp";

    public GPSerializationLogRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * Lists ID before OD, while the insert and replace list OD first; every write names its
     * columns, so the order of definition here does not affect which value lands where.
     */
    public static String createTable(boolean isTmp) {
        return "create table " + (isTmp ? TABLE_TMP : TABLE) + " (" +
                "rawId" + " integer primary key," +
                "PKey" + " integer," +
                "GPOrder" + " integer," +
                "GPLineNumber" + " integer," +
                "MaterialDescription" + " text,"+
                "CustomerPKey" + " integer," +
                "EquipmentTypeCode" + " integer," +
                "EquipmentTypePKey" + " integer," +
                "Date" + " text," +
                "Size" + " real," +
                "ID" + " real," +
                "OD" + " real," +
                "Range" + " integer," +
                "Grade" + " text," +
                "Weight" + " real," +
                "Connection" + " text,"+
                "NomWall" + " real," +
                "TSBox" + " real," +
                "TSPin" + " real," +
                "HBType" + " text," +
                "HBHeight" + " real," +
                "Coating" + " text," +
                "CreatedDate" + " text," +
                "CreatedBy" + " integer," +
                "UpdatedDate" + " text," +
                "UpdatedBy" + " integer," +
                "ArchiveNo" + " text," +
                "SubmittedDate" + " text," +
                "SubmittedBy" + " integer," +
                "IsDeleted" + " integer," +
                "ProductionReady" + " integer," +
                "ReadyForProductionDate" + " text," +
                "SetReadyForProductionUser" + " integer" +
                ")";
    }

    //region Indexes
    public static void createIndexes(SQLiteDatabase db) {
        // Indexes only the main table, so it must run after createTable(false). The unique PKey
        // index makes the REPLACE in bulkUpdateRecordsInTable overwrite an existing log instead of
        // adding a second row with that PKey.
        db.execSQL("CREATE UNIQUE INDEX \"idxGPSerializationLog_PKey\" ON " + TABLE + "( "
                + "PKey" + " )");
        db.execSQL("CREATE INDEX \"idxGPSerializationLog_GPOrder\" ON " + TABLE + "( "
                + "GPOrder" + " )");
    }
    //endregion

    //region CRUD operations

    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> items) {
        // Upserts logs by PKey: empty staging, fill it, then copy into the main table in one
        // transaction. The staging insert here swallows its own errors and rolls back. If it
        // fails, the copy finds staging empty, the main table is left unchanged and no error
        // reaches the caller.
        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();

        // empty temp table
        db.execSQL(GPSerializationLogRepo.deleteAllItemsInTMP());

        // insert items into tmp table
        this.bulkInsertRecordsIntoTable(items, null, true);

        try {
            db.beginTransactionNonExclusive();
            // The LEFT JOIN on PKey keeps an existing row's rawId, so REPLACE overwrites it in
            // place; a PKey new to the main table gets a NULL rawId and SQLite assigns one. All 33
            // columns are listed, so none is reset. Example: main has PKey 40 at rawId 12 and
            // staging has PKeys 40 and 41. Afterwards PKey 40 is still at rawId 12 with the staged
            // values, and PKey 41 gets a new rawId.
            String sql = "REPLACE INTO " + TABLE +
                    " (" +
                    "rawId" + "," +
                    "PKey" + "," +
                    "GPOrder" + "," +
                    "GPLineNumber" + "," +
                    "MaterialDescription" + "," +
                    "CustomerPKey" + "," +
                    "EquipmentTypeCode" + "," +
                    "EquipmentTypePKey" + "," +
                    "Date" + "," +
                    "Size" + "," +
                    "OD" + "," +
                    "ID" + "," +
                    "Range" + "," +
                    "Grade" + "," +
                    "Weight" + "," +
                    "Connection" + "," +
                    "NomWall" + "," +
                    "TSBox" + "," +
                    "TSPin" + "," +
                    "HBType" + "," +
                    "HBHeight" + "," +
                    "Coating" + "," +
                    "CreatedDate" + "," +
                    "CreatedBy" + "," +
                    "UpdatedDate" + "," +
                    "UpdatedBy" + "," +
                    "ArchiveNo" + "," +
                    "SubmittedDate" + "," +
                    "SubmittedBy" + "," +
                    "IsDeleted" + "," +
                    "ProductionReady" + "," +
                    "ReadyForProductionDate" + "," +
                    "SetReadyForProductionUser" +
                    ")" +
                    "SELECT " +
                    " old." + "rawId" +
                    ", new." + "PKey" +
                    ", new." + "GPOrder" +
                    ", new." + "GPLineNumber" +
                    ", new." + "MaterialDescription" +
                    ", new." + "CustomerPKey" +
                    ", new." + "EquipmentTypeCode" +
                    ", new." + "EquipmentTypePKey" +
                    ", new." + "Date" +
                    ", new." + "Size" +
                    ", new." + "OD" +
                    ", new." + "ID" +
                    ", new." + "Range" +
                    ", new." + "Grade" +
                    ", new." + "Weight" +
                    ", new." + "Connection" +
                    ", new." + "NomWall" +
                    ", new." + "TSBox" +
                    ", new." + "TSPin" +
                    ", new." + "HBType" +
                    ", new." + "HBHeight" +
                    ", new." + "Coating" +
                    ", new." + "CreatedDate" +
                    ", new." + "CreatedBy" +
                    ", new." + "UpdatedDate" +
                    ", new." + "UpdatedBy" +
                    ", new." + "ArchiveNo" +
                    ", new." + "SubmittedDate" +
                    ", new." + "SubmittedBy" +
                    ", new." + "IsDeleted" +
                    ", new." + "ProductionReady" +
                    ", new." + "ReadyForProductionDate" +
                    ", new." + "SetReadyForProductionUser" +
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

    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items, TaskProgressListenerInterface delegate, boolean insertIntoTMPTable) {
        // rawId is omitted so SQLite assigns it. The 32 placeholders follow this column list, and
        // the binds below must keep the same order: OD is slot 10 and ID is slot 11.
        String sql = "INSERT INTO " + (insertIntoTMPTable ? TABLE_TMP : TABLE) +
                "(" +
                "PKey" +
                "," + "GPOrder" +
                "," + "GPLineNumber" +
                "," + "MaterialDescription" +
                "," + "CustomerPKey" +
                "," + "EquipmentTypeCode" +
                "," + "EquipmentTypePKey" +
                "," + "Date" +
                "," + "Size" +
                "," + "OD" +
                "," + "ID" +
                "," + "Range" +
                "," + "Grade" +
                "," + "Weight" +
                "," + "Connection" +
                "," + "NomWall" +
                "," + "TSBox" +
                "," + "TSPin" +
                "," + "HBType" +
                "," + "HBHeight" +
                "," + "Coating" +
                "," + "CreatedDate" +
                "," + "CreatedBy" +
                "," + "UpdatedDate" +
                "," + "UpdatedBy" +
                "," + "ArchiveNo" +
                "," + "SubmittedDate" +
                "," + "SubmittedBy" +
                "," + "IsDeleted" +
                "," + "ProductionReady" +
                "," + "ReadyForProductionDate" +
                "," + "SetReadyForProductionUser" +
                ") VALUES(" +
                "?," + // PKey
                "?," + // GPOrder
                "?," + // GPLineNumber
                "?," + // MaterialDescription
                "?," + // CustomerPKey
                "?," + // EquipmentTypeCode
                "?," + // EquipmentTypePKey
                "?," + // Date
                "?," + // Size
                "?," + // OD
                "?," + // ID
                "?," + // Range
                "?," + // Grade
                "?," + // Weight
                "?," + // Connection
                "?," + // NomWall
                "?," + // TSBox
                "?," + // TSPin
                "?," + // HBType
                "?," + // HBHeight
                "?," + // Coating
                "?," + // CreatedDate
                "?," + // CreatedBy
                "?," + // UpdatedDate
                "?," + // UpdatedBy
                "?," + // ArchiveNo
                "?," + // SubmittedDate
                "?," + // SubmittedBy
                "?," + // IsDeleted
                "?," + // ProductionReady
                "?," + // ReadyForProductionDate
                "?" + // SetReadyForProductionUser
                ")";

        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();
        TASQLiteStatment statement = null;
        try {
            db.beginTransactionNonExclusive();
            SQLiteStatement baseStatement = db.compileStatement(sql);
            statement = new TASQLiteStatment(baseStatement);
            int totalRecords = items.size();
            for(int j = 0; j < totalRecords; j++) {
                GPSerializationLog item = (GPSerializationLog) items.get(j);
                // One compiled statement serves the whole batch; clearing drops the previous log's
                // bindings.
                statement.clearBindings();
                statement.bindLong(1, item.getPKey());
                statement.bindLong(2, item.getGPOrder());
                statement.bindLong(3, item.getGPLineNumber());
                statement.bindString(4, item.getMaterialDescription());
                statement.bindLong(5, item.getCustomerPKey());
                statement.bindLong(6, item.getEquipmentTypeCode());
                statement.bindLong(7, item.getEquipmentTypePKey());
                statement.bindString(8, item.getDate());
                statement.bindDouble(9, item.getSize());
                statement.bindDouble(10, item.getOD());
                statement.bindDouble(11, item.getID());
                statement.bindLong(12, item.getRange());
                statement.bindString(13, item.getGrade());
                statement.bindDouble(14, item.getWeight());
                statement.bindString(15, item.getConnection());
                statement.bindDouble(16, item.getNomWall());
                statement.bindDouble(17, item.getTSBox());
                statement.bindDouble(18, item.getTSPin());
                statement.bindString(19, item.getHBType());
                statement.bindDouble(20, item.getHBHeight());
                statement.bindString(21, item.getCoating());
                statement.bindString(22, item.getCreatedDate());
                statement.bindLong(23, item.getCreatedBy());
                statement.bindString(24, item.getUpdatedDate());
                statement.bindLong(25, item.getUpdatedBy());
                statement.bindString(26, item.getArchiveNo());
                statement.bindString(27, item.getSubmittedDate());
                statement.bindLong(28, item.getSubmittedBy());
                // IsDeleted and ProductionReady are stored as 1 or 0.
                statement.bindLong(29, item.getIsDeleted() ? 1 : 0);
                statement.bindLong(30, item.getProductionReady() ? 1 : 0);
                statement.bindString(31, item.getReadyForProductionDate());
                // Bound as text by string concatenation; the column's integer affinity makes
                // SQLite store well-formed integer text as an integer.
                statement.bindString(32, item.getSetReadyForProductionUser() + "");

                statement.execute();
                if (!insertIntoTMPTable && delegate != null) {
                    // Progress is reported only for main-table inserts with a delegate, and spans
                    // 80..99: with 4 logs it reports 80, 85, 90 and 95, never 100.
                    int progress = (int) ((80) + ((j / (float) totalRecords) * (20)));
                    delegate.onProgressChanged(progress);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The error is logged but not rethrown. setTransactionSuccessful was not reached, so
            // endTransaction rolls back the whole batch and the caller sees no failure.
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Returns SQL text only; bulkUpdateRecordsInTable executes it before refilling staging.
     */
    public static String deleteAllItemsInTMP() {
        return "delete from " + TABLE_TMP;
    }

    public ArrayList<String> getSerialList(int serializationLogPKey) {
        // Collects serial numbers of one log's detail rows whose RFID is NULL or empty. Deleted
        // rows are not filtered out, and the log key is concatenated into the SQL as an int.
        ArrayList<String> result = new ArrayList<>();

        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();
        String sql = "SELECT " + "SerialNo" + " FROM " + GPSerializationLogDetailRepo.TABLE +
                " WHERE " + "GPSerializationLogPKey" + " = " + serializationLogPKey + " AND ifnull(" + "RFID" + ", '') = ''";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                String serial = cursor.getString(cursor.getColumnIndex("SerialNo"));
                // Null serials are skipped, so the list can be shorter than the number of matched
                // rows.
                if (serial != null) {
                    result.add(serial);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Natural String order, so "10" sorts before "9"; no matches gives an empty list.
        Collections.sort(result);
        return result;
    }

    public SparseArray<String> getJobList(int equipmentTypeCode) {
        // Maps each log's PKey to "GPOrder (tagged/total)" for non-deleted logs of one equipment
        // type code that still have untagged detail rows.
        SparseArray<String> result = new SparseArray<>();

        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();
        // g_all counts non-deleted detail rows per log, and g_rfid counts those with a non-empty
        // RFID; RFID!='' is not true for NULL, so NULL RFIDs count as untagged. Logs without
        // non-deleted details drop out at the INNER JOIN. For a log missing from g_rfid,
        // b.countRFID and the sum are NULL, so COALESCE falls through to a.countRFID, which is 0.
        String sql = "WITH g_all(PKey, count, countRFID) AS ( "
                + "SELECT " + "GPSerializationLogPKey" + ", count(*), 0 FROM " + GPSerializationLogDetailRepo.TABLE
                + " WHERE IsDeleted=0 GROUP BY " + "GPSerializationLogPKey" + " ) "
                + " ,g_rfid(PKey, count, countRFID) AS ("
                + " SELECT " + "GPSerializationLogPKey" + ", 0, count(*)"
                + " FROM " + GPSerializationLogDetailRepo.TABLE + " WHERE RFID!='' and IsDeleted=0"
                + " group by " + "GPSerializationLogPKey" + ") "
                + " SELECT a." + "PKey" + ", l." + "GPOrder" + ", COALESCE(b.countRFID, (a.countRFID + b.countRFID), a.countRFID) as countRFID, a.count"
                + " FROM g_all a INNER JOIN " + TABLE + " AS l"
                + " on a." + "PKey" + " = l." + "PKey"
                + " LEFT JOIN g_rfid b"
                + " on a." + "PKey" + " = b." + "PKey" + " WHERE l." + "IsDeleted" + "= 0 and " + "EquipmentTypeCode" + "=" + equipmentTypeCode;

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                int key = cursor.getInt(cursor.getColumnIndex("PKey"));
                int countRFID = cursor.getInt(cursor.getColumnIndex("countRFID"));
                int count = cursor.getInt(cursor.getColumnIndex("count"));
                // Keeps only logs with untagged rows: GPOrder 1234 with 3 of 10 tagged gives "1234
                // (3/10)", while a log with 10 of 10 tagged is left out.
                if (count > 0 && countRFID != count) {
                    String gpOrder = cursor.getString(cursor.getColumnIndex("GPOrder"));
                    String resultLine = gpOrder + " (" + countRFID + "/" + count + ")";
                    result.put(key, resultLine);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Empty when no log qualifies.
        return result;
    }
    //endregion
}
