/*
 * Builds rows for standard inspection records: report number, inspection date, pin and box
 * hardbanding conditions, length converted to the user's unit, and pin and box results. A tap on
 * the row holder passes the record to the listener held by the base class.
 */
package nov.tuboscope.truasset.adapters.asset.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.AssetInformationListAdapter;
import nov.tuboscope.truasset.db.repo.MeasurementsHelper;
import nov.tuboscope.truasset.models.asset.information.AssetInspectionItemModel;
import nov.tuboscope.truasset.models.enums.Metrics;
import nov.tuboscope.truasset.models.enums.service.HardbandingConditions;

public class AssetInspectionDataListAdapter extends AssetInspectionDataBaseListAdapter {

    private static final String tag = AssetInformationListAdapter.class.getSimpleName();

    public AssetInspectionDataListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.asset_inspection_data_list_item, parent, false);
        }

        // Every item passed to setItems for this adapter has to be an AssetInspectionItemModel, or
        // the cast throws ClassCastException.
        final AssetInspectionItemModel item = (AssetInspectionItemModel) getItem(position);

        LinearLayout holper = (LinearLayout) v.findViewById(R.id.holder);

        // The listener is read when the tap happens, so setListener can be called after binding
        // but before the first tap.
        holper.setOnClickListener(v1 -> listener.onAssetInspectionDataClick(item));

        TextView tvReportNo, tvInspectionDate, tvPinHB, tvBoxHB, tvLength, tvPinResult, tvBoxResult;

        tvReportNo=(TextView) v.findViewById(R.id.tv_ReportNo);
        tvInspectionDate=(TextView) v.findViewById(R.id.tv_InspDate);
        tvPinHB=(TextView) v.findViewById(R.id.tv_pinHB);
        tvBoxHB=(TextView) v.findViewById(R.id.tv_boxHB);
        tvLength=(TextView) v.findViewById(R.id.tv_Length);
        tvPinResult=(TextView) v.findViewById(R.id.tv_pinResult);
        tvBoxResult=(TextView) v.findViewById(R.id.tv_boxResult);

        tvReportNo.setText(getString(R.string.archive_no) + " " +item.getReportNo());
        tvInspectionDate.setText(getString(R.string.asset_lbl_inspectionDate) + " " + item.getInspectionDateFormatted());

        // Result codes are mapped through HardbandingConditions.fromKey to their display value.
        String stringPin = HardbandingConditions.fromKey(item.getPinHardbandingResultCode()).getValue();
        String stringBox = HardbandingConditions.fromKey(item.getBoxHardbandingResultCode()).getValue();

        tvPinHB.setText(getString(R.string.lbl_pin_hb) + " " + stringPin);
        tvBoxHB.setText(getString(R.string.lbl_box_hb) + " " + stringBox);

        // Length is converted from meters, so Imperial users see feet and everyone else sees
        // meters.
        String length = MeasurementsHelper.ConvertFromMetricFormatted(item.getLength(), Metrics.M, getMetricLength());
        tvLength.setText(getString(R.string.length) + " "+ length);

        tvPinResult.setText(getString(R.string.lbl_pin_result) + " " + item.getPinResult());
        tvBoxResult.setText(getString(R.string.lbl_box_result) + " " + item.getBoxResult());

        return v;
    }
}
