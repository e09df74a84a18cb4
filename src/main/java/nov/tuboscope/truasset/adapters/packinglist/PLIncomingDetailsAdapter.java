/*
 * Shows incoming packing-list groups as RecyclerView rows, each with item type, pipe key, total
 * and remaining counts, customer, location, pipe type and a receive button. Rows bind from the
 * detailGroups list, which is held by reference. A tap on a row's receive button passes that row's
 * model to the PLIncomingDetailClickListener given at construction. The button text color is one
 * value shared by all rows; setReceiveButtonTextColor sets it, and it is applied each time a row
 * is bound.
 */
package nov.tuboscope.truasset.adapters.packinglist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.packinglist.PLIncomingGroupAdapterModel;

public class PLIncomingDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<PLIncomingGroupAdapterModel> detailGroups;
    PLIncomingDetailClickListener listener;

    /**
     * An Android color int; 0 is fully transparent, so rows bound before the setter is called draw
     * the button text with no visible color.
     */
    private int receiveButtonTextColor = 0;
    public PLIncomingDetailsAdapter(ArrayList<PLIncomingGroupAdapterModel> detailGroups, PLIncomingDetailClickListener listener) {
        this.detailGroups = detailGroups;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.packinglist_detail_group_item, parent, false);
        return new PLIncomingGroupItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final PLIncomingGroupAdapterModel model = detailGroups.get(position);
        // The cast holds because onCreateViewHolder only ever creates PLIncomingGroupItemHolder.
        PLIncomingGroupItemHolder incomingHolder = (PLIncomingGroupItemHolder)holder;

        // The code goes through Integer.valueOf before the ItemType lookup; three trailing spaces
        // pad the label.
        incomingHolder.tvItemType.setText(ItemType.fromInt(Integer.valueOf(model.getEquipmentTypeCode()))+"   ");
        // Built from the string resource, a space, the pipe key and two trailing spaces.
        incomingHolder.tvPipeNo.setText(TruApp.getContext().getString(R.string.pair_rfid_pipe_no)+" "
                +model.getEquipmentTypePkey()+"  ");
        incomingHolder.tvItemsCount.setText(String.valueOf(model.getItemsQTY()));
        incomingHolder.tvItemsCountRemaining.setText(String.valueOf(model.getItemsQTYRemaining()));
        // Name then key in parentheses with no space between, e.g. the name followed by "(42)".
        incomingHolder.tvCustomer.setText(model.getCustomerName()+"("+model.getCustomerPKey()+")");
        incomingHolder.tvLocation.setText(model.getLocationName());
        incomingHolder.tvPipeType.setText(model.getPipeName());

        // Applied on every bind, so a new color reaches rows already on screen only when they are
        // bound again.
        incomingHolder.btnReceive.setTextColor(receiveButtonTextColor);
        // The lambda captures this row's model; binding a reused holder again replaces the
        // listener, so a tap reports the model most recently bound to it.
        incomingHolder.btnReceive.setOnClickListener(v -> {
            listener.receiveBtnClicked(model);
        });
    }

    @Override
    public int getItemCount() {
        return detailGroups.size();
    }

    /**
     * Takes effect for rows bound after this call.
     */
    public void setReceiveButtonTextColor(int color){
        receiveButtonTextColor = color;
    }

    public static class PLIncomingGroupItemHolder extends RecyclerView.ViewHolder {

        Button btnReceive;
        TextView tvPipeNo;
        TextView tvItemsCount;
        TextView tvItemsCountRemaining;
        TextView tvLocation;
        TextView tvCustomer;
        TextView tvPipeType;
        TextView tvItemType;
        public PLIncomingGroupItemHolder(View itemView) {
            super(itemView);

            btnReceive = itemView.findViewById(R.id.btn_receive);
            tvPipeNo = itemView.findViewById(R.id.tv_pipeNo);
            tvItemsCount = itemView.findViewById(R.id.tv_items_count);
            tvItemsCountRemaining = itemView.findViewById(R.id.tv_items_count_remaining);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvCustomer = itemView.findViewById(R.id.tv_customer);
            tvPipeType = itemView.findViewById(R.id.tv_pipe_type);
            tvItemType = itemView.findViewById(R.id.tv_itemType);
        }
    }

    /**
     * Implemented by the host to handle a receive tap for one group.
     */
    public interface PLIncomingDetailClickListener{
        void receiveBtnClicked(PLIncomingGroupAdapterModel model);
    }
}
