/*
 * Shows a list of Customer objects in a RecyclerView, one customers_list_item per entry with its
 * key and name. The list is held by reference, so changes to it appear only after the owner calls
 * a notify method. CustomerItemHolder is public and static so the cursor-based adapter can reuse
 * it for the same layout. Clicks report the adapter position to the listener, not the customer
 * key.
 */
package nov.tuboscope.truasset.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.listeners.SimpleOnItemClickListener;
import nov.tuboscope.truasset.models.updateble.Customer;

public class CustomersRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Customer> items;
    SimpleOnItemClickListener onItemClickListener;

    public CustomersRVAdapter(List<Customer> items, SimpleOnItemClickListener onItemClickListener) {
        this.items = items;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customers_list_item, parent, false);
        return new CustomerItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Every holder comes from onCreateViewHolder, so this cast always succeeds.
        CustomerItemHolder castHolder = (CustomerItemHolder)holder;
        castHolder.tvPKey.setText(String.valueOf(items.get(position).getPKey()));
        castHolder.tvName.setText(items.get(position).getName());

        castHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is passed on, so the listener must index the
                // same list the adapter shows.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, so it holds no adapter reference and can be built from any inflated
     * customers_list_item view.
     */
    public static class CustomerItemHolder extends RecyclerView.ViewHolder {
        TextView tvPKey;
        TextView tvName;
        TextView tvRegion;

        public CustomerItemHolder(@NonNull View itemView) {
            super(itemView);
            tvPKey = (TextView) itemView.findViewById(R.id.tv_pkey);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvRegion = (TextView) itemView.findViewById(R.id.tv_region);
        }
    }
}
