/*
 * Lists a work order's batches and wires each row's buttons to OnBatchItemClickListener.
 * updateData replaces the rows and refreshes everything, while setData replaces them silently and
 * leaves notifying to the caller. Binding decides button visibility in stages, from the revert
 * mode chosen at construction, the item's sync, relocation and unbundle-relocate flags, and its
 * reserved quantity. Later steps override earlier ones, so the reserved-quantity block has the
 * last word on the edit button.
 */
package nov.tuboscope.truasset.adapters.work.order;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.fragments.OnBatchItemClickListener;
import nov.tuboscope.truasset.models.enums.BatchStatusTempEnum;
import nov.tuboscope.truasset.views.custom.ImageButtonWithPermission;
import nov.tuboscope.truasset.views.listeners.DebounceOnClickListener;

public class WorkOrderActivityFragmentBatchesRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String tag = WorkOrderActivityFragmentBatchesRVAdapter.class.getSimpleName();

    private Context context;
    private final OnBatchItemClickListener listener;
    /**
     * Revert mode: when true, commit, unbundle and relocate are hidden and only revert is offered.
     */
    private boolean isRevertBtnVisible;
    /**
     * Row list that updateData and setData refill in place and getData returns live.
     */
    ArrayList<WorkOrderActivityBatchAdapterModel> items = new ArrayList<>();
    /**
     * Set from each item at the start of a bind and read only within that same bind.
     */
    boolean btnsRelocateUnbundleVisibile;

    public WorkOrderActivityFragmentBatchesRVAdapter(Context context, OnBatchItemClickListener listener, boolean isRevertBtnVisible) {
        this.context = context;
        this.listener = listener;
        this.isRevertBtnVisible = isRevertBtnVisible;
    }

    public WorkOrderActivityFragmentBatchesRVAdapter(Context context, OnBatchItemClickListener listener) {
        this(context,listener, false);
    }

    /**
     * A null list throws from addAll here, and notifyDataSetChanged rebinds every row.
     */
    public void updateData(ArrayList<WorkOrderActivityBatchAdapterModel> data){
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.batch_list_item, parent, false);
        return new BatchItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(tag, "onBindViewHolder:" + position);
        WorkOrderActivityBatchAdapterModel item = items.get(position);
        btnsRelocateUnbundleVisibile = item.isUnbundleRelocateVisible();
        BatchItemHolder itemHolder = (BatchItemHolder) holder;

        itemHolder.tvQtyValue.setText(String.valueOf(item.getQty()));
        itemHolder.pipeInfo.setText(item.getPipeInfo());
        itemHolder.tvLocation.setText(item.getLocation());
        itemHolder.tvCustomer.setText(item.getCustomer());
        itemHolder.tvWorkOrderNo.setText(item.getWorkOrderNo());
        // BatchStatusTempEnum.fromInt maps the status code to a display name, which is prefixed by
        // a localized label.
        itemHolder.tvStatusCode.setText(context.getString(R.string.wo_batch_item_status) + " " + BatchStatusTempEnum.fromInt(item.getStatusCode()).getName());
        // No separator is added between the label and the formatted date, so any spacing must come
        // from the string resource.
        itemHolder.tvLastUpdatedDate.setText(context.getString(R.string.LastUpdated) + item.getUpdatedDateFormatted());


        // Commit appears only outside revert mode, for batches still waiting to sync.
        itemHolder.btCommit.setVisibility(!isRevertBtnVisible && item.isToSync() ? View.VISIBLE : View.GONE);
        itemHolder.btCommit.setEnabled(!isRevertBtnVisible && item.isToSync());
        itemHolder.btCommit.setOnClickListener(new DebounceOnClickListener() {
            @Override
            public void onDebounceClick(View v) {
                // Disabling the button before the callback, on top of the debounce, keeps a second
                // tap from sending the same batch twice. The next bind enables it again if the
                // item still needs a sync.
                itemHolder.btCommit.setEnabled(false);
                listener.batchSyncToServer(item);
            }
        });
        holder.itemView.setOnClickListener(view -> listener.batchItemClick(item.getBatchPKey()));

        // Edit is offered for batches that are not yet relocated when the item allows unbundle and
        // relocate.
        int editVisible = !item.isRelocated() && btnsRelocateUnbundleVisibile ? View.VISIBLE : View.GONE;
        itemHolder.btnBatchEdit.setVisibility(editVisible);
        itemHolder.btnBatchEdit.setOnClickListener(view -> {
            listener.btnBatchEdit(item);
        });

        itemHolder.btnRevert.setVisibility(isRevertBtnVisible ? View.VISIBLE : View.GONE);
        // In revert mode the callback receives the batch's raw id rather than its primary key, and
        // the other two actions are hidden.
        if (isRevertBtnVisible){
            itemHolder.btnRevert.setOnClickListener(view -> listener.batchRevertClick(item.getBatchRawId()));
            itemHolder.btnUnbundle.setVisibility(View.GONE);
            itemHolder.btnRelocate.setVisibility(View.GONE);
        }
        else {
            // Unbundle and relocate share one rule: they are shown only for batches with nothing
            // to sync when the item allows them. For example, isToSync false with the flag true
            // shows both.
            int unbundleVisible = !item.isToSync() && btnsRelocateUnbundleVisibile ? View.VISIBLE : View.GONE;
            itemHolder.btnUnbundle.setVisibility(unbundleVisible);
            itemHolder.btnRelocate.setVisibility(unbundleVisible);

            itemHolder.btnUnbundle.setOnClickListener(view -> listener.batchUnbundleClick(item));
            itemHolder.btnRelocate.setOnClickListener(view -> listener.batchRelocateClick(item));
            //If reserved, not allow to unbundle
            if (item.getQtyReserved() > 0)
                itemHolder.btnUnbundle.setVisibility(View.GONE);
        }

        //If reserved, not allow to edit
        if (item.getQtyReserved() > 0) {
            // A reserved quantity hides edit and paints the quantity in the reserved color. The
            // else branch restores both, which matters because holders are reused from reserved
            // rows.
            itemHolder.btnBatchEdit.setVisibility(View.GONE);
            itemHolder.tvReserved.setVisibility(View.VISIBLE);
            itemHolder.tvQty.setTextColor(ContextCompat.getColor(context, R.color.wo_list_item_reserved));
            itemHolder.tvQtyValue.setTextColor(ContextCompat.getColor(context, R.color.wo_list_item_reserved));
        }
        else {
            itemHolder.btnBatchEdit.setVisibility(View.VISIBLE);
            itemHolder.tvReserved.setVisibility(View.GONE);
            itemHolder.tvQty.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_color));
            itemHolder.tvQtyValue.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_color));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<WorkOrderActivityBatchAdapterModel> getData() {
        return items;
    }

    public void setData(ArrayList<WorkOrderActivityBatchAdapterModel> data) {
        if (data == null) {
            return;
        }
        items.clear();
        items.addAll(data);
    }

    /**
     * Holds view references for batch_list_item, each looked up once when the holder is created.
     */
    public static class BatchItemHolder extends RecyclerView.ViewHolder {
        Button btnRelocate, btnUnbundle, btCommit;
        ImageButtonWithPermission btnBatchEdit;
        TextView tvReserved;
        Button btnRevert;
        TextView tvQty, tvQtyValue, pipeInfo, tvLocation, tvCustomer, tvWorkOrderNo, tvLastUpdatedDate, tvStatusCode;

        public BatchItemHolder(View itemView) {
            super(itemView);
            btnRelocate = itemView.findViewById(R.id.btn_relocate);
            btnUnbundle = itemView.findViewById(R.id.btn_unbundle);
            btCommit = itemView.findViewById(R.id.btn_commit);
            btnBatchEdit = itemView.findViewById(R.id.btn_edit_batch);
            tvReserved = itemView.findViewById(R.id.tv_reserved);
            btnRevert = itemView.findViewById(R.id.btn_revert);
            tvQty = itemView.findViewById(R.id.tv_qty);
            tvQtyValue = itemView.findViewById(R.id.tv_qty_value);
            pipeInfo = itemView.findViewById(R.id.tv_pipe_name);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvCustomer = itemView.findViewById(R.id.tv_customer);
            tvWorkOrderNo = itemView.findViewById(R.id.tv_workOrderNo);
            tvLastUpdatedDate = itemView.findViewById(R.id.tv_LastUpdatedDate);
            tvStatusCode = itemView.findViewById(R.id.tv_status_code);
        }
    }
}
