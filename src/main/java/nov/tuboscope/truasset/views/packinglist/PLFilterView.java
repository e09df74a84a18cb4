/*
 * Collapsible filter panel for packing lists, with a search box and type and status spinners, that
 * forwards each user change to a presenter it creates for itself. The presenter fills the spinners
 * during construction through this view's callbacks. The view turns a spinner key of -1 into null
 * before reporting it. Search text is debounced by timers, and outside code registers its filter
 * listener through this view.
 */
package nov.tuboscope.truasset.views.packinglist;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Timer;
import java.util.TimerTask;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.SpinnerHashMapAdapter;

public class PLFilterView extends FrameLayout implements PLFilterContract.View, AdapterView.OnItemSelectedListener, View.OnClickListener
{
	LinearLayout layExpanded;
	LinearLayout layMinimized;

	ImageButton btnMinimize;
	ImageButton btnExpand;

	Button btnClearFilter;

	Spinner spTypes;
	Spinner spStatuses;
	EditText etSearch;

	Context context;
	PLFilterContract.Presenter presenter;

	SpinnerHashMapAdapter typesAdapter;
	SpinnerHashMapAdapter statusesAdapter;
	/**
	 * Pause in milliseconds after the last edit before the search text is reported.
	 */
	final long delay_input = 800;
	/**
	 * Most recently scheduled search timer; onTextChanged cancels it so that a newer edit replaces
	 * the pending search.
	 */
	Timer timer;

	public PLFilterView(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}

	public PLFilterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PLFilterView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}


	private void initView()
	{
		View filterLayout = inflate(getContext(), R.layout.packinglist_activity_filter, null);
		addView(filterLayout);

		layMinimized = (LinearLayout)filterLayout.findViewById(R.id.lay_minimized);
		layExpanded = (LinearLayout)filterLayout.findViewById(R.id.lay_expanded);

		btnMinimize = (ImageButton)filterLayout.findViewById(R.id.btn_minimize);
		btnExpand = (ImageButton)filterLayout.findViewById(R.id.btn_expand);

		etSearch = (EditText)filterLayout.findViewById(R.id.et_search_view);

		btnClearFilter = (Button)filterLayout.findViewById(R.id.btn_clearfilter);

		spTypes = (Spinner)filterLayout.findViewById(R.id.sp_equipment_type);
		spStatuses = (Spinner)filterLayout.findViewById(R.id.list_status);

		// Creating the presenter immediately calls fillTypesSpinner and fillStatusesSpinner on
		// this view, so the context field must already be set.
		presenter = new PLFilterPresenter(getContext(), this);

		/*
		 *  SearchBar TextChanged Listener
		 */
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, typing a then b quickly schedules a timer after a, cancels it here
				// on b, then schedules a new one, so only the text ab is sent, 800 ms after b.
				if(timer != null)
					timer.cancel();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// report the search text only after typing pauses
				try {
					// Kept in a final local so the task cancels its own timer even after the field
					// points at a newer one.
					final Timer pendingTimer = new Timer();
					timer = pendingTimer;
					pendingTimer.schedule(new TimerTask() {

								   @Override
								   public void run() {

									   // Runs on the Timer's background thread, so search changes
									   // reach the presenter and its listener off the UI thread.
									   presenter.searchStrChanged(s.toString());
									   pendingTimer.cancel();

								   }
							   }
							, delay_input);

				} catch(Exception e) {
					Log.e(getClass().getSimpleName(),e.toString());
				}
			}
		});

		/*
		 *   Set Button Click Listeners
		 */

		btnMinimize.setOnClickListener(this);
		btnExpand.setOnClickListener(this);

		btnClearFilter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_minimize:
				minimizeViews();
				break;
			case R.id.btn_expand:
				expandViews();
				break;
			case R.id.btn_clearfilter:
				presenter.clearFilter();
				break;
		}
	}

	@Override
	public void clearFilter()
	{
		// These resets can trigger the text watcher and the item-selected callbacks, which send
		// further updates to the presenter.
		etSearch.setText("");
		spStatuses.setSelection(0);
		spTypes.setSelection(0);
	}

	@Override
	public void fillTypesSpinner(SparseArray<String> typesList)
	{
		typesAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, typesList);
		typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Selections from this spinner reach onItemSelected, which reads keys back through
		// typesAdapter, so that field must match the spinner's adapter.
		spTypes = (Spinner) findViewById(R.id.sp_equipment_type);
		spTypes.setAdapter(typesAdapter);
		spTypes.setOnItemSelectedListener(this);
	}

	@Override
	public void fillStatusesSpinner(SparseArray<String> statuses)
	{
		statusesAdapter = new SpinnerHashMapAdapter(context, R.layout.spinner_item_activities, statuses);
		statusesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spStatuses = (Spinner) findViewById(R.id.list_status);
		spStatuses.setAdapter(statusesAdapter);
		spStatuses.setOnItemSelectedListener(this);
	}

	@Override
	public void addOnFilterChangedListener(OnPLFilterChangedListener onPLFilterChangedListener)
	{
		// The presenter holds only the most recent listener, replacing any earlier one.
		presenter.addOnFilterChangedListener(onPLFilterChangedListener);
	}

	private void minimizeViews()
	{
		layExpanded.setVisibility(GONE);
		layMinimized.setVisibility(VISIBLE);
	}

	private void expandViews()
	{
		layExpanded.setVisibility(VISIBLE);
		layMinimized.setVisibility(GONE);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
	{
		Log.d(this.getClass().getSimpleName(), "onPackingListClick: "+adapter.getId());

		Integer key = null;

		// key -1 stands for "no filter"
		switch (adapter.getId())
		{
			case R.id.list_status:
				// For example, choosing the status entry with key -1 sends statusChanged(null),
				// and any other entry sends its own PLStatus key.
				key = statusesAdapter.getKeyAtPosition(position);

				if(key == -1) {
					presenter.statusChanged(null);
				} else {
					presenter.statusChanged(key);
				}
				break;
			case R.id.sp_equipment_type:
				key = typesAdapter.getKeyAtPosition(position);

				if(key == -1) {
					presenter.typeChanged(null);
				} else {
					presenter.typeChanged(key);
				}
				break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
