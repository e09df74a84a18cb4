/*
 * Keeps the sub and miscellaneous pipe-type catalog in SubMiscPipeType. A twin table of the same
 * shape, SubMiscPipeType_tmp, serves as a staging area. A plain load inserts straight into the
 * main table. bulkUpdateRecordsInTable instead empties the staging table, loads the new batch
 * there, and then merges it into the main table by PKey so that existing rows keep their rawId.
 * getCursor serves filtered reads and exposes rawId as _id.
 */
package nov.tuboscope.truasset.db.repo.collections;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.filters.SubPipeTypesFilter;
import nov.tuboscope.truasset.models.updateble.submisc.SubMiscPipeType;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class SubMiscPipeTypeRepo extends BaseDBItemRepo {

    public static final String TABLE = "SubMiscPipeType";
    public static final String TABLE_TMP = "SubMiscPipeType_tmp";

    private static final String tag = SubMiscPipeTypeRepo.class.getSimpleName();

    public SubMiscPipeTypeRepo(Context context){
        super(context);
    }

    /**
     * Both tables get the same column list from getColumns, which is what lets the merge copy
     * columns between them by name.
     */
    public static String createTable(boolean isTMP) {
        return "create table "+ (isTMP ? TABLE_TMP : TABLE) + " (" + TextUtils.join(",", getColumns())+")";
    }

    /**
     * Column definitions in table order. rawId integer primary key is the rowid alias that the
     * merge reuses to overwrite existing rows.
     */
    protected static ArrayList<String> getColumns() {
        return new ArrayList<String>(){{
            add("rawId integer primary key");
            add("PKey integer");
            add("Name text");
            add("GroupName text");
            add("Sort integer");
            add("GroupPKey integer");
            add("BildeNr integer");
            add("Sub integer");
            add("Misc integer");
            add("ReplacementID integer");
            add("CreatedDate text");
            add("CreatedBy integer");
            add("UpdatedDate text");
            add("UpdatedBy integer");
            add("IsDeleted integer");
            add("MustBeSynced integer");
        }};
    }

    /**
     * With a null or empty search string there is no WHERE clause, and every row is returned.
     * Otherwise a row matches when its name contains the text, ignoring case (so "ab" becomes the
     * pattern %AB%), or when its PKey equals the text exactly. The returned cursor is not closed
     * here, so the caller has to close it.
     */
    public Cursor getCursor(SubPipeTypesFilter filter){
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String searchString = filter.getSearchString();

        ArrayList<String> whereClauses = new ArrayList<>();
        ArrayList<String> whereArgs = new ArrayList<>();
        if (searchString != null && !searchString.isEmpty()) {
            // search text is passed as bound arguments
            whereClauses.add(" upper(Name) LIKE ? or PKey==?");
            whereArgs.add("%" + searchString.toUpperCase() + "%");
            whereArgs.add(searchString);
        }

        // There is at most one clause in the list, so the AND join leaves it unchanged.
        final String whereClause = whereClauses.size() > 0 ? (" WHERE " + TextUtils.join(" AND ", whereClauses)) : "";

        // _id is the column name Android cursor adapters expect. c.* still includes rawId as well.
        String query = "SELECT rawId as _id, c.* FROM " + TABLE + " as c " + whereClause;

        return db.rawQuery(query, whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]));
    }

    /**
     * Order matters: the staging table is emptied and then refilled, each as its own step, before
     * the merge transaction starts. Batch rows whose PKey matches an existing row take that row's
     * rawId, so REPLACE overwrites it in place. New PKeys get a null rawId from the LEFT JOIN, and
     * SQLite assigns a fresh one. Rows found only in the main table are left alone.
     */
    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> data) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        db.execSQL(deleteAllItemsInTMP());

        // A null listener is passed, and isTMP suppresses progress, so staging reports nothing.
        bulkInsertRecordsIntoTable(data, null, true);
        try {
            db.beginTransactionNonExclusive();
            // The two column lists are matched by position, so both must stay in the same order.
            // MustBeSynced is not among them.
            db.execSQL("REPLACE INTO " + TABLE + " ("
                    + "rawId" + ","
                    + "PKey" + ","
                    + "Name" + ","
                    + "GroupName" + ","
                    + "ReplacementID" + ","
                    + "GroupPKey" + ","
                    + "Sort" + ","
                    + "Sub" + ","
                    + "Misc" + ","
                    + "BildeNr" + ","
                    + "CreatedDate" + ","
                    + "CreatedBy" + ","
                    + "UpdatedDate" + ","
                    + "UpdatedBy" + ","
                    + "IsDeleted" + ")"
                    + "SELECT "
                    + " old." + "rawId" + ","
                    + " new." + "PKey" + ","
                    + " new." + "Name" + ","
                    + " new." + "GroupName" + ","
                    + " new." + "ReplacementID" + ","
                    + " new." + "GroupPKey" + ","
                    + " new." + "Sort" + ","
                    + " new." + "Sub" + ","
                    + " new." + "Misc" + ","
                    + " new." + "BildeNr" + ","
                    + " new." + "CreatedDate" + ","
                    + " new." + "CreatedBy" + ","
                    + " new." + "UpdatedDate" + ","
                    + " new." + "UpdatedBy" + ","
                    + " new." + "IsDeleted"
                    + " FROM "
                    + TABLE_TMP + " as new "
                    + " LEFT JOIN "
                    + TABLE + " AS old ON "
                    + "new." + "PKey" + "="
                    + "old." + "PKey");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk update :", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * isTMP picks the target table and, when true, also silences progress. A null listener is
     * allowed. Each record must be a SubMiscPipeType, and booleans are stored as 1 or 0.
     * MustBeSynced is not written here.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> records, TaskProgressListenerInterface dataUpdateListener, boolean isTMP) {

        String str = "INSERT INTO " + (isTMP ? TABLE_TMP : TABLE) + "("
                + "PKey" + ","
                + "Name" + ","
                + "GroupName" + ","
                + "ReplacementID" + ","
                + "Sort" + ","
                + "BildeNr" + ","
                + "Misc" + ","
                + "Sub" + ","
                + "GroupPKey" + ","
                + "CreatedDate" + ","
                + "CreatedBy" + ","
                + "UpdatedDate" + ","
                + "UpdatedBy" + ","
                + "IsDeleted"
                + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment asqlStatement = null;
        try {
            db.beginTransactionNonExclusive();

            SQLiteStatement statement = db.compileStatement(str);
            asqlStatement = new TASQLiteStatment(statement);
            SubMiscPipeType inst;
            int length = records.size();
            for (int i = 0; i < length; ++i) {
                inst = (SubMiscPipeType) records.get(i);
                asqlStatement.clearBindings();
                asqlStatement.bindLong(1, inst.getPKey());
                asqlStatement.bindString(2, inst.getName());
                asqlStatement.bindString(3, inst.getGroupName());
                asqlStatement.bindLong(4, inst.getReplacementID());
                asqlStatement.bindLong(5, inst.getSort());
                asqlStatement.bindLong(6, inst.getBildeNr());
                asqlStatement.bindLong(7, inst.getMisc() ? 1 : 0);
                asqlStatement.bindLong(8, inst.getSub() ? 1 : 0);
                asqlStatement.bindLong(9, inst.getGroupPKey());
                asqlStatement.bindString(10, inst.getCreatedDate());
                asqlStatement.bindLong(11, inst.getCreatedBy());
                asqlStatement.bindString(12, inst.getUpdatedDate());
                asqlStatement.bindLong(13, inst.getUpdatedBy());
                asqlStatement.bindLong(14, inst.getIsDeleted() ? 1 : 0);
                asqlStatement.execute();
                // On a direct load, progress goes from 80 to 99; for example, row i=1 of 4 reports
                // 85.
                if(!isTMP && dataUpdateListener!= null) {
                    dataUpdateListener.onProgressChanged((int) ((float) i / length * 20.0F) + 80);
                }
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Error bulk insert  :", e);
        } finally {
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

    /**
     * Returns only the SQL text. The caller executes it, as bulkUpdateRecordsInTable does.
     */
    public static String deleteAllItemsInTMP() {
        return "delete from "+TABLE_TMP;
    }

}
