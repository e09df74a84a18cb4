/*
 * Builds rows for SUB inspection records: report number, inspection date, tool length in the
 * user's unit, and two BP entries that each show a value, a result and a connection. A tap on the
 * row holder passes the record to the listener held by the base class.
 */
package nov.tuboscope.truasset.adapters.asset.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemSUBModel;
import nov.tuboscope.truasset.models.enums.Metrics;

public class AssetInspectionDataSUBListAdapter extends AssetInspectionDataBaseListAdapter {

    private static final String tag = AssetInspectionDataSUBListAdapter.class.getSimpleName();

    public AssetInspectionDataSUBListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.asset_inspection_data_sub_list_item , parent, false);
        }

        // Every item passed to setItems for this adapter has to be an AssetInspectionItemSUBModel,
        // or the cast throws ClassCastException.
        final AssetInspectionItemSUBModel item = (AssetInspectionItemSUBModel) getItem(position);

        LinearLayout holper = (LinearLayout) v.findViewById(R.id.holder);

        // The listener is read when the tap happens, so it has to be set before the first tap.
        holper.setOnClickListener(v1 -> listener.onAssetInspectionDataClick(item));

        TextView tvLength, tvReportNo, tvInspDate;
        tvLength=(TextView) v.findViewById(R.id.tv_Length);
        tvReportNo=(TextView) v.findViewById(R.id.tv_ReportNo);
        tvInspDate=(TextView) v.findViewById(R.id.tv_InspDate);

        tvReportNo.setText(getString(R.string.archive_no) + " " +item.getReportNo());
        tvInspDate.setText(getString(R.string.asset_lbl_inspectionDate) + " " + item.getInspectionDateFormatted());

        // Tool length is converted from centimeters, so the metric unit is narrowed to CM. For
        // example, "Imperial" converts CM to Feet, while any other setting goes from M to CM and
        // shows the value in centimeters.
        Metrics metricLength = getMetricLength();
        if(metricLength == Metrics.M)
            metricLength = Metrics.CM;

        String length = MeasurementsHelper.ConvertFromMetricFormatted(item.getToolLength(), Metrics.CM, metricLength);

        tvLength.setText(getString(R.string.length) + " "+ length);

        ((TextView)v.findViewById(R.id.tv_BP1)).setText(item.getBP1());
        ((TextView)v.findViewById(R.id.tv_BP2)).setText(item.getBP2());

        ((TextView)v.findViewById(R.id.tv_BP1Result)).setText(getString(R.string.lbl_Result) + " " + item.getBP1Result());
        ((TextView)v.findViewById(R.id.tv_BP2Result)).setText(getString(R.string.lbl_Result) + " " + item.getBP2Result());

        ((TextView)v.findViewById(R.id.tv_BP1Connection)).setText(getString(R.string.lbl_Connection) + " " + item.getBP1Connection());
        ((TextView)v.findViewById(R.id.tv_BP2Connection)).setText(getString(R.string.lbl_Connection) + " " + item.getBP2Connection());

        return v;
    }
}
