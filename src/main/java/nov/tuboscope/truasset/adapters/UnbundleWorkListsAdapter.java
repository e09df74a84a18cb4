/*
 * RecyclerView adapter that shows one card per unbundled work list. Each card takes its quantity
 * from the UnbundleWLAdapterModel and its pipe, location, customer and work order text from that
 * model's batch. A revert button on each card passes the work list id to the click listener. The
 * constructor flag sets the button's visibility for the whole adapter, and the two-argument
 * constructor sets it to true. The adapter keeps the list it was given, so the owner has to notify
 * it after changing that list.
 */
package nov.tuboscope.truasset.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.work.list.model.UnbundleWLAdapterModel;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.app.TruApp;

public class UnbundleWorkListsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<UnbundleWLAdapterModel> workLists;
    OnUnbundleWLClickListener clickListener;
    /**
     * Both constructors overwrite this default.
     */
    boolean isRevertBtnVisible = false;

    public UnbundleWorkListsAdapter(List<UnbundleWLAdapterModel> list, OnUnbundleWLClickListener listener) {
        this(list, listener, true);
    }

    public UnbundleWorkListsAdapter(List<UnbundleWLAdapterModel> list, OnUnbundleWLClickListener listener, boolean isRevertBtnVisible) {
        this.workLists = list;
        this.clickListener = listener;
        this.isRevertBtnVisible = isRevertBtnVisible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unbundled_batck_list_item, parent, false);

        return new UnbundledBatchItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {

        final UnbundleWLAdapterModel  wlUnbundleModel = workLists.get(position);
        final WorkOrderActivityBatchAdapterModel adapterModel = wlUnbundleModel.getBatch();
        // The cast holds because onCreateViewHolder only ever returns UnbundledBatchItemHolder.
        final UnbundledBatchItemHolder holder = (UnbundledBatchItemHolder) baseHolder;

        holder.tvQty.setText(String.valueOf(wlUnbundleModel.getUnbundledItemsQty()));
        holder.pipeInfo.setText(adapterModel.getPipeInfo());
        holder.tvLocation.setText(adapterModel.getLocation());
        holder.tvCustomer.setText(adapterModel.getCustomer());
        holder.tvWorkOrderNo.setText(adapterModel.getWorkOrderNo());
        // GONE rather than INVISIBLE, so the hidden button takes no space in the card.
        holder.btnRevert.setVisibility(isRevertBtnVisible ? View.VISIBLE : View.GONE);

        // The listener is reassigned on every bind and captures this position's model, so a
        // recycled holder reports the id of the work list it now shows.
        holder.btnRevert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onUnbundleWLRevertClick(wlUnbundleModel.getWlId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return workLists.size();
    }

    protected String getString(int res_id) {
        return TruApp.getContext().getString(res_id);
    }

    /**
     * Looks up the card's views once per holder, so binding only sets their values.
     */
    public static class UnbundledBatchItemHolder extends RecyclerView.ViewHolder{
        TextView pipeInfo, tvWorkOrderNo, tvLocation, tvCustomer, tvQty;
        Button btnRevert;

        public UnbundledBatchItemHolder(View itemView) {
            super(itemView);
            btnRevert = itemView.findViewById(R.id.btn_revert);
            tvQty = itemView.findViewById(R.id.tv_qty);

            pipeInfo = itemView.findViewById(R.id.tv_pipe_name);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvCustomer = itemView.findViewById(R.id.tv_customer);
            tvWorkOrderNo = itemView.findViewById(R.id.tv_workOrderNo);
        }
    }

    /**
     * Receives the id from the bound model's getWlId.
     */
    public interface OnUnbundleWLClickListener {
        void onUnbundleWLRevertClick(long wl_id);
    }
}
