/*
 * Applies an unbundle work list to the database and looks up the work list stored for a batch.
 * unbundleWorkList loads the batch and the work list's items, then in one transaction lowers the
 * batch quantity and rewrites each item's asset with the batch's order and equipment group and the
 * work list's location. getWLforBatch reads back the first work list row whose batchPKey matches.
 */
package nov.tuboscope.truasset.db.repo.worklist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLUnbundleItemRepo;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.worklist.WLUnbundle;
import nov.tuboscope.truasset.models.worklist.items.WLUnbundleItem;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class WLUnbundleRepo extends BaseWLRepo {

    public static final String TABLE = "WL_Unbundle";



    /**
     * Returns the DDL for the work list table; rawId is the key that item rows point to through
     * their wlId column.
     */
    public static String createTable(){
        return "create table " + TABLE + " ("
                + "rawId integer primary key,"
                + "workListType integer,"
                + "name text,"
                + "updatedDate text,"
                + "locationPKey integer,"
                + "batchPKey integer,"
                + "OrigQTY integer"
                + ")";
    }

    public WLUnbundleRepo(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }

    /**
     * Every write below uses the same db handle, so the batch update and all asset updates commit
     * or roll back together.
     */
    public void unbundleWorkList(WLUnbundle wlUnbundle){

        WLUnbundleItemRepo itemsRepo = new WLUnbundleItemRepo(context);
        BatchRepo batchRepo = new BatchRepo(context);
        AssetRepo assetRepo = new AssetRepo(context);

        Batch batch = batchRepo.getItemByPKey(Batch.class, wlUnbundle.getBatchPKey()) ;
        ArrayList<WLUnbundleItem> workListItems = itemsRepo.getItemsForWorkList(WLUnbundleItem.class, wlUnbundle.getRawId());

        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        try {
            db.beginTransaction();

            // update batch qty

            batch.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
            // Quantity drops by the number of work list items and stops at zero: qty 10 with 3
            // items gives 7, and qty 2 with 3 items gives 0.
            int newPkQty = (batch.getQty() >= workListItems.size()) ? batch.getQty() - workListItems.size() : 0;
            batch.setQty(newPkQty);
            batchRepo.updateItemInOpenedDB(db, batch);

            // update Assets

            for (WLUnbundleItem item : workListItems) {

                // An asset is matched first by its replaced RFID and only then by its current
                // RFID; an item matching neither is logged and skipped without ending the
                // transaction.
                Asset updatedArticle = assetRepo.getItemByReplacedRFID(item.getRfid());
                if (updatedArticle == null)
                    updatedArticle = assetRepo.getItemByRFID(item.getRfid());
                if (updatedArticle == null) {
                    Log.w("UnbundleProcess", "No asset found for work list item rfid: " + item.getRfid());
                    continue;
                }

                // The asset takes its timestamp from the work list item, while the batch above
                // gets a freshly prepared one.
                updatedArticle.setUpdatedDate(item.getUpdatedDate());
                updatedArticle.setOrderPKey(batch.getOrderPKey());
                updatedArticle.setLocationId(wlUnbundle.getLocationPKey());
                updatedArticle.setEquipmentGroupPKey(batch.getEquipmentGroupPKey());

                assetRepo.updateModifiedArticle(db, updatedArticle);
            }

            // mark the transaction as successful
            db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            Log.e("UnbundleProcess", "Error: " + ex.getMessage());
            ex.printStackTrace();
            // Rethrowing skips setTransactionSuccessful, so endTransaction in finally rolls every
            // change back.
            throw ex;
        }
        finally {
            db.endTransaction();
        }
    }


    /**
     * Returns the work list built from the first row with this batchPKey, or null when no row
     * matches or building the model throws.
     */
    public WLUnbundle getWLforBatch(int batchId){
        WLUnbundle workList = null;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String selectQuery = " SELECT * FROM " + getTableName() + " WHERE "
                + getTableName()+".batchPKey" + "=" + batchId;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            try {
                workList = new WLUnbundle(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return workList;
    }
}
