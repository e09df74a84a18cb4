/*
 * Carries a work order, a batch and a location together as one object; the no-argument constructor
 * leaves all three fields null.
 */
package nov.tuboscope.truasset.adapters.models.dto;

import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrder;

public class dtoRelocateBatch {

    public WorkOrder wo;
    public Batch batch;
    public Location location;


    public dtoRelocateBatch(){

    }
    public dtoRelocateBatch(WorkOrder _wo, Batch _batch, Location _location){
        wo = _wo;
        batch = _batch;
        location = _location;
    }

}
