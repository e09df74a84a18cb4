/*
 * Pairs a list of Asset records with a single LengthReport, each with a plain getter and setter.
 * Unlike the other payload classes here, it does not extend BaseInputJSON, so it carries no
 * timestamp or count.
 */
package nov.tuboscope.truasset.models.inputjsons;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;

public class LenghtReportCommitResult {
    ArrayList<Asset> Assets;

    LengthReport LengthReport;

    public ArrayList<Asset> getAssets() {
        return Assets;
    }

    public void setAssets(ArrayList<Asset> assets) {
        Assets = assets;
    }

    public nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport getLengthReport() {
        return LengthReport;
    }

    public void setLengthReport(nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport lengthReport) {
        LengthReport = lengthReport;
    }
}
