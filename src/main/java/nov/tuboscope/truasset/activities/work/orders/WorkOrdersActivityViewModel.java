/*
 * Holds the filtered list and total count that the loader posts and the activity observes; both
 * stay null until their first load finishes.
 */
package nov.tuboscope.truasset.activities.work.orders;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;

public class WorkOrdersActivityViewModel extends ViewModel {

    public final MutableLiveData<ArrayList<WorkOrderDetail>> workOrders = new MutableLiveData<>();

    public final MutableLiveData<Integer> workOrdersTotalCount = new MutableLiveData<>();

}
