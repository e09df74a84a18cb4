/*
 * Shows the inspection sequence items of one work list as a horizontally paged carousel, with a
 * caption for the current item and radio buttons that filter what the adapter shows. onCreate
 * reads the work list id and equipment type from the intent extras. initViews then wires the
 * widgets and builds the RecyclerView, and only after that does setFilterStatus restore the saved
 * filter, because it needs both the radio buttons and the adapter. The filter choice carries over
 * between launches through AppPreferences: each radio click applies it to the adapter and stores
 * its key. Swipes and the next and previous buttons move one page at a time, and scrolling updates
 * the caption.
 */
package nov.tuboscope.truasset.activities.worklist;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.adapters.work.list.WLInspectModeRVViewPagerAdapter;
import nov.tuboscope.truasset.app.AppPreferences;
import nov.tuboscope.truasset.db.repo.worklist.items.WLInspectionSequenceItemRepo;
import nov.tuboscope.truasset.models.enums.InspectModeFilter;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.worklist.items.WLInspectionSequenceItem;
import nov.tuboscope.truasset.ui.mvpcontract.WLInspectModeActivityContract;
import nov.tuboscope.truasset.ui.presenter.IPresenterViewComponent;
import nov.tuboscope.truasset.ui.presenter.WLInspectModeActivityPresenter;
import nov.tuboscope.truasset.utils.AssetStatusColorUtil;

public class WLInspectModeActivity extends GenericRFIDAvailableActivity implements WLInspectModeActivityContract.View, IPresenterViewComponent<WLInspectModeActivityPresenter, WLInspectModeActivityContract.View>, View.OnClickListener {

    public static final String WL_ID_KEY = "WL_ID_KEY";
    public static final String EQUIPMENT_TYPE_KEY = "EQUIPMENT_TYPE_KEY";

    /**
     * Integer code from the intent, converted to an ItemType for the adapter; it stays 0 when no
     * extras are passed.
     */
    int equipmentType;


    TextView tvAssetInfo;
    ImageButton btnNext;
    ImageButton btnPrev;
    ImageButton btnExit;

    RecyclerView rv;
    // List items
    List<WLInspectionSequenceItem> wlItems = new ArrayList<WLInspectionSequenceItem>();
    /**
     * Created once in initRecyclerView over wlItems; setFilterStatus and the radio listener both
     * call into it, so it must exist before either runs.
     */
    WLInspectModeRVViewPagerAdapter rvAdapter;
    AssetStatusColorUtil statusColorUtil;

    // filtering
    RadioButton rbAll;
    RadioButton rbPin;
    RadioButton rbBox;
    RadioButton rbClass;
    RadioButton rbLength;

    // worklist id
    long wlId = 0;

