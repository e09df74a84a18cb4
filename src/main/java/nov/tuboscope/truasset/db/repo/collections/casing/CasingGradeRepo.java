/*
 * Keeps casing grade records in a SQLite table plus a staging _tmp table of the same schema, and
 * reads them back ordered by name. A bulk update clears the staging table, fills it through
 * bulkInsertRecordsIntoTable, then merges it into the main table with REPLACE matched on PKey.
 * Errors in either bulk method are logged and rolled back rather than passed to the caller.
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
import nov.tuboscope.truasset.models.updateble.casing.CasingGrade;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class CasingGradeRepo extends BaseDBItemRepo {

    private static final String tag = CasingGradeRepo.class.getSimpleName();
    public static final String TABLE = "CasingGrade";
    public static final String TABLE_TMP = "CasingGrade_tmp";

    public CasingGradeRepo(Context context) {
        super(context);
    }

    /**
     * Returns the CREATE TABLE text without running it; both tables get the same columns, so the
     * merge can copy column for column.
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
     * rawId is an integer primary key, so SQLite assigns a new rowid when it is inserted as NULL.
     * The table declares no unique constraint on PKey, so here REPLACE can only collide on rawId.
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
     * The staging insert commits in its own transaction before the merge begins. If it fails, it
     * rolls back without an exception reaching this method, the staging table stays empty and the
     * merge changes nothing, just as with an empty list.
     */
    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> items) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        db.execSQL(deleteAllItemsInTMP());
        bulkInsertRecordsIntoTable(items, null, true);
        try {
            // Example: with main row rawId 5 holding PKey 12, and staged PKeys 12 and 40, rawId 5
            // is rewritten with the staged values. PKey 40 gets NULL for old.rawId and so a fresh
            // rowid. Main rows whose PKey is not staged stay. MustBeSynced is not written, so the
            // rows written here hold NULL there.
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
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk update :", e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * All items go through one prepared INSERT in one transaction, so any exception stores none of
     * them, such as an item that is not a CasingGrade failing the cast. The exception is logged,
     * not rethrown. rawId is left for SQLite to assign, and IsDeleted is stored as 1 or 0.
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
            tasStatment = new TASQLiteStatment( db.compileStatement(INSERT_SQL));
            int recordsCount = items.size();
            for (int i = 0; i < recordsCount; i++) {
                CasingGrade c = (CasingGrade) items.get(i);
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
                    // With 50 items, item 25 gives 0.5 and 20 * 0.5 = 10, reported as 90. The last
                    // item gives (int) 19.6 = 19, so at most 99 is reported. An empty list never
                    // reaches this division.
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
     * With no WHERE clause, rows flagged IsDeleted are returned too. Name uses SQLite's default
     * binary collation, so uppercase sorts before lowercase. Each row becomes a CasingGrade
     * through its Cursor constructor, and no rows gives an empty list.
     */
    public ArrayList<CasingGrade> getItemsSorted(){
        ArrayList<CasingGrade> items = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM "
                + TABLE
                +" ORDER BY "+TABLE+"."+
                "Name"
                , null
        );
        if (cursor.moveToFirst()) {
            do {
                CasingGrade item = new CasingGrade(cursor);
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns SQL text only; bulkUpdateRecordsInTable runs it to empty the staging table before
     * refilling it.
     */
    public static String deleteAllItemsInTMP(){
        return "delete from "+TABLE_TMP;
    }
}
