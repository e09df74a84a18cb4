/*
 * Holds the work-order screen's state as LiveData so that it outlives configuration changes. The
 * loader posts workOrder, assets and batches into it and reads searchString to filter assets.
 */
package nov.tuboscope.truasset.activities.work.order;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityAssetAdapterModel;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityBatchAdapterModel;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;

public class WorkOrderActivityViewModel extends ViewModel {
    /**
     * Read by the loader's asset-only reload; a full load ignores it.
     */
    public final MutableLiveData<String> searchString  = new MutableLiveData<>();
    public final MutableLiveData<WorkOrderDetail> workOrder  = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<WorkOrderActivityAssetAdapterModel>> assets  = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<WorkOrderActivityBatchAdapterModel>> batches = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<WorkOrderActivityAssetAdapterModel>> checkedAssets = new MutableLiveData<>();

    int woPKey;
}
