/*
 * Binds a list of packing-list detail models into RecyclerView rows, one row per model, with a
 * single layout and holder type. onCreateViewHolder inflates the row and caches its child views in
 * PLDetailHolder, and onBindViewHolder copies one model's fields into those cached views. The list
 * is held by reference, so the row count follows its current size.
 */
package nov.tuboscope.truasset.adapters.packinglist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;
import nov.tuboscope.truasset.models.packinglist.PLDetailAdapterModel;

public class PLDetailsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, so changes the caller makes to this list appear once the adapter is
     * notified.
     */
    ArrayList<PLDetailAdapterModel> items;

    public PLDetailsRVAdapter(ArrayList<PLDetailAdapterModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.packing_list_list_item, parent, false);
        return new PLDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PLDetailHolder, whatever the
        // view type.
        PLDetailHolder pl = (PLDetailHolder) holder;
        PLDetailAdapterModel model = items.get(position);
        pl.tv_serialNo.setText(model.getSerialNo());
        pl.tv_wo.setText(model.getWorkOrderNo());
        // The key comes first in parentheses, e.g. key 42 gives "(42) " followed by the customer
        // name.
        pl.tv_customer.setText("(" + model.getCustomerPKey() + ") " + model.getCustomerName());
        pl.tv_pipeNo.setText(model.getPipeInfo());
        pl.tv_location.setText(model.getLocationPath());
        pl.tv_status.setText(RFIDItemStatus.fromInt(model.getStatusCode()).toString());
        // Set both ways because holders are reused; otherwise a row could keep the previous row's
        // dot state.
        pl.dot_newly_added.setVisibility(model.isNew() ? View.VISIBLE : View.GONE);
        pl.tv_length.setText(String.valueOf(model.getLength()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PLDetailHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once when the holder is created, so binding does not search the view tree on
         * every bind.
         */
        TextView tv_serialNo;
        TextView tv_wo;
        TextView tv_customer;
        TextView tv_pipeNo;
        TextView tv_location;
        TextView tv_status;
        View dot_newly_added;
        TextView tv_length;

        public PLDetailHolder(View itemView) {
            super(itemView);
            tv_serialNo = itemView.findViewById(R.id.tv_serialNo);
            tv_wo = itemView.findViewById(R.id.tv_wo);
            tv_customer = itemView.findViewById(R.id.tv_customer);
            tv_pipeNo = itemView.findViewById(R.id.tv_pipeNo);
            tv_location = itemView.findViewById(R.id.tv_location);
            tv_status = itemView.findViewById(R.id.tv_status);
            dot_newly_added = itemView.findViewById(R.id.dot_newly_added);
            tv_length = itemView.findViewById(R.id.tv_length);
        }
    }
}
