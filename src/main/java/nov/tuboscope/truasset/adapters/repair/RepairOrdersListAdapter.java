/*
 * Feeds repair orders to a ListView, building each row from the order's fields, a customer name
 * lookup and a per-order remaining count. updateItems must run on the main thread and replaces
 * both the visible orders and the remaining-count map. getView reuses recycled rows, fills five
 * text lines through the construct helpers and sends the order's key to the click listener when
 * tapped.
 */
package nov.tuboscope.truasset.adapters.repair;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.ThreadPreconditions;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.fragments.OnRepairOrderClickListener;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.updateble.Customer;

public class RepairOrdersListAdapter extends BaseAdapter {

    private static final String tag = RepairOrdersListAdapter.class.getSimpleName();
    private final Context context;

    private ArrayList<RepairOrder> items = new ArrayList<>();

    CustomerRepo cr;
    private OnRepairOrderClickListener editClickListener;
    /**
     * Maps each order's primary key to its remaining count and is read by constructRemaining.
     */
    private HashMap<Integer, Integer> remaining=new HashMap<>();

    public RepairOrdersListAdapter(Context context, OnRepairOrderClickListener editClickListener) {
        this.context=context;
        this.cr = new CustomerRepo(context);
        this.editClickListener = editClickListener;
    }

    /**
     * Only orders whose key appears in the remaining map are kept. For example, orders 1, 2 and 3
     * with remaining {1:4, 3:0} show orders 1 and 3.
     */
    public void updateItems(List<RepairOrder> values, HashMap<Integer,Integer> remaining) {
        ThreadPreconditions.checkOnMainThread();

        this.items.clear();
        for (RepairOrder repairOrder: values) {
            if (remaining.containsKey(repairOrder.getPKey())) {
                this.items.add(repairOrder);
            }
        }

        // The map is replaced after filtering, so every listed order has an entry for
        // constructRemaining.
        this.remaining=remaining;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RepairOrder getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so ids are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused and its texts are all overwritten below.
        if (rowView == null) {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.repair_order_list_item, parent, false);
        }
        final RepairOrder item=getItem(position);

        ((TextView) rowView.findViewById(R.id.tv_repair_order_title)).setText(constructTitle(item));
        ((TextView) rowView.findViewById(R.id.tv_repair_order_pipeno)).setText(constructPipeNo(item));
        ((TextView) rowView.findViewById(R.id.tv_repair_order_desc)).setText(constructDescription(item));
        ((TextView) rowView.findViewById(R.id.tv_repair_order_cust)).setText(constructCust(item));
        ((TextView) rowView.findViewById(R.id.tv_repair_order_remaining)).setText(constructRemaining(item));

        // The listener captures this row's order, so a tap sends that order's primary key.
        rowView.findViewById(R.id.holder).setOnClickListener(view -> {
            editClickListener.onRepairOrderClick(item.getPKey());
        });

        return rowView;
    }

    private String constructTitle(RepairOrder item) {

        String ro_type=this.context.getString(item.getRepairType().getResId());

        // For key 7, work order W12 and archive number 3, this gives "7 - <type> - <WO label> W12
        // - ArchiveNo: 3".
        return String.format("%d - %s - %s %s - ArchiveNo: %d", item.getPKey(), ro_type, getString(R.string.repai_items_activity_wo), item.getWorkOrderNo(), item.getArchiveOrderNo());
    }

    private String constructPipeNo(RepairOrder item) {

        return String.format("%s %d - %s - %s %s",
                getString(R.string.repai_items_activity_pipe_no),
                item.getEquipmentTypePkey(),
                item.getItemType().toString(),
                getString(R.string.repai_items_activity_order_date),
                formatDate(item.getCreatedDate()));
    }

    private String constructDescription(RepairOrder item) {
        return String.format("%s %s - %s %s",
                getString(R.string.vendor), item.getVendorName(),
                getString(R.string.repai_items_activity_due_date), formatDate(item.getDueDate()));
    }

    private String constructCust(RepairOrder item) {
        Customer cust=this.cr.getItemByPKey(Customer.class,item.getCustomerPKey());
        // Falls back to the bare customer key when the repo has no match. Otherwise it shows
        // "Name(key)", such as "Acme(5)".
        String custName=String.valueOf(item.getCustomerPKey());
        if (cust!=null){
            custName=String.format("%s(%d)",cust.getName(),item.getCustomerPKey());
        }

        return String.format("%s %s",
                getString(R.string.customer), custName);
    }

    private String constructRemaining(RepairOrder item) {
        // The count comes from the map keyed by order key. updateItems makes sure each shown order
        // has an entry.
        return String.format("%s: %d",
                getString(R.string.remaining), remaining.get(item.getPKey()));
    }

    /**
     * The input pattern reads only the date part up to the "T" and ignores any text after it. The
     * output is day, short month name and two-digit year. If parsing fails, the error is logged
     * and an empty string is returned.
     */
    private String formatDate(String dateStr) {
        String dateResult="";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'");
            Date date = inputFormat.parse(dateStr);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yy");

            dateResult=outputFormat.format(date);
        } catch (ParseException e) {
            Log.e(tag,"FormatDate exception: "+e.toString());
        }

        return dateResult;
    }

    /**
     * Resolves strings through the application context rather than the adapter's context field.
     */
    private String getString(int resId) {
        return TruApp.getContext().getString(resId);
    }
}
