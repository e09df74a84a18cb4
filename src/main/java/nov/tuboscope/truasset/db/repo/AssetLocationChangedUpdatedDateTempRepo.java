/*
 * Copies location-change dates from a list of Asset items into the Assets table in two stages.
 * bulkUpdateRecordsInTable first empties the AssetLocationChangedUpdatedDateTemp table. It then
 * has bulkInsertRecordsIntoTable fill that table with one (PKey, LocationChangedDate) row per
 * item. Finally a single REPLACE, joined on PKey, rewrites the matching Assets rows with the new
 * date while every other column keeps its stored value. The static helpers build the temp table's
 * schema, its insert statement and its clear statement, so all three must agree on the column
 * names.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.TASQLiteStatment;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;

public class AssetLocationChangedUpdatedDateTempRepo extends UpdatableInputItemRepo {

    public static final String TABLE = "AssetLocationChangedUpdatedDateTemp";

    public AssetLocationChangedUpdatedDateTempRepo(Context context) {
        super(context);
    }

    /**
     * Inserts every item in one transaction through a single compiled statement. Each element must
     * be an Asset, or the cast throws ClassCastException. Progress covers only the band from 80 to
     * 100, so it can follow an earlier stage that reported up to 80.
     */
    public void bulkInsertRecordsIntoTable(ArrayList<BaseDBItem> list, TaskProgressListenerInterface taskProgressListenerInterface, boolean dontMoveProgressBar) throws Exception {
        SQLiteDatabase database = DBHelper.getHelper(context).getWritableDatabase();
        database.beginTransactionNonExclusive();

        SQLiteStatement stmt = database.compileStatement(AssetLocationChangedUpdatedDateTempRepo.insertIntoTable());
        TASQLiteStatment ds = new TASQLiteStatment(stmt);

        int k = list.size();
        for (int i = 0; i < k; i++) {
            Asset data = (Asset) list.get(i);
            // Clears the previous row's values so that none of them carries over into the next
            // execute.
            ds.clearBindings();

            ds.bindLong(1, data.getPKey());
            ds.bindString(2, data.getLocationChangedDate());

            ds.execute();

            // The reported value is 80 plus the item's share of 20. With k = 10, item i = 5
            // reports 80 + 10 = 90 and the last item reports 98, so this loop never sends 100
            // itself.
            if (!dontMoveProgressBar) {
                if (taskProgressListenerInterface != null)
                    taskProgressListenerInterface.onProgressChanged((int) (20 * ((float) i / k)) + 80);
            }
        }
        ds.close();

        // Reached only when every insert succeeded; marking success before endTransaction is what
        // commits the rows.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void bulkUpdateRecordsInTable(ArrayList<BaseDBItem> list) throws Exception {
        SQLiteDatabase database = DBHelper.getHelper(context).getWritableDatabase();

        // Runs outside any transaction and before the insert, so the join below sees only rows
        // from this list and none left by an earlier call.
        database.execSQL(deleteAllItemsInTMP());

        // Passes no listener and suppresses progress. This insert commits in its own transaction
        // before the REPLACE below starts.
        bulkInsertRecordsIntoTable(list, null, true);

        database.beginTransactionNonExclusive();

        // Because of the inner join, Assets rows whose PKey is not in the temp table are left
        // untouched, and temp rows with no matching asset produce nothing. old.rawId and all other
        // columns are copied from the current Assets row, so only LocationChangedDate, taken from
        // the temp row, gets a new value.
        String query = "REPLACE INTO Assets (rawId,PKey,RFID,SerialNo2,EquipmentTypeCode,EquipmentTypePkey,OwnerCustomerPKey," +
                "DepartmentPKey,RigPKey,Comment,Onr,Onr1,Length,PinResult,BoxResult,Scrap,StatusCode,LocationStatusCode," +
                "InspectionDate,UpdatedDate ,LocationChangedDate ,EquipmentName,ReplacedByRFID,OrderPKey,EquipmentGroupPKey,LocationId," +
                "SizeWhole,SizeNumerator,SizeDenominator,Range,PositionX,PositionY,BP1,BP1Conn,BP2,BP2Conn, Temp," +
                "NeedInspection,SizeHasValue,ExternalPipePKey,MustBeSynced,RecentlyAdded,IsUnknown,IsModified,originalStatePKey,ReasonForReplacementRFID" +
                ")" +
                "SELECT " +
                " old.rawId, old.PKey, old.RFID, old.SerialNo2, old.EquipmentTypeCode, old.EquipmentTypePkey, old.OwnerCustomerPKey," +
                " old.DepartmentPKey, old.RigPKey, old.Comment, old.Onr, old.Onr1, old.Length, old.PinResult, old.BoxResult, old.Scrap, old.StatusCode, old.LocationStatusCode," +
                " old.InspectionDate, old.UpdatedDate, new.LocationChangedDate, old.EquipmentName, old.ReplacedByRFID, old.OrderPKey, old.EquipmentGroupPKey, old.LocationId," +
                " old.SizeWhole, old.SizeNumerator, old.SizeDenominator, old.Range, old.PositionX, old.PositionY, old.BP1, old.BP1Conn, old.BP2, old.BP2Conn, old.Temp," +
                " old.NeedInspection, old.SizeHasValue, old.ExternalPipePKey, old.MustBeSynced, old.RecentlyAdded, old.IsUnknown, old.IsModified, old.originalStatePKey, old.ReasonForReplacementRFID" +
                " FROM " + AssetLocationChangedUpdatedDateTempRepo.TABLE + " as new " +
                " INNER JOIN Assets AS old ON new.PKey=old.PKey";

        database.execSQL(query);

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    private static String insertIntoTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append(TABLE);
        sb.append("(PKey,LocationChangedDate) ");
        sb.append("VALUES(?,?)");
        return sb.toString();
    }

    /**
     * rawId is an integer primary key, so SQLite assigns it on insert; the insert statement leaves
     * it out.
     */
    public static String createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append(TABLE);
        sb.append(" (");
        sb.append("rawId integer primary key");
        sb.append(",PKey text");
        sb.append(",LocationChangedDate text");
        sb.append(")");
        return sb.toString();
    }

    public static String deleteAllItemsInTMP() {
        return "delete from " + AssetLocationChangedUpdatedDateTempRepo.TABLE;
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
