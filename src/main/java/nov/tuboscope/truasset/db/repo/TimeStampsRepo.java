/*
 * Stores one sync timestamp per UpdateAction in Time_Stamps, keyed by the action's key in the
 * Object column. getTimeStamp reads it and updateSingleItem upserts it. resetTimeStamp and
 * resetTimeStamps delete one row or all rows, leaving getTimeStamp to return null afterwards.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.TimeStamp;
import nov.tuboscope.truasset.network.update.UpdateAction;

public class TimeStampsRepo extends BaseDBItemRepo {
    public static final String TABLE = "Time_Stamps";
    public TimeStampsRepo(Context c) {
        super(c);
    }
    /**
     * Returns null when the action has no row. If several rows share the key, the first returned
     * row is used.
     */
    public TimeStamp getTimeStamp(UpdateAction action) {
        TimeStamp res = null;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql = "select * from Time_Stamps where Time_Stamps.Object=?";
        Cursor cur = db.rawQuery(sql, new String[] { action.getKey() });
        if (cur.moveToFirst()) {
            res = new TimeStamp(cur);
        }
        cur.close();
        return res;
    }
    public int resetTimeStamp(UpdateAction action) {
        return resetTimeStamp(DBHelper.getHelper(context).getWritableDatabase(), action);
    }
    /**
     * Accepts the caller's database handle so the delete can join work already running on it.
     * Returns the number of rows removed.
     */
    public int resetTimeStamp(SQLiteDatabase wdb, UpdateAction action) {
        String whereClause = "Object=?";
        return wdb.delete(TABLE, whereClause, new String[] { action.getKey() });
    }

    @Override
    public long updateSingleItem(SQLiteDatabase wdb, BaseDBItem item) {
        long res = wdb.update(TABLE, item.prepareContentValues(), "Object=?",
                new String[] {((TimeStamp)item).getUpdateAction().getKey()});
        if(res == 0) {
            wdb.insertWithOnConflict(TABLE, null, item.prepareContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        }
        return res;

    }

    public int resetTimeStamps() {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // Deletes every timestamp and returns the count, since "1" matches all rows.
        return db.delete(TABLE, "1", null);
    }
    public static String createTable() {
        return "create table " + TABLE + " (" +
                "rawId integer primary key autoincrement" +
                ",Object text" +
                ",TimeStamp text" +
                ",TimeStampType integer)";
    }
    @Override
    public String getTableName() {
        return TABLE;
    }
}
