/*
 * Holds the repair-orders screen's state as LiveData. The provider posts type tabs, vendor names
 * and customers from background threads, and RepairOrdersActivity observes each of them.
 */
package nov.tuboscope.truasset.activities.repair.orders;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import nov.tuboscope.truasset.models.updateble.Customer;

public class RepairOrdersActivityViewModel extends ViewModel {
	public final MutableLiveData<HashMap<Integer, Integer>> typeItemsCount = new MutableLiveData<>();
	/**
	 * Holds only the loaded types; the activity copies them into its own list with the all-types
	 * tab in front, so this value is left unchanged.
	 */
	public final MutableLiveData<ArrayList<RepairOrdersActivityTabModel>> types = new MutableLiveData<>();
	public final MutableLiveData<ArrayList<String>> vendorsList = new MutableLiveData<>();
	public final MutableLiveData<ArrayList<Customer>> customers = new MutableLiveData<>();

}
