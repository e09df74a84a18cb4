/*
 * Rebuilds three local cross-reference tables (region–department, region–customer and
 * rig–customer) on a background thread, using only data already held in the local repositories,
 * and then hands a result to a CrossTableUpdaterTaskListener on the main thread. doInBackground
 * runs the department-based rebuild first and the rig-based one second, publishing 50 and then 100
 * between them, and onPostExecute delivers the result. Each table is emptied and refilled in full,
 * so afterwards it holds only pairs derived from the current repository contents.
 */
package nov.tuboscope.truasset.network.simple;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerDepartmentRepo;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.db.repo.crosstables.RegionCustomerRepo;
import nov.tuboscope.truasset.db.repo.crosstables.RegionDepartmentRepo;
import nov.tuboscope.truasset.db.repo.crosstables.RigCustomerRepo;
import nov.tuboscope.truasset.models.crosstable.RegionCustomer;
import nov.tuboscope.truasset.models.crosstable.RegionDepartment;
import nov.tuboscope.truasset.models.crosstable.RigCustomer;
import nov.tuboscope.truasset.models.enums.DepartmentType;
import nov.tuboscope.truasset.models.updateble.Rig;
import nov.tuboscope.truasset.network.SyncTaskResult;

public class CrossTablesUpdater extends AsyncTask<Void, Integer, SyncTaskResult> {
    private static final String tag = CrossTablesUpdater.class.getSimpleName();

    /**
     * Used only to construct the repositories this task opens.
     */
    Context context;


    CrossTableUpdaterTaskListener resultListener;

    public CrossTablesUpdater(Context context, CrossTableUpdaterTaskListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }

    @Override
    protected SyncTaskResult doInBackground(Void... params) {
        // Starts as 404 and becomes 200 once both rebuilds return; this code does not come from
        // any network call.
        SyncTaskResult syncTaskResult = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        updateDepartmentRelatedCT();
        publishProgress(50);
        updateRigsRelatedCT();
        publishProgress(100);
        syncTaskResult.setResponseCode(HttpURLConnection.HTTP_OK);
        return syncTaskResult;
    }

    @Override
    protected void onProgressUpdate(Integer... percent) {
        super.onProgressUpdate(percent);
    }

    @Override
    protected void onPostExecute(SyncTaskResult result) {
        // Runs on the main thread; the listener must be non-null or this call throws a
        // NullPointerException.
        resultListener.crossTablesUpdated(result);
    }

    /**
     * Derives region pairs from two groupings: child departments per parent region and customers
     * per department. Example: region 7 has child departments 11 and 12, department 11 has
     * customer 3 and region 7 itself has customer 4; this yields department pairs (7,11) and
     * (7,12) and customer pairs (7,3) and (7,4). Neither list is deduplicated, so a customer
     * linked to both a child department and its region is added twice.
     */
    private void updateDepartmentRelatedCT() {
        DepartmentRepo departmentRepo = new DepartmentRepo(context);
        RegionDepartmentRepo regionDepartmentRepo = new RegionDepartmentRepo(context);

        CustomerDepartmentRepo customerDepartmentRepo = new CustomerDepartmentRepo(context);
        RegionCustomerRepo regionCustomerRepo = new RegionCustomerRepo(context);

        //key - departmentId, value - customer id
        SparseArray<ArrayList<Integer>> customerGroupByDep = customerDepartmentRepo.getAllGroupByDep();
        //key - parent departmentId, value array of child departments
        SparseArray<ArrayList<Integer>> depsGroupByRegion = departmentRepo.getChildDepsGroupByParentDep(DepartmentType.REGION.getKey());


        // region - department pairs
        ArrayList<RegionDepartment> regionDepartments = new ArrayList<>();
        // region - customer pairs
        ArrayList<RegionCustomer> regionCustomers = new ArrayList<>();

        // Only departments returned as children of a REGION-type parent contribute; a region's own
        // customers are added after its departments.
        for (int i = 0; i < depsGroupByRegion.size(); i++) {
            // in current place we have region
            int region = depsGroupByRegion.keyAt(i);
            // And array of departments related with it
            for (int dep : depsGroupByRegion.valueAt(i)) {
                //it is our first goal
                regionDepartments.add(new RegionDepartment(region, dep));
                //we check if we have related deps and customers and add them into second array
                if (customerGroupByDep.get(dep) != null) {
                    for (int customer : customerGroupByDep.get(dep)) {
                        //it is our second goal
                        regionCustomers.add(new RegionCustomer(region, customer));
                    }
                }
            }
            //We add also our regions related customers
            if (customerGroupByDep.get(region) != null) {
                for (int customer : customerGroupByDep.get(region)) {
                    regionCustomers.add(new RegionCustomer(region, customer));
                }
            }
        }
        //region - customer crosstable
        regionCustomerRepo.delete();
        // The delete above runs first so that pairs no longer present in the source data
        // disappear; an empty list leaves the table empty.
        regionCustomerRepo.bulkInsertRecordsIntoTable(regionCustomers);

        //region-department crosstable
        regionDepartmentRepo.delete();
        // Same replace-all order as the region–customer table: delete, then insert.
        regionDepartmentRepo.bulkInsertRecordsIntoTable(regionDepartments);
    }

    /**
     * Builds one rig–customer pair for each customer id listed on each stored rig, using the rig's
     * primary key narrowed to int, and then replaces the whole table. A rig with no customers adds
     * no rows.
     */
    private void updateRigsRelatedCT() {
        RigRepo rigRepo = new RigRepo(context);
        RigCustomerRepo rigCustomerRepo = new RigCustomerRepo(context);
        ArrayList<RigCustomer> rigCustomers = new ArrayList<>();
        ArrayList<Rig> listRigs = rigRepo.getAllItems(Rig.class);
        for (Rig rig : listRigs) {
            for (int customerId : rig.getCustomers()) {
                rigCustomers.add(new RigCustomer(rig.getPKey().intValue(), customerId));
            }
        }
        rigCustomerRepo.delete();
        rigCustomerRepo.bulkInsertRecordsIntoTable(rigCustomers);
    }
}
