/*
 * Lists length reports in a RecyclerView, one length_report_item row each, through
 * LengthReportViewHolder. The host supplies the list and one OnItemClickListener. Each bind passes
 * both to the holder, which wires the row, sync and revert clicks back to that listener.
 */
package nov.tuboscope.truasset.adapters.length.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.length.report.LengthReportAdapterModel;

public class LengthReportRVAdapter extends RecyclerView.Adapter<LengthReportViewHolder> {

    List<LengthReportAdapterModel> lengthReports;

    private OnItemClickListener onItemClickListener;

    /**
     * Callbacks for one row: a click on the row body passes the report's raw id, and the revert
     * and sync buttons pass the whole model.
     */
    public interface OnItemClickListener{
        void onLengthReportItemClick(long id);
        void onLengthReportRevertClick(LengthReportAdapterModel model);
        void onLengthReportSyncClick(LengthReportAdapterModel model);
    }

    public LengthReportRVAdapter(List<LengthReportAdapterModel> lengthReports, OnItemClickListener onItemClickListener){
        this.lengthReports = lengthReports;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public LengthReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.length_report_item, parent, false);
        return new LengthReportViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull LengthReportViewHolder holder, int position) {
        // The sync flag is read from the same model and passed separately; the holder uses it only
        // to show or hide the sync button.
        holder.bindView(lengthReports.get(position), onItemClickListener, lengthReports.get(position).isMustBeSynced());
    }

    @Override
    public int getItemCount() {
        return lengthReports.size();
    }
}
