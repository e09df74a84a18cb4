/*
 * Stores replacement reasons. A bulk loader fills the table inside one transaction, deleteAll
 * clears it, and getItemByName looks up one row by its Name. The create and index statements
 * define an auto-assigned rawId key and a unique index on PKey.
 */
package nov.tuboscope.truasset.db.repo.collections;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.ReplaceReasons;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class ReplaceReasonsRepo extends UpdatableInputItemRepo {

    public static final String TABLE = "ReplaceReasons";

    private static final String tag = ReplaceReasonsRepo.class.getSimpleName();

    public ReplaceReasonsRepo(Context context){
        super(context);
    }

    /**
     * Returns the first row whose Name equals the argument, built through the ReplaceReasons
     * cursor constructor, or null when no row matches. A null name is bound as the text "null".
     */
    public ReplaceReasons getItemByName(String name){
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String select = "select * from ReplaceReasons where ReplaceReasons.Name=?";
        Cursor cursor = db.rawQuery(select, new String[]{String.valueOf(name)});
        ReplaceReasons reason = null;
        if(cursor.moveToFirst()){
            reason = new ReplaceReasons(cursor);
        }
        if(cursor != null) {
            cursor.close();
        }
        return reason;
    }

    /**
     * Runs outside any transaction. An SQL error is only logged, so the caller gets no signal that
     * rows remain.
     */
    public void deleteAll() {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        try {
            String str = "delete from "+ReplaceReasonsRepo.TABLE;
            db.execSQL(str);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error delete  :", e);
        }
    }

    /**
     * Each record must be a ReplaceReasons. Because of the unique PKey index, a duplicate PKey,
     * whether within the batch or already in the table, makes the insert throw. The exception is
     * logged and the whole batch rolls back. Progress runs from 0 to 99: row i=3 of 4 reports 75.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> records, TaskProgressListenerInterface dataUpdateListener) {

        String str = "INSERT INTO " + ReplaceReasonsRepo.TABLE + "(" + "PKey" + ","
                +"Name"+") VALUES(?,?)";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment asqlStatement = null;
        try {
            db.beginTransactionNonExclusive();

            SQLiteStatement statement = db.compileStatement(str);
            asqlStatement = new TASQLiteStatment(statement);
            ReplaceReasons inst;
            int length = records.size();
            for (int i = 0; i < length; ++i) {
                inst = (ReplaceReasons) records.get(i);
                asqlStatement.clearBindings();
                asqlStatement.bindLong(1, inst.getPKey());
                asqlStatement.bindString(2, inst.getName());
                asqlStatement.execute();
                dataUpdateListener.onProgressChanged((int) ((float) i / length * 100.0F));
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
        } finally {
            // Closed in finally, so the statement is released whether or not the loop finished.
            if (asqlStatement != null) {
                asqlStatement.close();
            }
            db.endTransaction();
        }
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    public static String createTable() {
        return "create table ReplaceReasons (rawId integer primary key,PKey integer,Name integer )";
    }

    public static String createIndexes() {
        return "CREATE UNIQUE INDEX \"idxReplaceReasons_PKey\" ON ReplaceReasons( PKey )";
    }
}
