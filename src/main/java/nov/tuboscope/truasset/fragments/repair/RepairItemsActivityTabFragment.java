/*
 * Shows one status tab of a repair order's items in a RecyclerView. From it the user can send an
 * item to a worklist or, on coating orders, mark the selected items complete with a coating type.
 * Items come from the constructor or, after recreation, are reloaded in onCreate from the order
 * key and status kept in the arguments. Selection lives on the shared model list, and
 * repairItemSelected and onCheckedChanged keep the select-all checkbox in step with it. After an
 * item is added to a worklist, the host RepairItemsActivity is asked to refresh its data and
 * footer.
 */
package nov.tuboscope.truasset.fragments.repair;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivity;
import nov.tuboscope.truasset.activities.repair.items.RepairItemsActivity;
import nov.tuboscope.truasset.adapters.repair.RepairItemAdapterModel;
import nov.tuboscope.truasset.adapters.repair.RepairItemsAdapter;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepo;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoCoating;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRepairRepo;
import nov.tuboscope.truasset.fragments.OnRepairItemClickListener;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairItem;
import nov.tuboscope.truasset.models.repair.RepairItemCoating;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.worklist.WLRepair;
import nov.tuboscope.truasset.ui.IBaseAppActivity;
import nov.tuboscope.truasset.utils.WorkListController;

