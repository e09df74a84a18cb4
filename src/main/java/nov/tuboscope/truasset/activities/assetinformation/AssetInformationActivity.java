package nov.tuboscope.truasset.activities.assetinformation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.adapters.FragmentViewPagerAdapter;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.fragments.asset.information.AssetActivityLogsFragment;
import nov.tuboscope.truasset.fragments.asset.information.AssetInformationFragment;
import nov.tuboscope.truasset.fragments.asset.information.AssetInspectionDataFragment;
import nov.tuboscope.truasset.fragments.asset.information.AssetPackingListsFragment;
import nov.tuboscope.truasset.models.asset.information.IAssetInspectionItemModel;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.network.livedataloaders.assets.AssetsDataLoader;
import nov.tuboscope.truasset.views.dialogs.replacedialog.ReplaceRFIDDialog;
import nov.tuboscope.truasset.views.footer.AssetInformationFooterView;

/**
 * Shows one asset in tabs: its stored information, and its inspection data, activity logs and
 * packing lists, each loaded from the server the first time its tab is selected. The asset is the
 * "RFID" extra, or the last tag read when the screen is opened without it.
 */
public class AssetInformationActivity extends GenericRFIDAvailableActivity {
    private static final String tag = AssetInformationActivity.class.getSimpleName();

    /**
     * Receives a tap on a row of the inspection data list.
     */
    public interface AssetInspectionDataListener {
        void onAssetInspectionDataClick(IAssetInspectionItemModel inspectionItem);
    }

    private String rfid;
    private Asset asset;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentViewPagerAdapter fragmentViewPagerAdapter;

    private AssetInformationFragment assetInformationFragment;
    private AssetInspectionDataFragment inspectionDataFragment;
    private AssetActivityLogsFragment activityLogsFragment;
    private AssetPackingListsFragment packingListsFragment;

    private ReplaceRFIDDialog replaceRFIDDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.asset_information_activity);

        rfid = getIntent().getStringExtra("RFID");
        if (rfid == null) {
            rfid = getLastRFID();
        }
        asset = new AssetRepo(this).getItemByRFID(rfid);
        // A replaced tag finds its asset, as the information tab does; a tag of no asset leaves it null.
        if (asset == null) {
            asset = new AssetRepo(this).getItemByReplacedRFID(rfid);
        }

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        ((AssetInformationFooterView) footerView).getReplaceRFIDButton().setOnClickListener(v -> showReplaceRFIDDialog());

        viewPager = findViewById(R.id.viewpager);
        setupViewPager();

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager() {
        fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager());

        // The rows are loaded from the database when the fragment's view is created.
        assetInformationFragment = new AssetInformationFragment();
        assetInformationFragment.setRFID(rfid);
        fragmentViewPagerAdapter.addFragment(assetInformationFragment, getString(R.string.asset_information_activity_tab_information));

        inspectionDataFragment = new AssetInspectionDataFragment(ItemType.fromInt(asset != null ? asset.getEquipmentTypeCode() : null));
        fragmentViewPagerAdapter.addFragment(inspectionDataFragment, getString(R.string.asset_information_activity_tab_inspection_data));

        activityLogsFragment = new AssetActivityLogsFragment();
        fragmentViewPagerAdapter.addFragment(activityLogsFragment, getString(R.string.asset_information_activity_tab_activity_logs));

        packingListsFragment = new AssetPackingListsFragment();
        fragmentViewPagerAdapter.addFragment(packingListsFragment, getString(R.string.asset_information_activity_tab_packing_lists));

        viewPager.setAdapter(fragmentViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadTabData(fragmentViewPagerAdapter.getItem(position));
            }
        });
    }

    /**
     * Loads the server data of the selected tab unless it already has some. The pager has created
     * the selected page's view before it reports the selection.
     */
    private void loadTabData(Fragment fragment) {
        AssetsDataLoader loader = new AssetsDataLoader(this, getProgressDialog());
        if (fragment == inspectionDataFragment && !inspectionDataFragment.hasData()) {
            // Passed on to InspectionDataActivity with a tapped row.
            inspectionDataFragment.setAssetInfo(assetInformationFragment.getAssetInfo());
            loader.loadAssetInspectionData(asset, inspectionDataFragment);
        } else if (fragment == activityLogsFragment && !activityLogsFragment.hasData()) {
            loader.loadAssetActivityLogs(rfid, activityLogsFragment);
        } else if (fragment == packingListsFragment && !packingListsFragment.hasData()) {
            loader.loadPackingListsForAsset(rfid, packingListsFragment);
        }
    }

    /**
     * The dialog takes the new tag from the next read (see newRFIDFetched) and reopens this screen
     * after the replace.
     */
    private void showReplaceRFIDDialog() {
        replaceRFIDDialog = new ReplaceRFIDDialog();
        replaceRFIDDialog.setOldRFID(asset.getRFID(), asset.getSerialNo2());
        replaceRFIDDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * While the replace dialog is open, a read tag is the new tag for it; otherwise a known tag
     * shows that asset.
     */
    @Override
    public void newRFIDFetched(String rfid) {
        if (replaceRFIDDialog != null && replaceRFIDDialog.isAdded()) {
            replaceRFIDDialog.rfidFetched(rfid);
            stopInternalRFIDReader();
        } else {
            super.newRFIDFetched(rfid);
        }
    }

    @Override
    protected void newRFIDAvailable() {
        // Reopens the screen for the tag just read.
        getIntent().putExtra("RFID", getLastRFID());
        Refresh();
    }

    @Override
    public void onProgressChanged(int progress) {
    }
}
