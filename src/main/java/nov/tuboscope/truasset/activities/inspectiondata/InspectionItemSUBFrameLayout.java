/*
 * Detail panel for SUB inspection items. It is built on FrameLayout directly rather than on the
 * shared base, so it repeats the inflate-then-fill pattern and fills none of the base's pin/box
 * fields. It describes two ends, BP1 and BP2, with their connections, diameters, tong spaces and
 * results. It also shows tool length, result, inspection type, specs and comments from
 * inspection_item_sub. Diameters are converted from millimetres to the preferred unit, and tool
 * length is converted from centimetres.
 */
package nov.tuboscope.truasset.activities.inspectiondata;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemSUBModel;
import nov.tuboscope.truasset.models.enums.Metrics;

public class InspectionItemSUBFrameLayout extends FrameLayout {
    protected AssetInspectionItemSUBModel item;
    View view;

    public InspectionItemSUBFrameLayout(Context context, AssetInspectionItemSUBModel item) {
        super(context);
        this.item = item;
        // createView must run before initView, which searches the inflated view by id.
        createView();
        initView();
    }

    public AssetInspectionItemSUBModel getItem() {
        return item;
    }

    protected void createView() {
        // Inflated without a parent and then added as the only child. The reference is kept for
        // the lookups in initView.
        addView(view = inflate(getContext(), R.layout.inspection_item_sub, null));
    }

    protected View getView() {
        return view;
    }

    protected Metrics getMetricValues() {
        // Only "Imperial" selects inches; every other preference value gives millimetres.
        return TruApp.getPreferences().getMeasurement().equals("Imperial") ? Metrics.Inch : Metrics.MM;
    }

    protected Metrics getMetricLength() {
        // Unlike the base panel, the non-Imperial unit here is centimetres, not metres, which
        // matches the tool length stored in centimetres.
        return TruApp.getPreferences().getMeasurement().equals("Imperial") ? Metrics.Feet : Metrics.CM;
    }

    protected void initView() {

        View view = getView();
        Metrics metric = getMetricValues();
        Metrics lengthMetric = getMetricLength();

        TextView tv_BP1 = (TextView) view.findViewById(R.id.tv_BP1);
        TextView tv_BP2 = (TextView) view.findViewById(R.id.tv_BP2);
        TextView tv_BP1Connection = (TextView) view.findViewById(R.id.tv_BP1Connection);
        TextView tv_BP2Connection = (TextView) view.findViewById(R.id.tv_BP2Connection);
        TextView tv_BP1OD = (TextView) view.findViewById(R.id.tv_BP1OD);
        TextView tv_BP2OD = (TextView) view.findViewById(R.id.tv_BP2OD);
        TextView tv_BP1BD = (TextView) view.findViewById(R.id.tv_BP1BD);
        TextView tv_BP2BD = (TextView) view.findViewById(R.id.tv_BP2BD);
        TextView tv_BP1ID = (TextView) view.findViewById(R.id.tv_BP1ID);
        TextView tv_BP2ID = (TextView) view.findViewById(R.id.tv_BP2ID);
        TextView tv_STG_OR = (TextView) view.findViewById(R.id.tv_STG_OR);
        TextView tv_STG_OR1 = (TextView) view.findViewById(R.id.tv_STG_OR1);
        TextView tv_STG_OR2 = (TextView) view.findViewById(R.id.tv_STG_OR2);
        TextView tv_BP1TS = (TextView) view.findViewById(R.id.tv_BP1TS);
        TextView tv_BP2TS = (TextView) view.findViewById(R.id.tv_BP2TS);
        TextView tv_BP1Res = (TextView) view.findViewById(R.id.tv_BP1Res);
        TextView tv_BP2Res = (TextView) view.findViewById(R.id.tv_BP2Res);
        TextView tv_ToolLen = (TextView) view.findViewById(R.id.tv_ToolLen);
        // Every id below must exist in inspection_item_sub. A missing one returns null, and the
        // later setter throws.
        CheckBox cb_TongSpaceAsLength = (CheckBox) view.findViewById(R.id.cb_TongSpaceAslength);
        TextView tv_Result = (TextView) view.findViewById(R.id.tv_Result);
        TextView tv_InspType = (TextView) view.findViewById(R.id.tv_InspType);
        TextView tv_Spec1 = (TextView) view.findViewById(R.id.tv_Spec1);
        TextView tv_Spec2 = (TextView) view.findViewById(R.id.tv_Spec2);
        TextView tv_Comment = (TextView) view.findViewById(R.id.tv_Comment);
        TextView tv_ResPhrase = (TextView) view.findViewById(R.id.tv_ResultPhrase);

        tv_BP1.setText(item.getBP1());
        tv_BP2.setText(item.getBP2());
        tv_BP1Connection.setText(item.getBP1Connection());
        tv_BP2Connection.setText(item.getBP2Connection());
        tv_BP1OD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBP1OD(), Metrics.MM, metric));
        tv_BP2OD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBP2OD(), Metrics.MM, metric));
        tv_BP1BD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBP1BD(), Metrics.MM, metric));
        tv_BP2BD.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBP2BD(), Metrics.MM, metric));
        tv_BP1ID.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBP1ID(), Metrics.MM, metric));
        tv_BP2ID.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBP2ID(), Metrics.MM, metric));
        // Only an exact "BOX" selects the bore-back label; any other value selects the SRG label.
        // For BP1 "BOX" and BP2 "PIN", the header reads the bore-back text, then " - ", then the
        // SRG text. getBP1 and getBP2 must be non-null here, because equals is called on them.
        String bp1Label = item.getBP1().equals("BOX") ? getString(R.string.txt_BoreBack) : getString(R.string.txt_SRG);
        String bp2Label = item.getBP2().equals("BOX") ? getString(R.string.txt_BoreBack) : getString(R.string.txt_SRG);
        tv_STG_OR.setText(bp1Label + " - " + bp2Label);
        // The two values under that header come from BP1Text and BP2Text, in the same order as the
        // labels.
        tv_STG_OR1.setText(item.getBP1Text());
        tv_STG_OR2.setText(item.getBP2Text());
        tv_BP1TS.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBP1TS(), Metrics.MM, metric));
        tv_BP2TS.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getBP2TS(), Metrics.MM, metric));
        tv_BP1Res.setText(item.getBP1Result());
        tv_BP2Res.setText(item.getBP2Result());
        // Tool length is converted from centimetres to the length unit: feet under Imperial,
        // centimetres otherwise.
        tv_ToolLen.setText(MeasurementsHelper.ConvertFromMetricFormatted(item.getToolLength(), Metrics.CM, lengthMetric));
        // Tong-space-as-length is a boolean shown as the checkbox state.
        cb_TongSpaceAsLength.setChecked(item.getTSasLength());
        tv_Result.setText(item.getResult());
        tv_InspType.setText(item.getInspectionTypeText());
        tv_Spec1.setText(item.getSpec1());
        tv_Spec2.setText(item.getSpec2());
        tv_Comment.setText(item.getComment());
        tv_ResPhrase.setText(item.getPhrase());

    }

    protected String getString(int resId) {
        // Resolves strings through the application context rather than the context given to the
        // constructor.
        return TruApp.getContext().getString(resId);
    }

}
