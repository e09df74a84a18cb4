/*
 * Base inspection record shared by the DC, DP and HW subclasses, holding report number, pin and
 * box results, dimensions, length, remarks and a raw inspection date string. It implements the
 * common inspection item interface, so callers can treat these records and the SUB model alike by
 * report number and date. The date is stored as given and is converted only when the formatted
 * getter is called.
 */
package nov.tuboscope.truasset.models.asset.information;

import java.io.Serializable;
import java.util.Date;

import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class AssetInspectionItemModel implements Serializable, IAssetInspectionItemModel {
    String ReportNo;
    String PinResult;
    String BoxResult;
    int PinHardbandingResultCode;
    int BoxHardbandingResultCode;
    double PinOD;
    double PinTongSpace;
    double BoxOD;
    double BoxTongSpace;
    String InspectionDate;
    double Length;
    String Remarks;

    /**
     * This is the only setter in the class; the date can be replaced after construction, and the
     * formatted value follows it on the next call.
     */
    public void setInspectionDate(String inspectionDate) {
        InspectionDate = inspectionDate;
    }

    @Override
    public String getInspectionDate() {
        return InspectionDate;
    }

    @Override
    public String getInspectionDateFormatted() {
        // Missing, empty and unparseable dates all yield an empty string, never null.
        if(InspectionDate == null || InspectionDate.isEmpty())
            return "";

        // Both the parse and the output format are static members of the helper.
        Date date = DateFormatHelperUtil.parseDateFromString(InspectionDate);
        if(date != null)
            return DateFormatHelperUtil.dfShortMonthInText.format(date);

        return "";
    }

    @Override
    public String getReportNo() {
        return ReportNo;
    }

    public String getPinResult() {
        return PinResult;
    }

    public String getBoxResult() {
        return BoxResult;
    }

    public int getPinHardbandingResultCode() {
        return PinHardbandingResultCode;
    }

    public int getBoxHardbandingResultCode() {
        return BoxHardbandingResultCode;
    }

    public double getPinOD() {
        return PinOD;
    }

    public double getBoxOD() {
        return BoxOD;
    }

    public double getBoxTongSpace() {
        return BoxTongSpace;
    }

    public double getPinTongSpace() {
        return PinTongSpace;
    }

    public double getLength() {
        return Length;
    }

    public String getRemarks() {
        return Remarks;
    }
}
