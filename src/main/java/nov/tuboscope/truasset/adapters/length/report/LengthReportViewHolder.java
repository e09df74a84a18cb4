/*
 * Fills a length_report_item row from one LengthReportAdapterModel and routes its three clicks to
 * the adapter's OnItemClickListener. The summary line joins the key, detail count, equipment type
 * key and the ItemType for the type code. The status shows as a string resource from
 * LengthReportStatus. Visibility of the sync and revert buttons is set on every bind, so a
 * recycled row never keeps another report's buttons.
 */
package nov.tuboscope.truasset.adapters.length.report;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.length.report.LengthReportAdapterModel;
import nov.tuboscope.truasset.models.updateble.lengthreport.enums.LengthReportStatus;

public class LengthReportViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout onclickView;
    private TextView tvInfoLine;
    private TextView tvStatus;
    private TextView tvCustomer;
    private TextView tvWO;
    private TextView tvComment;
    private Button btnRevert;
    private Button btnSync;

    public LengthReportViewHolder(View itemView) {
        super(itemView);
        onclickView = itemView.findViewById(R.id.on_click_view);
        tvInfoLine = itemView.findViewById(R.id.tv_info_line);
        tvStatus = itemView.findViewById(R.id.tv_status);
        tvCustomer = itemView.findViewById(R.id.tv_customer);
        tvWO = itemView.findViewById(R.id.tv_wo);
        tvComment = itemView.findViewById(R.id.tv_comment);
        btnRevert = itemView.findViewById(R.id.btn_revert);
        btnSync = itemView.findViewById(R.id.btn_sync);
    }

    public void bindView(LengthReportAdapterModel model, LengthReportRVAdapter.OnItemClickListener onItemClickListener, boolean mustBeSynced){
        // For example, key 15 with 3 details, type key 7 and a type code that maps to TUBING gives
        // "15 QTY: 3 PipeNo: 7 - TUBING"; a code fromInt does not know shows as "null".
        String summaryLine = model.getPKey() +
                " QTY: "+model.getDetailsCount()+" PipeNo: "+
                model.getPKeyEquipmentType()+" - "+ ItemType.fromInt(model.getEquipmentTypeCode());
        tvInfoLine.setText(summaryLine);
        LengthReportStatus status = LengthReportStatus.fromInt(model.getStatus());
        tvStatus.setText(status.getStringResId());
        tvCustomer.setText(model.getCustomerPKey() + " - "+model.getCustomerName());
        tvWO.setText(model.getWo());
        tvComment.setText(model.getDescription());
        // The row click passes the raw id, not the PKey that is shown in the summary line.
        onclickView.setOnClickListener(view -> onItemClickListener.onLengthReportItemClick(model.getRawId()));
        btnSync.setOnClickListener(view -> onItemClickListener.onLengthReportSyncClick(model));
        btnRevert.setOnClickListener(view -> onItemClickListener.onLengthReportRevertClick(model));

        // Hide or Display sync button
        btnSync.setVisibility(mustBeSynced ? View.VISIBLE : View.GONE);

        // Hide or Display revert button
        boolean displayRevertBtn = !(model.getPKey() >= 0 && (model.getWlIdKey() == null || model.getWlIdKey() <= 0L));
        btnRevert.setVisibility(displayRevertBtn ? View.VISIBLE : View.GONE);
    }
}
