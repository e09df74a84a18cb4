/*
 * Extends the base row holder with serial, order, pin and box text views, each found once in the
 * row view so an adapter can fill them via getters.
 */
package nov.tuboscope.truasset.adapters.repair.viewholders;

import android.view.View;
import android.widget.TextView;

import nov.tuboscope.truasset.R;

public class RepairItemViewHolderHB extends RepairItemViewHolder {

    private TextView tvSerialNo;
    private TextView tvOrderNo;
    private TextView tvPinHB;
    private TextView tvBoxHB;

    public RepairItemViewHolderHB(View itemView) {
        super(itemView);
        tvSerialNo = itemView.findViewById(R.id.tv_serialNo);
        tvOrderNo = itemView.findViewById(R.id.tv_orderNo);
        // Pin and box use separate ids, so the row layout needs both of them in addition to the
        // shared ones for these getters to return views.
        tvPinHB = itemView.findViewById(R.id.tv_pinHB);
        tvBoxHB = itemView.findViewById(R.id.tv_boxHB);
    }


    public TextView getTvSerialNo() {
        return tvSerialNo;
    }

    public TextView getTvOrderNo() {
        return tvOrderNo;
    }

    public TextView getTvPinHB() {
        return tvPinHB;
    }

    public TextView getTvBoxHB() {
        return tvBoxHB;
    }
}
