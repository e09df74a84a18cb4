/*
 * Lists the RFID strings attached to a location, each row showing the tag next to a delete button.
 * The item list is held by reference and read by position on each bind. A delete tap passes the
 * row's RFID string, not its position, to the OnDeleteBtnClick callback, which leaves removal and
 * any notify call to the caller.
 */
package nov.tuboscope.truasset.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.LocationRFID;

public class LocationRFIDsAdepter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The wildcard type accepts a list of any LocationRFID subtype; the adapter only reads from
     * it.
     */
    List<? extends LocationRFID> items;
    LocationRFIDsAdepter.OnDeleteBtnClick deleteClickListener;

    public LocationRFIDsAdepter(Context context, List<? extends LocationRFID> items, LocationRFIDsAdepter.OnDeleteBtnClick deleteBtnClick) {
        this.context = context;
        this.items = items;
        this.deleteClickListener = deleteBtnClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_location_rfid, parent, false);
        return new LocationRFIDsAdepter.LocationRFIDItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final LocationRFID locationRFID = items.get(position);
        LocationRFIDsAdepter.LocationRFIDItemHolder castHolder = (LocationRFIDsAdepter.LocationRFIDItemHolder)holder;
        castHolder.tvRFID.setText(locationRFID.getRFID());
        // The lambda captures the item bound at this point, so the callback receives the RFID
        // shown in this row.
        castHolder.btnDelete.setOnClickListener(view -> deleteClickListener.onDeleteBtnClick(locationRFID.getRFID()));
    }

    public static class LocationRFIDItemHolder extends RecyclerView.ViewHolder {
        TextView tvRFID;
        ImageButton btnDelete;

        public LocationRFIDItemHolder(@NonNull View itemView) {
            super(itemView);
            tvRFID = (TextView) itemView.findViewById(R.id.tv_rfid);
            btnDelete = (ImageButton) itemView.findViewById(R.id.btn_delete);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the RFID string of the row whose delete button was tapped.
     */
    public interface OnDeleteBtnClick {
        void onDeleteBtnClick(String RFID);
    }
}
