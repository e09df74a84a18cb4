/*
 * Keeps a local log of scanned RFID ids in ScanLogs. insertScanLog validates an id and stores it
 * as a ScanLog row, getScanLogs reads every row back, and cleanTable empties the table. Both
 * insert paths replace an existing row on conflict instead of failing.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.ScanLog;

public class ScanLogsRepo extends BaseDBItemRepo {
    public static final String TABLE = "ScanLogs";
    public ScanLogsRepo(Context c) {
        super(c);
    }
    public ArrayList<ScanLog> getScanLogs() {
        ArrayList<ScanLog> res = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String sql = "select * from ScanLogs";
        Cursor cur = db.rawQuery(sql, null);
        if (cur.moveToFirst()) {
            do {
                ScanLog dep = new ScanLog(cur);
                res.add(dep);
            } while (cur.moveToNext());
        }
        cur.close();
        return res;
    }

    @Override
    protected long insertSingleItem(SQLiteDatabase db, BaseDBItem item) {
        return db.insertWithOnConflict(TABLE, null, item.prepareContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }
    /**
     * Null ids and ids not exactly 10 characters return -1 without touching the database.
     * Otherwise the result is the new row id, or -1 if SQLite rejects the insert.
     */
    public long insertScanLog(String uid) {
        if(uid == null || uid.length() != 10) {
            return -1;
        }
        ScanLog  log = new ScanLog(uid);
        SQLiteDatabase wdb = DBHelper.getHelper(context).getWritableDatabase();
        return wdb.insertWithOnConflict(TABLE, null, log.prepareContentValues(),
                SQLiteDatabase.CONFLICT_REPLACE);
    }
    public int cleanTable() {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // The "1" where clause matches every row and makes delete return how many rows it removed.
        return db.delete(TABLE, "1", null);
    }
    public static String createTable() {
        return "create table " + TABLE + " (" +
                "rawId integer primary key autoincrement" +
                ",TimeStamp text" +
                ",RFID text" +
                ",UserID integer" +
                ",YardID integer)";
    }
    @Override
    public String getTableName() {
        return TABLE;
    }
}
