/*
 * Screen with two tabs of packing lists, outgoing and incoming, held in a ViewPager and linked to
 * a TabLayout. The footer's third variable button opens a dialog for adding a packing list; it
 * shows on the outgoing tab and is hidden on the incoming one. A new list starts with the selected
 * yard key and a creation time, and the dialog gets the outgoing fragment's UI listener. The
 * presenter is created after the views are set up and is told to let go of the screen in
 * onDestroy.
 */
package nov.tuboscope.truasset.activities.packinglist;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.adapters.packinglist.PLFragmentPagerAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.fragments.packinglist.PackingListActivityFragment;
import nov.tuboscope.truasset.fragments.packinglist.incoming.PackingListActivityIncomingFragment;
import nov.tuboscope.truasset.fragments.packinglist.outgoing.PackingListActivityOutgoingFragment;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.ui.listeners.IUIUpdateListener;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.views.dialogs.AddPackingListDialog;
import nov.tuboscope.truasset.views.footer.packinglist.PackinglistFooterView;

public class PackingListActivity extends GenericRFIDAvailableActivity implements IUIUpdateListener, PackingListActivityContract.View,
        View.OnClickListener, ViewPager.OnPageChangeListener {

    PackingListActivityContract.Presenter presenter;

    ViewPager viewPager;
    TabLayout tabLayout;
    Button btnAddPackingList;

    PackingListActivityOutgoingFragment outgoingPLFragment;
    PackingListActivityIncomingFragment incomingPLFragment;

    PLFragmentPagerAdapter fragmentPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.packinglist_activity);
        // Keeps the soft keyboard hidden when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        // The presenter keeps this activity as its view until onDestroy clears it.
        presenter = new PackingListActivityPresenter(PackingListActivity.this, getApplicationContext());

    }

    @Override
    protected void initViews() {
        super.initViews();

        this.btnAddPackingList = ((PackinglistFooterView) footerView).getVariableBtn3();
        btnAddPackingList.setVisibility(View.VISIBLE);
        btnAddPackingList.setOnClickListener(PackingListActivity.this);

        viewPager = (ViewPager) findViewById(R.id.vpPager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The order the fragments are added fixes the tab order: outgoing is page 0 and incoming
        // page 1, which matches the add button starting out visible.
        outgoingPLFragment = PackingListActivityOutgoingFragment.newInstance(PackingListActivity.this, "Outgoing");
        incomingPLFragment = PackingListActivityIncomingFragment.newInstance(PackingListActivity.this, "Incoming");

        fragmentPagerAdapter = new PLFragmentPagerAdapter(getSupportFragmentManager());
        fragmentPagerAdapter.addItem(outgoingPLFragment);
        fragmentPagerAdapter.addItem(incomingPLFragment);

        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.addOnPageChangeListener(PackingListActivity.this);
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter has to be
        // set first.
        tabLayout.setupWithViewPager(viewPager);


    }


    @Override
    public void update() {
        // Asks the pager adapter to refresh its pages when the data changes.
        fragmentPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the add button is registered with this click listener.
            case R.id.btn_variable_3: {
                showAddPackingListDialog();
            }
            break;
        }
    }


    @Override
    public void showAddPackingListDialog() {
        AddPackingListDialog addPackingListDialog = new AddPackingListDialog();

        // The new list belongs to the yard selected in preferences and is stamped with a creation
        // time from DateFormatHelperUtil.
        PackingList packingList = new PackingList(Integer.valueOf(TruApp.getPreferences().getSelectedYardPKey()));
        packingList.setCreatedDate(new DateFormatHelperUtil().prepareUpdateTimeStamp());

        // Passes the outgoing fragment's UI listener, because new lists are added from the
        // outgoing tab.
        addPackingListDialog.setData(packingList, outgoingPLFragment.getUIUpdateListener());
        addPackingListDialog.show(getSupportFragmentManager(), null);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        PackingListActivityFragment packingListActivityFragment = (PackingListActivityFragment) fragmentPagerAdapter.getItem(position);

        // Adding packing lists is only available on the outgoing tab
        if (packingListActivityFragment instanceof PackingListActivityIncomingFragment) {
            btnAddPackingList.setVisibility(View.GONE);
        } else {
            btnAddPackingList.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onProgressChanged(int progress) {

    }
}
