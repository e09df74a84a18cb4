/*
 * Extends the base row holder with serial-number and order-number text views found in the same
 * item view, so one holder exposes both the shared fields and these two.
 */
package nov.tuboscope.truasset.adapters.repair.viewholders;

import android.view.View;
import android.widget.TextView;

import nov.tuboscope.truasset.R;

public class RepairItemViewHolderBent extends RepairItemViewHolder {

    private TextView tvSerialNo;
    private TextView tvOrderNo;

    public RepairItemViewHolderBent(View itemView) {
        // The superclass constructor runs first and binds the five shared views, so this one only
        // adds two lookups.
        super(itemView);
        tvSerialNo = itemView.findViewById(R.id.tv_serialNo);
        tvOrderNo = itemView.findViewById(R.id.tv_orderNo);
    }


    public TextView getTvSerialNo() {
        return tvSerialNo;
    }

    public TextView getTvOrderNo() {
        return tvOrderNo;
    }
}
