/*
 * Looks up position, location and work-order text views plus a revert button and an add image
 * button once, from the item view handed to the constructor. An adapter can then fill and wire
 * them through the getters without searching the view tree on every bind. The Bent, Coating, EW,
 * HB and WS holders extend it and add their own fields from the same row.
 */
package nov.tuboscope.truasset.adapters.repair.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nov.tuboscope.truasset.R;

public class RepairItemViewHolder extends RecyclerView.ViewHolder {

    private TextView tvPosition;
    private TextView tvLocation;
    private Button btnRevert;
    private ImageButton btnAdd;
    private TextView tvWoNo;

    /**
     * Each lookup yields null when the inflated layout has no view with that id, so the matching
     * getter then returns null.
     */
    public RepairItemViewHolder(View itemView) {
        super(itemView);
        tvPosition = itemView.findViewById(R.id.tv_position);
        tvLocation = itemView.findViewById(R.id.tv_location);
        btnRevert = itemView.findViewById(R.id.btn_revert);
        btnAdd = itemView.findViewById(R.id.btn_add);
        tvWoNo = itemView.findViewById(R.id.tv_woNo);
    }


    public Button getBtnRevert() {
        return btnRevert;
    }

    public ImageButton getBtnAdd() {
        return btnAdd;
    }

    public TextView getTvPosition() {
        return tvPosition;
    }

    public TextView getTvLocation() {
        return tvLocation;
    }

    public TextView getTvWoNo() {
        return tvWoNo;
    }
}
