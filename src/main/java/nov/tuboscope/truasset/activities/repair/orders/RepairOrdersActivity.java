/*
 * Lists repair orders in tabs per repair type, with customer, vendor and equipment spinners and a
 * search box. Every spinner choice or text edit is written to the OrdersFilter instance, and then
 * the type counts are reloaded. Each posted list of types gets an extra first tab that sums all
 * counts, and then the pager and tab titles are rebuilt. Customers and vendors reload on resume
 * and on the update-orders broadcast. Equipment names are read once in onCreate from ItemType's
 * map.
 */
package nov.tuboscope.truasset.activities.repair.orders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Collections;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.adapters.RepairOrdersFragmentStateAdapter;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.filters.OrdersFilter;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.utils.SparseArrayHelper;

public class RepairOrdersActivity extends GenericRFIDAvailableActivity implements AdapterView.OnItemSelectedListener {
	private static final String tag = RepairOrdersActivity.class.getSimpleName();

	OrdersUpdateReceiver ordersBroadcastReceiver;
	RepairOrdersActivityProvider loader;
	RepairOrdersActivityViewModel viewModel;

	private Spinner customersSpinner, vendorsSpinner, equipmentsSpinner;
	private SpinnerHashMapAdapter customersAdapter;
    private ArrayAdapter<String> vendorsAdapter, equipmentsAdapter;

	/**
	 * These lists back the spinner adapters; they are changed in place and then the adapter is
	 * notified, so each adapter keeps the same list object.
	 */
	private ArrayList<String> vendorsList = new ArrayList<>();
	private ArrayList<String> equipmentsList = new ArrayList<>();
	/**
	 * Maps customer key to name. SparseArray keeps its keys in ascending order, so the "ALL" entry
	 * under key 0 comes first when customer keys are positive.
	 */
	private SparseArray<String> customersMap = new SparseArray<String>();
	private ArrayList<RepairOrdersActivityTabModel> types = new ArrayList<>();

	private EditText searchEditText;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
	private RepairOrdersFragmentStateAdapter viewPagerAdapter;
	private TabLayoutMediator tabLayoutMediator;

