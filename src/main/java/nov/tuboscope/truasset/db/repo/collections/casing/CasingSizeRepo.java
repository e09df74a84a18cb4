/*
 * Keeps casing size records, each with a real Size and a CasingTypeCode, in a SQLite table plus a
 * staging _tmp table of the same schema. A bulk update stages the batch through
 * bulkInsertRecordsIntoTable and merges it into the main table with REPLACE matched on PKey. Reads
 * return the sizes of one type code in ascending order. Errors in either bulk method are logged
 * and rolled back rather than passed to the caller.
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
import nov.tuboscope.truasset.models.updateble.casing.CasingSize;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class CasingSizeRepo extends BaseDBItemRepo {

    private static final String tag = CasingSizeRepo.class.getSimpleName();
    public static final String TABLE = "CasingSize";
    public static final String TABLE_TMP = "CasingSize_tmp";

    public CasingSizeRepo(Context context) {
        super(context);
    }

    /**
     * Returns the CREATE TABLE text without running it; the main and staging tables share
     * getColumns, which the REPLACE ... SELECT relies on.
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
     * Size is declared real, so it sorts numerically. rawId is the integer primary key, so SQLite
     * assigns it when it is inserted as NULL. The table declares no unique constraint on PKey, so
     * REPLACE conflicts only on rawId.
     */
    protected static ArrayList<String> getColumns(){
        return new ArrayList<String>(){
            {
                add("rawId integer primary key");
                add("PKey integer");
                add("Size real");
                add("CasingTypeCode integer");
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
     * The staging delete runs in autocommit, and the staging insert commits in its own transaction
     * before the merge starts. A failed staging insert is rolled back and only logged, which
     * leaves the staging table empty. The merge then changes nothing, as it does for an empty
     * list.
     */
    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> items) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        db.execSQL(deleteAllItemsInTMP());
        bulkInsertRecordsIntoTable(items, null, true);
        try {
            // Staged PKeys with no main match have a NULL old.rawId and become new rows. A match
            // overwrites the row with that rawId, and unstaged main rows are kept. For example,
            // main rawId 3 with PKey 7, plus staged PKeys 7 and 9, rewrites rawId 3 and adds one
            // row. MustBeSynced is not written, so the rows written here hold NULL there.
            db.beginTransactionNonExclusive();
            // Replace rows by PKey, keeping the existing rawId of matching rows
            db.execSQL("REPLACE INTO "+TABLE+
                            " ("+
                            "rawId" +","+
                            "PKey" +","+
                            "Size"+","+
                            "CasingTypeCode"+","+
                            "CreatedDate"+","+
                            "CreatedBy"+","+
                            "UpdatedDate"+","+
                            "UpdatedBy"+","+
                            "IsDeleted"+")"+
                        "SELECT "+
                            " old."+"rawId"+","+
                            " new."+"PKey"+","+
                            " new."+"Size"+","+
                            " new."+"CasingTypeCode"+","+
                            " new."+"CreatedDate"+","+
                            " new."+"CreatedBy"+","+
                            " new."+"UpdatedDate"+","+
                            " new."+"UpdatedBy"+","+
                            " new."+"IsDeleted"+
                        " FROM "+TABLE_TMP+" as new " +
                        " LEFT JOIN "+TABLE+" AS old ON new."+"PKey"+
                        "=old."+"PKey"
            );
            // Only reached when the REPLACE succeeded; otherwise endTransaction in finally rolls
            // back and the exception is only logged.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk update :", e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * One compiled INSERT is re-bound for every item inside a single transaction. Any exception,
     * such as an item that is not a CasingSize, stores nothing and is logged, not rethrown.
     * Bindings are cleared on each pass so no value carries over, and IsDeleted is stored as 1 or
     * 0.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items, TaskProgressListenerInterface tpli, boolean isTmp) {
        final String INSERT_SQL = "INSERT INTO "+(isTmp ? TABLE_TMP : TABLE )+
                "("+"PKey"+","
                    +"Size"+","
                    +"CasingTypeCode"+","
                    +"CreatedDate"+","
                    +"CreatedBy"+","
                    +"UpdatedDate"+","
                    +"UpdatedBy"+","
                    +"IsDeleted"+
                ") VALUES(?,?,?,?,?,?,?,?)";
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment tasStatment = null;
        try {
            db.beginTransactionNonExclusive();
            tasStatment = new TASQLiteStatment( db.compileStatement(INSERT_SQL));
            int recordsCount = items.size();
            for (int i = 0; i < recordsCount; i++) {
                CasingSize c = (CasingSize) items.get(i);
                tasStatment.clearBindings();
                int bindIndex = 1;
                tasStatment.bindLong(bindIndex++, c.getPKey());
                tasStatment.bindDouble(bindIndex++, c.getSize());
                tasStatment.bindLong(bindIndex++, c.getCasingTypeCode());
                tasStatment.bindString(bindIndex++,c.getCreatedDate());
                tasStatment.bindLong(bindIndex++, c.getCreatedBy());
                tasStatment.bindString(bindIndex++,c.getUpdatedDate());
                tasStatment.bindLong(bindIndex++, c.getUpdatedBy());
                tasStatment.bindLong(bindIndex++, c.getIsDeleted() ? 1 : 0);
                tasStatment.execute();
                if(!isTmp && tpli != null) {
                    // Insert progress occupies the last 20% (80..100)
                    float position = (float) i / recordsCount;
                    // With 8 items, item 4 gives 4/8 = 0.5 and 20 * 0.5 = 10, so 90 is reported.
                    // The last item gives (int) 17.5 = 17, so 97, and 100 is never reported here.
                    // This runs only for main-table inserts with a listener, and an empty list
                    // never reaches the division.
                    int finalProgressPosition = (int) (20.0F * position) + 80;
                    tpli.onProgressChanged(finalProgressPosition);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
        } finally {
            if (tasStatment != null) {
                tasStatment.close();
            }
            db.endTransaction();
        }
    }


    /**
     * casingTypeCode is an int, so the concatenation puts only a number into the WHERE clause.
     * Rows flagged IsDeleted are included. For example, sizes 13.375, 7 and 9.625 come back as 7,
     * 9.625, 13.375. No match gives an empty list.
     */
    public ArrayList<CasingSize> getItemsSorted(int casingTypeCode){
        ArrayList<CasingSize> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM "
                        + TABLE +" WHERE "+TABLE+"."+
                        "CasingTypeCode"+"="+casingTypeCode +" ORDER BY "+TABLE+"."+
                        "Size"
                , null
        );
        if (cursor.moveToFirst()) {
            do {
                CasingSize item = new CasingSize(cursor);
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Builds SQL text only; bulkUpdateRecordsInTable executes it to empty the staging table.
     */
    public static String deleteAllItemsInTMP(){
        return "delete from "+TABLE_TMP;
    }
}
