/*
 * Keeps weight records keyed by SizePKey in a SQLite table plus a staging _tmp table of the same
 * schema. A bulk update stages the batch through bulkInsertRecordsIntoTable and merges it into the
 * main table with REPLACE matched on PKey. Reads return the weights for one SizePKey in ascending
 * order. A staging failure surfaces as a RuntimeException, while a failed merge is only logged and
 * rolled back.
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
import nov.tuboscope.truasset.models.updateble.casing.CasingSizeWeight;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class CasingSizeWeightRepo extends BaseDBItemRepo {

    private static final String tag = CasingSizeWeightRepo.class.getSimpleName();
    public static final String TABLE = "CasingSizeWeight";
    public static final String TABLE_TMP = "CasingSizeWeight_tmp";

    public CasingSizeWeightRepo(Context context) {
        super(context);
    }

    /**
     * Returns the CREATE TABLE text for either table from the same getColumns, so staged rows line
     * up with the main columns in the merge.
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
     * SizePKey is the column getItemsSortedBySizePKey filters on, and Weight is real, so it sorts
     * numerically. rawId is the integer primary key, so SQLite assigns it on a NULL insert. The
     * table declares no unique constraint on PKey, so REPLACE collides only on rawId.
     */
    protected static ArrayList<String> getColumns(){
        return new ArrayList<String>(){
            {
                add("rawId integer primary key");
                add("PKey integer");
                add("SizePKey integer");
                add("Weight real");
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
     * Order matters: the staging table is emptied, then filled and committed, then merged. Because
     * bulkInsertRecordsIntoTable rethrows, a bad item ends this method with a RuntimeException
     * before the merge runs. The rollback leaves the staging table empty.
     */
    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> items) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        db.execSQL(deleteAllItemsInTMP());
        bulkInsertRecordsIntoTable(items, null, true);
        try {
            // A staged PKey without a main match has a NULL old.rawId and is inserted with a fresh
            // rowid. A match overwrites the row at that rawId, and unstaged main rows stay. For
            // example, main rawId 2 with PKey 30, plus staged PKeys 30 and 31, rewrites rawId 2
            // and adds one row. MustBeSynced is not written, so the rows written here hold NULL
            // there.
            db.beginTransactionNonExclusive();
            // Replace rows by PKey, keeping the existing rawId of matching rows
            db.execSQL("REPLACE INTO "+TABLE+
                            " ("+
                            "rawId" +","+
                            "PKey" +","+
                            "SizePKey"+","+
                            "Weight"+","+
                            "CreatedDate"+","+
                            "CreatedBy"+","+
                            "UpdatedDate"+","+
                            "UpdatedBy"+","+
                            "IsDeleted"+")"+
                        "SELECT "+
                            " old."+"rawId"+","+
                            " new."+"PKey"+","+
                            " new."+"SizePKey"+","+
                            " new."+"Weight"+","+
                            " new."+"CreatedDate"+","+
                            " new."+"CreatedBy"+","+
                            " new."+"UpdatedDate"+","+
                            " new."+"UpdatedBy"+","+
                            " new."+"IsDeleted"+
                        " FROM "+TABLE_TMP+" as new " +
                        " LEFT JOIN "+TABLE+" AS old ON new."+"PKey"+
                        "=old."+"PKey"
            );
            // Reached only after the REPLACE succeeds; otherwise the endTransaction in finally
            // undoes it, and the error is only logged, not rethrown.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk update :", e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Inserts each item as a new row, into _tmp when isTmp is true. A non-CasingSizeWeight item
     * makes the cast throw, and the batch is rolled back. A failure is passed on to the caller.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items, TaskProgressListenerInterface tpli, boolean isTmp) {
        final String INSERT_SQL = "INSERT INTO "+(isTmp ? TABLE_TMP : TABLE )+
                "("+"PKey"+","
                    +"SizePKey"+","
                    +"Weight"+","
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
            // One compiled statement is re-bound per item inside a single transaction, so an
            // exception stores none of the batch. Bindings are cleared on each pass. rawId is left
            // to SQLite, Weight is bound as a double and IsDeleted as 1 or 0.
            tasStatment = new TASQLiteStatment( db.compileStatement(INSERT_SQL));
            int recordsCount = items.size();
            for (int i = 0; i < recordsCount; i++) {
                CasingSizeWeight c = (CasingSizeWeight) items.get(i);
                tasStatment.clearBindings();
                int bindIndex = 1;
                tasStatment.bindLong(bindIndex++, c.getPKey());
                tasStatment.bindLong(bindIndex++, c.getSizePKey());
                tasStatment.bindDouble(bindIndex++, c.getWeight());
                tasStatment.bindString(bindIndex++,c.getCreatedDate());
                tasStatment.bindLong(bindIndex++, c.getCreatedBy());
                tasStatment.bindString(bindIndex++,c.getUpdatedDate());
                tasStatment.bindLong(bindIndex++, c.getUpdatedBy());
                tasStatment.bindLong(bindIndex++, c.getIsDeleted()?1:0);
                tasStatment.execute();
                if(!isTmp && tpli != null) {
                    // Insert progress occupies the last 20% (80..100)
                    float position = (float) i / recordsCount;
                    // With 4 items, item 2 gives 0.5 and 20 * 0.5 + 80 = 90. The last item gives
                    // 0.75, so 95, and 100 is not reported here. Staging inserts and a null
                    // listener skip this, and an empty list never reaches the division.
                    int finalProgressPosition = (int) (20.0F * position) + 80;
                    tpli.onProgressChanged(finalProgressPosition);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
            // The original exception is kept as the cause, so bulkUpdateRecordsInTable stops
            // before its merge. The finally block still closes the statement and ends the
            // transaction before the exception leaves.
            throw new RuntimeException(e);
        } finally {
            if (tasStatment != null) {
                tasStatment.close();
            }
            db.endTransaction();
        }
    }


    /**
     * sizePKey is an int, so the WHERE clause gets only a number. Rows flagged IsDeleted are
     * included. Weights 47, 29.7 and 36 come back as 29.7, 36, 47. No match gives an empty list.
     */
    public ArrayList<CasingSizeWeight> getItemsSortedBySizePKey(int sizePKey){
        ArrayList<CasingSizeWeight> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM "
                + TABLE +" WHERE "+TABLE+"."+
                "SizePKey"+"="+sizePKey+" ORDER BY "+TABLE+"."+
                "Weight"
                , null
        );
        if (cursor.moveToFirst()) {
            do {
                CasingSizeWeight item = new CasingSizeWeight(cursor);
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
