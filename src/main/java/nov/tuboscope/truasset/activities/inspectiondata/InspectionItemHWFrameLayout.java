/*
 * Detail panel for HW inspection items. On top of the shared fields it shows SRG, bore back, pin
 * ID, bevel diameters, CBDQC and classification, plus hardbanding and wear-pad hardbanding
 * conditions and diameters, all from inspection_item_hw. Measurements stored in millimetres are
 * converted to the preferred unit, and condition and classification codes are mapped through enums
 * to display text.
 */
package nov.tuboscope.truasset.activities.inspectiondata;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemHWModel;
import nov.tuboscope.truasset.models.enums.DCHWClassifications;
import nov.tuboscope.truasset.models.enums.Metrics;
import nov.tuboscope.truasset.models.enums.service.HardbandingConditions;

public class InspectionItemHWFrameLayout extends InspectionItemBaseFrameLayout {

    public InspectionItemHWFrameLayout(Context context, AssetInspectionItemHWModel item) {
        super(context, item);
    }

    @Override
    protected void initView() {
        // Runs the base initView first, so inspection_item_hw must hold the shared ids as well as
        // the ones below.
        super.initView();

        View view = getView();
        Metrics metric = getMetricValues();

        // The cast holds because the constructor only accepts an AssetInspectionItemHWModel.
        AssetInspectionItemHWModel item = (AssetInspectionItemHWModel) getItem();

        TextView tv_SRG = (TextView) view.findViewById(R.id.tv_SRG);
        TextView tv_BoreBack = (TextView) view.findViewById(R.id.tv_BoreBack);
        TextView tv_HBPinWear = (TextView) view.findViewById(R.id.tv_HBPinWear);
        TextView tv_HBBoxWear = (TextView) view.findViewById(R.id.tv_HBBoxWear);
        TextView tv_HBPinOD = (TextView) view.findViewById(R.id.tv_HBPinOD);
        TextView tv_HBBoxOD = (TextView) view.findViewById(R.id.tv_HBBoxOD);
        TextView tv_HBPinWearOD = (TextView) view.findViewById(R.id.tv_HBPinWearOD);
        TextView tv_HBBoxWearOD = (TextView) view.findViewById(R.id.tv_HBBoxWearOD);
        TextView tv_CBDQC = (TextView) view.findViewById(R.id.tv_CBDQC);
        CheckBox cb_Slotted = (CheckBox) view.findViewById(R.id.cb_Slotted);
        CheckBox cb_Bent = (CheckBox) view.findViewById(R.id.cb_Bent);
        TextView tv_Classification = (TextView) view.findViewById(R.id.tv_Classification);
        TextView tv_InternalCond = (TextView) view.findViewById(R.id.tv_InternalCond);
        TextView tv_PinID = (TextView) view.findViewById(R.id.tv_PinID);
        TextView tv_PinBD = (TextView) view.findViewById(R.id.tv_PinBD);
        TextView tv_BoxBD = (TextView) view.findViewById(R.id.tv_BoxBD);

        tv_SRG.setText(item.getSRG());
        tv_BoreBack.setText(item.getBoreBack());
        // Wear-pad conditions use the same HardbandingConditions key mapping as the base pin and
        // box hardbanding results. The display text comes from getValue rather than from a string
        // resource.
        String hbpinwear = HardbandingConditions.fromKey(item.getWearPadPinHardbandingConditionCode()).getValue();
        String hbboxwear = HardbandingConditions.fromKey(item.getWearPadBoxHardbandingConditionCode()).getValue();
        tv_HBPinWear.setText(hbpinwear);
        tv_HBBoxWear.setText(hbboxwear);
        // Four hardbanding diameters are shown: pin and box, then wear-pad pin and box. All are
        // converted from millimetres with the diameter unit.
        tv_HBPinOD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getPinHardbandingOD(), Metrics.MM, metric));
        tv_HBBoxOD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBoxHardbandingOD(), Metrics.MM, metric));
        tv_HBPinWearOD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getWearPadPinHardbandingOD(), Metrics.MM, metric));
        tv_HBBoxWearOD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getWearPadBoxHardbandingOD(), Metrics.MM, metric));
        tv_CBDQC.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getCBDQC(), Metrics.MM, metric));
        // The slotted and bent flags are shown as checkbox states.
        cb_Slotted.setChecked(item.getSlotted());
        cb_Bent.setChecked(item.getBent());
        // Classification shares DCHWClassifications with the DC panel and is resolved to a
        // localized string through the application context.
        tv_Classification.setText(getString(DCHWClassifications.fromInt(item.getClassificationCode()).getResStr()));
        // The internal condition code is shown as stored, without any mapping.
        tv_InternalCond.setText(item.getInternalConditionCode());
        tv_PinID.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getPinID(), Metrics.MM, metric));
        tv_PinBD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getPinBevelDiameter(), Metrics.MM, metric));
        tv_BoxBD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBoxBevelDiameter(), Metrics.MM, metric));
    }

    @Override
    protected int getViewId() {
        return R.layout.inspection_item_hw;
    }

}
