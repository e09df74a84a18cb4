/*
 * Shows a searchable list of sub-pipe types and returns the one the user taps to the activity that
 * started it. Each search edit becomes a filter for the presenter, which queries the repository
 * and pushes a cursor and a count back through the View methods here. The first cursor arrives
 * while the presenter is being constructed. Later cursors replace it, and the old cursor is
 * closed.
 */
package nov.tuboscope.truasset.activities.subpipetypes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.adapters.sub.pipe.types.SubPipeTypesListAdapter;
import nov.tuboscope.truasset.models.filters.SubPipeTypesFilter;

public class SubPipeTypesActivity extends GenericRFIDAvailableActivity implements SubPipeTypesActivityContract.View, AdapterView.OnItemSelectedListener, SubPipeTypesListAdapter.SubPipeTypesListItemClickListener {
    private static final String tag = SubPipeTypesActivity.class.getSimpleName();

    private EditText searchEditText;
    private ListView subPipeTypesListView;
    private TextView tvFilteredCount;
    SubPipeTypesActivityContract.Presenter presenter;
    private String searchString = null;

    private SubPipeTypesListAdapter subPipeTypesListAdapter;

    /**
     * The layout must be set before initViews, or its findViewById calls return null.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_pipetypes_activity);
        initViews();
        setupFilters();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvFilteredCount = findViewById(R.id.tv_filtered_count);

        searchEditText = findViewById(R.id.et_search_view);
        // Refilter the list on every text change
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Every edit, including clearing the box, sends the whole text as a new filter. A
            // failing query is logged instead of crashing the screen.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    searchString = s.toString();

                    updateListView();
                } catch (Exception e) {
                    Log.e("Fragment", e.toString());
                }

            }
        });

        subPipeTypesListView = findViewById(R.id.lv_sub_pipe_types);

        // Created last because the presenter's constructor at once calls setListViewCursor and
        // setItemsCount, which need the list view and count label already found.
        presenter = new SubPipeTypesActivityPresenter(this, this);
    }

    private void updateListView() {
        presenter.onFilterChanged(new SubPipeTypesFilter (this.searchString));
    }

    private void setupFilters() {
        //TODO: make filters
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onProgressChanged(int progress) {
    }

    /**
     * Returns the clicked sub-pipe-type key to the caller under "PipeTypePKey" and closes this
     * screen.
     */
    @Override
    public void onSubPipeTypeItemClick(int subPipeTypeKey) {
        Intent intent = new Intent();
        intent.putExtra("PipeTypePKey", subPipeTypeKey);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Uses the application context, unlike initViews, which passes this activity.
     */
    public SubPipeTypesActivityContract.Presenter createPresenter() {
        return new SubPipeTypesActivityPresenter(this, getApplicationContext());
    }

    public SubPipeTypesActivityContract.View getIView() {
        return this;
    }

    @Override
    public void setListViewCursor(Cursor cursor) {
        // The adapter is created for the first cursor only. Later results go through swapCursor,
        // so the list keeps this adapter.
        subPipeTypesListAdapter = new SubPipeTypesListAdapter(this, cursor, this);
        subPipeTypesListView.setAdapter(subPipeTypesListAdapter);
    }

    @Override
    public void setItemsCount(int count) {
        tvFilteredCount.setText(String.valueOf(count));
    }

    @Override
    public void swapCursor(Cursor cursor) {
        // swapCursor returns the cursor it replaced, which is closed here. setListViewCursor must
        // have run first so that the adapter exists.
        subPipeTypesListAdapter.swapCursor(cursor).close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The adapter is null if no cursor was delivered. Otherwise the list is detached from its
        // cursor before the screen goes.
        if (subPipeTypesListAdapter != null) {
            subPipeTypesListAdapter.changeCursor(null);
        }
        super.onDestroy();
    }

}
