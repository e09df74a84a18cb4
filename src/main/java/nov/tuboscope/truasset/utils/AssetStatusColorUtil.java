/*
 * Maps asset, inspection and worklist-item state to Android color ints for list rows. Two methods
 * pick a row background, one from an asset status code and one from a set of inspection results.
 * getTextColorAccordingBkgColor then picks a contrasting text color by comparing a background
 * against resolved resource colors, so both must be resolved through the same Context. Most
 * lookups go through getColorFromResource, which chooses the getter that fits the running API
 * level.
 */
package nov.tuboscope.truasset.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.work.list.model.WLInspectionSequenceAdapterModel;
import nov.tuboscope.truasset.models.enums.DPClassifications;
import nov.tuboscope.truasset.models.enums.HardbandingConditions;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;
import nov.tuboscope.truasset.models.enums.WLItemInspectionStatus;

public class AssetStatusColorUtil {
    /**
     * Set once at construction and used for every color resource lookup.
     */
    private Context context;

    public AssetStatusColorUtil(Context context) {
        this.context = context;
    }

    /**
     * The in-inspection flag takes precedence over any status code. For an OK asset, a last
     * inspection date older than six months turns the row yellow instead of the ok color. An empty
     * or unparseable date keeps the ok color.
     */
    public int getBkgColorByStatus(int statusCode, String lrInspectionDateStr, boolean isInInspection) {
        int bkgColor;

        if (isInInspection) {
            bkgColor = getColorFromResource(R.color.asset_bkg_color_status_need_inspection);

        } else {
            RFIDItemStatus status = RFIDItemStatus.fromInt(statusCode);
            if (status == RFIDItemStatus.OK) {
                if (lrInspectionDateStr != null && lrInspectionDateStr.length() > 0) {
                    Date lrInspectionDate = DateFormatHelperUtil.parseDateFromString(lrInspectionDateStr);
                    if (lrInspectionDate != null) {
                        // The cutoff is six months back from the current UTC time. A date seven
                        // months ago compares below it and returns yellow; a date five months ago
                        // falls through to the ok color.
                        Date sixMonthsAgo = DateFormatHelperUtil.addMonth(DateFormatHelperUtil.getCurrentDateTimeUTC(), -6);
                        if (DateFormatHelperUtil.compareDates(lrInspectionDate, sixMonthsAgo) < 0) {
                            return context.getResources().getColor(R.color.yellow);
                        }
                    }
                }
                bkgColor = getColorFromResource(R.color.asset_bkg_color_status_ok);
            } else if (status == RFIDItemStatus.SCRAP) {
                bkgColor = getColorFromResource(R.color.asset_bkg_color_status_scrap);
            } else if (status == RFIDItemStatus.InNeedForMaintenance
                    || status == RFIDItemStatus.InNeedForWorkshopRepair) {
                bkgColor = getColorFromResource(R.color.asset_bkg_color_status_in_need_for);
            } else {
                bkgColor = getColorFromResource(R.color.asset_bkg_color_status_none);
            }
        }
        return bkgColor;
    }

