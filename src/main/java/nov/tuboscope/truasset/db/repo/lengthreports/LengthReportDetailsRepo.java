/*
 * Reads and edits rows of the LengthReportDetails SQLite table through the database from DBHelper,
 * keyed either by a report's PKey or by the report's local rawId. Lookups turn each cursor row
 * into a LengthReportDetail and return them as a list, while edits run raw UPDATE and DELETE
 * statements. A length edit keeps the first value in OriginLength before Length is overwritten,
 * and after such an edit the revert methods copy it back, zero OriginLength and clear isDeleted.
 * createTable returns the DDL for the table.
 */
package nov.tuboscope.truasset.db.repo.lengthreports;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.UpdatableInputItemRepo;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;

public class LengthReportDetailsRepo extends UpdatableInputItemRepo {

    /**
     * Table name used by getTableName(), the delete calls and createTable.
     */
    public static final String TABLE = "LengthReportDetails";

    public LengthReportDetailsRepo(Context c) {
        super(c);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }


    /**
     * Collects every detail whose PKeyLengthReport equals the given key; an empty list comes back
     * when no row matches. If a LengthReportDetail constructor throws, the loop stops and the rows
     * read before it stay in the list.
     */
    public ArrayList<LengthReportDetail> getDetailsForReportByReportPKey(int lengthReportPKey) {
        ArrayList<LengthReportDetail> details = new ArrayList<>();
        String selectQuery = " SELECT * FROM " + getTableName() + " WHERE PKeyLengthReport = " + lengthReportPKey;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty result, so the loop is skipped and the cursor is still
        // closed below.
        if (cursor.moveToFirst()) {
            try {
                do {
                    details.add(new LengthReportDetail(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return details;
    }


    /**
     * Same mapping as the PKey lookup, but it matches the LengthReportRawId column, which links
     * details to a report by its local rawId.
     */
    public ArrayList<LengthReportDetail> getDetailsForReportByReportRawId(long lengthReportRawId) {
        ArrayList<LengthReportDetail> details = new ArrayList<>();
        String selectQuery = " SELECT * FROM " + getTableName() + " WHERE LengthReportRawId = " + lengthReportRawId;
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            try {
                do {
                    details.add(new LengthReportDetail(cursor));
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return details;
    }


    /**
     * Removes every detail of the report with that PKey, whatever its own PKey, and returns the
     * number of rows deleted.
     */
    public int deleteDetailsForLengthReport(Integer pKeyLengthReport) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return db.delete(TABLE, "PKeyLengthReport =? ", new String[]{Integer.toString(pKeyLengthReport)});
    }


    /**
     * Deletes only the report's details whose PKey is null or negative; rows with a positive PKey
     * stay. Returns the count removed.
     */
    public int deleteNewDetailsForByLengthReportPKey(int pKeyLengthReport) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        return db.delete(TABLE, "PKeyLengthReport =? " + " AND " + " (PKey IS NULL OR PKey < 0 ) ", new String[]{Long.toString(pKeyLengthReport)});
    }


    public void setNewLengthForLengthReportDetail(long detailRawId, double newLength) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        // OriginLength must be copied before Length is overwritten. Swapping the two statements
        // would store the new value as the origin. A second call keeps the saved origin. For
        // example, 30.5 set to 31.0 and then to 32.0 leaves OriginLength at 30.5.
        String copyLengthToOriginQuery = "UPDATE LengthReportDetails SET OriginLength = Length where rawId = " + detailRawId + " AND (OriginLength IS NULL OR OriginLength = 0)";
        // newLength goes into the SQL text through Java's double-to-string, so 31.0 is written as
        // 31.0.
        String updateLengthQuery = "UPDATE LengthReportDetails SET Length = " + newLength + " where rawId = " + detailRawId;
        db.execSQL(copyLengthToOriginQuery);
        db.execSQL(updateLengthQuery);
    }


    /**
     * Undoes one detail: Length takes OriginLength, OriginLength returns to 0 and isDeleted to 0.
     * For example Length 31.0 with OriginLength 30.5 ends as Length 30.5, OriginLength 0.
     */
    public void revertLengthReportDetail(long detailRawId) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String copyOriginLengthToCurrent = "UPDATE LengthReportDetails SET Length = OriginLength where rawId = " + detailRawId;
        // Zeroing lets the next setNewLengthForLengthReportDetail call record a fresh origin,
        // since it copies only when OriginLength is null or 0.
        String updateOriginLengthTo0 = "UPDATE LengthReportDetails SET OriginLength = 0 where rawId = " + detailRawId;
        String updateIsDeletedto0 = "UPDATE LengthReportDetails SET isDeleted = 0 where rawId = " + detailRawId;
        db.execSQL(copyOriginLengthToCurrent);
        db.execSQL(updateOriginLengthTo0);
        db.execSQL(updateIsDeletedto0);
    }

    /**
     * Applies the same three updates to every detail whose LengthReportRawId matches, then deletes
     * the report's negative-PKey rows.
     */
    public void revertDetailsByLengthReportRawId(long lengthReportRawId) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        String copyOriginLengthToCurrent = "UPDATE LengthReportDetails SET Length = OriginLength where LengthReportRawId = " + lengthReportRawId;
        String updateOriginLengthTo0 = "UPDATE LengthReportDetails SET OriginLength = 0 where LengthReportRawId = " + lengthReportRawId;
        String updateIsDeletedto0 = "UPDATE LengthReportDetails SET isDeleted = 0 where LengthReportRawId = " + lengthReportRawId;
        db.execSQL(copyOriginLengthToCurrent);
        db.execSQL(updateOriginLengthTo0);
        db.execSQL(updateIsDeletedto0);
        // This delete is limited to this report. It removes the report's rows with a negative
        // PKey, found by the report's PKey, as details added locally keep no LengthReportRawId.
        String query = "DELETE FROM LengthReportDetails WHERE PKey < 0 AND PKeyLengthReport = (SELECT PKey FROM LengthReport WHERE rawId = ?)";
        // If no LengthReport row has this rawId, the subquery yields NULL, the comparison matches
        // nothing and no row is deleted.
        db.execSQL(query, new Object[]{lengthReportRawId});
    }


    /**
     * rawId is declared integer primary key, so SQLite assigns it on insert when no value is
     * given.
     */
    public static String createTable() {
        return "create table " + TABLE + " (" +
                "rawId integer primary key," +
                "PKey integer," +
                "PKeyLengthReport integer," +
                "LengthReportRawId integer," +
                "PKeyAsset integer," +
                "SerialNo text," +
                "RFID text," +
                "Length real," +
                "OriginLength real," +
                "ArchiveNo text," +
                "LastInspection text," +
                "CreatedDate text," +
                "CreatedBy integer," +
                "UpdatedDate text," +
                "UpdatedBy integer," +
                "isDeleted integer" +
                ")";
    }


    /**
     * Writes 1 for true and 0 for false to one row; the revert methods set it back to 0.
     */
    public void setDeletedStatusForLRDetail(long detailRawId, boolean isDeleted) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();

        String query = "UPDATE " + TABLE + " SET isDeleted = " + (isDeleted ? 1 : 0) + " where rawId = " + detailRawId;
        db.execSQL(query);
    }


}
