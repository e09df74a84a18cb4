/*
 * Keeps named casing connection records in a SQLite table plus a staging _tmp table of the same
 * schema, and reads them back ordered by name. A bulk update empties the staging table, fills it
 * through bulkInsertRecordsIntoTable and merges it into the main table with REPLACE matched on
 * PKey. A staging failure reaches the caller as a RuntimeException, while a failed merge is only
 * logged and rolled back.
 */
package nov.tuboscope.truasset.db.repo.collections.casing;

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
import nov.tuboscope.truasset.models.updateble.casing.ConnectionsCasing;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class ConnectionsCasingRepo extends BaseDBItemRepo {

    private static final String tag = ConnectionsCasingRepo.class.getSimpleName();
    public static final String TABLE = "ConnectionsCasing";
    public static final String TABLE_TMP = "ConnectionsCasing_tmp";

    public ConnectionsCasingRepo(Context context) {
        super(context);
    }

    /**
     * Returns the CREATE TABLE text without running it; both tables share getColumns, so the merge
     * copies column for column.
     */
    public static String createTable(boolean isTmp) {
        return "create table " + (isTmp ? TABLE_TMP : TABLE) + " ("+
                TextUtils.join(",", getColumns())
                +")";
    }

    @Override
    public String getTableName() {
        return TABLE;
    }


    /**
     * rawId is the integer primary key, so SQLite assigns a rowid when it is inserted as NULL. The
     * table declares no unique constraint on PKey, so PKey may repeat and REPLACE can collide only
     * on rawId.
     */
    protected static ArrayList<String> getColumns(){
        return new ArrayList<String>(){
            {
                add("rawId integer primary key");
                add("PKey integer");
                add("Name text");
                add("CreatedDate text");
                add("CreatedBy integer");
                add("UpdatedDate text");
                add("UpdatedBy integer");
                add("IsDeleted integer");
                add("MustBeSynced integer");
            }
        };
    }

    /**
     * The staging insert commits in its own transaction before the merge starts. If an item fails
     * there, its RuntimeException leaves this method before the merge, and the staging table is
     * left empty. An empty list runs the merge over no rows.
     */
    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> items) {
        SQLiteDatabase db =DBHelper.getHelper(context).getWritableDatabase();
        db.execSQL(deleteAllItemsInTMP());
        bulkInsertRecordsIntoTable(items, null, true);
        try {
            // Example: with main rawId 8 holding PKey 4, and staged PKeys 4 and 6, rawId 8 is
            // rewritten with the staged values. PKey 6 has a NULL old.rawId and gets a fresh
            // rowid. Unstaged main rows stay. MustBeSynced is not written, so the rows written
            // here hold NULL there.
            db.beginTransactionNonExclusive();
            // Replace rows by PKey, keeping the existing rawId of matching rows
            db.execSQL("REPLACE INTO "+TABLE+
                            " ("+
                            "rawId" +","+
                            "PKey" +","+
                            "Name"+","+
                            "CreatedDate"+","+
                            "CreatedBy"+","+
                            "UpdatedDate"+","+
                            "UpdatedBy"+","+
                            "IsDeleted"+")"+
                        "SELECT "+
                            " old."+"rawId"+","+
                            " new."+"PKey"+","+
                            " new."+"Name"+","+
                            " new."+"CreatedDate"+","+
                            " new."+"CreatedBy"+","+
                            " new."+"UpdatedDate"+","+
                            " new."+"UpdatedBy"+","+
                            " new."+"IsDeleted"+
                        " FROM "+TABLE_TMP+" as new " +
                        " LEFT JOIN "+TABLE+" AS old ON new."+"PKey"+
                        "=old."+"PKey"
            );
            // Reached only if the REPLACE succeeded; otherwise finally rolls the merge back, and
            // the error is logged, not rethrown.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk update :", e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Inserts one row per item, into _tmp when isTmp is set. Items must be ConnectionsCasing, or
     * the cast throws, the batch rolls back and the failure is passed on to the caller.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items, TaskProgressListenerInterface tpli, boolean isTmp) {
        final String INSERT_SQL = "INSERT INTO "+(isTmp ? TABLE_TMP : TABLE )+
                "("+"PKey"+","
                    +"Name"+","
                    +"CreatedDate"+","
                    +"CreatedBy"+","
                    +"UpdatedDate"+","
                    +"UpdatedBy"+","
                    +"IsDeleted"+
                ") VALUES(?,?,?,?,?,?,?)";
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment tasStatment = null;
        try {
            db.beginTransactionNonExclusive();
            // The same compiled INSERT is re-bound for each item in one transaction, so the batch
            // is stored whole or not at all. Bindings are cleared on each pass. rawId is left to
            // SQLite, and IsDeleted is stored as 1 or 0.
            tasStatment = new TASQLiteStatment( db.compileStatement(INSERT_SQL));
            int recordsCount = items.size();
            for (int i = 0; i < recordsCount; i++) {
                ConnectionsCasing c = (ConnectionsCasing) items.get(i);
                tasStatment.clearBindings();
                int bindIndex = 1;
                tasStatment.bindLong(bindIndex++, c.getPKey());
                tasStatment.bindString(bindIndex++, c.getName());
                tasStatment.bindString(bindIndex++,c.getCreatedDate());
                tasStatment.bindLong(bindIndex++, c.getCreatedBy());
                tasStatment.bindString(bindIndex++,c.getUpdatedDate());
                tasStatment.bindLong(bindIndex++, c.getUpdatedBy());
                tasStatment.bindLong(bindIndex++, c.getIsDeleted()?1:0);
                tasStatment.execute();
                if(!isTmp && tpli != null) {
                    // Insert progress occupies the last 20% (80..100)
                    float position = (float) i / recordsCount;
                    int finalProgressPosition = (int) (20.0F * position) + 80;
                    // With 4 items, item 2 gives 0.5, so 20 * 0.5 + 80 = 90. The last item gives
                    // 0.75, so 95, and 100 is not reported here. Staging inserts and a null
                    // listener skip this, and an empty list never reaches the division.
                    tpli.onProgressChanged(finalProgressPosition);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
            // The original exception is kept as the cause. The finally block still closes the
            // statement and ends the transaction before the exception leaves.
            throw new RuntimeException(e);
        } finally {
            if (tasStatment != null) {
                tasStatment.close();
            }
            db.endTransaction();
        }
    }


    /**
     * With no WHERE clause, rows flagged IsDeleted come back too. Name uses SQLite's binary
     * collation, so uppercase sorts before lowercase. Each row becomes a ConnectionsCasing through
     * its Cursor constructor, and no rows gives an empty list.
     */
    public ArrayList<ConnectionsCasing> getItemsSorted(){
        ArrayList<ConnectionsCasing> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM "
                        + TABLE
                        +" ORDER BY "+TABLE+"."+
                        "Name"
                , null
        );
        if (cursor.moveToFirst()) {
            do {
                ConnectionsCasing item = new ConnectionsCasing(cursor);
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }


    /**
     * Builds SQL text only; bulkUpdateRecordsInTable executes it to empty the staging table before
     * refilling it.
     */
    public static String deleteAllItemsInTMP(){
        return "delete from "+TABLE_TMP;
    }
}
