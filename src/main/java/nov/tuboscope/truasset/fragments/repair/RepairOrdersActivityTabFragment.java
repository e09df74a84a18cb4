/*
 * Lists the repair orders of one repair item type in a ListView. Each resume reloads the orders
 * filtered by the type key and passes them, together with a map of remaining counts, to the
 * adapter. Clicking an order opens the items screen for that order's key. The position and type
 * key are kept in the arguments so onCreate can restore them after the system recreates the tab.
 */
package nov.tuboscope.truasset.fragments.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.repair.items.RepairItemsActivity;
import nov.tuboscope.truasset.adapters.repair.RepairOrdersListAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.RepairOrdersDBQueryService;
import nov.tuboscope.truasset.db.repo.repair.RepairOrderRepo;
import nov.tuboscope.truasset.fragments.OnRepairOrderClickListener;
import nov.tuboscope.truasset.models.repair.RepairOrder;

public class RepairOrdersActivityTabFragment extends Fragment implements OnRepairOrderClickListener
{
	private static final String tag = RepairOrdersActivityTabFragment.class.getSimpleName();

	private ListView repairOrdersListView;
	private RepairOrdersListAdapter repairOrdersAdapter;
	/**
	 * The type key is 0 until the constructor or onCreate sets it.
	 */
	int repairItemTypeKey = 0;
	/**
	 * The map is computed once, when the fragment object is built. Every later updateList passes
	 * this same map rather than a fresh one.
	 */
	HashMap<Integer, Integer> remaining = new RepairOrdersDBQueryService(getContext())
			.getRepairOrdersRemaining();

	int position;

	/**
	 * Used when the system recreates the tab, e.g. on a rotation; onCreate then takes its position
	 * and type back from the arguments.
	 */
	public RepairOrdersActivityTabFragment()
	{
	}

	public RepairOrdersActivityTabFragment(int position, int repairItemTypeKey)
	{
		this.position = position;
		this.repairItemTypeKey = repairItemTypeKey;
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("repairItemTypeKey", repairItemTypeKey);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The values are read back from the arguments on every create, which also covers an
		// instance rebuilt through the no-argument constructor.
		position = getArguments().getInt("position");
		repairItemTypeKey = getArguments().getInt("repairItemTypeKey");
	}

	public void prepareOrdersList()
	{
		// The adapter is built with the application context, not this fragment's context.
		repairOrdersAdapter = new RepairOrdersListAdapter(TruApp.getContext(), this);
	}

	public int getItemsCount()
	{
		// The count reflects the orders passed in by the last updateList.
		return repairOrdersAdapter.getCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.repair_orders_tab_fragment, null);

		initViews(v);
		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The list is reloaded on every resume, so changes made in the items screen show on
		// return.
		updateList();
	}

	private void initViews(View v)
	{
		repairOrdersListView = (ListView) v.findViewById(R.id.list_repair_orders);
		prepareOrdersList();
		repairOrdersListView.setAdapter(repairOrdersAdapter);
	}

	private void updateList()
	{
		ArrayList<RepairOrder> repairOrders =
				new RepairOrderRepo(getContext()).getRepairOrdersWithFilter(repairItemTypeKey);
		repairOrdersAdapter.updateItems(repairOrders, remaining);
	}

	public void invalidate()
	{
		// repairOrdersListView is null until onCreateView has run.
		if (repairOrdersListView != null)
			repairOrdersListView.invalidate();
	}

	@Override
	public void onRepairOrderClick(int pKey)
	{
		Intent i = new Intent(TruApp.getContext(), RepairItemsActivity.class);
		// The clicked order's primary key is passed under the extra key PKey.
		i.putExtra("PKey", pKey);
		startActivity(i);
	}
}
