/*
 * Shows a list of work order details as rows in a RecyclerView. Each row has a title, a
 * description and a sync button, and every row is inflated from one layout. A tap on the row
 * container, title or description passes the work order's key to the click listener. A tap on the
 * sync button passes the whole work order to the listener's sync callback. setData swaps in a new
 * list and redraws every row; the sync button shows only for work orders flagged as needing a
 * sync.
 */
package nov.tuboscope.truasset.adapters.work.orders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.fragments.work.orders.OnWorkOrderClickListener;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;

public class WorkOrdersActivityRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, so later changes made by the caller to the same list appear here; may
     * be null, which shows no rows.
     */
    ArrayList<WorkOrderDetail> workOrderDetails;
    OnWorkOrderClickListener workOrderClickListener;

    public WorkOrdersActivityRVAdapter(ArrayList<WorkOrderDetail> workOrderDetails, OnWorkOrderClickListener workOrderClickListener) {
        this.workOrderDetails = workOrderDetails;
        this.workOrderClickListener = workOrderClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.work_orders_activity_list_item, parent, false);
        return new WorkOrderDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkOrderDetail workOrder = workOrderDetails.get(position);
        WorkOrderDetailHolder workOrderHolder = (WorkOrderDetailHolder) holder;
        // One listener is shared by the container, title and description, so a tap on any of them
        // reports the same key, that of the work order bound at this position.
        View.OnClickListener listener = view -> workOrderClickListener.onWorkOrderClick(workOrder.getPKey());
        workOrderHolder.itemHolder.setOnClickListener(listener);
        workOrderHolder.title.setText(workOrder.constructTitle());
        workOrderHolder.title.setOnClickListener(listener);
        workOrderHolder.desc.setText(workOrder.constructDescription());
        workOrderHolder.desc.setOnClickListener(listener);

        // Holders are recycled, so the revert button is hidden on every bind rather than left as
        // an earlier binding set it.
        workOrderHolder.btnRevert.setVisibility(View.GONE);
        workOrderHolder.btSync.setOnClickListener(view -> workOrderClickListener.btnSyncToServer(workOrder));

        // Both branches set visibility because a recycled holder may still show the button from a
        // work order that needed a sync.
        if(workOrder.getMustBeSynced()){
            workOrderHolder.btSync.setVisibility(View.VISIBLE);
        }else{
            workOrderHolder.btSync.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (workOrderDetails == null)
            return 0;
        else
            return workOrderDetails.size();
    }

    /**
     * Keeps the given list itself instead of a copy, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void setData(ArrayList<WorkOrderDetail> workOrderDetails) {
        this.workOrderDetails = workOrderDetails;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets text,
     * listeners and visibility.
     */
    public static class WorkOrderDetailHolder extends RecyclerView.ViewHolder {

        RelativeLayout holder;
        LinearLayout itemHolder;
        TextView title, desc;
        Button btSync;
        Button btnRevert;

        public WorkOrderDetailHolder(View itemView) {
            super(itemView);
            itemHolder = itemView.findViewById(R.id.lay_item_holder);
            holder = itemView.findViewById(R.id.rl_work_order);
            title = itemView.findViewById(R.id.tv_work_order_title);
            desc = itemView.findViewById(R.id.tv_work_order_desc);
            btSync = itemView.findViewById(R.id.btn_sync);
            btnRevert = itemView.findViewById(R.id.btn_revert);
        }
    }
}
