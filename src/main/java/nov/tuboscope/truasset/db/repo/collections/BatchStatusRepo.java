/*
 * Repository bound to the BatchStatus table: it gives the base repository the table name and
 * builds the create statement, whose rawId integer primary key is assigned by SQLite when omitted.
 */
package nov.tuboscope.truasset.db.repo.collections;

import android.content.Context;

import nov.tuboscope.truasset.db.repo.BaseDBItemRepo;

public class BatchStatusRepo extends BaseDBItemRepo {

    public static final String TABLE = "BatchStatus";

    public BatchStatusRepo(Context context){
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * Returns only the DDL string; the caller must run it.
     */
    public static String createTable() {
        return "create table " + TABLE +
                " (" +
                "rawId integer primary key," +
                "PKey integer," +
                "Name text" +
                ")";
    }
}
