/*
 * Holds the state of a batch relocation form and decides whether it can be submitted. The
 * constructor fills the view from the batch, its work order and its current location, loads the
 * locations for the selected yard, and validates once. After that, each selection or quantity edit
 * updates one field (type, location key, status code or quantity) and reruns validateInput, which
 * shows any error and enables or disables the Relocate button. doRelocate sends the collected
 * values to BatchRepo and closes the view.
 */
package nov.tuboscope.truasset.views.dialogs.relocate;

import android.content.Context;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.models.dto.dtoRelocateBatch;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.models.BatchStatus;
import nov.tuboscope.truasset.models.enums.BatchStatusTempEnum;
import nov.tuboscope.truasset.models.enums.DepartmentLocationType;
import nov.tuboscope.truasset.models.updateble.Location;

public class RelocateBatchDialogPresenter implements RelocateBatchDialogContract.Presenter {
    private RelocateBatchDialogContract.View view;
    private Context context;

    private LocationRepo locationRepo;
    private dtoRelocateBatch relocateObject;

    /**
     * Current form choices; statusCode stays 0 until the status spinner reports a selection.
     */
    private String locationType;
    private int locationPKey;
    private int statusCode;
    private Integer relocateQty;

    ArrayList<DepartmentLocationType> locationTypes = new ArrayList<>();
    private ArrayList<Location> locationEntities = new ArrayList<>();
    ArrayList<Location> filteredLocations = new ArrayList<>();

    public RelocateBatchDialogPresenter(RelocateBatchDialogContract.View view, Context context, dtoRelocateBatch object) {
        this.view = view;
        this.context = context;
        locationRepo = new LocationRepo(context);
        relocateObject = object;

        initView();
    }

    private void initView() {
        // The full batch quantity is the default amount to move.
        relocateQty = relocateObject.batch.getQty();

        view.setQty(relocateQty);
        view.setReference(relocateObject.batch.getReference());
        view.setWorkOrderNo(relocateObject.batch.getOrderPKey() + " - WO: " + relocateObject.wo.getOrderNo());

        locationTypes.add(DepartmentLocationType.STAGING);
        locationTypes.add(DepartmentLocationType.PRODUCTION);
        view.fillLocationTypes(locationTypes);

        // Only staging and production are offered. With no current location, or one in transit,
        // the first entry is preselected.
        if(relocateObject.location == null || relocateObject.location.getDepartmentLocationType() == DepartmentLocationType.TRANSIT) {
            view.setLocationTypeSpinnerPosition(0);
            locationType = locationTypes.get(0).getKey();
        } else {
            DepartmentLocationType locationType = relocateObject.location.getDepartmentLocationType();
            this.locationType = locationType.getKey();
            view.setLocationTypeSpinnerPosition(locationTypes.indexOf(locationType));
        }
        // Keeps the batch's current location as the selection, so prepareLocations can position
        // the spinner on it.
        locationPKey = relocateObject.location != null ? relocateObject.location.getPKey() : 0;
        prepareLocations();
        validateInput();

        ArrayList<BatchStatus> statuses = new ArrayList<>();
        for(BatchStatusTempEnum item: BatchStatusTempEnum.values()) {
            statuses.add(new BatchStatus(item.getKey(), item.getName()));
        }
        view.initBatchStatuses(statuses);
    }

    @Override
    public void locationTypeSelected(String type) {
        // Keeps only the first character of the key, which is the form compared against each
        // Location's type in prepareLocations; "ALL" clears the filter.
        this.locationType = (type.equals("ALL") ? null : type.substring(0, 1));
        prepareLocations();
        validateInput();
    }

