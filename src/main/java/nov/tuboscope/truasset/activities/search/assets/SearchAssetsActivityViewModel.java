/*
 * Holds the search screen's four observable values: the total and filtered asset counts, the
 * current asset list and the region departments. SearchAssetsActivityProvider fills them from
 * background tasks, and the activity observes each one.
 */
package nov.tuboscope.truasset.activities.search.assets;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.search.assets.SearchAssetsActivityAdapterItemModel;
import nov.tuboscope.truasset.models.Department;

public class SearchAssetsActivityViewModel extends ViewModel {
    public final MutableLiveData<Integer> allAssetsCount = new MutableLiveData<>();
    public final MutableLiveData<Integer> filteredAssetsCount = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<SearchAssetsActivityAdapterItemModel>> assets = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<Department>> departments = new MutableLiveData<>();
}
