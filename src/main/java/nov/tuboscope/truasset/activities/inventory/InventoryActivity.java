/*
 * Runs the inventory screen: a filter view above a view pager with an assets tab and a batches
 * tab, plus a tab layout bound to that pager. initViews wires the filter view to this activity,
 * builds the pager's fragments and then attaches the tabs. Each filter change goes to the tab
 * fragments through onInventoryFilterChanged. The filter view also starts a rack view request, and
 * its result comes back here and is handed to the filter view as a pre-selected location.
 */
package nov.tuboscope.truasset.activities.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.adapters.FragmentViewPagerAdapter;
import nov.tuboscope.truasset.fragments.inventory.InventoryActivityAssetsTabFragment;
import nov.tuboscope.truasset.fragments.inventory.InventoryActivityBatchesTabFragment;
import nov.tuboscope.truasset.fragments.inventory.InventoryActivityTabFragment;
import nov.tuboscope.truasset.models.filters.InventoryActivityFilter;
import nov.tuboscope.truasset.ui.views.filter.InventoryFilterView;

public class InventoryActivity extends GenericRFIDAvailableActivity implements InventoryFilterView.IOnInventoryFilterChangedListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentViewPagerAdapter fragmentViewPagerAdapter;
    private InventoryFilterView filterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inventory_activity);

        // Keeps the soft keyboard hidden when the screen opens, even if a field in the filter view
        // takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        filterView = findViewById(R.id.filter);
        // Registering this activity is what routes filter changes to onInventoryFilterChanged
        // below.
        filterView.setOnInventoryFilterChangedListener(this);
        filterView.setActivityInterface(this);

        viewPager = findViewById(R.id.viewpager);
        // The pager gets its adapter before the tab layout is bound to it, so the tabs take their
        // titles from the adapter's pages.
        setupViewPager();

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager() {
        // Tab order follows the order of addFragment calls: assets at position 0, batches at
        // position 1.
        fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager());
        InventoryActivityAssetsTabFragment assetsTabFragment = new InventoryActivityAssetsTabFragment();
        fragmentViewPagerAdapter.addFragment(assetsTabFragment, getResources().getString(R.string.assets));
        InventoryActivityBatchesTabFragment batchesTabFragment = new InventoryActivityBatchesTabFragment();
        fragmentViewPagerAdapter.addFragment(batchesTabFragment, getResources().getString(R.string.batches));
        viewPager.setAdapter(fragmentViewPagerAdapter);
        // Lets nested scrolling children inside the tab fragments work with the pager.
        viewPager.setNestedScrollingEnabled(true);
    }

    @Override
    public void onInventoryFilterChanged(InventoryActivityFilter f) {
        // Passes the filter to the tab fragments the fragment manager actually holds, which after a
        // recreation are the restored ones rather than those built in setupViewPager.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InventoryActivityTabFragment) {
                ((InventoryActivityTabFragment) fragment).filterChanged(f);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class gets the result first; only the rack view request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the rack view request pre-selects a location. A result
        // without the "locationId" extra passes -1.
        if(requestCode == InventoryFilterView.RACK_VIEW_REQUEST_CODE){
            if(resultCode == RESULT_OK){
                int locationId = data.getIntExtra("locationId", -1);
                filterView.setPreSelectedLocation(locationId);
            }
        }
    }

    /**
     * Progress updates are ignored on this screen.
     */
    @Override
    public void onProgressChanged(int percent) {

    }
}
