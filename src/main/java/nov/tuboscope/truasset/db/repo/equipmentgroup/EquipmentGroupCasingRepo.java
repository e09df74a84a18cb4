/*
 * Keeps the EquipmentGroupCasing SQLite table and its _tmp twin, which share one column list from
 * getColumns, and converts casing records between objects and rows. bulkInsertRecordsIntoTable
 * writes items into either table inside one transaction. bulkUpdateRecordsInTable empties the temp
 * table, fills it through that same insert, and then merges it into the main table by PKey with
 * one REPLACE statement. The two readers turn main-table cursor rows back into
 * EquipmentGroupCasing objects. Each method gets the writable database from DBHelper itself, so no
 * connection is kept between calls.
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
import nov.tuboscope.truasset.models.updateble.equipmentgroup.EquipmentGroupCasing;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class EquipmentGroupCasingRepo extends BaseDBItemRepo{

    private static final String tag = EquipmentGroupCasingRepo.class.getSimpleName();

    public static final String TABLE = "EquipmentGroupCasing";
    public static final String TABLE_TMP = "EquipmentGroupCasing_tmp";


    public EquipmentGroupCasingRepo(Context mContext) {
        super(mContext);
    }


    /**
     * Returns the DDL without running it, for either table. Both tables get identical columns,
     * which the REPLACE ... SELECT in bulkUpdateRecordsInTable needs when it copies rows by column
     * name from temp to main.
     */
    public static String createTable(boolean isForTmp) {

        return "create table " + (isForTmp ? TABLE_TMP : TABLE) + " (" + TextUtils.join(",", getColumns()) + ")";
    }


    /**
     * Builds a new list on every call through an anonymous ArrayList subclass. rawId is declared
     * integer primary key, so in SQLite it is the rowid, and an insert that leaves it out or gives
     * NULL gets the next free id. MustBeSynced exists in the schema but is in neither the insert
     * nor the merge column list.
     */
    protected static ArrayList<String> getColumns() {

        return new ArrayList<String>() {{
            add("rawId integer primary key");
            add("PKey integer");
            add("PipeTypePKey integer");
            add("CasingTypeCode integer");
            add("CasingSizePKey integer");
            add("CasingSizeWeightPKey integer");
            add("CasingGradePKey integer");
            add("BP1 text");
            add("BP1ConnPKey integer");
            add("BP2 text");
            add("BP2ConnPKey integer");
            add("Range integer");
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
        // the temp inserts begin.
        db.execSQL(deleteAllItemsInTMP());
        // Insert all given items into EquipmentGroupCasing_tmp, which is used to find out
        // which of the given items must be updated and which must be inserted.
        // The last param indicates that insertion must be done into the temp table.
        bulkInsertRecordsIntoTable(items, null, true);

        // merge content of EquipmentGroupCasing_tmp into the main table: rows with a known PKey
        // keep their rawId and are replaced, the others are inserted.
        try {
            // A second, separate transaction: the temp inserts above were already committed in
            // their own. Because bulkInsertRecordsIntoTable in this class catches and only logs
            // its errors, a failed temp fill leaves the temp table empty, and this merge then
            // changes nothing.
            db.beginTransactionNonExclusive();
            // For each temp row, the LEFT JOIN looks for the main row with the same PKey. On a
            // match old.rawId is supplied, so REPLACE deletes that row and writes the new values
            // under the same rawId. Without a match old.rawId is NULL and SQLite assigns a new
            // rawId. Example: main holds rawId 7 with PKey 42; a temp row with PKey 42 replaces
            // rawId 7, while one with PKey 43 gets a fresh rawId. MustBeSynced is not listed, so
            // every row written here holds NULL in it.
            String sql =
                    "REPLACE INTO " + TABLE + " (rawId"
                            + ",PKey"
                            + ",PipeTypePKey"
                            + ",CasingTypeCode"
                            + ",CasingSizePKey"
                            + ",CasingSizeWeightPKey"
                            + ",CasingGradePKey"
                            + ",BP1"
                            + ",BP1ConnPKey"
                            + ",BP2"
                            + ",BP2ConnPKey"
                            + ",Range"
                            + ",CreatedDate"
                            + ",CreatedBy"
                            + ",UpdatedDate"
                            + ",UpdatedBy"
                            + ",IsDeleted) " +
                            "SELECT " +
                            " old.rawId, " +
                            " new.PKey, " +
                            " new.PipeTypePKey, " +
                            " new.CasingTypeCode, " +
                            " new.CasingSizePKey, " +
                            " new.CasingSizeWeightPKey, " +
                            " new.CasingGradePKey, " +
                            " new.BP1, " +
                            " new.BP1ConnPKey, " +
                            " new.BP2, " +
                            " new.BP2ConnPKey, " +
                            " new.Range, " +
                            " new.CreatedDate, " +
                            " new.CreatedBy, " +
                            " new.UpdatedDate, " +
                            " new.UpdatedBy, " +
                            " new.IsDeleted" +
                            " FROM " + TABLE_TMP + " as new " +
                            " LEFT JOIN " + TABLE + " AS old ON " + "new.PKey" +
                            "=old.PKey";
            db.execSQL(sql);

            // Reached only if the REPLACE succeeded. Otherwise endTransaction rolls the merge back
            // and the error is only logged, so the caller is not told.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk update :", e);
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Binds each item to one compiled statement inside a single transaction. Every item must be an
     * EquipmentGroupCasing; any other type throws ClassCastException. That error, like any other
     * failure, is caught and logged, the whole batch is rolled back, and nothing reaches the
     * caller.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items, TaskProgressListenerInterface progressListener, boolean isForTMPTable) {

        // rawId is left out so that SQLite assigns it. The 16 placeholders map, in this column
        // order, to bind indexes 1 to 16 below, so adding a column means changing both.
        String insertQuery =
                "INSERT INTO " + (isForTMPTable ? TABLE_TMP : TABLE) + "(" +
                        "PKey" + "," +
                        "PipeTypePKey" + "," +
                        "CasingTypeCode" + "," +
                        "CasingSizePKey" + "," +
                        "CasingSizeWeightPKey" + "," +
                        "CasingGradePKey" + "," +
                        "BP1" + "," +
                        "BP1ConnPKey" + "," +
                        "BP2" + "," +
                        "BP2ConnPKey" + "," +
                        "Range" + "," +
                        "CreatedDate" + "," +
                        "CreatedBy" + "," +
                        "UpdatedDate" + "," +
                        "UpdatedBy" + "," +
                        "IsDeleted" + ")" +
                        " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment statement = null;
        try {
            db.beginTransactionNonExclusive();

            statement = new TASQLiteStatment(db.compileStatement(insertQuery));
            EquipmentGroupCasing item;

            int size = items.size();
            for (int i = 0; i < size; i++) {
                item = (EquipmentGroupCasing) items.get(i);
                // Clears the previous item's values so that none carry over into this row.
                statement.clearBindings();

                statement.bindLong(1, item.getPKey());
                statement.bindLong(2, item.getPipeTypePKey());
                statement.bindLong(3, item.getCasingTypeCode());
                statement.bindLong(4, item.getCasingSizePKey());
                statement.bindLong(5, item.getCasingSizeWeightPKey());
                statement.bindLong(6, item.getCasingGradePKey());
                statement.bindString(7, item.getBP1());
                // Index 8 fills column BP1ConnPKey from getBP1Conn, and index 10 fills BP2ConnPKey
                // from getBP2Conn.
                statement.bindLong(8, item.getBP1Conn());
                statement.bindString(9, item.getBP2());
                statement.bindLong(10, item.getBP2Conn());
                statement.bindLong(11, item.getRange());
                statement.bindString(12, item.getCreatedDate()); // text
                statement.bindLong(13, item.getCreatedBy());
                statement.bindString(14, item.getUpdatedDate()); // text
                statement.bindLong(15, item.getUpdatedBy());
                // The boolean is stored as 1 or 0 in the integer IsDeleted column.
                statement.bindLong(16, item.getIsDeleted() ? 1 : 0);
                statement.execute();
                // Progress runs from 80 up to just under 100 across the loop. For example, with 4
                // items, i = 0..3 gives 80, 85, 90 and 95. It is reported only for main-table
                // inserts that have a listener, so the temp fill done by bulkUpdateRecordsInTable
                // reports nothing.
                if (!isForTMPTable && progressListener != null)
                    progressListener.onProgressChanged(80 + (int) (((float) i / (float) size) * 20));
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
        } finally {
            // Closes the statement on both success and failure before the transaction ends.
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }
    }

    /**
     * The int is concatenated straight into the SQL, and only the main table is read. Each
     * matching row becomes an EquipmentGroupCasing through its Cursor constructor, and the list is
     * empty when nothing matches.
     */
    public ArrayList<EquipmentGroupCasing> getItemsByCasingTypeCode(int casingTypeCode) {

        ArrayList<EquipmentGroupCasing> result = new ArrayList<EquipmentGroupCasing>();

        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String query = " SELECT * " +
                " FROM " + TABLE +
                " WHERE " + TABLE + ".CasingTypeCode" + "=" + casingTypeCode;

        Cursor mCursor = db.rawQuery(query, null);

        if (mCursor.moveToFirst()) {
            do {
                result.add(new EquipmentGroupCasing(mCursor));
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return result;
    }

    /**
     * Returns null when no row has this rawId. Since rawId is the primary key, at most one row
     * matches, so only the first row is read.
     */
    public EquipmentGroupCasing getByRawId(long rawId) {
        DBHelper helper = DBHelper.getHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        EquipmentGroupCasing casing = null;

        String query = " SELECT * " +
                " FROM " + TABLE +
                " WHERE " + TABLE + ".rawId" + "=" + rawId;

        Cursor mCursor = db.rawQuery(query, null);

        if (mCursor.moveToFirst()) {
            casing = new EquipmentGroupCasing(mCursor);
        }
        mCursor.close();

        return casing;
    }

    /**
     * Returns the statement text only; bulkUpdateRecordsInTable is what executes it.
     */
    public static String deleteAllItemsInTMP() {

        return "delete from " + TABLE_TMP;
    }

    @Override
    public String getTableName() {
        // Names the main table, never the temp one.
        return TABLE;
    }
}
