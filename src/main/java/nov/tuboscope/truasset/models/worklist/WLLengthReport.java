/*
 * Length-report work list that adds a single raw-id column to the BaseWL columns and sets its type
 * to LENGTH_REPORT in both constructors.
 */
package nov.tuboscope.truasset.models.worklist;

import android.content.ContentValues;
import android.database.Cursor;

import nov.tuboscope.truasset.db.TACursor;
import nov.tuboscope.truasset.models.BaseDBItem;
import nov.tuboscope.truasset.models.enums.worklist.WLType;

public class WLLengthReport extends BaseWL {

    public WLLengthReport() {
        setWorkListType(WLType.LENGTH_REPORT);
    }

    public WLLengthReport (Cursor c){
        setWorkListType(WLType.LENGTH_REPORT);

        this.construct(c);
    }


    public static final String LENGTH_REPORT_RAW_ID_KEY = "lengthReportRawId";
    /**
     * A primitive long, so it is 0 until set and is never written as null.
     */
    long lengthReportRawId;

    public BaseDBItem construct(TACursor cursor) {
        super.construct(cursor);

        setLengthReportRawId(cursor.getLong(cursor.getColumnIndex(LENGTH_REPORT_RAW_ID_KEY)));

        return this;
    }

    public ContentValues prepareContentValues() {
        final ContentValues values = super.prepareContentValues();

        values.put(LENGTH_REPORT_RAW_ID_KEY, getLengthReportRawId());

        return values;
    }


    public long getLengthReportRawId() {
        return lengthReportRawId;
    }

    public void setLengthReportRawId(long lengthReportRawId) {
        this.lengthReportRawId = lengthReportRawId;
    }
}
