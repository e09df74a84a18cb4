/*
 * Stores ConnectionsSub records in a main table and in a staging table of the same shape, both
 * built from one shared column list. A bulk update goes through the staging table: it is emptied,
 * refilled by the batch insert, then merged into the main table by a REPLACE matched on PKey, so
 * existing rows keep their rawId and unmatched rows are appended. Each write batch runs in its own
 * transaction. Reads return every main-table row ordered by Name.
 */
package nov.tuboscope.truasset.db.repo.collections;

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
import nov.tuboscope.truasset.models.updateble.submisc.ConnectionsSub;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class ConnectionsSubRepo extends BaseDBItemRepo {

    public static final String TABLE = "ConnectionsSub";
    /**
     * Staging table used only by bulkUpdateRecordsInTable; it is emptied before each use.
     */
    public static final String TABLE_TMP = TABLE+"_tmp";

    public ConnectionsSubRepo(Context context){
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * Builds the same definition for either table, so staged rows always line up column for column
     * with the main table.
     */
    public static String createTable(boolean inTMP) {
        return "create table " + (inTMP ? TABLE_TMP : TABLE)+
                " (" +
                (TextUtils.join(",", getColumns())) +
                ")";
    }

    /**
     * Each entry is a full column definition, not just a name, because it is joined directly into
     * the create statement.
     */
    protected static ArrayList<String> getColumns() {
        return new ArrayList<String>(){{
            add("rawId integer primary key");
            add("PKey integer");
            add("Name text");
            add("CreatedDate text");
            add("CreatedBy integer");
            add("UpdatedDate text");
            add("UpdatedBy integer");
            add("IsDeleted integer");
            add("MustBeSynced integer");
        }};
    }

    /**
     * Merges a batch into the main table by PKey; the staging insert and the merge are separate
     * transactions, so a failed merge leaves the staged rows in place until the next call clears
     * them.
     */
    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> objects) {

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // Clearing first makes sure the merge only sees this batch and not rows left by an earlier
        // call.
        db.execSQL(deleteAllItemsInTMP());

        // No listener is passed, and the staging path never reports progress anyway.
        bulkInsertRecordsIntoTable(objects, null, true);

        try {
            db.beginTransactionNonExclusive();

            // The LEFT JOIN gives old.rawId as NULL for a PKey not yet in the main table, so
            // REPLACE inserts a new row with a fresh rawId; for a matching PKey the same rawId
            // makes REPLACE overwrite that row in place. For example, staged PKey 12 with an
            // existing row rawId 3 rewrites row 3, while staged PKey 40 with no match becomes a
            // new row.
            String update = "REPLACE INTO " + TABLE + " (rawId,PKey,Name,CreatedDate,CreatedBy,UpdatedDate,UpdatedBy,IsDeleted)" +
                    "SELECT  old.rawId, " +
                    "new.PKey, " +
                    "new.Name, " +
                    "new.CreatedDate, " +
                    "new.CreatedBy, " +
                    "new.UpdatedDate, " +
                    "new.UpdatedBy, " +
                    "new.IsDeleted " +
                    "FROM " + TABLE_TMP + " as new " +
                    " LEFT JOIN " + TABLE + " AS old ON new.PKey=old.PKey";

            db.execSQL(update);
            // Without this mark, endTransaction rolls the merge back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk update :", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts the batch into the main table or, when isTMP is true, into the staging table, all
     * inside one transaction. Any exception is logged and the transaction ends without success, so
     * none of the batch is kept.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> objects, TaskProgressListenerInterface listener, boolean isTMP) {

        String INSERT = "INSERT INTO " + (isTMP ? TABLE_TMP : TABLE) +
                "(" +
                "PKey" + "," +
                "Name" + "," +
                "CreatedDate" + "," +
                "CreatedBy" + "," +
                "UpdatedDate" + "," +
                "UpdatedBy" + "," +
                "IsDeleted" +
                ") VALUES(?,?,?,?,?,?,?)";

        SQLiteDatabase mDb = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment insertStatement = null;
        try {

            mDb.beginTransactionNonExclusive();

            insertStatement = new TASQLiteStatment(mDb.compileStatement(INSERT));

            int size = objects.size();
            ConnectionsSub item;
            for (int i = 0; i < size; i++) {

                item = (ConnectionsSub) objects.get(i);

                // Clears the previous row's values so none carry over into this row.
                insertStatement.clearBindings();

                insertStatement.bindLong(1, item.getPKey());
                insertStatement.bindString(2, item.getName());
                insertStatement.bindString(3, item.getCreatedDate());
                insertStatement.bindLong(4, item.getCreatedBy());
                insertStatement.bindString(5, item.getUpdatedDate());
                insertStatement.bindLong(6, item.getUpdatedBy());
                // Booleans are stored as 1 or 0 because SQLite has no boolean type.
                insertStatement.bindLong(7, item.getIsDeleted() ? 1 : 0);

                insertStatement.execute();

                // Progress fills the last fifth of the bar, from 80 up to just under 100: with 50
                // items, item 25 gives 25 / 50 × 20 = 10, reported as 90.
                if(!isTMP && listener != null) {
                    float persent = ((float) i / (float) size) * 20f;
                    listener.onProgressChanged((int) persent + 80);
                }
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
     * Returns every main-table row sorted by Name, each built through ConnectionsSub's cursor
     * constructor; an empty table gives an empty list.
     */
    public ArrayList<ConnectionsSub> getItemsSorted() {

        ArrayList<ConnectionsSub> connectionsSubs = new ArrayList<>();

        String query = " SELECT * FROM " + TABLE + " ORDER BY " + TABLE + ".Name";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                connectionsSubs.add(new ConnectionsSub(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return connectionsSubs;
    }

    /**
     * Only returns the SQL; bulkUpdateRecordsInTable runs it.
     */
    public static String deleteAllItemsInTMP() {
        return "delete from " + TABLE_TMP;
    }
}
