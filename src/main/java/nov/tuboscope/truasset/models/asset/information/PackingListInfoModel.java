/*
 * Holds one packing list's header data, converting the stored integer type and status codes to
 * enum values on each call and reformatting the stored shipped date for display through the shared
 * date helper.
 */
package nov.tuboscope.truasset.models.asset.information;

import java.util.Date;

import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class PackingListInfoModel {
    int PKey;
    String Customer;
    String Description;
    String Location;
    String Rig;
    String ShippedDate;
    String Comment;
    String JobNumber;
    int TypeCode;
    int StatusCode;

    public int getPKey() {
        return PKey;
    }

    /**
     * Delegates to PLType.fromInt on each call rather than caching, so the result reflects the
     * current TypeCode.
     */
    public PLType getPackinglistType() {
        return PLType.fromInt(TypeCode);
    }

    public PLStatus getStatus() {
        return PLStatus.fromInt(StatusCode);
    }

    public String getLocation() {
        return Location;
    }

    public String getShippedDate() {
        return ShippedDate;
    }

    public String getDescription() {
        return Description;
    }

    public String getComment() {
        return Comment;
    }
    public String getCustomer() {
        return Customer;
    }
    public String getJobNumber() {
        return JobNumber;
    }
    public String getRig() {
        return Rig;
    }

    /**
     * Unlike getShippedDate, which returns the raw string, this returns an empty string for a
     * missing, empty or unparseable date.
     */
    public String getShippedDateFormatted() {
        if(ShippedDate == null || ShippedDate.isEmpty())
            return "";

        Date date = DateFormatHelperUtil.parseDateFromString(ShippedDate);
        if(date != null)
            return DateFormatHelperUtil.dfShortMonthInText.format(date);

        return "";
    }
}