    /**
     * A BR classification on either the body or the tool code gives the scrap color, whatever the
     * other results are.
     */
    public int getBkgColorByInspectData(WLInspectionSequenceAdapterModel model) {
        int bkgColor;

        if ((model.getBodyClassCode() != null && model.getBodyClassCode() == DPClassifications.BR.getKey()) ||
                (model.getToolClassCode() != null && model.getToolClassCode() == DPClassifications.BR.getKey())) {
            bkgColor = getColorFromResource(R.color.asset_bkg_color_status_scrap);

        } else {
            // Each check is null when its source field is null, so absent data is neither a pass
            // nor a failure in the combination below.
            Boolean pinResultOk = model.getPinResult() == null ? null : model.getPinResult().equalsIgnoreCase("ok");
            Boolean boxResultOk = model.getBoxResult() == null ? null : model.getBoxResult().equalsIgnoreCase("ok");

            Boolean pinHardbandRised = model.getPinHardbandingConditionCode() == null ? null : model.getPinHardbandingConditionCode() == HardbandingConditions.RAISED.getKey();
            Boolean boxHardbandRised = model.getBoxHardbandingConditionCode() == null ? null : model.getBoxHardbandingConditionCode() == HardbandingConditions.RAISED.getKey();

            Boolean bodyClassIsPremium = model.getBodyClassCode() == null ? null : model.getBodyClassCode() == DPClassifications.PREMIUM.getKey();
            Boolean toolClassIsPremium = model.getToolClassCode() == null ? null : model.getToolClassCode() == DPClassifications.PREMIUM.getKey();

            Boolean largerThanZeroLength = model.getLength() == null ? null : model.getLength() > 0 ? true : false;
            Boolean largerThanZeroFullLength = model.getFullLength() == null ? null : model.getFullLength() > 0 ? true : false;

            List<Boolean> resultList = new ArrayList<Boolean>();
            resultList.add(pinResultOk);
            resultList.add(boxResultOk);
            resultList.add(pinHardbandRised);
            resultList.add(boxHardbandRised);
            resultList.add(bodyClassIsPremium);
            resultList.add(toolClassIsPremium);

            Boolean result = null;

            // Computes the logical AND of the non-null checks only; result stays null when all six
            // are null. Example: pin ok, box null, pin hardbanding not raised gives true AND false
            // = false, so the in-need-for color is used.
            for (Boolean boolR : resultList) {
                if (boolR != null) {
                    result = result == null ? true : result;
                    result = boolR & result;
                }
            }

            if (result != null) {
                if (result) {
                    bkgColor = getColorFromResource(R.color.asset_bkg_color_status_ok);

                } else {
                    bkgColor = getColorFromResource(R.color.asset_bkg_color_status_in_need_for);
                }
            } else {
                // Length and full length never affect the ok or in-need-for choice. They only
                // separate a row that has some length data (none color) from one with no data at
                // all.
                if (largerThanZeroLength != null || largerThanZeroFullLength != null) {
                    bkgColor = getColorFromResource(R.color.asset_bkg_color_status_none);

                } else {
                    // Zero is a fully transparent color int, so the row shows no background tint.
                    bkgColor = 0;
                }
            }
        }
        return bkgColor;
    }

    /**
     * White text goes on the in-inspection, SCRAP and NONE cases; every other status gets dark
     * gray.
     */
    public int getTextColorByStatus(int status, boolean isInInspection) {
        int color;

        if (isInInspection) {
            color = Color.WHITE;

        } else {
            context.getResources().getColor(R.color.secondary_text_color);
            RFIDItemStatus rfidStatus = RFIDItemStatus.fromInt(status);
            if (rfidStatus == RFIDItemStatus.SCRAP || rfidStatus == RFIDItemStatus.NONE) {
                color = Color.WHITE;
            } else {
                color = Color.DKGRAY;
            }
        }

        return color;
    }

    /**
     * Exact int comparison: only the scrap and none resource colors get white text. Any other
     * value, including yellow or 0, gets the secondary text color.
     */
    public int getTextColorAccordingBkgColor(int bkgColor) {
        int textColor;
        int scrapColor = getColorFromResource(R.color.asset_bkg_color_status_scrap);
        if (bkgColor == scrapColor || bkgColor == getColorFromResource(R.color.asset_bkg_color_status_none)) {
            textColor = Color.WHITE;

        } else {
            textColor = getColorFromResource(R.color.secondary_text_color);
        }
        return textColor;
    }

    /**
     * Only INSPECTED_OK and INSPECTION_IN_PROGRESS map to colors; every other status returns 0,
     * meaning transparent.
     */
    public int getPosBkgColorByWLItemStatus(int status) {
        int bkgColor = 0;
        WLItemInspectionStatus wlItemStatus = WLItemInspectionStatus.fromInt(status);
        if (wlItemStatus == WLItemInspectionStatus.INSPECTED_OK) {
            bkgColor = getColorFromResource(R.color.asset_bkg_color_status_ok);
        } else if (wlItemStatus == WLItemInspectionStatus.INSPECTION_IN_PROGRESS) {
            bkgColor = getColorFromResource(R.color.asset_bkg_color_status_in_need_for);
        }
        return bkgColor;
    }

    /**
     * Context.getColor exists from API 23 (M); earlier versions fall back to Resources.getColor,
     * which is deprecated on newer releases.
     */
    private int getColorFromResource(int id) {
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getColor(id);
        } else {
            color = context.getResources().getColor(id);
        }
        return color;
    }
}
