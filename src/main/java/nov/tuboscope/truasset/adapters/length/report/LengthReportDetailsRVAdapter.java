/*
 * A plain RecyclerView adapter that inflates length_report_detail_item rows and hands each
 * LengthReportDetail to LengthReportDetailViewHolder.bindView by position.
 */
package nov.tuboscope.truasset.adapters.length.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;

public class LengthReportDetailsRVAdapter extends RecyclerView.Adapter<LengthReportDetailViewHolder> {

    /**
     * Kept by reference from the constructor; changes to this list show only after the
     * RecyclerView is notified.
     */
    List<LengthReportDetail> lengthReports;

    public LengthReportDetailsRVAdapter(List<LengthReportDetail> lengthReports){
        this.lengthReports = lengthReports;
    }

    @NonNull
    @Override
    public LengthReportDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the parent's context, so no context has to be passed in, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.length_report_detail_item, parent, false);
        return new LengthReportDetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LengthReportDetailViewHolder holder, int position) {
        holder.bindView(lengthReports.get(position));
    }

    @Override
    public int getItemCount() {
        return lengthReports.size();
    }
}
