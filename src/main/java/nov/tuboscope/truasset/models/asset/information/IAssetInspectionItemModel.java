package nov.tuboscope.truasset.models.asset.information;

import java.io.Serializable;

/**
 * Common contract for inspection items that gives report number, raw date and display date, and
 * extends Serializable.
 */
public interface IAssetInspectionItemModel extends Serializable {
    String getReportNo();
    String getInspectionDate();
    String getInspectionDateFormatted();
}
