/*
 * Standalone inspection record that implements the inspection item interface directly instead of
 * extending the base model, so it shares only report number and date handling with the other
 * items. Most of its data sits in public fields: two groups prefixed BP1 and BP2, each with text,
 * result, connection, an mm flag and four measurements, plus tool-level spec, phrase, comment and
 * result fields. Getters return these fields unchanged.
 */
package nov.tuboscope.truasset.models.asset.information;

import java.util.Date;

import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class AssetInspectionItemSUBModel implements IAssetInspectionItemModel{

    @Override
    public String getReportNo() {
        return ReportNo;
    }

    @Override
    public String getInspectionDate() {
        return InspectionDate;
    }

    /**
     * Uses the same formatting steps as the base model: an empty string for missing, empty or
     * unparseable dates.
     */
    @Override
    public String getInspectionDateFormatted() {
        if(InspectionDate == null || InspectionDate.isEmpty())
            return "";

        Date date = DateFormatHelperUtil.parseDateFromString(InspectionDate);
        if(date != null)
            return DateFormatHelperUtil.dfShortMonthInText.format(date);

        return "";
    }

    /**
     * Unlike the public fields below, report number and date are package-private, so code outside
     * the package reaches them only through the interface getters.
     */
    String ReportNo;
    String InspectionDate;

    public double ToolLength;
    public String Phrase;
    public String Comment;
    public String Spec2;
    public String Spec1;
    public String InspectionTypeText;
    public String Result;
    public String BP1Text;
    public String BP2Text;
    /**
     * The mm flags are plain booleans returned by getBP1mm and getBP2mm; this class applies no
     * unit conversion to the BP measurements itself.
     */
    public boolean BP1mm;
    public boolean BP2mm;
    public String BP1Conn;
    public String BP2Conn;
    public String BP1Result;
    public String BP2Result;
    public String BP1;
    public String BP2;
    public double BP1OD;
    public double BP1BD;
    public double BP1ID;
    public double BP1TS;
    public double BP2OD;
    public double BP2BD;
    public double BP2ID;
    public double BP2TS;
    /**
     * Returned by getTSasLength; the class does not use it to change any value it returns.
     */
    public boolean TSasLength;

    public String getSpec1() {
        return Spec1;
    }

    public String getSpec2() {
        return Spec2;
    }

    public String getComment() {
        return Comment;
    }

    public String getPhrase() {
        return Phrase;
    }

    public double getToolLength() {
        return ToolLength;
    }

    public String getBP1() {
        return BP1;
    }
    public String getBP2() {
        return BP2;
    }

    public String getBP1Result() {
        return BP1Result;
    }

    public String getBP2Result() {
        return BP2Result;
    }

    public String getBP1Connection() {
        return BP1Conn;
    }
    public String getBP2Connection() {
        return BP2Conn;
    }


    public String getBP1Text() {
        return BP1Text;
    }
    public String getBP2Text() {
        return BP2Text;
    }

    public String getResult() {
        return Result;
    }

    public String getInspectionTypeText() {
        return InspectionTypeText;
    }

    public boolean getBP1mm(){
        return BP1mm;
    }
    public boolean getBP2mm(){
        return BP2mm;
    }

    public double getBP1OD() {
        return BP1OD;
    }
    public double getBP1BD() {
        return BP1BD;
    }
    public double getBP1ID() {
        return BP1ID;
    }
    public double getBP1TS(){
        return BP1TS;
    }
    public double getBP2OD() {
        return BP2OD;
    }
    public double getBP2BD() {
        return BP2BD;
    }
    public double getBP2ID() {
        return BP2ID;
    }
    public double getBP2TS(){
        return BP2TS;
    }
    public boolean getTSasLength(){ return TSasLength;}
}