    private void prepareLocations() {
        // Locations for the selected yard are loaded once and reused; later calls only refilter
        // the cached list.
        if(locationEntities == null || locationEntities.size() == 0) {
            locationEntities = locationRepo.getLocationsByPKeyDepartment(TruApp.getPreferences().getSelectedYardPKey(), null);
        }

        filteredLocations.clear();
        int position = 0;
        int counter = 0;
        for (Location item: locationEntities) {
            // A null or empty type lets every location through. position records where
            // locationPKey lands in the filtered list: with filtered pKeys [7, 12] and
            // locationPKey 12, the spinner is set to 1, and if the key is absent it stays 0.
            if(locationType == null || locationType.equals("") || locationType.equals(item.getType())) {
                filteredLocations.add(item);
                if(item.getPKey() == locationPKey) {
                    position = counter;
                }
                counter++;
            }
        }

        view.initLocations(filteredLocations);
        view.setLocationSpinnerPosition(position);
    }

    @Override
    public void locationSelected(int pKey) {
        this.locationPKey = pKey;
        validateInput();
    }

    @Override
    public void statusSelected(int statusCode) {
        this.statusCode = statusCode;
        validateInput();
    }

    @Override
    public void qtyChanged(String qty) {
        int quantity;
        // Empty or non-numeric text counts as 0, which validateInput then rejects with the
        // below-one message.
        try {
            quantity = Integer.parseInt(qty);
        } catch (Exception e) {
            quantity = 0;
        }

        relocateQty = quantity;
        validateInput();
    }

    private void validateInput() {
        // The error is cleared first, so at most the first failing quantity rule below shows a
        // message.
        view.hideErrorMessage();
        boolean result = true;
        if (relocateQty < 1 ) {
            result = false;
            view.showErrorMessage(context.getString(R.string.msg_batch_quantity_less_then_one));
        } else if (relocateObject.batch.getQty() < relocateQty ) {
            result = false;
            view.showErrorMessage(context.getString(R.string.msg_batch_quantity_less_then_want));
        } else if (relocateObject.batch.getQtyReserved() > 0 &&
                relocateObject.batch.getQty() - relocateQty > relocateObject.batch.getQtyReserved()) {
            result = false;
            String message = String.format(context.getString(R.string.msg_batch_quantity_reserved_case), relocateObject.batch.getQtyReserved());
            view.showErrorMessage(message);
        } else {
            // With a valid quantity, a move to a different location needs a type and a positive
            // location key. Staying at the same location is allowed only when the status changes.
            if (relocateObject.batch.getLocationId() != locationPKey) {
                if (locationType == null || locationType.isEmpty() || locationPKey <= 0) {
                    result = false;
                }
                else {
                    view.hideErrorMessage();
                    result = true;
                }
            } else {
                if (relocateObject.batch.getStatusCode() == statusCode) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        if(relocateObject.batch.getQty() == relocateObject.batch.getQtyReserved()) {
            // Fully reserved batch: quantity is locked and relocation stays available
            view.setQtyEnabled(false);
            result = true;
        } else {
            view.setQtyEnabled(true);
        }

        view.changeRelocateBtnStatus(result);
    }

    public int getLocation() {
        return locationPKey;
    }

    @Override
    public void doRelocate() {
        BatchRepo repo = new BatchRepo(context);

        // Passes the batch key with the chosen quantity, destination, status and the reference
        // read from the view, then closes the view.
        repo.preparingRelocateBatch(relocateObject.batch.getPKey(), relocateQty, locationPKey, statusCode, view.getReference());
        view.finish();
    }

    @Override
    public String getConfirmationString() {
        String locationName = "";

        // Searches the full cached list, not the filtered one; if no location matches, the name
        // stays empty.
        if(locationEntities != null && locationEntities.size() > 0) {
            for (Location item : locationEntities) {
                if(item.getPKey() == locationPKey) {
                    locationName = item.getName();
                    break;
                }
            }
        }

        // Fills the $1 to $4 placeholders of the resource text with the quantity, location name,
        // location type and status code, in that order.
        return context.getString(R.string.alert_relocation_batch)
                .replace("$1", Integer.toString(relocateQty))
                .replace("$2", locationName)
                .replace("$3", locationType)
                .replace("$4", String.valueOf(statusCode));
    }
}
