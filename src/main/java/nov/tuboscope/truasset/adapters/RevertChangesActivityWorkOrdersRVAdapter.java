/*
 * Lists work orders on the revert-changes screen from prebuilt models, putting each model's title
 * and description in a row. One flag, fixed at construction, puts the whole list in revert mode
 * and shows a revert button that sends the order's raw id to the listener. Outside revert mode, a
 * sync button appears for orders that still need syncing and sends the whole model.
 */
package nov.tuboscope.truasset.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.fragments.work.orders.WorkOrderItemClickListener;

public class RevertChangesActivityWorkOrdersRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<RevertChangesActivityWorkOrderAdapterModel> items;
    private final WorkOrderItemClickListener listener;

    /**
     * Also decides sync button visibility, so the sync and revert buttons are never both visible
     * on the same row.
     */
    private boolean isRevertBtnVisible = false;

    public RevertChangesActivityWorkOrdersRVAdapter(ArrayList<RevertChangesActivityWorkOrderAdapterModel> items, WorkOrderItemClickListener listener, boolean isRevertBtnVisible) {
        this.items = items;
        this.listener = listener;
        this.isRevertBtnVisible = isRevertBtnVisible;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_orders_activity_list_item, parent, false);
        return new WorkOrderItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RevertChangesActivityWorkOrderAdapterModel item = items.get(position);
        WorkOrderItemHolder itemHolder = (WorkOrderItemHolder) holder;

        itemHolder.tvWorkOrderTitle.setText(item.constructTitle());
        itemHolder.tvWorkOrderdesc.setText(item.constructDescription());

        // Example: with the flag false and an order that must be synced, the sync button shows;
        // with the flag true it never shows, whatever the order's state.
        boolean synchButtonVisibilityCondition = !isRevertBtnVisible && item.getMustBeSynced();
        itemHolder.btSync.setVisibility(synchButtonVisibilityCondition ? View.VISIBLE : View.GONE);
        // Attached on every bind, even when the button is hidden.
        itemHolder.btSync.setOnClickListener(v -> {
            listener.workOrderSyncToServer(item);
        });

        if (isRevertBtnVisible) {
            itemHolder.btnRevert.setVisibility(View.VISIBLE);

            // Only the raw id goes to the listener here, whereas sync receives the whole model.
            itemHolder.btnRevert.setOnClickListener(view2 -> {
                listener.workOrderRevertClick(item.getWoRawId());
            });
        } else {
            itemHolder.btnRevert.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class WorkOrderItemHolder extends RecyclerView.ViewHolder {
        TextView tvWorkOrderTitle, tvWorkOrderdesc;
        Button btSync;
        Button btnRevert;

        public WorkOrderItemHolder(View view) {
            super(view);
            btSync = view.findViewById(R.id.btn_sync);
            btnRevert = view.findViewById(R.id.btn_revert);
            tvWorkOrderTitle = view.findViewById(R.id.tv_work_order_title);
            tvWorkOrderdesc = view.findViewById(R.id.tv_work_order_desc);
        }
    }
}
