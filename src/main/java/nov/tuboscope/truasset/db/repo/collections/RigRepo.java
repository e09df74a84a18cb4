/*
 * Loads rigs into the Rigs table in a single transaction and stores each rig's customer list as
 * one comma-joined text column. Also supplies the table's create statement and its unique-PKey
 * index statement.
 */
package nov.tuboscope.truasset.db.repo.collections;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.Rig;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.utils.ArrayConvertUtil;

public class RigRepo extends UpdatableInputItemRepo {

    public static final String TABLE = "Rigs";

    private static final String tag = RigRepo.class.getSimpleName();

    public RigRepo(Context context){
        super(context);
    }

    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> records, TaskProgressListenerInterface dataUpdateListener) {

        // rawId is omitted, so SQLite assigns it. The three placeholders follow the order PKey,
        // Name, Customers.
        String str = "INSERT INTO " + RigRepo.TABLE + "(" + "PKey" + "," + "Name" + ","
                + "Customers" +") VALUES(?,?,?)";

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        TASQLiteStatment asqlStatement = null;
        try {
            db.beginTransactionNonExclusive();

            SQLiteStatement statement = db.compileStatement(str);
            asqlStatement = new TASQLiteStatment(statement);
            Rig inst;
            int length = records.size();
            for (int i = 0; i < length; ++i) {
                inst = (Rig) records.get(i);
                asqlStatement.clearBindings();
                asqlStatement.bindLong(1, inst.getPKey());
                asqlStatement.bindString(2, inst.getName());
                // Customers are turned into a list of Integer and joined with commas, so customers
                // 3 and 7 are stored as "3,7". Readers have to split this text to get the values
                // back.
                asqlStatement.bindString(3,
                        TextUtils.join(",",
                                ArrayConvertUtil.toArrayList(inst.getCustomers(), Integer.class)));
                asqlStatement.execute();

                // Progress spans 80 to 99, the same band the pipe-type loader uses. With 5 rigs
                // the reports are 80, 84, 88, 92 and 96.
                dataUpdateListener.onProgressChanged((int) ((float) i / length * 20.0F) + 80);
            }
            // Any failure, including a duplicate PKey hitting the unique index, skips this call,
            // so endTransaction rolls back the whole batch.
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

    public static String createTable() {
        return "create table Rigs (rawId integer primary key,PKey integer,Name integer, Customers text)";
    }

    public static String createIndexes() {
        return "CREATE UNIQUE INDEX \"idxRigs_PKey\" ON Rigs( PKey )";
    }
}
