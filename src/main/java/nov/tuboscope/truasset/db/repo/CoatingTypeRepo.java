/*
 * Stores coating types as PKey and name pairs. getItemByName looks one up by exact name, and
 * bulkInsertRecordsIntoTable loads a whole list through one compiled statement inside a single
 * transaction. The unique index from createIndexes rejects a second row with the same PKey.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.CoatingType;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class CoatingTypeRepo extends UpdatableInputItemRepo {

    public static final String TABLE = "CoatingTypes";
    private static final String tag = CoatingTypeRepo.class.getSimpleName();

    public CoatingTypeRepo(Context context) {
        super(context);
    }

    /**
     * Matches Name exactly and returns the first matching row, or null.
     */
    public CoatingType getItemByName(String Name) {
        CoatingType item = null;
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();

        // the name is quoted, so single quotes inside it are doubled
        String query = "select * from " + TABLE + " where " + TABLE + ".Name=" + "'" + String.valueOf(Name).replace("'", "''") + "'";
        Cursor cursor = writableDB.rawQuery(query, null);

        if (cursor.moveToFirst())
            item = new CoatingType(cursor);

        cursor.close();

        return item;
    }

    /**
     * One transaction for the whole list. Any exception, including a duplicate PKey hitting the
     * unique index, is logged and passed on to the caller. The transaction then ends without
     * success, so none of the rows are kept.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> list, TaskProgressListenerInterface taskProgressListenerInterface) {
        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();
        TASQLiteStatment ds = null;

        try {
            db.beginTransactionNonExclusive();

            SQLiteStatement stmt = db.compileStatement(CoatingTypeRepo.insertIntoTable());
            ds = new TASQLiteStatment(stmt);

            int k = list.size();
            for (int i = 0; i < k; i++) {
                // Each element must be a CoatingType, or the cast throws and none of the list's
                // rows are kept.
                CoatingType data = (CoatingType) list.get(i);
                ds.clearBindings();

                ds.bindLong(1, data.getPKey());
                ds.bindString(2, data.getName());
                ds.execute();

                // Reports 100 times the share done. With k = 4, the items report 0, 25, 50 and 75,
                // so the loop never sends 100 itself.
                if (taskProgressListenerInterface != null)
                    taskProgressListenerInterface.onProgressChanged((int) (100 * ((float) i / k)));
            }

            // Reached only after every insert succeeded; without this call, endTransaction in
            // finally discards the rows.
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.w("Error bulk insert  :", ex);
            throw new RuntimeException(ex);
        } finally {
            // Closing the statement and ending the transaction run on success and failure alike.
            // ds is null when the failure came before the statement was compiled.
            if (ds != null)
                ds.close();
            db.endTransaction();
        }
    }

    private static String insertIntoTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append(TABLE);
        sb.append("(PKey,Name) ");
        sb.append("VALUES(?,?)");
        return sb.toString();
    }

    /**
     * Must run after createTable, since it indexes that table; an existing duplicate PKey would
     * make index creation fail.
     */
    public static String createIndexes() {
        return "CREATE UNIQUE INDEX " + "\"" + "idx" +
                TABLE + "_" + "PKey" + "\"" +
                " ON " + TABLE + "( " + "PKey" + " )";
    }

    public static String createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append(TABLE);
        sb.append(" (");
        // rawId is an integer primary key filled in by SQLite; the insert statement supplies only
        // PKey and Name.
        sb.append("rawId integer primary key");
        sb.append(",PKey integer");
        sb.append(",Name integer ");
        sb.append(")");

        return sb.toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