    OrdersFilter filter = OrdersFilter.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.repair_orders_activity);

		viewModel = new RepairOrdersActivityViewModel();
		loader = new RepairOrdersActivityProvider(this);

		viewModel.types.observe(this, list -> typesModified());
		viewModel.customers.observe(this, list -> customersModified());
		viewModel.vendorsList.observe(this, list -> vendorsModified());

		ordersBroadcastReceiver = new OrdersUpdateReceiver();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		initViews();

        // Must run after initViews, because it fills the equipment adapter and spinner created
        // there.
        setupEquipmentList();
	}

	@Override
	protected void initViews() {
		super.initViews();

		customersSpinner = findViewById(R.id.list_customers);
		vendorsSpinner = findViewById(R.id.list_vendors);
        equipmentsSpinner = findViewById(R.id.list_equipments);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);

		customersAdapter = new SpinnerHashMapAdapter(this, R.layout.spinner_item_activities, customersMap);
		customersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		vendorsAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_activities, vendorsList);
		vendorsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		equipmentsAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_activities, equipmentsList);
        equipmentsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		customersSpinner.setAdapter(customersAdapter);
		vendorsSpinner.setAdapter(vendorsAdapter);
        equipmentsSpinner.setAdapter(equipmentsAdapter);

		customersSpinner.setOnItemSelectedListener(this);
		vendorsSpinner.setOnItemSelectedListener(this);
        equipmentsSpinner.setOnItemSelectedListener(this);

		searchEditText = findViewById(R.id.et_search_view);
		// The text is set before the watcher is added, so seeding the box from the filter does not
		// start a reload.
		searchEditText.setText(OrdersFilter.getInstance().getSearchString());
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					// There is no debounce here: every change saves the search string and reloads
					// the type counts at once.
					OrdersFilter.getInstance().setSearchString(editable.toString());
					updateTabsData();
				} catch (Exception e) {
					Log.e(tag, e.toString());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateFilter();
		updateTabsData();

		registerReceiver(ordersBroadcastReceiver, new IntentFilter("nov.tuboscope.truasset.ACTION_UPDATE_ORDERS"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(ordersBroadcastReceiver);
	}

    private void updateFilter() {
		loader.loadCustomers(viewModel);
		loader.loadVendors(viewModel);
    }

	private void updateTabsData() {
		loader.loadRepairTypes(viewModel);
	}
	
	private void setupEquipmentList() {
		equipmentsList.clear();
		// No ALL entry is added for equipment, so position 0 is the first name in sorted order.
		equipmentsList.addAll(SparseArrayHelper.values(ItemType.intToValueMap));
		Collections.sort(equipmentsList);
		equipmentsAdapter.notifyDataSetChanged();
		equipmentsSpinner.setSelection(0);
	}

	private void vendorsModified() {
		vendorsList.clear();
		// ALL sits at position 0, so a spinner position matches the same index in vendorsList in
		// onItemSelected.
		vendorsList.add("ALL");
		vendorsList.addAll(viewModel.vendorsList.getValue()) ;
		vendorsAdapter.notifyDataSetChanged();
        // Every refill sets the vendor spinner back to position 0.
        vendorsSpinner.setSelection(0);
    }
    
    private void customersModified() {
		customersMap.clear();

        ArrayList<Customer> customers = viewModel.customers.getValue();

        // Key 0 stands for "no customer filter"; setCustomersFilter turns position 0 into a null
        // key.
        customersMap.put(0, "ALL");
        for(Customer customer: customers) {
            customersMap.put(customer.getPKey(), customer.getName());
        }

        customersAdapter.notifyDataSetChanged();
        customersSpinner.setSelection(0);
    }

	private void typesModified() {
		ArrayList<RepairOrdersActivityTabModel> loadedTypes = viewModel.types.getValue();

		if (loadedTypes == null) return;

		// The counts are summed for the extra first tab; loaded counts of 3 and 5 give a first tab
		// with 8.
		int allItemsCount = 0;
		for (RepairOrdersActivityTabModel loadedType : loadedTypes) {
			allItemsCount += loadedType.getItemsCount();
		}

		types.clear();
		// RepairType.NONE's key marks the all-types tab, and updateTabs uses NONE's string
		// resource as its title.
		types.add(new RepairOrdersActivityTabModel(RepairType.NONE.getKey(), allItemsCount));
		types.addAll(loadedTypes);

		setupViewPager();
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < types.size(); i++) {
			RepairOrdersActivityTabModel type = types.get(i);

			String typeTitle = getString(RepairType.fromInt(type.getTypeCode()).getResId());

			tabLayout.getTabAt(i).setText(typeTitle + " (" + type.getItemsCount() + ")");
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		Log.d(tag, "onWorkListItemClick: " + (view != null ? view.getId() : null));
		// The activity listens to all three spinners, so the parent's view id decides which filter
		// is changed.
		int parentId = parent.getId();
		if (parentId == R.id.list_customers) {
			setCustomersFilter(position);
		} else if (parentId == R.id.list_equipments) {
			setEquipmentsFilter(equipmentsList.get(position));
		} else if (parentId == R.id.list_vendors) {
			setVendorsFilter(vendorsList.get(position));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void setEquipmentsFilter(String equipment) {
		Log.d(tag, "Equipment selected: " + equipment);
		// "all" is matched in any letter case and mapped to ItemType.ALL; any other name is turned
		// back into its type with ItemType.fromString.
		if(equipment.toLowerCase().equals("all")) {
			filter.setEquipment(ItemType.ALL.getKey());
		} else {
			filter.setEquipment(ItemType.fromString(equipment).getKey());
		}
		
        updateTabsData();
    }


	private void setVendorsFilter(String vendor) {
		Log.d(tag, "Vendor selected: " + vendor);
		// Only the exact string "ALL" clears the vendor filter, by setting it to an empty string.
		if (vendor.equals("ALL")) {
			filter.setVendor("");
		} else {
			filter.setVendor(vendor);
		}
		
		updateTabsData();
	}

	public void setCustomersFilter(int customerPosition) {
		Integer customerPkey = null;
		// Position 0 is the ALL entry and leaves the key null; any other position gets its
		// customer key from the adapter.
		if (customerPosition != 0) {
			customerPkey = customersAdapter.getKeyAtPosition(customerPosition);
		}
		filter.setCustomerPKey(customerPkey);

		Log.d(tag, "Customer selected: " + customerPkey);

		updateTabsData();

	}

	/**
	 * Rebuilds the adapter and mediator in the same way as the repair-items screen, so tab i
	 * matches types.get(i) in updateTabs.
	 */
	private void setupViewPager() {
		viewPagerAdapter = new RepairOrdersFragmentStateAdapter(this, types);
		for (int i = 0; i < types.size(); i++) {
			viewPagerAdapter.createFragment(i);
		}
		viewPager.setAdapter(viewPagerAdapter);

		if (tabLayoutMediator != null) {
			tabLayoutMediator.detach();
		}
		tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
		});
		tabLayoutMediator.attach();
	}

    @Override
    public void onProgressChanged(int progress) {

    }

	class OrdersUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(tag, "onReceive intent: " + intent.getAction());
			// An orders update can change the customers, vendors and counts, so all of them are
			// reloaded.
			updateFilter();
			updateTabsData();
		}
	}
}
