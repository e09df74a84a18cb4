/*
 * Detail panel for DC inspection items. After the base class fills the shared fields, it adds the
 * DC-specific readings from inspection_item_dc, converting millimetre diameters to the preferred
 * unit and mapping the classification code to a localized label.
 */
package nov.tuboscope.truasset.activities.inspectiondata;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemDCModel;
import nov.tuboscope.truasset.models.enums.DCHWClassifications;
import nov.tuboscope.truasset.models.enums.Metrics;

public class InspectionItemDCFrameLayout extends InspectionItemBaseFrameLayout {

    public InspectionItemDCFrameLayout(Context context, AssetInspectionItemDCModel item) {
        super(context, item);
    }

    @Override
    protected void initView() {
        // The base fields are filled first from the same inflated layout, so inspection_item_dc
        // must also hold the shared ids.
        super.initView();
        View view = getView();
        Metrics metric = getMetricValues();

        // The cast holds because the only constructor accepts an AssetInspectionItemDCModel.
        AssetInspectionItemDCModel item = (AssetInspectionItemDCModel) getItem();

        TextView tv_SRG = (TextView) view.findViewById(R.id.tv_SRG);
        TextView tv_BoreBack = (TextView) view.findViewById(R.id.tv_BoreBack);
        TextView tv_PinBD = (TextView) view.findViewById(R.id.tv_PinBD);
        TextView tv_BoxBD = (TextView) view.findViewById(R.id.tv_BoxBD);
        TextView tv_PinID = (TextView) view.findViewById(R.id.tv_PinID);
        TextView tv_BSR = (TextView) view.findViewById(R.id.tv_BSR);
        TextView tv_CBDQC = (TextView) view.findViewById(R.id.tv_CBDQC);
        TextView tv_Classification = (TextView) view.findViewById(R.id.tv_Classification);
        TextView tv_Elevator = (TextView) view.findViewById(R.id.tv_Elevator);

        tv_SRG.setText(item.getSRG());
        tv_BoreBack.setText(item.getBoreBack());
        tv_PinBD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getPinBevelDiameter(), Metrics.MM, metric));
        tv_BoxBD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBoxBevelDiameter(), Metrics.MM, metric));
        tv_PinID.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getPinID(), Metrics.MM, metric));
        // String.valueOf turns the BSR into text. A plain int passed to setText would be read as a
        // resource id instead.
        tv_BSR.setText(String.valueOf(item.getBSR()));
        tv_CBDQC.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getCBDQC(), Metrics.MM, metric));
        // The numeric code goes through DCHWClassifications to a string resource, which is
        // resolved via the application context.
        tv_Classification.setText(getString(DCHWClassifications.fromInt(item.getClassificationCode()).getResStr()));
        tv_Elevator.setText(item.getElevatorShoulderCode());
    }

    @Override
    protected int getViewId() {
        return R.layout.inspection_item_dc;
    }

}
