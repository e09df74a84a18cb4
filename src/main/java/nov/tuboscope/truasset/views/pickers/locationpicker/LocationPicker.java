/*
 * A spinner that never opens its own drop-down: a touch release opens a LocationPickerDialog
 * filtered by the current location type instead. After the first selection or attach, the items
 * list holds exactly one string, either the localized "All" text or the chosen location's display
 * name. The adapter is built on attach over that same list, so later changes need only
 * notifyDataSetChanged. A selection made in the dialog updates the shown text and then reaches the
 * owner as a primary key, or null for "All".
 */
package nov.tuboscope.truasset.views.pickers.locationpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.models.updateble.Location;

public class LocationPicker extends AppCompatSpinner implements LocationPickerDialog.OnLocationSelectedListener
{
    ArrayAdapter<String> itemsAdapter;
    List<String> items = new ArrayList<>();
    Location selectedLocation;
    OnLocationSelectedListener onLocationSelectedListener;
    String selectedLocationType;
    /**
     * Mirrors setEnabled so onTouchEvent can refuse to open the dialog while disabled.
     */
    boolean isEnabled = true;

    public LocationPicker(Context context) {
        super(context);
    }

    public LocationPicker(Context context, int mode) {
        super(context, mode);
    }

    public LocationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LocationPicker(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public OnLocationSelectedListener getOnLocationSelectedListener()
    {
        return onLocationSelectedListener;
    }

    public void setOnLocationSelectedListener(OnLocationSelectedListener onLocationSelectedListener)
    {
        this.onLocationSelectedListener = onLocationSelectedListener;
    }

    public void setSelectedLocationType(String selectedLocationType)
    {
        this.selectedLocationType = selectedLocationType;
        // Clears the shown selection so a location picked under the previous type does not stay
        // visible. The owner's listener is not called here.
        setSelectedLocation(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // "All" is seeded only when the list is empty, so a selection set before the view was
        // attached is kept.
        if (items.isEmpty())
        {
            items.add(getResources().getString(R.string.all));
        }
        // The adapter wraps the items list itself rather than a copy, so setSelectedLocation can
        // edit the list in place.
        itemsAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_activities, items);
        setAdapter(itemsAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // super is never called, so the spinner's own drop-down never opens. The release opens the
        // dialog and returns false. Every other event, and every event while disabled, returns
        // true, so the view keeps receiving the gesture up to its release.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && isEnabled)
        {
            showLocationSelectorDialog();
            return false;
        }

        return true;
    }

    private void showLocationSelectorDialog()
    {
        LocationPickerDialog locationPickerDialog = new LocationPickerDialog(getContext());
        locationPickerDialog.setOnLocationSelectedListener(this);
        locationPickerDialog.setLocationType(selectedLocationType);
        locationPickerDialog.show();
    }

    public void setSelectedLocation(int locationId)
    {
        // Looks up the row synchronously on the calling thread, then shows it the same way as a
        // Location passed in directly.
        Location location = new LocationRepo(getContext()).getItemByPKey(Location.class, locationId);
        setSelectedLocation(location);
    }

    public void setSelectedLocation(Location location)
    {
        this.selectedLocation = location;
        items.clear();

        if (selectedLocation == null)
        {
            items.add(getResources().getString(R.string.all));
        }
        else
        {
            items.add(selectedLocation.getDisplayName());
        }

        // Before attach there is no adapter yet; the list is still updated and is picked up when
        // onAttachedToWindow builds the adapter.
        if (itemsAdapter != null)
        {
            itemsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocationSelected(Location location)
    {
        setSelectedLocation(location);
        // The dialog passes a Location, but the owner receives only its primary key, or null when
        // "All" was chosen.
        onLocationSelectedListener.onLocationSelected(location == null ? null : location.getPKey());
    }

    public Location getSelectedLocation() {
        return selectedLocation;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        this.isEnabled = enabled;
    }

    public interface OnLocationSelectedListener
    {
        void onLocationSelected(Integer locationId);
    }
}
