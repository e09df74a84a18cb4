/*
 * Runs the repair-items screen's database work on the JobExecutor and sets the results on the view
 * model with postValue. The order is looked up by its key. Items are loaded per status code into
 * one tab model each, filtered by the search text. Only the customer lookup runs on the calling
 * thread.
 */
package nov.tuboscope.truasset.activities.repair.items;

import android.content.Context;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.repair.RepairItemAdapterModel;
import nov.tuboscope.truasset.app.JobExecutor;
import nov.tuboscope.truasset.db.dbqueryservices.RepairOrdersDBQueryService;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.updateble.Customer;

public class RepairItemsActivityProvider {
	/**
	 * Set again on every item load, picked by the current order's repair type.
	 */
	private RepairItemRepo repairItemRepo;

	private CustomerRepo customerRepo;
	private RepairOrderRepo repairOrderRepo;
	private RepairOrdersDBQueryService repairOrdersDBQueryService;

	public RepairItemsActivityProvider(Context context) {
		this.customerRepo = new CustomerRepo(context);
		this.repairOrderRepo = new RepairOrderRepo(context);
		this.repairOrdersDBQueryService = new RepairOrdersDBQueryService(context);
	}

	public void loadRepairOrder(RepairItemsActivityViewModel viewModel, int pKey) {
		Runnable load = () -> viewModel.repairOrder.postValue(repairOrderRepo.getItemByPKey(RepairOrder.class, pKey));

		JobExecutor.getJobExecutor().runTask(load);
	}

	public void loadRepairItems(Context context, RepairItemsActivityViewModel viewModel, String text) {
		Runnable load = () -> {
			// Reads the LiveData value from the worker thread; if the order has not been delivered
			// yet, nothing is posted and the shown items stay as they were.
			RepairOrder repairOrder = viewModel.repairOrder.getValue();

			if (repairOrder == null) return;

			ArrayList<Integer> statuses;
			repairItemRepo = RepairItemRepo.getRepoByRepairType(context, repairOrder.getRepairType());
			// Each status code returned gives one tab, in the order returned; two codes give two
			// tab models, each holding that status's items that match the text.
			statuses = repairItemRepo.getPossibleStatusCodes(repairOrder.getPKey());

			ArrayList<RepairItemsActivityTabModel> repairItemsActivityTabModels = new ArrayList<>();
			for (int status : statuses) {
				ArrayList<RepairItemAdapterModel> pageItems = repairItemRepo.getRepairItems(status, repairOrder, text);
				repairItemsActivityTabModels.add(new RepairItemsActivityTabModel(status, pageItems));
			}

			viewModel.repairItems.postValue(repairItemsActivityTabModels);
		};

		JobExecutor.getJobExecutor().runTask(load);
	}

	/**
	 * Runs synchronously on the caller's thread; the activity calls it while building the header.
	 */
	public Customer getCustomer(int customerPKey) {
		return customerRepo.getItemByPKey(Customer.class, customerPKey);
	}
}
