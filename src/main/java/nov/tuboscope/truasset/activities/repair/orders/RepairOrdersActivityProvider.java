/*
 * Runs the repair-orders screen's three loads on the JobExecutor, and each sets its own view model
 * value with postValue. The loads do not wait for one another, so their results may arrive in any
 * order.
 */
package nov.tuboscope.truasset.activities.repair.orders;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

import nov.tuboscope.truasset.app.JobExecutor;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.CustomersDBQueryService;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;

public class RepairOrdersActivityProvider {
	private SparseArray<String> customersMap = new SparseArray<>();

	private RepairOrderRepo repairOrderRepo;
	private CustomersDBQueryService customersDBQueryService;

	public RepairOrdersActivityProvider(Context context) {
		this.repairOrderRepo = new RepairOrderRepo(context);
		this.customersDBQueryService = new CustomersDBQueryService(context);
	}

	public void loadRepairTypes(RepairOrdersActivityViewModel viewModel) {
		Runnable load = () -> {
			// Copies the repository result into a new ArrayList, the type that the types value
			// holds.
			ArrayList<RepairOrdersActivityTabModel> types = new ArrayList<>(repairOrderRepo.getRepairTypeCodesAndCount());
			viewModel.types.postValue(types);
		};

		JobExecutor.getJobExecutor().runTask(load);
	}

	public void loadCustomers(RepairOrdersActivityViewModel viewModel) {
		Runnable load = () -> {
			// Customers are picked by the region id stored in the app preferences.
			viewModel.customers.postValue(customersDBQueryService.getCustomersForDepartment(TruApp.getPreferences().getRegionId(), 2));
		};

		JobExecutor.getJobExecutor().runTask(load);
	}

	public void loadVendors(RepairOrdersActivityViewModel viewModel) {
		Runnable load = ()->{
			// Posts only the vendor names; the activity puts "ALL" in front of them.
			viewModel.vendorsList.postValue(repairOrderRepo.getVendorsList());
		};

		JobExecutor.getJobExecutor().runTask(load);
	}
}