public class RepairItemsActivityTabFragment extends Fragment implements OnRepairItemClickListener,
                                                                        View.OnClickListener,
                                                                        CompoundButton.OnCheckedChangeListener
{
	private RecyclerView rvItems;
	private CheckBox checkAll;

	private RepairItemsAdapter itemsAdapter;

	private RelativeLayout laySelectAll;
	private Button btnApply;

	private RepairOrder repairOrder;
	ArrayList<RepairItemAdapterModel> itemsList;
	/**
	 * This is the item status this tab lists. It is passed to getRepairItems when the items are
	 * reloaded.
	 */
	private int status;

	/**
	 * Used when the system recreates the tab, e.g. on a rotation; onCreate then reloads its order
	 * and its status's items.
	 */
	public RepairItemsActivityTabFragment()
	{
	}

	/**
	 * itemsList is kept by reference. The adapter receives the same list, and selection state
	 * lives on its models. The order's key and the status are also kept in the arguments.
	 */
	public RepairItemsActivityTabFragment(RepairOrder repairOrder, int status, ArrayList<RepairItemAdapterModel> itemsList)
	{
		this.status = status;
		this.repairOrder = repairOrder;
		this.itemsList = itemsList;
		Bundle args = new Bundle();
		args.putInt("repairOrderPKey", repairOrder.getPKey());
		args.putInt("status", status);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// repairOrder is null only when the no-argument constructor was used. The order, status
		// and items are then rebuilt from the arguments.
		if (repairOrder == null)
		{
			status = getArguments().getInt("status");
			repairOrder = new RepairOrderRepo(getContext()).getItemByPKey(RepairOrder.class, getArguments().getInt("repairOrderPKey"));
			itemsList = RepairItemRepo.getRepoByRepairType(getContext(), repairOrder.getRepairType())
			                          .getRepairItems(status, repairOrder, "");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView, because getView() returns them
		// only after onCreateView has returned.
		laySelectAll = getView().findViewById(R.id.lay_coating_select_all);
		checkAll = getView().findViewById(R.id.checkbox_check_all);
		checkAll.setOnCheckedChangeListener(this);
		btnApply = getView().findViewById(R.id.btn_apply);
		btnApply.setOnClickListener(this);
		rvItems = getView().findViewById(R.id.list);
		setupForCoatingItemsActivityButton();
		initRV();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with a null parent means the root's layout parameters from the XML are not
		// applied.
		return inflater.inflate(R.layout.repair_items_list_fragment, null);
	}

	private void initRV()
	{
		itemsAdapter = new RepairItemsAdapter(getContext(),
		                                      itemsList, this,
		                                      false, true);

		rvItems.setAdapter(itemsAdapter);
		rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	private void setupForCoatingItemsActivityButton()
	{
		// The select-all row is shown only for coating orders.
		if (repairOrder.getRepairTypeCode() == RepairType.COATING.getKey())
			laySelectAll.setVisibility(View.VISIBLE);
		else
			laySelectAll.setVisibility(View.GONE);
	}

	public int getItemsCount()
	{
		return itemsList.size();
	}

	/**
	 *
	 * Implementation OnRepairItemClickListener
	 */

	@Override
	public void repairItemClick(RepairItem repairItem)
	{
		RepairItemDetailsActivity.openDetailsActivity(getContext(), repairItem);
	}

	@Override
	public void repairItemRevertBtnClick(RepairItem repairItem)
	{

	}

	@Override
	public void repairItemAddToInWorkBtnClick(RepairItem repairItem)
	{
		ArrayList<WLRepair> worklists =
				new WLRepairRepo(getContext()).getWorklistsForType(repairItem.getRepairType().getKey());

		// Zero worklists for the type leads to a confirmation to create one. Exactly one is used
		// without asking, and two or more bring up a chooser.
		if (worklists.size() == 0)
		{
			showDialogToCreateNewWorkListForItem(repairItem);
		}
		else if (worklists.size() == 1)
		{
			addItemToWorklist(repairItem, worklists.get(0));
		}
		else
		{
			showDialogToChoseWorkListForItem(repairItem, worklists);
		}
	}

	private void showDialogToChoseWorkListForItem(RepairItem repairItem,
	                                              ArrayList<WLRepair> worklists)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.dialog_message_select_worklist));

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
				getActivity(), android.R.layout.select_dialog_singlechoice);
		for (WLRepair worklist : worklists)
		{
			// A worklist with no name still adds a row, so row index which always matches
			// worklists.get(which).
			if (worklist.getName() != null)
			{
				arrayAdapter.add(worklist.getName());
			}
			else
			{
				arrayAdapter.add("----");
			}
		}
		builder.setNegativeButton(getString(R.string.cancel), (dialog, which) ->
		{
			dialog.dismiss();
		});
		builder.setAdapter(
				arrayAdapter, (dialog, which) ->
				{
					addItemToWorklist(repairItem, worklists.get(which));
				});
		builder.show();
	}

	private void showDialogToCreateNewWorkListForItem(RepairItem repairItem)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setPositiveButton(getString(R.string.ok), (dialog, id) ->
				{
					// A null worklist makes addItemToWorklist create a new worklist for the item's
					// repair type.
					addItemToWorklist(repairItem, null);
				})
				.setNegativeButton(getString(R.string.cancel), (dialog, id) ->
				{
					dialog.dismiss();
				})
				.setMessage(getString(R.string.dialog_message_the_new_worklist_will_be_added));
		builder.create()
		       .show();
	}

	private void addItemToWorklist(RepairItem repairItem, WLRepair worklist)
	{

		WorkListController workListController = new WorkListController(getContext());
		// Without a chosen worklist, a new one is created for the item's repair type
		workListController.addRepairItemToWL(worklist == null
		                                     ? workListController.addRepairWorkList(repairItem.getRepairType()
		                                                                                      .getKey())
		                                     : worklist.getRawId(), repairItem);
		// getActivity() is null once the fragment is detached, for example if the dialog is
		// answered after leaving. The cast expects RepairItemsActivity as the host.
		RepairItemsActivity activity = (RepairItemsActivity) getActivity();
		if (activity != null)
		{
			activity.updateData();
			activity.updateFooterView();
		}

	}

	@Override
	public void repairItemSelected()
	{
		// Selection only drives the checkbox and Apply button on coating orders.
		if (repairOrder.getRepairType() != RepairType.COATING)
			return;

		int selectedItems = getSelectedItemsCount();
		if (selectedItems > 0)
		{
			btnApply.setEnabled(true);
		}
		else
		{
			btnApply.setEnabled(false);
		}

		// When all are selected, for example 3 of 3, the box is checked with its listener
		// attached, so onCheckedChanged reselects every model and refreshes the adapter. An empty
		// list also counts as all selected, since 0 equals 0.
		if (selectedItems == itemsList.size())
		{
			checkAll.setChecked(true);
		}
		else
		{
			// The listener is detached while unchecking, so a partial selection such as 2 of 3 is
			// not wiped by selectAllItems(false).
			checkAll.setOnCheckedChangeListener(null);
			checkAll.setChecked(false);
			checkAll.setOnCheckedChangeListener(this);
		}
	}

	public int getSelectedItemsCount()
	{
		// The count walks the whole shared list on each call, so it always reflects what the
		// adapter shows.
		int count = 0;
		for (RepairItemAdapterModel model : itemsList)
		{
			if (model.isSelected()) count++;
		}
		return count;
	}

	public void selectAllItems(boolean isSelected)
	{
		for (RepairItemAdapterModel model : itemsList)
		{
			model.setSelected(isSelected);
		}
		// itemsAdapter is still null before onActivityCreated has run initRV.
		if (itemsAdapter != null)
			itemsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		// btnApply is the only view given this listener.
		completeAllItemsOnCurrentFragment();
	}

	private void completeAllItemsOnCurrentFragment()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		final View dialogView = getLayoutInflater().inflate(R.layout.dialog_with_edit_text, null);
		builder.setView(dialogView);
		final EditText editText = (EditText) dialogView.findViewById(R.id.edit_text);
		builder.setMessage(getString(R.string.dialog_message_enter_coating_type));
		builder.setPositiveButton(getString(R.string.dialog_message_set_complete),
		                          (dialog, which) ->
		                          {
			                          // The typed coating type is stored as entered, even when
			                          // empty, and the host activity is then asked to refresh.
			                          setCompleteSelectedCoatingItems(
					                          editText.getText().toString());
			                          ((IBaseAppActivity) getActivity()).update();
		                          });
		builder.setNegativeButton(getString(R.string.cancel), (dialog, which) ->
		{
			dialog.dismiss();
		});
		builder.create().show();
	}

	private void setCompleteSelectedCoatingItems(String coatingType)
	{
		RepairItemRepoCoating repairItemRepoCoating =
				new RepairItemRepoCoating(
				getContext());
		for (RepairItemAdapterModel model : itemsList)
		{
			if (!model.isSelected()) continue;
			// The cast relies on this tab's items being coating items, as they are on coating
			// orders.
			RepairItemCoating repairItemCoating = (RepairItemCoating) model.getRepairItem();
			repairItemCoating.setStatus(RepairItemStatus.COMPLETED);
			repairItemCoating.setCoatingTypeApplied(coatingType);
			repairItemCoating.setCoatingApplied(true);
			repairItemCoating.setModified(true);
			// Each selected item is written as completed, with its coating applied and marked
			// modified. Unselected items are left untouched.
			repairItemRepoCoating.modifyRepairItem(repairItemCoating);
		}
		btnApply.setEnabled(false);
		// If the box was checked, unchecking it with the listener attached fires onCheckedChanged,
		// which clears every model's selection.
		checkAll.setChecked(false);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Toggling select-all sets every model's flag and then redraws the whole list.
		selectAllItems(isChecked);
		updateApplybtnStatus();
	}

	private void updateApplybtnStatus()
	{

	}
}
