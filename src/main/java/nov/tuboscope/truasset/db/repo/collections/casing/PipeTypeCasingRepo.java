/*
 * Keeps pipe casing type records in a main SQLite table and a staging table that is built from the
 * same column list. A full refresh goes through bulkUpdateRecordsInTable. It empties the staging
 * table, fills it with bulkInsertRecordsIntoTable, then merges it into the main table by PKey.
 * bulkInsertRecordsIntoTable can also write straight to the main table and report progress.
 * getItemsSorted reads the main table back as models ordered by Name.
 */
package nov.tuboscope.truasset.db.repo.collections.casing;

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
import nov.tuboscope.truasset.models.updateble.casing.PipeTypeCasing;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class PipeTypeCasingRepo extends BaseDBItemRepo {
    private static final String tag = PipeTypeCasingRepo.class.getSimpleName();

    public static final String TABLE = "PipeTypeCasing";
    public static final String TABLE_TMP = "PipeTypeCasing_tmp";

    public PipeTypeCasingRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * Both tables get identical columns, so the staging table has its own rawId values; only PKey
     * links a staged row to a main row.
     */
    public static String createTable(boolean isTMP) {
        String tableName = isTMP ? TABLE_TMP : TABLE;
        return "create table " + tableName
                + " (" + TextUtils.join(",", getColumns()) + ")";
    }
    /**
     * Each entry is a column name followed by its SQLite type. Because rawId is the integer
     * primary key, it is the rowid alias, and inserts that leave it out get a value assigned by
     * SQLite.
     */
    protected static ArrayList<String> getColumns()
    {
        return new ArrayList<String>() {{
            add("rawId integer primary key");
            add("PKey integer");
            add("Name text");
            add("ManufacturerPKey integer");
            add("CreatedDate text");
            add("CreatedBy integer");
            add("UpdatedDate text");
            add("UpdatedBy integer");
            add("IsDeleted integer");
            add("MustBeSynced integer");
        }};
    }
    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> items) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // This runs before the merge transaction, so staged rows left from an earlier run are
        // cleared before the new ones go in.
        db.execSQL(deleteAllItemsInTMP());

        String tableName = TABLE;
        // With isTMP true, the rows go to the staging table and no progress is reported; that
        // insert commits in its own transaction before the merge begins.
        bulkInsertRecordsIntoTable(items, null, true);

        // A staged PKey with no main row joins to a null old.rawId, so SQLite assigns a new rawId
        // and the row is added instead of replacing one.
        try {
            db.beginTransactionNonExclusive();
            // Copy the staged rows over the main table, keeping the existing rawId for matching PKeys
            db.execSQL("REPLACE INTO " + tableName + " ("
                    +"rawId"
                    + "," + "PKey"
                    + "," + "Name"
                    + "," + "ManufacturerPKey"
                    + "," + "CreatedDate"
                    + "," + "CreatedBy"
                    + "," + "UpdatedDate"
                    + "," + "UpdatedBy"
                    + "," + "IsDeleted"
                    + ")"
                    + "SELECT "
                    + " old.rawId"
                    + ", new.PKey"
                    + ", new.Name"
                    + ", new.ManufacturerPKey"
                    + ", new.CreatedDate"
                    + ", new.CreatedBy"
                    + ", new.UpdatedDate"
                    + ", new.UpdatedBy"
                    + ", new.IsDeleted"
                    + " FROM "+ tableName + "_tmp as new "
                    + " LEFT JOIN "+ tableName + " AS old ON new.PKey=old.PKey");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The error is logged and not rethrown, and since the transaction was never marked
            // successful, endTransaction rolls the merge back.
            Log.w("Error bulk update :", e);
        }finally {
            db.endTransaction();
        }
    }
    /**
     * Every item is cast to PipeTypeCasing and bound to one compiled statement. If any row fails,
     * the whole batch rolls back and the error is only logged.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items, TaskProgressListenerInterface progressListener, boolean isTMP) {
        String tableName = isTMP ? TABLE_TMP : TABLE;
        String sql = "INSERT INTO " + tableName + "("
                + "PKey"
                + "," + "Name"
                + "," + "ManufacturerPKey"
                + "," + "CreatedDate"
                + "," + "CreatedBy"
                + "," + "UpdatedDate"
                + "," + "UpdatedBy"
                + "," + "IsDeleted"

                + ") VALUES(?,?,?,?,?,?,?,?)";
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment tasStmt = null;
        try {
            db.beginTransactionNonExclusive();
            SQLiteStatement stmt = db.compileStatement(sql);
            tasStmt = new TASQLiteStatment(stmt);

            int itemsCount = items.size();

            for (int i = 0; i < itemsCount; i++) {
                PipeTypeCasing item = (PipeTypeCasing)items.get(i);
                tasStmt.clearBindings();

                tasStmt.bindLong(1, item.getPKey());
                tasStmt.bindString(2, item.getName());
                tasStmt.bindLong(3, item.getManufacturerPKey());
                tasStmt.bindString(4, item.getCreatedDate());
                tasStmt.bindLong(5, item.getCreatedBy());
                tasStmt.bindString(6, item.getUpdatedDate());
                tasStmt.bindLong(7, item.getUpdatedBy());
                tasStmt.bindLong(8, item.getIsDeleted() ? 1 : 0);
                tasStmt.execute();
                if (!isTMP &&  progressListener != null) {
                    // Progress is scaled into 80 to 99. For example, with 10 items, i = 5 gives
                    // 5/10*20 = 10, reported as 90. An empty list reports nothing.
                    progressListener.onProgressChanged( (int) ((float) i / itemsCount * 20) + 80);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
        }finally {
            // tasStmt is still null if compileStatement threw, so the statement is closed only
            // when it was created.
            if (tasStmt != null) {
                tasStmt.close();
            }
            db.endTransaction();
        }

    }

    /**
     * Each cursor row becomes a PipeTypeCasing built from that row, and an empty table gives an
     * empty list.
     */
    public ArrayList<PipeTypeCasing> getItemsSorted() {
        ArrayList<PipeTypeCasing> items = new ArrayList<>();
        DBHelper dbHelper = DBHelper.getHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String query = " SELECT * FROM " + TABLE +" ORDER BY "+ TABLE+".Name";

        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                PipeTypeCasing item = new PipeTypeCasing(c);
                items.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }
    /**
     * This returns SQL text only; the caller must execute it.
     */
    public static String deleteAllItemsInTMP() {
        return "delete from " + TABLE_TMP;
    }
}