    /**
     * Initialised with the fields, before onCreate runs, with the activity as context; it reads
     * and writes the stored filter key.
     */
    AppPreferences appPreferences = AppPreferences.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worklist_inspect_mode_activity);

        // Without extras, wlId and equipmentType both stay 0, so the repository is queried for
        // work list 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wlId = bundle.getLong(WLInspectModeActivity.WL_ID_KEY);
            equipmentType = bundle.getInt(WLInspectModeActivity.EQUIPMENT_TYPE_KEY);
        }

        statusColorUtil = new AssetStatusColorUtil(this);
        initViews();
        // Must follow initViews, because it checks a radio button and calls rvAdapter, and both
        // are set up there.
        setFilterStatus();
    }

    @Override
    protected void initViews() {
        rv = (RecyclerView) findViewById(R.id.rv_view_pager);
        tvAssetInfo = (TextView) findViewById(R.id.tv_asset_info);
        btnExit = (ImageButton) findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        btnNext = (ImageButton) findViewById(R.id.btn_next);
        btnPrev = (ImageButton) findViewById(R.id.btn_prev);
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        rbAll = (RadioButton) findViewById(R.id.rb_all);
        rbPin = (RadioButton) findViewById(R.id.rb_pin);
        rbBox = (RadioButton) findViewById(R.id.rb_box);
        rbClass = (RadioButton) findViewById(R.id.rb_class);
        rbLength = (RadioButton) findViewById(R.id.rb_length);
        rbAll.setOnClickListener(radioButtonClickListener);
        rbPin.setOnClickListener(radioButtonClickListener);
        rbBox.setOnClickListener(radioButtonClickListener);
        rbClass.setOnClickListener(radioButtonClickListener);
        rbLength.setOnClickListener(radioButtonClickListener);
        initRecyclerView();
    }

    /**
     * Kept as a field because the scroll listener, scrollNext and scrollPrev all ask it for the
     * first visible position.
     */
    LinearLayoutManager layoutManager;

    private void initRecyclerView() {
        // Items are loaded into wlItems before the adapter is built, and the adapter receives that
        // same list object.
        loadItems();
        rvAdapter = new WLInspectModeRVViewPagerAdapter(this, wlItems, ItemType.fromInt(equipmentType));
        rv.setHasFixedSize(true);
        // Horizontal and not reversed, so position 0 is the leftmost page.
        layoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
        rv.setAdapter(rvAdapter);
        rv.setLayoutManager(layoutManager);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("SCROLL", "onScrollStateChanged: " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // findFirstVisibleItemPosition returns NO_POSITION (-1) when nothing is laid
                    // out, for example with an empty work list; the caption is then left
                    // unchanged.
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    Log.d("SCROLL", "maybeNotifySnapPositionChange: pos: " + pos);
                    if (pos != RecyclerView.NO_POSITION) {
                        // The position is looked up in wlItems, so the caption shows the item at
                        // that index of the loaded list.
                        onItemChanged(wlItems.get(pos));
                    }
                }
            }
        });

        // attach viewpager snap helper
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper settles every fling or drag on exactly one item, which makes the
        // horizontal list behave like a pager.
        snapHelper.attachToRecyclerView(rv);
    }

    private void onItemChanged(WLInspectionSequenceItem inspItem) {
        // The caption is '#', the position, ' - ' and the serial number; an item at position 3
        // with serial ABC123 shows '#3 - ABC123'.
        tvAssetInfo.setText("#"+inspItem.getPosition() + " - " + inspItem.getSerialNo());
    }

    private void setFilterStatus(){
        // The stored integer key is turned back into an InspectModeFilter, and the switch checks
        // the matching radio button.
        InspectModeFilter filterStatus = InspectModeFilter.fromInt(appPreferences.getInspectModeFilterKey());
        switch (filterStatus){
            case ALL:
                rbAll.setChecked(true);
                break;
            case PIN:
                rbPin.setChecked(true);
                break;
            case BOX:
                rbBox.setChecked(true);
                break;
            case CLASS:
                rbClass.setChecked(true);
                break;
            case LENGTH:
                rbLength.setChecked(true);
                break;
        }
        // Applying the filter here makes a restored filter take effect on first display, not only
        // after a radio click.
        rvAdapter.modifyFilterBy(filterStatus);
    }

    private void loadItems() {
        WLInspectionSequenceItemRepo repo = new WLInspectionSequenceItemRepo(this);
        wlItems.clear();
        // clear followed by addAll keeps the same list instance the adapter holds, so the adapter
        // sees the reloaded items.
        wlItems.addAll(repo.getItemsForWorkList(WLInspectionSequenceItem.class, wlId));
    }

    View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Falls back to ALL if the clicked view id matches none of the cases.
            InspectModeFilter filterStatus = InspectModeFilter.ALL;
            switch (view.getId()){
                case R.id.rb_all:
                    filterStatus = InspectModeFilter.ALL;
                    break;
                case R.id.rb_pin:
                    filterStatus = InspectModeFilter.PIN;
                    break;
                case R.id.rb_box:
                    filterStatus = InspectModeFilter.BOX;
                    break;
                case R.id.rb_class:
                    filterStatus = InspectModeFilter.CLASS;
                    break;
                case R.id.rb_length:
                    filterStatus = InspectModeFilter.LENGTH;
                    break;
            }
            rvAdapter.modifyFilterBy(filterStatus);
            // Saving the key lets setFilterStatus restore this choice the next time the screen
            // opens.
            appPreferences.setInspectModeFilterKey(filterStatus.getKey());
        }
    };

    /**
     * Progress updates have no effect on this screen.
     */
    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public WLInspectModeActivityPresenter createPresenter() {
        return new WLInspectModeActivityPresenter(this);
    }

    @Override
    public WLInspectModeActivityContract.View getIView() {
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_exit:
                onBackPressed();
                break;
            case R.id.btn_next:
                scrollNext();
                break;
            case R.id.btn_prev:
                scrollPrev();
                break;
        }
    }

    private void scrollNext(){
        // Steps one page forward from the first visible item, and scrollToPosition jumps there
        // without animation; with pos 2 it goes to position 3.
        int pos = layoutManager.findFirstVisibleItemPosition();
        if (pos<wlItems.size()){
            rv.scrollToPosition(pos + 1);
        }
    }

    private void scrollPrev(){
        int pos = layoutManager.findFirstVisibleItemPosition();
        // pos > 0 stops at the first item and also excludes the NO_POSITION (-1) case.
        if (pos>0){
            rv.scrollToPosition(pos - 1);
        }
    }
}
