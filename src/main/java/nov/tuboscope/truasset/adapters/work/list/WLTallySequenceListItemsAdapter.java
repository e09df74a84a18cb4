/*
 * Lists tally-sequence items in a RecyclerView, one row each, showing position, serial number,
 * equipment type key, customer key and a converted length. The edit and delete buttons pass the
 * bound item to a TallySequenceItemBtnClickHandler, and the delete button shows only on the first
 * row. Each length is divided by the constructor's convertConst and formatted to at most two
 * decimals. A row is tinted with highlighthColor when its last inspection date passes
 * DateFormatHelperUtil.beforeDate against the month range. That range starts at 0 and is set by
 * setLastInspcetionRange, which rebinds every row.
 */
package nov.tuboscope.truasset.adapters.work.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.worklist.items.WLTallySequenceItem;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;

public class WLTallySequenceListItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only adapter position 0 shows its delete button; every other row makes it INVISIBLE, which
     * keeps its space in the layout.
     */
    private final static int DELETE_VIEW_POSITION = 0;
    List<? extends WLTallySequenceItem> items;
    protected TallySequenceItemBtnClickHandler clickListener;
    /**
     * At most two fraction digits and no forced zeros: 3.333 prints as 3.33 and 6.0 prints as 6.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##.##");
    private double convertConst;
    private int highlighthColor;

    private DateFormatHelperUtil dateFormatHelperUtil = new DateFormatHelperUtil();
    /**
     * Months passed to beforeDate; stays 0 until setLastInspcetionRange is called.
     */
    private int monthRange;


    public WLTallySequenceListItemsAdapter(List<? extends WLTallySequenceItem> items, double convertConst, TallySequenceItemBtnClickHandler clickListener, int highlighthColor) {

        this.items = items;
        this.convertConst = convertConst;
        this.clickListener = clickListener;
        this.highlighthColor = highlighthColor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.worklist_tally_sequence_item, parent, false);
        return new RFIDObjectItemHolder(view);
    }

    /**
     * Number shown in the position column, here the item's own stored position; subclasses can
     * override it to number rows another way.
     */
    protected int getItemPosition(int position) {
        return items.get(position).getPosition();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RFIDObjectItemHolder itemHolder = (RFIDObjectItemHolder) holder;
        WLTallySequenceItem item = items.get(position);
        itemHolder.tvPosition.setText(String.valueOf(getItemPosition(position)));
        itemHolder.tvSerialNo.setText(item.getSerialNo());
        itemHolder.tvPipeNo.setText(String.valueOf(item.getEquipmentTypePKey()));
        itemHolder.tvCustomer.setText(String.valueOf(item.getCustomerPKey()));
        itemHolder.tvLength.setText(prepareValue(item.getLength()));

        itemHolder.editView.setOnClickListener(view -> clickListener.onItemEditBtnClick(item));
        itemHolder.editView.setVisibility(View.VISIBLE);
        itemHolder.deleteView.setOnClickListener(view -> clickListener.onItemRevertBtnClick(item));
        // Set on every bind because a holder that showed the button at position 0 can be recycled
        // for another row.
        itemHolder.deleteView.setVisibility(position == DELETE_VIEW_POSITION ? View.VISIBLE : View.INVISIBLE);


        // A null or empty date never highlights, and the else branch resets the background to 0
        // (transparent) so a recycled row loses an earlier tint.
        if (item.getLastInspectionDate() != null && !item.getLastInspectionDate().isEmpty() &&
                dateFormatHelperUtil.beforeDate(item.getLastInspectionDate(), monthRange)) {
            itemHolder.layHolder.setBackgroundColor(highlighthColor);
        } else {
            itemHolder.layHolder.setBackgroundColor(0);
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String prepareValue(Double value) {
        // A null length shows as empty text; otherwise 20.0 with convertConst 3.0 gives 6.666… and
        // prints as 6.67.
        return value == null ? "" : decimalFormat.format(value / convertConst);
    }

    public interface TallySequenceItemBtnClickHandler {
        void onItemEditBtnClick(WLTallySequenceItem item);

        void onItemRevertBtnClick(WLTallySequenceItem item);

    }

    /**
     * Stores the range and calls notifyDataSetChanged so the highlight is recomputed for every
     * row.
     */
    public void setLastInspcetionRange(int monthRange) {
        this.monthRange = monthRange;
        notifyDataSetChanged();
    }

    public static class RFIDObjectItemHolder extends RecyclerView.ViewHolder {
        LinearLayout layHolder;
        TextView tvPosition;
        TextView tvSerialNo;
        TextView tvPipeNo;
        TextView tvCustomer;
        TextView tvLength;
        ImageButton deleteView;
        ImageButton editView;

        public RFIDObjectItemHolder(@NonNull View itemView) {
            super(itemView);
            layHolder = itemView.findViewById(R.id.lay_values);
            deleteView = itemView.findViewById(R.id.btn_delete);
            editView = itemView.findViewById(R.id.btn_edit);
            tvPosition = itemView.findViewById(R.id.tv_position);
            tvSerialNo = itemView.findViewById(R.id.tv_serial);
            tvPipeNo = itemView.findViewById(R.id.tv_pipeno);
            tvCustomer = itemView.findViewById(R.id.tv_customer);
            tvLength = itemView.findViewById(R.id.tv_length);
        }
    }


}
