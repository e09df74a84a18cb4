/*
 * Extends the base row holder with serial-number and order-number text views, and unlike the
 * sibling holders it lets both be replaced through setters.
 */
package nov.tuboscope.truasset.adapters.repair.viewholders;

import android.view.View;
import android.widget.TextView;

import nov.tuboscope.truasset.R;

public class RepairItemViewHolderEW extends RepairItemViewHolder {

    private TextView tvSerialNo;
    private TextView tvOrderNo;

    public RepairItemViewHolderEW(View itemView) {
        super(itemView);
        tvSerialNo = itemView.findViewById(R.id.tv_serialNo);
        tvOrderNo = itemView.findViewById(R.id.tv_orderNo);
    }


    public TextView getTvSerialNo() {
        return tvSerialNo;
    }

    /**
     * Replacing the field only changes what the getter returns; the view found in the row stays in
     * the layout with its content.
     */
    public void setTvSerialNo(TextView tvSerialNo) {
        this.tvSerialNo = tvSerialNo;
    }

    public TextView getTvOrderNo() {
        return tvOrderNo;
    }

    public void setTvOrderNo(TextView tvOrderNo) {
        this.tvOrderNo = tvOrderNo;
    }
}
