package nov.tuboscope.truasset.activities.repair.items;

import java.util.ArrayList;

import nov.tuboscope.truasset.adapters.repair.RepairItemAdapterModel;

/**
 * One tab of the repair items screen: a repair item status code and the items in that status.
 */
public class RepairItemsActivityTabModel {
	private int status;
	private ArrayList<RepairItemAdapterModel> items;

	public RepairItemsActivityTabModel(int status, ArrayList<RepairItemAdapterModel> items) {
		this.status = status;
		this.items = items;
	}

	public int getStatus() {
		return status;
	}

	public ArrayList<RepairItemAdapterModel> getItems() {
		return items;
	}
}
