/*
 * Holds the four text views of a length_report_detail_item row and fills them from one
 * LengthReportDetail: PKey, archive number, length and last inspection, with numbers turned into
 * text.
 */
package nov.tuboscope.truasset.adapters.length.report;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;

public class LengthReportDetailViewHolder extends RecyclerView.ViewHolder {
    private TextView tvPkey;
    private TextView tvArchiveNo;
    private TextView tvLength;
    private TextView tvLastInspection;

    public LengthReportDetailViewHolder(View itemView) {
        super(itemView);
        tvPkey = itemView.findViewById(R.id.tv_pkey);
        tvArchiveNo = itemView.findViewById(R.id.tv_archive_no);
        tvLength = itemView.findViewById(R.id.tv_length);
        tvLastInspection = itemView.findViewById(R.id.tv_last_inspection);
    }

    public void bindView(LengthReportDetail model){
        tvPkey.setText(String.valueOf(model.getPKey()));
        // A null archive number is written as an empty string, so a recycled row does not keep the
        // previous item's number.
        if(model.getArchiveNo() != null) {
            tvArchiveNo.setText(model.getArchiveNo());
        } else {
            tvArchiveNo.setText("");
        }
        tvLength.setText(String.valueOf(model.getLength()));
        tvLastInspection.setText(model.getLastInspection());
    }
}
