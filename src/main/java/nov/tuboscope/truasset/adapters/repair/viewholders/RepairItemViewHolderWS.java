/*
 * Extends the base row holder with serial, order, pin-result, box-result and pipe-type text views.
 * They are resolved once from the row view and exposed through getters for the adapter to fill.
 */
package nov.tuboscope.truasset.adapters.repair.viewholders;

import android.view.View;
import android.widget.TextView;

import nov.tuboscope.truasset.R;

public class RepairItemViewHolderWS extends RepairItemViewHolder {

    private TextView tvSerialNo;
    private TextView tvOrderNo;
    private TextView tvPinResult;
    private TextView tvBoxResult;
    private TextView tvPipeType;

    public RepairItemViewHolderWS(View itemView) {
        super(itemView);
        tvSerialNo = itemView.findViewById(R.id.tv_serialNo);
        tvOrderNo = itemView.findViewById(R.id.tv_orderNo);
        tvPinResult = itemView.findViewById(R.id.tv_pinResult);
        tvBoxResult = itemView.findViewById(R.id.tv_boxResult);
        // The pipe-type view is found by its own id; a layout without that id leaves this field
        // null, and its getter then returns null.
        tvPipeType = itemView.findViewById(R.id.tv_pipe_type_1_line);
    }


    public TextView getTvSerialNo() {
        return tvSerialNo;
    }

    public TextView getTvOrderNo() {
        return tvOrderNo;
    }

    public TextView getTvPinResult() {
        return tvPinResult;
    }

    public TextView getTvBoxResult() {
        return tvBoxResult;
    }

    public TextView getTvPipeType() {
        return tvPipeType;
    }
}
