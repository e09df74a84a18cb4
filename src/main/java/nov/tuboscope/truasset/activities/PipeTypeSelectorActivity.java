/*
 * Lets the user pick a pipe type for one item type and returns its key to the caller. The
 * item-type key, from the launching intent or from saved state, selects a repository whose pipe
 * types become rawList. Eight spinners each set one field of a shared PipeTypeFilter, and
 * updateList copies the matching pipes into filteredList, which the recycler adapter shows.
 * Spinner choices are rebuilt on each touch-down and list only values found among pipes that match
 * every other current field. Tapping a pipe ends the activity with its PipeTypePKey as an OK
 * result.
 */
package nov.tuboscope.truasset.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.adapters.PipeTypeAdapter;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.PipeTypeFilter;
import nov.tuboscope.truasset.models.updateble.PipeType;

/**
 * One instance handles list taps, spinner selections and spinner touches, and the spinner handlers
 * tell the eight spinners apart by view id.
 */
public class PipeTypeSelectorActivity extends BaseAppActivity implements PipeTypeAdapter.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    private final String tag = PipeTypeSelectorActivity.class.getSimpleName();

    /**
     * Read in onCreate, 0 when the intent has no extras, and kept across recreation under
     * ItemTypePKey.
     */
    int itemTypePkey;
    /**
     * Created in prepareListViews; updateFilter writes it, updateList reads it, and each prepare
     * method copies it.
     */
    PipeTypeFilter filter;
    /**
     * Cleared and refilled in place by updateList rather than reassigned, so it stays the list
     * that was handed to pipesAdapter.
     */
    List<PipeType> filteredList;
    /**
     * Every pipe type for the item type, loaded once in onCreate; empty for unsupported item
     * types.
     */
    List<PipeType> rawList;

    PipeTypeAdapter pipesAdapter;
    RecyclerView pipesRecyclerView;
    Spinner spSize, spTooljntID, spTooljntOD, spConnection, spNormWall, spGrade, spWeight, spRange;

    /**
     * Stays null unless the item type is drill pipe, heavyweight or drill collar, which is why
     * prepareSizeAdapter checks it.
     */
    private PipeTypeRepo mPipeTypeRepo;

    /**
     * Option lists behind the spinner adapters; each is cleared and refilled in place on touch,
     * with a blank first entry.
     */
    ArrayList<String> sizeList;
    ArrayList<String> toolJntIdList;
    ArrayList<String> toolJntOdList;
    ArrayList<String> connectionList;
    ArrayList<String> normWallList;
    ArrayList<String> gradeList;
    ArrayList<String> weightList;
    ArrayList<String> rangeList;
    ArrayAdapter sizeAdapter;
    ArrayAdapter toolJntIdAdapter;
    ArrayAdapter toolJntOdAdapter;
    ArrayAdapter connectionAdapter;
    ArrayAdapter normWallAdapter;
    ArrayAdapter gradeAdapter;
    ArrayAdapter weightAdapter;
    ArrayAdapter rangeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pipe_type_selector_activity);

        // A saved state takes priority over the intent, so a recreated activity keeps the key it
        // started with; Bundle.getInt yields 0 when the key is absent.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                itemTypePkey = 0;
            } else {
                itemTypePkey = extras.getInt("ItemTypePKey");
            }
        } else {
            itemTypePkey = savedInstanceState.getInt("ItemTypePKey");
        }

        // Order matters: the spinners and recycler view must exist first, prepareAdapters creates
        // filteredList and pipesAdapter, prepareListViews attaches them and creates the filter,
        // and updateList needs all of these.
        initViews();
        loadRawPipesArray();
        prepareAdapters();
        prepareListViews();

        updateList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back from a saved state.
        outState.putInt("ItemTypePKey", itemTypePkey);
    }

    @Override
    protected void initViews() {
        super.initViews();
        spSize = (Spinner) findViewById(R.id.sp_size);
        spTooljntID = (Spinner) findViewById(R.id.sp_tooljntid);
        spTooljntOD = (Spinner) findViewById(R.id.sp_tooljntod);
        spConnection = (Spinner) findViewById(R.id.sp_connection);
        spNormWall = (Spinner) findViewById(R.id.sp_norm_wall);
        spGrade = (Spinner) findViewById(R.id.sp_grade);
        spWeight = (Spinner) findViewById(R.id.sp_weight);
        spRange = (Spinner) findViewById(R.id.sp_range);

        pipesRecyclerView = (RecyclerView) findViewById(R.id.list_view);
        pipesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void loadRawPipesArray() {
        ItemType itemType = ItemType.fromInt(itemTypePkey);
        // Only these three item types have a repository here. Any other type logs an error and
        // gets an empty list, so no pipes are shown and each spinner offers just the blank entry.
        if (itemType == ItemType.DRILLPIPE || itemType == ItemType.HEAVYWEIGHT || itemType == ItemType.DRILLCOLLAR) {
            mPipeTypeRepo = PipeTypeRepo.getRepoByItemType(this, itemType);
            rawList = mPipeTypeRepo.getAllItems(PipeType.class);
        } else {
            Log.e(tag, "Item type wrong, can't load data");
            rawList = new ArrayList<>();
        }
    }

    private void prepareAdapters() {
        filteredList = new ArrayList<>();
        pipesAdapter = new PipeTypeAdapter(this, filteredList, this);

        sizeList = new ArrayList<>();
        toolJntIdList = new ArrayList<>();
        toolJntOdList = new ArrayList<>();
        connectionList = new ArrayList<>();
        normWallList = new ArrayList<>();
        gradeList = new ArrayList<>();
        weightList = new ArrayList<>();
        rangeList = new ArrayList<>();

        // Only the connection list starts with a blank entry; the other spinners stay empty until
        // first touched.
        connectionList.add("");


        // Closed spinners use the app's item layout, and open drop-downs use the platform layout.
        sizeAdapter = new ArrayAdapter(this, R.layout.spinner_item_activities, sizeList);
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        toolJntIdAdapter = new ArrayAdapter(this, R.layout.spinner_item_activities, toolJntIdList);
        toolJntIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        toolJntOdAdapter = new ArrayAdapter(this, R.layout.spinner_item_activities, toolJntOdList);
        toolJntOdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        connectionAdapter = new ArrayAdapter(this, R.layout.spinner_item_activities, connectionList);
        connectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        normWallAdapter = new ArrayAdapter(this, R.layout.spinner_item_activities, normWallList);
        normWallAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        gradeAdapter = new ArrayAdapter(this, R.layout.spinner_item_activities, gradeList);
        gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        weightAdapter = new ArrayAdapter(this, R.layout.spinner_item_activities, weightList);
        weightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        rangeAdapter = new ArrayAdapter(this, R.layout.spinner_item_activities, rangeList);
        rangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private void prepareListViews() {
        filter = new PipeTypeFilter();

        pipesRecyclerView.setAdapter(pipesAdapter);


        spSize.setAdapter(sizeAdapter);
        spTooljntID.setAdapter(toolJntIdAdapter);
        spTooljntOD.setAdapter(toolJntOdAdapter);
        spConnection.setAdapter(connectionAdapter);
        spNormWall.setAdapter(normWallAdapter);
        spGrade.setAdapter(gradeAdapter);
        spWeight.setAdapter(weightAdapter);
        spRange.setAdapter(rangeAdapter);

        // Selections update the filter and touches rebuild the choices, both handled by this
        // activity.
        spSize.setOnItemSelectedListener(this);
        spTooljntID.setOnItemSelectedListener(this);
        spTooljntOD.setOnItemSelectedListener(this);
        spConnection.setOnItemSelectedListener(this);
        spNormWall.setOnItemSelectedListener(this);
        spGrade.setOnItemSelectedListener(this);
        spWeight.setOnItemSelectedListener(this);
        spRange.setOnItemSelectedListener(this);

        spSize.setOnTouchListener(this);
        spTooljntID.setOnTouchListener(this);
        spTooljntOD.setOnTouchListener(this);
        spConnection.setOnTouchListener(this);
        spNormWall.setOnTouchListener(this);
        spGrade.setOnTouchListener(this);
        spWeight.setOnTouchListener(this);
        spRange.setOnTouchListener(this);
    }

    /**
     * Scans with equals, keeping the first occurrence and insertion order. Adding 5, 7, 5 yields
     * [5, 7]. Filling a list from n pipes can cost up to n squared comparisons.
     */
    private void addIfNotContains(ArrayList<String> list, String val) {
        boolean contains = false;

        for (String item : list) {
            if (item.equals(val)) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            list.add(val);
        }
    }

    private void updateFilter(long id, String selectedItem) {
        // The spinner's view id picks the filter field, and the value is read back from that
        // spinner's current selection. The cast is needed because a switch cannot take a long, and
        // view ids fit in an int.
        switch ((int) id) {
            case R.id.sp_connection:
                filter.setConnection(spConnection.getSelectedItem().toString());
                break;
            case R.id.sp_grade:
                filter.setGrade(spGrade.getSelectedItem().toString());
                break;
            case R.id.sp_norm_wall:
                filter.setNomWall(spNormWall.getSelectedItem().toString());
                break;
            case R.id.sp_range:
                filter.setRange(spRange.getSelectedItem().toString());
                break;
            case R.id.sp_size:
                filter.setSize(spSize.getSelectedItem().toString());
                break;
            case R.id.sp_tooljntid:
                filter.setToolJntID(spTooljntID.getSelectedItem().toString());
                break;
            case R.id.sp_tooljntod:
                filter.setToolJntOD(spTooljntOD.getSelectedItem().toString());
                break;
            case R.id.sp_weight:
                filter.setWeight(spWeight.getSelectedItem().toString());
                break;
        }

        // Re-filters after every field change, so the list reflects all eight fields together.
        updateList();
    }

    private void updateList() {
        // Keep only the pipes matching the current filter
        filteredList.clear();
        // Collections2.filter returns a lazy view over rawList, so addAll copies the matches into
        // filteredList before the adapter is told to redraw.
        filteredList.addAll(Collections2.filter(rawList, filter.getPredicate()));

        pipesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(PipeType item) {
        // Sends back only the pipe's key under PipeTypePKey with RESULT_OK and closes; backing out
        // instead leaves the default canceled result.
        Log.d(tag, item.toString());

        Intent resultIntent = new Intent();
        resultIntent.putExtra("PipeTypePKey", item.getPKey());

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }


    /**
     * Left empty, so progress reported here changes nothing on screen.
     */
    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // parent.getId() is the spinner's view id, which updateFilter switches on.
        updateFilter(parent.getId(), (String) parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Choices are rebuilt on touch-down, before the spinner handles the gesture. Returning
        // false leaves the event unconsumed, so the spinner still opens its drop-down over the
        // refreshed list.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.sp_connection:
                    prepareConnectionAdapter((Spinner) v);
                    break;
                case R.id.sp_grade:
                    prepareGradeAdapter((Spinner) v);
                    break;
                case R.id.sp_norm_wall:
                    prepareNormWallAdapter((Spinner) v);
                    break;
                case R.id.sp_range:
                    prepareRangeAdapter((Spinner) v);
                    break;
                case R.id.sp_size:
                    prepareSizeAdapter((Spinner) v);
                    break;
                case R.id.sp_tooljntid:
                    prepareToolJntIDAdapter((Spinner) v);
                    break;
                case R.id.sp_tooljntod:
                    prepareToolJntODAdapter((Spinner) v);
                    break;
                case R.id.sp_weight:
                    prepareWeightAdapter((Spinner) v);
                    break;
            }
        }

        return false;
    }

    /**
     * Unlike the other prepare methods, size choices come from the repository's full size list,
     * not from rawList narrowed by the other fields. Without a repository only the blank entry is
     * offered.
     */
    private void prepareSizeAdapter(Spinner spSize) {
        PipeTypeFilter newFilter = new PipeTypeFilter(this.filter);
        newFilter.setSize("");


        sizeList.clear();
        sizeList.add("");

        if (mPipeTypeRepo != null) {
            sizeList.addAll(mPipeTypeRepo.getSizeList());
        }

        sizeAdapter.notifyDataSetChanged();
        // Puts the selection back on the size already in the filter, so refilling the list does
        // not change the shown choice.
        spSize.setSelection(sizeAdapter.getPosition(filter.getSize()));
    }

    /**
     * Copies the filter and clears only this field, so the choices are the tool-joint ID values of
     * pipes matching every other selection. Example: with grade G chosen and pipes (G, 3), (G, 4)
     * and (E, 3), the list becomes blank, 3, 4.
     */
    private void prepareToolJntIDAdapter(Spinner spinner) {
        PipeTypeFilter tempFilter = new PipeTypeFilter(this.filter);
        tempFilter.setToolJntID("");

        toolJntIdList.clear();
        // The blank first entry lets the user clear this field.
        toolJntIdList.add("");

        List<PipeType> tempFilteredList = new ArrayList<>();
        tempFilteredList.addAll(Collections2.filter(rawList, tempFilter.getPredicate()));

        for (PipeType pipe : tempFilteredList) {
            // Values are added through toString, and that is the same text updateFilter later
            // reads from the spinner into the filter.
            addIfNotContains(toolJntIdList, pipe.getTooljntID().toString());
        }

        toolJntIdAdapter.notifyDataSetChanged();
        // Reselects the stored value after the refill.
        spinner.setSelection(toolJntIdAdapter.getPosition(filter.getToolJntID()));
    }

    /**
     * Same pattern for tool-joint OD: the other fields stay fixed and distinct OD values become
     * the choices.
     */
    private void prepareToolJntODAdapter(Spinner spinner) {
        PipeTypeFilter tempFilter = new PipeTypeFilter(this.filter);
        tempFilter.setToolJntOD("");

        toolJntOdList.clear();
        toolJntOdList.add("");

        List<PipeType> tempFilteredList = new ArrayList<>();
        tempFilteredList.addAll(Collections2.filter(rawList, tempFilter.getPredicate()));

        for (PipeType pipe : tempFilteredList) {
            addIfNotContains(toolJntOdList, pipe.getTooljntOD().toString());
        }

        toolJntOdAdapter.notifyDataSetChanged();
        spinner.setSelection(toolJntOdAdapter.getPosition(filter.getToolJntOD()));
    }

    /**
     * Same pattern for connection; the connection string is added as it is.
     */
    private void prepareConnectionAdapter(Spinner spinner) {
        PipeTypeFilter tempFilter = new PipeTypeFilter(this.filter);
        tempFilter.setConnection("");

        connectionList.clear();
        connectionList.add("");

        List<PipeType> tempFilteredList = new ArrayList<>();
        tempFilteredList.addAll(Collections2.filter(rawList, tempFilter.getPredicate()));

        for (PipeType pipe : tempFilteredList) {
            addIfNotContains(connectionList, pipe.getConnection());
        }

        connectionAdapter.notifyDataSetChanged();
        spinner.setSelection(connectionAdapter.getPosition(filter.getConnection()));
    }

    /**
     * Same pattern for nominal wall thickness. String.valueOf turns each value into the text that
     * updateFilter later stores in the filter.
     */
    private void prepareNormWallAdapter(Spinner spinner) {
        PipeTypeFilter tempFilter = new PipeTypeFilter(this.filter);
        tempFilter.setNomWall("");

        normWallList.clear();
        normWallList.add("");

        List<PipeType> tempFilteredList = new ArrayList<>();
        tempFilteredList.addAll(Collections2.filter(rawList, tempFilter.getPredicate()));

        for (PipeType pipe : tempFilteredList) {
            addIfNotContains(normWallList, String.valueOf(pipe.getNominalWallThickness()));
        }

        normWallAdapter.notifyDataSetChanged();
        spinner.setSelection(normWallAdapter.getPosition(filter.getNomWall()));
    }

    /**
     * Same pattern for grade, with distinct grades of the pipes that match every other field.
     */
    private void prepareGradeAdapter(Spinner spinner) {
        PipeTypeFilter tempFilter = new PipeTypeFilter(this.filter);
        tempFilter.setGrade("");

        gradeList.clear();
        gradeList.add("");

        List<PipeType> tempFilteredList = new ArrayList<>();
        tempFilteredList.addAll(Collections2.filter(rawList, tempFilter.getPredicate()));

        for (PipeType pipe : tempFilteredList) {
            addIfNotContains(gradeList, pipe.getGrade());
        }

        gradeAdapter.notifyDataSetChanged();
        spinner.setSelection(gradeAdapter.getPosition(filter.getGrade()));
    }

    /**
     * Same pattern for weight, with distinct weights of the pipes that match every other field.
     */
    private void prepareWeightAdapter(Spinner spinner) {
        PipeTypeFilter tempFilter = new PipeTypeFilter(this.filter);
        tempFilter.setWeight("");

        weightList.clear();
        weightList.add("");

        List<PipeType> tempFilteredList = new ArrayList<>();
        tempFilteredList.addAll(Collections2.filter(rawList, tempFilter.getPredicate()));

        for (PipeType pipe : tempFilteredList) {
            addIfNotContains(weightList, pipe.getWeight());
        }

        weightAdapter.notifyDataSetChanged();
        spinner.setSelection(weightAdapter.getPosition(filter.getWeight()));
    }

    /**
     * Same pattern for range, with distinct ranges of the pipes that match every other field.
     */
    private void prepareRangeAdapter(Spinner spinner) {
        PipeTypeFilter tempFilter = new PipeTypeFilter(this.filter);
        tempFilter.setRange("");

        rangeList.clear();
        rangeList.add("");

        List<PipeType> tempFilteredList = new ArrayList<>();
        tempFilteredList.addAll(Collections2.filter(rawList, tempFilter.getPredicate()));

        for (PipeType pipe : tempFilteredList) {
            addIfNotContains(rangeList, pipe.getRange());
        }

        rangeAdapter.notifyDataSetChanged();
        spinner.setSelection(rangeAdapter.getPosition(filter.getRange()));
    }
}
