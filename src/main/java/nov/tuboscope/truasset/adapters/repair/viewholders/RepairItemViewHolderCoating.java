/*
 * Extends the base row holder with serial, order, coating-applied and coating-type text views and
 * a selection checkbox. All are found once in the row view and handed out by getters, so an
 * adapter can bind data and react to the checkbox without repeated lookups.
 */
package nov.tuboscope.truasset.adapters.repair.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import nov.tuboscope.truasset.R;

public class RepairItemViewHolderCoating  extends RepairItemViewHolder {

    private TextView tvSerialNo;
    private TextView tvOrderNo;
    private TextView tvIsCoatingApplied;
    private CheckBox chkSelected;
    private TextView tvCoatingType;


    public RepairItemViewHolderCoating(View itemView) {
        super(itemView);
        tvSerialNo = itemView.findViewById(R.id.tv_serialNo);
        tvOrderNo = itemView.findViewById(R.id.tv_orderNo);
        tvIsCoatingApplied = itemView.findViewById(R.id.tv_isCoatingApplied);
        // This field uses the generic checkbox id rather than a coating-specific one, so the row
        // layout must give its selection box that id.
        chkSelected = itemView.findViewById(R.id.checkbox);
        tvCoatingType = itemView.findViewById(R.id.tv_coatingType);
    }


    public TextView getTvSerialNo() {
        return tvSerialNo;
    }

    public TextView getTvOrderNo() {
        return tvOrderNo;
    }

    public TextView getTvIsCoatingApplied() {
        return tvIsCoatingApplied;
    }

    public TextView getTvCoatingType() {
        return tvCoatingType;
    }

    public CheckBox getChkSelected() {
        return chkSelected;
    }
}
