/*
 * Detail panel for DP inspection items. It extends the shared fields with hardbanding diameters,
 * pin and box lengths, upset and EMI results, wall thickness, body and tool classes and two flags,
 * all from inspection_item_dp. Measurements are converted from millimetres to the preferred unit,
 * and coded results are mapped through enums to localized strings.
 */
package nov.tuboscope.truasset.activities.inspectiondata;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemDPModel;
import nov.tuboscope.truasset.models.enums.DPClassifications;
import nov.tuboscope.truasset.models.enums.EMIResults;
import nov.tuboscope.truasset.models.enums.Metrics;
import nov.tuboscope.truasset.models.enums.UpsetConditions;

public class InspectionItemDPFrameLayout extends InspectionItemBaseFrameLayout {

    public InspectionItemDPFrameLayout(Context context, AssetInspectionItemDPModel item) {
        super(context, item);
    }

    @Override
    protected void initView() {
        // The shared fields are filled first from the same layout, so inspection_item_dp must also
        // include the base ids.
        super.initView();
        View view = getView();
        Metrics metric = getMetricValues();

        // The cast holds because the constructor only accepts an AssetInspectionItemDPModel.
        AssetInspectionItemDPModel item = (AssetInspectionItemDPModel) getItem();

        TextView tv_HBPinOD = (TextView) view.findViewById(R.id.tv_HBPinOD);
        TextView tv_HBBoxOD = (TextView) view.findViewById(R.id.tv_HBBoxOD);
        TextView tv_PinLen = (TextView) view.findViewById(R.id.tv_PinLen);
        TextView tv_BoxLen = (TextView) view.findViewById(R.id.tv_BoxLen);
        TextView tv_UpsetMPICode = (TextView) view.findViewById(R.id.tv_UpsetMPICode);
        TextView tv_UpsetUTCode = (TextView) view.findViewById(R.id.tv_UpsetUTCode);
        TextView tv_EMI = (TextView) view.findViewById(R.id.tv_EMI);
        CheckBox cb_Slotted = (CheckBox) view.findViewById(R.id.cb_Slotted);
        TextView tv_InternalCond = (TextView) view.findViewById(R.id.tv_InternalCond);
        TextView tv_WT = (TextView) view.findViewById(R.id.tv_WT);
        TextView tv_Body = (TextView) view.findViewById(R.id.tv_Body);
        TextView tv_Tool = (TextView) view.findViewById(R.id.tv_Tool);
        CheckBox cb_Bent = (CheckBox) view.findViewById(R.id.cb_Bent);

        tv_HBPinOD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getPinHardbandingOD(), Metrics.MM, metric));
        tv_HBBoxOD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBoxHardbandingOD(), Metrics.MM, metric));
        // Pin and box lengths are stored in millimetres and use the diameter unit, so Imperial
        // shows them in inches, not feet.
        tv_PinLen.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getPinLength(), Metrics.MM, metric));
        tv_BoxLen.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBoxLength(), Metrics.MM, metric));
        // The MPI and UT upset codes share the UpsetConditions mapping. Each code becomes a string
        // resource id, which is then resolved to text.
        String upsetCode = getString(UpsetConditions.fromInt(item.getUpsetMPICode()).getResStr());
        String upsetUT = getString(UpsetConditions.fromInt(item.getUpsetUTCode()).getResStr());
        tv_UpsetMPICode.setText(upsetCode);
        tv_UpsetUTCode.setText(upsetUT);
        tv_EMI.setText(getString(EMIResults.fromInt(item.getEMICode()).getResStr()));
        // Slotted and bent are booleans shown as checkbox states, not as text.
        cb_Slotted.setChecked(item.getSlotted());
        tv_InternalCond.setText(item.getInternalConditionCode());
        tv_WT.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getWallThickness(), Metrics.MM, metric));
        // Body and tool class codes both map through DPClassifications to localized labels.
        String bodyClass = getString(DPClassifications.fromInt(item.getBodyClassCode()).getResStr());
        String toolClass = getString(DPClassifications.fromInt(item.getToolClassCode()).getResStr());
        tv_Body.setText(bodyClass);
        tv_Tool.setText(toolClass);
        cb_Bent.setChecked(item.getBent());
    }

    @Override
    protected int getViewId() {
        return R.layout.inspection_item_dp;
    }

}
