/*
 * Lists the last-inspection ranges for a tally sequence worklist, pairing each month count with a
 * string resource id for its label. A static map keyed by month count is built when the class
 * loads. fromInt uses it to turn a stored month count back into a constant.
 */
package nov.tuboscope.truasset.models.enums.worklist;

import java.util.HashMap;
import java.util.Map;

import nov.tuboscope.truasset.R;

public enum WLTallySequenceLastInspectionRange
{
    MONTH_1(1, R.string.worklist_tally_sequence_last_inspection_1_month),
    MONTH_2(2, R.string.worklist_tally_sequence_last_inspection_2_month),
    MONTH_3(3, R.string.worklist_tally_sequence_last_inspection_3_month),
    MONTH_4(4, R.string.worklist_tally_sequence_last_inspection_4_month),
    MONTH_5(5, R.string.worklist_tally_sequence_last_inspection_5_month),
    MONTH_6(6, R.string.worklist_tally_sequence_last_inspection_6_month),
    MONTH_7(7, R.string.worklist_tally_sequence_last_inspection_7_month),
    MONTH_8(8, R.string.worklist_tally_sequence_last_inspection_8_month),
    MONTH_9(9, R.string.worklist_tally_sequence_last_inspection_9_month),
    MONTH_10(10, R.string.worklist_tally_sequence_last_inspection_10_month),
    MONTH_11(11, R.string.worklist_tally_sequence_last_inspection_11_month),
    MONTH_12(12, R.string.worklist_tally_sequence_last_inspection_12_month),
    /**
     * Month counts jump from 12 to 18, so no constant covers 13 to 17.
     */
    MONTH_18(18, R.string.worklist_tally_sequence_last_inspection_18_month);

    private static final Map<Integer, WLTallySequenceLastInspectionRange> intToTypeMap = new HashMap<>();
    static
    {
        for (WLTallySequenceLastInspectionRange type : WLTallySequenceLastInspectionRange.values())
        {
            // Keyed by month count, not ordinal, so fromInt(18) returns MONTH_18 even though it is
            // the thirteenth constant.
            intToTypeMap.put(type.monthCount, type);
        }
    }

    int monthCount;
    int strResId;

    WLTallySequenceLastInspectionRange(int monthCount, int strResId)
    {
        this.monthCount = monthCount;
        this.strResId = strResId;
    }

    public static WLTallySequenceLastInspectionRange fromInt(int i)
    {
        WLTallySequenceLastInspectionRange range = intToTypeMap.get(i);
        // A count with no constant, such as 0 or 15, falls back to MONTH_1 instead of null.
        if (range == null)
        {
            range = MONTH_1;
        }

        return range;
    }

    public int getMonthCount()
    {
        return monthCount;
    }

    public int getStrResId()
    {
        return strResId;
    }
}
