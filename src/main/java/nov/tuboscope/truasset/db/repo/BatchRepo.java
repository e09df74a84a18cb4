/*
 * Keeps quantity batches in the Batches table and prepares relocations locally for a later sync.
 * preparingRelocateBatch either moves a whole batch or splits it. In both cases it adds the moved
 * quantity to an existing batch at the destination when one matches on order, grade, connection,
 * range, equipment type and size. Changed rows are flagged MustBeSynced with a RelocateType, and
 * the pending values go into NewQty, NewLocationId and NewStatusCode. OrigQty and the
 * ParentBatchId link let revertBatch undo the change, and the relocate, insert and revert methods
 * broadcast ACTION_UPDATE_ITEMS after writing.
 */
package nov.tuboscope.truasset.db.repo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.models.enums.RelocateBatchType;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class BatchRepo extends UpdatableInputItemRepo {

    public static final String TABLE = "Batches";

    public BatchRepo(Context context) {
        super(context);
    }

    /**
     * Returns the first batch at the given location and status that has a positive Qty and the
     * same order, grade, connection, range, equipment type and size as batch, or null. The caller
     * passes a destination that differs from the batch's own location or status, so the batch
     * itself can't be returned.
     */
    private Batch getBatchToMerge(Batch batch, Integer locationId, int statusCode) {
        // text values are quoted, so single quotes inside them are doubled
        String query = "select * from Batches WHERE LocationId=" + locationId + " AND " +
                "StatusCode=" + statusCode + " AND OrderPkey=" +
                batch.getOrderPKey() + " AND Grade=" + "'" + String.valueOf(batch.getGrade()).replace("'", "''") + "'" + " AND " +
                "Connection=" + "'" + String.valueOf(batch.getConnection()).replace("'", "''") + "'" + " AND " +
                "Range=" + "'" + String.valueOf(batch.getRange()).replace("'", "''") + "'" + " AND " +
                "EquipmentTypeCode=" + batch.getEquipmentTypeCode() + " AND " +
                "SizeDenominator=" + batch.getSize().getDenominator() + " AND " +
                "SizeNumerator=" + batch.getSize().getNumerator() + " AND " +
                "SizeWhole=" + batch.getSize().getWholePart() +
                " AND Qty > 0 ";
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        Cursor cursor = writableDB.rawQuery(query, null);

        Batch bMerge = null;

        if (cursor.moveToFirst()) {
            bMerge = new Batch(cursor);
        }
        cursor.close();

        return bMerge;
    }

    /**
     * Only broadcasts unless the batch exists and the destination differs in location or status
     * code. Qty itself is left unchanged: the outcome goes into the New* fields and RelocateType
     * for sync, and both rows are written back by PKey.
     */
    public void preparingRelocateBatch(Integer batchId, Integer relocatedQty, Integer destinationLocationId, int destinationStatusCod, String batchReference) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();

        Batch originBatch = getItemByPKey(Batch.class, batchId, writableDB);
        if (originBatch != null && (!originBatch.getLocationId().equals(destinationLocationId) ||
                originBatch.getStatusCode() != destinationStatusCod)) {

            originBatch.setMustBeSynced(true);

            originBatch.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());

            Batch bMerge = getBatchToMerge(originBatch, destinationLocationId, destinationStatusCod);

            // The whole batch moves. With a merge target holding 5 and 10 relocated, the target's
            // NewQty becomes 15 and the origin's NewQty becomes 0. Without a merge target, the
            // origin itself carries the new location, status and reference.
            if (originBatch.getQty() == relocatedQty) {
                originBatch.setRelocateType(RelocateBatchType.RELOCATE.getKey());
                if (bMerge != null) {
                    bMerge.setNewQty(bMerge.getQty() + relocatedQty);
                    bMerge.setParentBatchId((int) originBatch.getRawId());
                    bMerge.setStatusCode(destinationStatusCod);
                    originBatch.setNewQty(0);
                } else {
                    originBatch.setNewLocationId(destinationLocationId);
                    originBatch.setNewStatusCode(destinationStatusCod);
                    originBatch.setReference(batchReference);
                }
            }

            // Part of the batch moves. With Qty 10 and 4 relocated, the origin's NewQty becomes 6,
            // and the 4 go either onto the merge target or into a new batch that splitBatch builds
            // at the destination. If relocatedQty exceeds Qty, neither branch runs, yet the origin
            // is still flagged, timestamped and saved below.
            if (originBatch.getQty() > relocatedQty) {
                originBatch.setRelocateType(RelocateBatchType.SPLIT.getKey());
                originBatch.setNewQty(originBatch.getQty() - relocatedQty);
                originBatch.setReference(batchReference);
                if (bMerge != null) {
                    bMerge.setNewQty(bMerge.getQty() + relocatedQty);
                    bMerge.setParentBatchId((int) originBatch.getRawId());
                } else {
                    Batch splitedBatch = originBatch.splitBatch(relocatedQty, destinationLocationId, destinationStatusCod);
                    splitedBatch.setMustBeSynced(true);
                    // With CONFLICT_IGNORE, a row that violates a constraint is skipped without an
                    // exception.
                    writableDB.insertWithOnConflict("Batches", null, splitedBatch.prepareContentValues(), SQLiteDatabase.CONFLICT_IGNORE);
                }
            }

            if (bMerge != null) {
                // Saves the merge target's current Qty so revertBatch can restore it.
                bMerge.setOrigQty(bMerge.getQty());
                writableDB.update("Batches", bMerge.prepareContentValues(), "PKey=" + bMerge.getPKey(), null);
            }


            // Records the origin's Qty before the change, which revertBatch later copies back into
            // Qty.
            originBatch.setOrigQty(originBatch.getQty());
            writableDB.update("Batches", originBatch.prepareContentValues(), "PKey=" + batchId, null);
        }

        // Sent on every call, including when nothing was changed.
        notifyDataUpdated();
    }

    /**
     * Returns only flagged batches whose relocate type is above zero.
     */
    public ArrayList<Batch> getBatchesForRelocateSync() {
        ArrayList<Batch> res = new ArrayList<>();
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        String query = " SELECT * FROM Batches" +
                " WHERE Batches.MustBeSynced=1 AND Batches.RelocateType>0";
        Cursor cursor = writableDB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Batch batch = new Batch(cursor);
                res.add(batch);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return res;
    }

    /**
     * Marks the batch for sync and stamps it before insertion; a conflicting row is skipped
     * without an error.
     */
    public void insertNewBatch(Batch batch) {
        SQLiteDatabase db = DBHelper.getHelper(this.context).getWritableDatabase();
        batch.setMustBeSynced(true);
        batch.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp());
        db.insertWithOnConflict("Batches", null, batch.prepareContentValues(), SQLiteDatabase.CONFLICT_IGNORE);

        notifyDataUpdated();
    }

    /**
     * Returns every batch flagged MustBeSynced, whether relocated or not; the MustBeSynced index
     * serves this filter.
     */
    public ArrayList<Batch> getBatchesForSync() {
        ArrayList<Batch> res = new ArrayList<>();
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        String query = " SELECT * FROM Batches" +
                " WHERE Batches.MustBeSynced=1";
        Cursor cursor = writableDB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Batch batch = new Batch(cursor);
                res.add(batch);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return res;
    }

    public Batch getBatchByRawId(long rawId) {
        Batch res = null;
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        String query = " SELECT * FROM Batches" +
                " WHERE Batches.rawId=" + rawId;
        Cursor cursor = writableDB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            res = new Batch(cursor);
        }
        cursor.close();
        return res;
    }

    /**
     * Returns only the first batch whose ParentBatchId matches, or null.
     */
    public Batch getBatchByParentId(int parentId) {
        Batch res = null;
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        String query = " SELECT * FROM Batches" +
                " WHERE Batches.ParentBatchId=" + parentId;
        Cursor cursor = writableDB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            res = new Batch(cursor);
        }
        cursor.close();
        return res;
    }

    public void deleteBatchWithRawId(long rawId) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        String table = "Batches";
        String whereClause = "rawId=" + rawId;
        writableDB.delete(table, whereClause, null);
    }

    /**
     * Deletes the row only while its PKey is null or negative; a row with a positive PKey is kept.
     */
    public void deleteNewBatchWithRawId(long rawId) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        String table = "Batches";
        String whereClause = "rawId=" + rawId + " and (PKey is NULL or PKey < 0)";
        writableDB.delete(table, whereClause, null);
    }

    public void updateBatchInRaw(Batch batch, long rawId) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        ContentValues cv = batch.prepareContentValues();
        String whereClause = "rawId=" + rawId;
        writableDB.update("Batches", cv, whereClause, null);
    }

    public void updateBatchByPKey(Batch batch, int PKey) {
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        ContentValues cv = batch.prepareContentValues();
        String whereClause = "PKey=" + PKey;
        writableDB.update("Batches", cv, whereClause, null);
    }

    /**
     * Restores Qty from OrigQty and follows the ParentBatchId links. A batch with a PKey is reset
     * to have no pending relocation and saved. Its first child is then deleted if that child has
     * no PKey, or reverted in turn if it has one. A batch without a PKey is not saved here: if it
     * has a parent, reverting the parent deletes or reverts it, and otherwise it is deleted.
     * Example: origin rawId 3 is merged into a target whose ParentBatchId is 3. Reverting 3 finds
     * that target and reverts it, clearing its NewQty and restoring Qty from OrigQty.
     */
    public void revertBatch(long batchRawId) throws Exception {
        Batch batch = getBatchByRawId(batchRawId);

        if (batch == null) {
            throw new Exception("Batch with rawId = " + batchRawId + " not found");
        }

        batch.setQty(batch.getOrigQty());
        batch.setOrigQty(0);

        if (batch.getPKey() != null) {  //At this moment we have changed remote object so we have to set to it defaults values
            batch.setMustBeSynced(false);
            batch.setRelocateType(RelocateBatchType.NONE.getKey());
            batch.setNewQty(null);
            batch.setNewLocationId(null);
            batch.setNewStatusCode(null);
            batch.setParentBatchId(null);
            updateBatchInRaw(batch, batchRawId);

            // ParentBatchId holds the parent's rawId, so children are looked up by this batch's
            // rawId.
            Batch childBatch = getBatchByParentBatchId(batchRawId);
            if (childBatch != null) {
                if (childBatch.getPKey() == null) {
                    deleteBatchWithRawId(childBatch.getRawId());
                } else {
                    revertBatch(childBatch.getRawId());
                }
            }
        } else {
            if (batch.getParentBatchId() != null) {
                revertBatch(batch.getParentBatchId());
            } else {
                deleteBatchWithRawId(batchRawId);
            }
        }

        notifyDataUpdated();
    }

    public Batch getBatchByParentBatchId(long parentBatchId) {
        Batch res = null;
        SQLiteDatabase writableDB = DBHelper.getHelper(this.context).getWritableDatabase();
        String query = " SELECT * FROM Batches" +
                " WHERE Batches.ParentBatchId=" + parentBatchId;
        Cursor cursor = writableDB.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            res = new Batch(cursor);
        }
        cursor.close();

        return res;
    }

    /**
     * Sent through the application context to every receiver registered for this action.
     */
    public void notifyDataUpdated() {
        Intent intent = new Intent();
        intent.setAction("nov.tuboscope.truasset.ACTION_UPDATE_ITEMS");
        TruApp.getContext().sendBroadcast(intent);
    }

    /**
     * A non-unique index on MustBeSynced, serving the sync queries that filter on it.
     */
    public static String createIndexes() {
        return "CREATE INDEX " + "\"" + "idx" +
                TABLE + "_" + "MustBeSynced" + "\"" +
                " ON " + TABLE + "( " + "MustBeSynced" + " )";
    }

    /**
     * rawId is an integer primary key, so SQLite assigns it on insert. It is the id that insert
     * returns and that ParentBatchId refers to.
     */
    public static String createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append(TABLE);
        sb.append(" (");
        sb.append("rawId integer primary key");
        sb.append(", PKey integer");
        sb.append(", Qty integer");
        sb.append(", QtyReserved integer");
        sb.append(", OrigQty integer");
        sb.append(", OrderPkey integer");
        sb.append(", EquipmentGroupPKey integer");
        sb.append(", EquipmentTypeCode integer");
        sb.append(", OwnerCustomerPKey integer");
        sb.append(", StatusCode integer");
        sb.append(", NewStatusCode integer");
        sb.append(", SizeWhole integer");
        sb.append(", SizeNumerator integer");
        sb.append(", SizeDenominator integer");
        sb.append(", SizeHasValue integer");
        sb.append(", Range text");
        sb.append(", Connection text");
        sb.append(", Grade text");
        sb.append(", Reference text");
        sb.append(", UpdatedDate text");
        sb.append(", LocationId integer");
        sb.append(",MustBeSynced integer");
        sb.append(",RelocateType integer");
        sb.append(",ParentBatchId integer");
        sb.append(",NewQty integer");
        sb.append(",NewLocationId integer");
        sb.append(")");

        return sb.toString();
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}
