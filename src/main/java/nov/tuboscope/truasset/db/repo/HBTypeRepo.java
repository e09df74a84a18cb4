/*
 * Stores HBType items in the HBTypes table: lookup by name, a bulk insert of PKey and Name inside
 * one transaction, and the schema strings. The bulk insert compiles one statement, rebinds it for
 * each item and reports percentage progress to an optional callback.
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
import nov.tuboscope.truasset.models.updateble.HBType;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class HBTypeRepo extends UpdatableInputItemRepo {

    private static final String tag = HBTypeRepo.class.getSimpleName();
    public static final String TABLE = "HBTypes";

    @Override
    public String getTableName() {
        return TABLE;
    }

    public HBTypeRepo(Context context) {
        super(context);
    }

    /**
     * Returns the first row with that name, or null. A null name goes through String.valueOf and
     * is bound as the text "null".
     */
    public HBType getItemByName(String name) {
        HBType item = null;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE + " where " + TABLE + ".Name=?",
                new String[]{String.valueOf(name)});
        if (cursor.moveToFirst()) {
            item = new HBType(cursor);
        }
        cursor.close();
        return item;
    }

    /**
     * All rows go in one transaction. Any exception, such as an item that is not an HBType or a
     * duplicate PKey, is logged and passed on to the caller. setTransactionSuccessful is then
     * skipped, so the whole batch rolls back.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> items, TaskProgressListenerInterface callback) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment tasQLiteStatment = null;
        try {
            // Starts the transaction in IMMEDIATE mode, so other connections may still read while
            // it runs.
            db.beginTransactionNonExclusive();

            SQLiteStatement stmt = db.compileStatement("INSERT INTO " + getTableName() + "(PKey,Name) VALUES(?,?)");
            tasQLiteStatment = new TASQLiteStatment(stmt);

            int size = items.size();
            for (int i = 0; i < size; i++) {
                HBType hbType = (HBType) items.get(i);
                // The statement is compiled once and reused, so old bindings are cleared before
                // each row.
                tasQLiteStatment.clearBindings();
                tasQLiteStatment.bindLong(1, hbType.getPKey());
                tasQLiteStatment.bindString(2, hbType.getName());

                tasQLiteStatment.execute();
                if (callback != null) {
                    // The cast to float comes before the division, which avoids integer division.
                    // The value is computed from the index before it advances, so four items
                    // report 0, 25, 50 and 75.
                    float progress = (float) i / size * 100.0f;
                    callback.onProgressChanged((int) progress);
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.w("Error bulk insert  :", ex);
            throw new RuntimeException(ex);
        } finally {
            if (tasQLiteStatment != null) {
                tasQLiteStatment.close();
            }
            // Commits only if setTransactionSuccessful was reached, and otherwise rolls back. The
            // statement is closed first.
            db.endTransaction();
        }
    }

    /**
     * Returns SQL for the caller to run. The unique PKey index is what makes a duplicate PKey
     * throw during the bulk insert.
     */
    public static String createIndexes() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE UNIQUE INDEX \"idxHBTypes_PKey\" ON HBTypes( PKey )");
        return sb.toString();
    }

    public static String createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append(TABLE);
        sb.append(" (");
        sb.append("rawId integer primary key,");
        sb.append("PKey integer,");
        sb.append("Name integer ");
        sb.append(")");
        return sb.toString();
    }
}
