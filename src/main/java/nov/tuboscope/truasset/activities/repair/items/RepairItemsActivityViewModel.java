/*
 * Holds the loaded repair order and its status-grouped item tabs; the provider posts both from
 * background threads and RepairItemsActivity observes them.
 */
package nov.tuboscope.truasset.activities.repair.items;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import nov.tuboscope.truasset.models.repair.RepairOrder;

public class RepairItemsActivityViewModel extends ViewModel {
	MutableLiveData<RepairOrder> repairOrder = new MutableLiveData<>();
	MutableLiveData<ArrayList<RepairItemsActivityTabModel>> repairItems = new MutableLiveData<>();
}
