/*
 * Holds one activity log entry as plain strings and reformats its stored date for display through
 * the shared date helper.
 */
package nov.tuboscope.truasset.models.asset.information;

import java.util.Date;

import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class AssetActivityLogModel {
    String TypeName;
    String UpdatedBy;
    String UpdatedDate;
    String Comment;

    public String getTypeName() {
        return TypeName;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public String getComment() {
        return Comment;
    }

    /**
     * Returns an empty string rather than null when the date is missing, empty or fails to parse,
     * so callers can display the result directly.
     */
    public String getUpdatedDateFormatted() {
        if(UpdatedDate == null || UpdatedDate.isEmpty())
            return "";

        Date date = DateFormatHelperUtil.parseDateFromString(UpdatedDate);
        if(date != null)
            return DateFormatHelperUtil.dfShortMonthInText.format(date);

        return "";
    }
}
