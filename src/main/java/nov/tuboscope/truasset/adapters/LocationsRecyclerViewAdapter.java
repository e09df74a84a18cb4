/*
 * Displays Location entries with their key and display name, and sends taps on a row and on its
 * revert button to separate LocationItemClickListener callbacks. The list is the caller's
 * ArrayList, held by reference and read by position on each bind.
 */
package nov.tuboscope.truasset.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.fragments.LocationItemClickListener;
import nov.tuboscope.truasset.models.updateble.Location;

public class LocationsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<Location> items;
    private final LocationItemClickListener listener;

    public LocationsRecyclerViewAdapter(Context context, ArrayList<Location> items, LocationItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item, parent, false);
        return new LocationItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Captured as final so that both click handlers report the location bound to this row.
        final Location location = items.get(position);

        LocationItemHolder locationHolder = ((LocationItemHolder)holder);
        locationHolder.setLocation(location);

        // The revert button sits inside the row, and its own listener sends its taps to
        // locationRevertClick instead of the row click.
        locationHolder.btnRevert.setOnClickListener(view -> {
             listener.locationRevertClick(location);
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.locationItemClick(location);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    public class LocationItemHolder extends RecyclerView.ViewHolder {

        Button btnRevert;

        public LocationItemHolder(View itemView) {
            super(itemView);
            btnRevert = (Button)itemView.findViewById(R.id.btn_revert);
        }

        /**
         * The text views are looked up on every bind rather than cached like btnRevert.
         */
        public void setLocation(Location location) {
            ((TextView)itemView.findViewById(R.id.tv_locationPKey)).setText(String.valueOf(location.getPKey()));
            ((TextView)itemView.findViewById(R.id.tv_locationName)).setText(location.getDisplayName());
        }
    }
}
