/*
 * Provides the shared SQLite access used by table-specific repositories. A subclass supplies only
 * its table name through getTableName, and every read and write here targets that table on the
 * writable database from DBHelper.getHelper(context). Items become rows through
 * prepareContentValues and are rebuilt from cursors with construct, called on a fresh instance
 * made by reflection. Rows are addressed either by the PKey column or by rawId, and the upsert
 * paths choose between update and insert by first querying whether such a row exists.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.BaseDBItem;

public abstract class BaseDBItemRepo {
    protected Context context;

    public BaseDBItemRepo(Context context) {
        this.context = context;
    }

    public abstract String getTableName();

    //UPSERT = UPDATE or INSERT
    public long upsert(BaseDBItem itemToUpdate) {
        return this.updateSingleItem(DBHelper.getHelper(this.context).getWritableDatabase(), itemToUpdate);
    }

    /**
     * Decides by rawId instead of PKey. The update branch returns the number of rows changed, and
     * the insert branch returns the new row id. insertOrThrow throws SQLException on a constraint
     * failure, and unlike insertSingleItem this path does not write the new id back into the item.
     */
    public long upsertByRowId(BaseDBItem itemToUpdate) {
        long id;
        SQLiteDatabase sqLiteDatabase = DBHelper.getHelper(this.context).getWritableDatabase();
        ContentValues cv = itemToUpdate.prepareContentValues();

        if (isInTableByRawIdNew(sqLiteDatabase, itemToUpdate.getRawId())) {
            id = sqLiteDatabase.update(getTableName(), cv, "rawId=?", new String[]{String.valueOf(itemToUpdate.getRawId())});
        } else {
            id = sqLiteDatabase.insertOrThrow(getTableName(), null, cv);
        }
        return id;
    }

    /**
     * Writes each item on its own, with no surrounding transaction here, so a failure part way
     * leaves the earlier items stored.
     */
    public void upsert(ArrayList<? extends BaseDBItem> itemsToUpdate) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        for (BaseDBItem item : itemsToUpdate) {
            this.updateSingleItem(writableDB, item);
        }
    }

    /**
     * A null PKey always leads to an insert. When a row with this PKey exists, every row with that
     * PKey is overwritten and the result is the count of rows changed, 1 for a single match.
     * Otherwise the result is the new rawId, which is also stored on the item.
     */
    protected long updateSingleItem(SQLiteDatabase writableDB, BaseDBItem itemToUpdate) {
        String table = this.getTableName();
        long id;

        if (itemToUpdate.getPKey() != null && this.isInTableNew(writableDB, itemToUpdate.getPKey())) {
            ContentValues cv = itemToUpdate.prepareContentValues();
            String[] whereArgs = new String[]{String.valueOf(itemToUpdate.getPKey())};
            id = writableDB.update(table, cv, "PKey=?", whereArgs);
        } else {
            id = this.insertSingleItem(writableDB, itemToUpdate);
            itemToUpdate.setRawId(id);
        }

        return id;
    }

    protected long insertSingleItem(SQLiteDatabase writableDB, BaseDBItem itemToInsert) {
        ContentValues cv = itemToInsert.prepareContentValues();

        long id = writableDB.insertOrThrow(this.getTableName(), null, cv);

        itemToInsert.setRawId(id);
        return id;
    }

    /**
     * LIMIT 1 stops at the first match, since only existence matters.
     */
    private boolean isInTableNew(SQLiteDatabase writableDB, int pKey) {
        String[] columns = new String[]{"PKey"};
        String where = "PKey =?";
        String limit = "1";
        String[] args = new String[]{"" + pKey};

        Cursor cursor = writableDB.query(this.getTableName(), columns, where, args, null, null, null, limit);
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    private boolean isInTableByRawIdNew(SQLiteDatabase sqLiteDatabase, long id) {
        boolean exists = false;
        String[] columns = new String[]{"rawId"};
        String where = "rawId =?";
        String limit = "1";
        String[] args = new String[]{"" + id};

        Cursor cursor = sqLiteDatabase.query(this.getTableName(), columns, where, args, null, null, null, limit);

        if (cursor.getCount() > 0) {
            exists = true;
        }

        cursor.close();
        return exists;
    }

    /**
     * When the database is closed, nothing is written and only an error is logged.
     */
    public void updateItemInOpenedDB(SQLiteDatabase db, BaseDBItem itemToUpdate) {
        if (db.isOpen()) {
            this.updateSingleItem(db, itemToUpdate);
        } else {
            Log.e(this.getTableName(), "DB CLOSED!!! OPEN DB BEFORE");
        }
    }

    public void insertItem(SQLiteDatabase sqLiteDatabase, BaseDBItem itemToInsert) {
        insertSingleItem(sqLiteDatabase, itemToInsert);
    }

    public long insertItem(BaseDBItem itemToInsert) {
        return this.insertSingleItem(DBHelper.getHelper(this.context).getWritableDatabase(), itemToInsert);
    }

    /**
     * No transaction wraps the loop, so each insert commits separately and each item receives its
     * own rawId.
     */
    public void insertItems(ArrayList<? extends BaseDBItem> itemsToInsert) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        for (BaseDBItem item : itemsToInsert) {
            this.insertSingleItem(writableDB, item);
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when no row had this PKey.
     */
    public int deleteItemWithPKey(int pKey) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        String table = getTableName();
        String whereClause = "PKey=" + pKey;
        return writableDB.delete(table, whereClause, null);
    }

    public int deleteItemWithRawId(long rawId) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        String table = getTableName();
        String whereClause = "rawId=" + rawId;
        return writableDB.delete(table, whereClause, null);
    }

    /**
     * clazz needs a no-argument constructor that newInstance can call. Any exception stops reading
     * and is only logged, so the caller gets the items built before the failure, or an empty list.
     */
    public <T extends BaseDBItem> ArrayList<T> getAllItems(Class<T> clazz) {
        ArrayList<T> items;
        items = new ArrayList<>();
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        Cursor cursor = null;
        String query = " SELECT * FROM " + getTableName();
        try {
            cursor = writableDB.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    items.add((T) clazz.newInstance().construct(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e(this.getTableName(), e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    public <T extends BaseDBItem> T getItemByPKey(Class<T> clazz, int PKey) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        return getItemByPKey(clazz, PKey, writableDB);
    }

    /**
     * Only the first matching row is used. Returns null when no row matches or when building the
     * item throws; the error is printed rather than passed on.
     */
    public <T extends BaseDBItem> T getItemByPKey(Class<T> clazz, int PKey, SQLiteDatabase writableDB) {
        String query = " SELECT * FROM " + this.getTableName() + " WHERE " + this.getTableName() + ".PKey=" + PKey;
        T item = null;
        Cursor cursor = writableDB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            try {
                item = (T) clazz.newInstance().construct(cursor);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        return item;
    }

    public <T extends BaseDBItem> T getItemByRawId(Class<T> clazz, long rawId) {
        T item;
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        String query = " SELECT * FROM " + this.getTableName() + " WHERE " + this.getTableName() + ".rawId=" + rawId;
        item = null;
        Cursor cursor = writableDB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            try {
                item = (T) clazz.newInstance().construct(cursor);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return item;
    }

    /**
     * A null where clause deletes every row of the table.
     */
    public void delete() {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        writableDB.delete(getTableName(), null, null);
    }

    /**
     * Overwrites the row whose rawId equals the item's and returns the number of rows changed.
     */
    public <T extends BaseDBItem> int updateInRaw(T item) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        ContentValues cv = item.prepareContentValues();
        return writableDB.update(getTableName(), cv, "rawId=" + item.getRawId(), null);
    }

    /**
     * Searches the in-memory list in order and returns the first item whose PKey matches, or null
     * when none does.
     */
    public static <T extends BaseDBItem> T findByPKey(ArrayList<T> allItems, int PKey) {
        for (T i : allItems) {
            if (i.getPKey() == PKey) {
                return i;
            }
        }
        return null;
    }

    /**
     * Counts by reading one column of every row, so the cost grows with the table size.
     */
    public int getItemsCount() {
        String query = "SELECT rawId FROM " + getTableName();
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        Cursor cursor = writableDB.rawQuery(query, null);

        int res = cursor.getCount();
        cursor.close();

        return res;
    }

    /**
     * EXISTS yields 1 when at least one row is present and 0 otherwise, so a 0, or no result row
     * at all, is reported as empty.
     */
    public boolean isEmpty() {
        String query = "select exists (SELECT 1 FROM " + getTableName() + " LIMIT 1)";
        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        boolean isEmpty = true;
        if (cursor.moveToFirst()) {
            isEmpty = cursor.getShort(0) == 0;
        }
        cursor.close();

        return isEmpty;
    }

    /**
     * Returns the first column of the first row as an int, or 0 when the query returns no rows; it
     * suits queries such as SELECT COUNT(*).
     */
    public static int getCountFromQuery(SQLiteDatabase sqLiteDatabase, String query) {
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        int i = 0;
        if (cursor.moveToFirst()) {
            i = cursor.getInt(0);
        }
        cursor.close();

        return i;
    }
}
