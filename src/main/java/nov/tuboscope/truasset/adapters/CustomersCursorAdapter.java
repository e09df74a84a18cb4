/*
 * Binds rows of a customer Cursor into customers_list_item views, reusing the RecyclerView
 * adapter's holder to find the text fields. Each bind builds a Customer from the cursor's current
 * row and shows its key and name. Tapping the row reports that customer's key to the click
 * listener.
 */
package nov.tuboscope.truasset.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.listeners.SimpleOnItemClickListener;
import nov.tuboscope.truasset.models.updateble.Customer;

public class CustomersCursorAdapter extends CursorAdapter {

    SimpleOnItemClickListener clickListener;

    public CustomersCursorAdapter(Context context, Cursor c, SimpleOnItemClickListener clickListener) {
        super(context, c);
        this.clickListener = clickListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.customers_list_item, viewGroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A new holder is made on every bind, so the findViewById lookups run each time instead of
        // being cached on the view.
        final CustomersRVAdapter.CustomerItemHolder holder = new CustomersRVAdapter.CustomerItemHolder(view);
        // Customer is read from the row the CursorAdapter has already moved the cursor to; the
        // final reference keeps this row's key for the click callback after the cursor moves on.
        final Customer customer = new Customer(cursor);
        holder.tvPKey.setText(customer.getPKey().toString());
        holder.tvName.setText(customer.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(customer.getPKey());
            }
        });
    }
}
