/*
 * Shows one repair order's header and its items grouped into status tabs. onCreate takes the order
 * key from the saved state or the launching intent, and the provider loads the order in the
 * background. When the view model's repairOrder value arrives, it fills the header and requests
 * the items. The items are reloaded when the order arrives, when typing in the search box pauses,
 * when an update broadcast arrives, or when update() is called. Each posted item list rebuilds the
 * pager and tab mediator and labels every tab with its status name and item count.
 */
package nov.tuboscope.truasset.activities.repair.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.adapters.repair.RepairItemsRVPagerAdapter;
import nov.tuboscope.truasset.models.enums.service.RepairItemStatus;
import nov.tuboscope.truasset.models.repair.RepairOrder;
import nov.tuboscope.truasset.models.updateble.Customer;

public class RepairItemsActivity extends GenericRFIDAvailableActivity {
	private static final String tag = RepairItemsActivity.class.getSimpleName();

	/**
	 * Registered in onResume and unregistered in onPause, so item broadcasts only cause reloads
	 * while the activity is in the foreground.
	 */
	ItemsUpdateReceiver broadcastReceiver;
	RepairItemsActivityProvider loader;
	RepairItemsActivityViewModel viewModel;

	private EditText searchView;

	private ViewPager2 viewPager;
	HashMap<Integer, Integer> tabTags = new HashMap<>();
	RepairItemsRVPagerAdapter viewPagerAdapter;
	/**
	 * Replaced as a whole by each item load; the page at index i is shown in tab i, which
	 * updateTabs relies on.
	 */
	ArrayList<RepairItemsActivityTabModel> pages = new ArrayList<>();
	private TabLayout tabLayout;
	private TabLayoutMediator tabLayoutMediator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.repair_items_activity);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		loader = new RepairItemsActivityProvider(this);

		viewModel = new RepairItemsActivityViewModel();

		// The provider sets these values with postValue from background threads, and the observers
		// run on the main thread, where the views can be touched.
		viewModel.repairOrder.observe(this, observer -> repairOrderModified());
		viewModel.repairItems.observe(this, observer -> repairItemsModified());

		broadcastReceiver = new ItemsUpdateReceiver();


		// If there is no saved state and no extras, -1 is sent to the loader.
		int orderPkey = -1;
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Bundle.getInt returns 0 when the extras exist but hold no "PKey".
				orderPkey = extras.getInt("PKey");
			}
		} else {
			// Reads back the value that onSaveInstanceState stored as an Integer.
			orderPkey = (Integer) savedInstanceState.getSerializable("PKey");
		}

		// The load starts before initViews, but LiveData delivers values only once the activity is
		// started, so the views that repairOrderModified uses already exist by then.
		loader.loadRepairOrder(viewModel, orderPkey);

		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		viewPager = findViewById(R.id.viewpager);
		tabLayout = findViewById(R.id.tab_layout);

		searchView = findViewById(R.id.et_search_view);
		// Debounces the search: every edit cancels the pending timer in onTextChanged, and
		// afterTextChanged schedules a new one for 100 ms later. For two keystrokes 50 ms apart,
		// the first reload is cancelled and only one reload runs, 100 ms after the second
		// keystroke.
		searchView.addTextChangedListener(new TextWatcher() {
			// delays reloading until typing pauses
			private Timer timer;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (timer != null) {
					timer.cancel();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				try {
					timer = new Timer();
					final Timer scheduled = timer;
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							try {
								// Runs on the timer's own thread; updateData only reads the search
								// text and passes the query to the job executor.
								updateData();
							} catch (Exception e) {
								Log.e(tag, e.toString());
							}
							// Cancelling the one-shot timer after its single run ends its
							// background thread.
							scheduled.cancel();
						}
					}, 100);
				} catch (Exception e) {
					Log.e(tag, e.toString());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Clearing the search text fires the text watcher, so each resume schedules an item reload
		// with no search filter.
		searchView.setText("");

		registerReceiver(broadcastReceiver, new IntentFilter("nov.tuboscope.truasset.ACTION_UPDATE_ITEMS"));
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle extras = getIntent().getExtras();
		// Always stores the key from the intent, or -1 without extras, so onCreate reads the same
		// order back after the activity is recreated.
		outState.putSerializable("PKey", extras != null ? extras.getInt("PKey") : -1);
	}

	@Override
	public void update() {
		super.update();
		updateData();
	}

	private void repairOrderModified() {
		RepairOrder repairOrder = viewModel.repairOrder.getValue();

		// The value is null until the first load posts it, and it stays null if the lookup found
		// no order.
		if (repairOrder == null) return;

		// The item query reads repairOrder from the view model, so it can only run now that the
		// order has been set.
		updateData();
		updateTopInfoHolder(repairOrder);
	}



	private void updateTopInfoHolder(RepairOrder repairOrder) {
		TextView topline = findViewById(R.id.tv_repair_order_title);
		TextView secondRow = findViewById(R.id.tv_repair_order_pipeno);
		TextView dueAndVendor = findViewById(R.id.tv_repair_order_desc);
		TextView customer = findViewById(R.id.tv_repair_order_customer);

		topline.setText(constructTitle(repairOrder));
		secondRow.setText(constructPipeNo(repairOrder));
		dueAndVendor.setText(constructDescription(repairOrder));
		customer.setText(constructCustomer(repairOrder));
	}

	/**
	 * Shared by the search timer, the broadcast receiver and update(); it always filters with the
	 * current search text.
	 */
	public void updateData() {
		loader.loadRepairItems(this, viewModel, searchView.getText().toString());
	}

	private void repairItemsModified() {
		pages = viewModel.repairItems.getValue();
		// The value is null until the provider has posted a list.
		if (pages == null) return;

		setupViewPager();
		updateTabs();
	}

	/**
	 * Builds a new adapter for every item list. The old mediator is detached before a new one is
	 * attached, so the tabs are rebuilt from the new pages. Attaching creates one tab per page,
	 * which lets updateTabs call getTabAt(i).
	 */
	private void setupViewPager() {
		viewPagerAdapter = new RepairItemsRVPagerAdapter(this, viewModel.repairOrder.getValue(), pages);
		for (int i = 0; i < pages.size(); i++) {
			viewPagerAdapter.createFragment(i);
		}
		viewPager.setAdapter(viewPagerAdapter);

		if (tabLayoutMediator != null) {
			tabLayoutMediator.detach();
		}
		// The tab setup lambda is left empty because updateTabs sets the tab titles right after
		// the tabs are attached.
		tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
		});
		tabLayoutMediator.attach();
	}

	private void updateTabs() {
		for (int i = 0; i < pages.size(); i++) {
			RepairItemsActivityTabModel page = pages.get(i);
			// The status code is turned into a label from string resources; a status with label L
			// and 3 items gets the title "L (3)".
			String status = getString(RepairItemStatus.fromInt(page.getStatus()).getResId());
			tabLayout.getTabAt(i).setText(status + " (" + page.getItems().size() + ")");
		}
	}

	private String constructCustomer(RepairOrder repairOrder) {
		// Falls back to the bare key when no customer is found. For key 42, a customer named N
		// gives " Customer: N(42)" and a missing customer gives " Customer: 42".
		Customer customer = loader.getCustomer(repairOrder.getCustomerPKey());
		String text = String.valueOf(repairOrder.getCustomerPKey());

		if (customer != null) {
			text = String.format("%s(%d)", customer.getName(), repairOrder.getCustomerPKey());
		}

		return " Customer: " + text;
	}

	private String formatDate(String date) {
		String formatted = "";
		try {
			// Only the leading yyyy-MM-dd and a literal T are matched, and the rest of the string
			// after the T is ignored. Input without the T throws ParseException.
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'");
			Date parsed = inputFormat.parse(date);

			SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yy");
			// The output is the day, the short month name and a two-digit year, formatted in the
			// device's default locale.
			formatted = outputFormat.format(parsed);
		} catch (ParseException e) {
			Log.e(tag, "FormatDate exception: " + e.toString());
		}
		// Returns an empty string when parsing fails, so the header shows the label with no date.
		return formatted;
	}

	private String constructTitle(RepairOrder repairOrder) {
		String text = "" + repairOrder.getPKey();
		text += " - " + getString(repairOrder.getRepairType().getResId());
		text += " - WO: " + repairOrder.getWorkOrderNo();
		text += " - ArchiveNo: " + repairOrder.getArchiveOrderNo();
		return text;
	}

	private String constructPipeNo(RepairOrder repairOrder) {
		// The PipeNo label is followed by the order's equipment type key.
		String text = "PipeNo: " + repairOrder.getEquipmentTypePkey();
		text += " - " + repairOrder.getItemType().toString();
		text += " - Order date: " + formatDate(repairOrder.getCreatedDate());
		return text;
	}

	private String constructDescription(RepairOrder repairOrder) {
		String text = "Vendor: " + repairOrder.getVendorName();
		text += " - Due date: " + formatDate(repairOrder.getDueDate());
		return text;
	}

	@Override
	public void onProgressChanged(int progress) {

	}



	/**
	 * Reloads the items, filtered by the current search text, whenever the update-items broadcast
	 * that onResume registers for is received.
	 */
	class ItemsUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("ItemsUpdateReceiver", "onReceive intent: " + intent.getAction());
			updateData();
		}
	}

}
