/*
 * Length-report row: an inspection-sequence row plus an asset key, current and old length, archive
 * number and update date, all read from the same cursor. The parent constructor runs first, then
 * construct reads the five extra columns named by the public key constants, so the cursor must
 * hold these alongside the parent's columns.
 */
package nov.tuboscope.truasset.adapters.work.list.model;

import android.database.Cursor;

public class WLLengthReportItemAdapterModel extends WLInspectionSequenceAdapterModel {


    private int PKeyAsset;

    /**
     * Shadows the parent's Length; getLength and setLength are overridden to use this field, so
     * the parent's copy is never read or written through them.
     */
    private Double Length;
    private Double OldLength;
    private String ArchiveNo;
    private String UpdatedDate;

    public static final String PKEY_ASSET_KEY = "PKeyAsset";
    public static final String LENGTH_KEY = "Length";
    public static final String OLD_LENGTH_KEY = "OldLength";
    public static final String ARCHIVE_NO_KEY = "ArchiveNo";
    public static final String UPDATED_DATE_KEY = "UpdatedDate";


    public WLLengthReportItemAdapterModel(int position, String rfid, String serialNo, int pipeNo, int customerPkey, long itemRawId, int statusCode, String InspectionDate, Boolean needInspection,
                                          Integer LocationId) {
        super(position, rfid, serialNo, pipeNo, customerPkey, itemRawId, statusCode, InspectionDate, needInspection, LocationId);
    }

    public WLLengthReportItemAdapterModel(Cursor cursor) {
        super(cursor);
        construct(cursor);
    }

    /**
     * Public, so it can refill the report fields from another cursor row; the common and
     * inspection fields are not re-read.
     */
    public void construct(Cursor cursor){
        setPKeyAsset(cursor.getInt(cursor.getColumnIndex(PKEY_ASSET_KEY)));
        // Replaces the value that the parent constructor already stored from the same Length
        // column through the overridden setLength.
        setLength(cursor.getDouble(cursor.getColumnIndex(LENGTH_KEY)));
        setOldLength(cursor.getDouble(cursor.getColumnIndex(OLD_LENGTH_KEY)));
        setArchiveNo(cursor.getString(cursor.getColumnIndex(ARCHIVE_NO_KEY)));
        setUpdatedDate(cursor.getString(cursor.getColumnIndex(UPDATED_DATE_KEY)));
    }


    public int getPKeyAsset() {
        return PKeyAsset;
    }

    public void setPKeyAsset(int PKeyAsset) {
        this.PKeyAsset = PKeyAsset;
    }

    @Override
    public Double getLength() {
        return Length;
    }

    @Override
    public void setLength(Double length) {
        Length = length;
    }

    public String getArchiveNo() {
        return ArchiveNo;
    }

    public void setArchiveNo(String archiveNo) {
        ArchiveNo = archiveNo;
    }

    public Double getOldLength() {
        return OldLength;
    }

    public void setOldLength(Double oldLength) {
        OldLength = oldLength;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }
}
