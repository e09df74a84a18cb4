/*
 * Hosts one tab for each saved work list plus a final "new" tab. It routes RFID scans, footer
 * button presses and results from child activities to the work list in the selected tab. On each
 * resume, onResume reloads the work list instances from WLInstanceRepo and rebuilds the pager
 * adapter. After that, workLists and the adapter pages have to stay index-aligned, because tab
 * titles, removal and item counts all look entries up by index. The last active list position is
 * kept in preferences so the same tab is selected again after a rebuild. Finishing an action
 * (relocate, unbundle) marks the instance ready to sync and drops its tab.
 */
package nov.tuboscope.truasset.activities.worklist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.EditLocationActivity;
import nov.tuboscope.truasset.activities.FindAssetsActivity;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.activities.pair.rfid.PairRFIDItemActivity;
import nov.tuboscope.truasset.adapters.work.list.WLFragmentAdapter;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.AssetRepo;
import nov.tuboscope.truasset.db.repo.BatchRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInspectionSequenceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLInstanceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLLengthReportRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLPackingListRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRelocateRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLRepairRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLTallySequenceRepo;
import nov.tuboscope.truasset.db.repo.worklist.WLUnbundleRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLInspectionSequenceItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLRelocateStorageItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.items.WLUnbundleItemRepo;
import nov.tuboscope.truasset.db.repo.worklist.relocate.WLBaseRelocateToInfoRepo;
import nov.tuboscope.truasset.fragments.worklist.WLEmptyFragment;
import nov.tuboscope.truasset.fragments.worklist.WLFragment;
import nov.tuboscope.truasset.fragments.worklist.WLInspectionSequenceFragment;
import nov.tuboscope.truasset.fragments.worklist.WLLengthReportFragment;
import nov.tuboscope.truasset.fragments.worklist.WLPackingListFragment;
import nov.tuboscope.truasset.fragments.worklist.WLRelocateFragment;
import nov.tuboscope.truasset.fragments.worklist.WLRepairFragment;
import nov.tuboscope.truasset.fragments.worklist.WLTallySequenceFragment;
import nov.tuboscope.truasset.fragments.worklist.WLUnbundleFragment;
import nov.tuboscope.truasset.models.enums.worklist.WLType;
import nov.tuboscope.truasset.models.filters.InventoryFilter;
import nov.tuboscope.truasset.models.updateble.Asset;
import nov.tuboscope.truasset.models.updateble.Batch;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.models.updateble.Rig;
import nov.tuboscope.truasset.models.worklist.BaseWL;
import nov.tuboscope.truasset.models.worklist.WLInspectionSequence;
import nov.tuboscope.truasset.models.worklist.WLInstance;
import nov.tuboscope.truasset.models.worklist.WLLengthReport;
import nov.tuboscope.truasset.models.worklist.WLPackingList;
import nov.tuboscope.truasset.models.worklist.WLRelocate;
import nov.tuboscope.truasset.models.worklist.WLRepair;
import nov.tuboscope.truasset.models.worklist.WLTallySequence;
import nov.tuboscope.truasset.models.worklist.WLUnbundle;
import nov.tuboscope.truasset.models.worklist.items.BaseWLItem;
import nov.tuboscope.truasset.models.worklist.items.WLInspectionSequenceItem;
import nov.tuboscope.truasset.models.worklist.items.WLRelocateItem;
import nov.tuboscope.truasset.models.worklist.items.WLUnbundleItem;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToCustomerInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToRigInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStgProdTransitInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToStorageInfo;
import nov.tuboscope.truasset.models.worklist.relocate.WLRelocateToType;
import nov.tuboscope.truasset.utils.DateFormatHelperUtil;
import nov.tuboscope.truasset.utils.LengthReportHelper;
import nov.tuboscope.truasset.utils.PLHelper;
import nov.tuboscope.truasset.utils.interfaces.WLActivityInterface;
import nov.tuboscope.truasset.utils.worklist.InspectionSequenceCommitUtil;
import nov.tuboscope.truasset.utils.worklist.TallySequenceCommitUtil;
import nov.tuboscope.truasset.views.footer.WLFooterView;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;
import nov.tuboscope.truasset.views.worklist.WLTabViewHolder;

public class WorkListActivity extends GenericRFIDAvailableActivity implements View.OnClickListener, WLActivityInterface, DialogInterface.OnDismissListener {

    private static final String tag = WorkListActivity.class.getSimpleName();
    /**
     * Request code for the manual asset search started by addAssetsManuallyToUnbundleAction.
     * editLocation also starts its activity with this code, so both results reach the same branch
     * of onActivityResult.
     */
    public static int ADD_ASSETS_MANUALLY = 2;

    /**
     * Footer buttons read from WLFooterView in initFooterButtons. All of them share onClick, which
     * tells them apart by view id.
     */
    private Button btnSyncToServer;
    private Button btnSyncToPC;
    private Button btnRelocate;
    private Button btnUnbundle;
    private Button btnAddManually;
    private Button btnAddToPL;
    private Button btnAddToLengthReport;
    private Button btnEditLocation;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds one fragment per entry of workLists, in the same order, followed by a trailing
     * WLEmptyFragment. It is replaced on every onResume.
     */
    WLFragmentAdapter viewPagerAdapter;

    /**
     * Request code for PairRFIDItemActivity. On RESULT_OK, the paired RFID is passed to the active
     * fragment.
     */
    private final int REQUEST_CODE_RFID = 1;

    /**
     * Work list instances in tab order. Index i here is also page i of viewPagerAdapter and tab i
     * of tabLayout, which is what removeWorkList, updateTabItemsCount and buildFragmentTabs rely
     * on.
     */
    ArrayList<WLInstance> workLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.worklist_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Set on the base RFID activity before its views are built. Unknown tags are then dealt
        // with by the fragments and showUnknownRFIDDialog.
        allowUnknownRFIDs = true;
        // The adapter itself is built later, in onResume, since the list contents are reloaded
        // there each time the activity comes back to the foreground.
        initViews();
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);

        // Keeps the footer and the saved active position in step with swipes and tab taps, not
        // only with selection done in code.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // getItem returns the fragment the adapter holds for that page. For the trailing
                // empty tab, the fragment has no work list, and setFooter then uses
                // WLType.UNKNOWN.
                WLFragment currentFragment = (WLFragment) viewPagerAdapter.getItem(position);
                setFooter(currentFragment);
                // The last page is the empty "new" tab, which has no instance, so -1 is stored.
                // For example, with 3 lists the count is 4, and pages 0 to 2 store their
                // instance's position while page 3 stores -1. setSelectedFragmentPosition finds no
                // list at -1 and falls back to the last real list.
                int listPos = position < viewPagerAdapter.getCount() - 1 ? currentFragment.getWlInstance().getPosition() : -1;
                TruApp.getPreferences().setLastActiveListPos(listPos);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        initFooterButtons();
    }

    /**
     * Variable buttons 1, 2 and 3 are used here as sync to server, sync to PC and relocate.
     * WLFooterView.setWorklistType decides which buttons make sense for the selected list type.
     */
    private void initFooterButtons()
    {
        btnSyncToServer = getFooter().getVariableBtn1();
        btnSyncToPC = getFooter().getVariableBtn2();
        btnRelocate = getFooter().getVariableBtn3();
        btnUnbundle = getFooter().getUnbundleBtn();
        btnAddManually = getFooter().getAddManuallyBtn();
        btnAddToPL = getFooter().getAddToPLButton();
        btnAddToLengthReport = getFooter().getBtnAddToLengthReport();
        btnEditLocation = getFooter().getEditLocationButton();

        btnSyncToServer.setOnClickListener(this);
        btnSyncToPC.setOnClickListener(this);
        btnRelocate.setOnClickListener(this);
        btnAddManually.setOnClickListener(this);
        btnUnbundle.setOnClickListener(this);
        btnAddToPL.setOnClickListener(this);
        btnAddToLengthReport.setOnClickListener(this);
        btnEditLocation.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clearing first avoids duplicating instances across repeated resumes, for example after
        // returning from FindAssetsActivity or PairRFIDItemActivity. Any database changes those
        // made are then picked up.
        workLists.clear();
        WLInstanceRepo workListsRepo = new WLInstanceRepo(this);
        workLists.addAll(workListsRepo.getWorklists(false));

        // Rebuilding the adapter from scratch also recreates every fragment through
        // prepareWorkListFragment, so each one reloads its work list from its repo.
        setupViewPagerAdapter();
    }

    @Override
    public void addWorkList(WLInstance wlInstance)
    {
        // The instance is appended to workLists. The last argument of addNewFragment is passed as
        // 0 for the item count, because a freshly added list has no items yet.
        workLists.add(wlInstance);
        WLFragment wlFragment = prepareWorkListFragment(wlInstance);
        viewPagerAdapter.addNewFragment(viewPager, wlFragment, getString(wlInstance.getType().getStrRes()), 0);
        viewPagerAdapter.notifyDataSetChanged();

        // Tabs are rebuilt after every adapter change. TabLayout, once set up with
        // setupWithViewPager, repopulates its tabs from the adapter and drops the custom views set
        // in buildFragmentTabs.
        buildFragmentTabs();
        setSelectedFragmentPosition();
        updateFooterView();
    }

    @Override
    public void removeWorkList(WLInstance wlInstance)
    {
        // The page index is taken before the instance is removed from workLists. The two lists
        // share indexes, so the same index addresses the fragment to drop from the adapter.
        int listIndex = workLists.indexOf(wlInstance);

        if (listIndex == -1)
        {
            Log.e(tag, "Something wrong there is no worklist in list");
        }

        viewPagerAdapter.removeFragment(viewPager, listIndex);
        // Runs after the fragment removal so that workLists and the adapter stay aligned once both
        // calls are done.
        workLists.remove(wlInstance);

        viewPagerAdapter.notifyDataSetChanged();
        buildFragmentTabs();
        // The removed list may have been the active one. Selection is then recomputed from the
        // saved position, falling back to the last remaining list or to the empty tab.
        setSelectedFragmentPosition();
        updateFooterView();
    }

    @Override
    public void updateCurrentTabItemsCount(int count)
    {
        // Finds the instance shown in the current tab through the position saved by
        // onPageSelected, rather than through the pager index. The loop stops at the matching
        // entry, and the null check covers an empty workLists.
        int currentListPos = TruApp.getPreferences().getLastActiveListPos();
        WLInstance wlInstance = null;
        for (int i = 0; i < workLists.size(); i++)
        {
            wlInstance = workLists.get(i);
            if (wlInstance.getPosition() == currentListPos)
                break;
        }
        if (wlInstance == null)
        {
            Log.e(tag, "Something wrong there is no worklist in list");
            return;
        }
        updateTabItemsCount(wlInstance, count);
    }

    @Override
    public void updateTabItemsCount(WLInstance wlInstance, int count)
    {
        // Matching is by raw id rather than by reference, because a caller's WLInstance may be a
        // different object from the one held in workLists.
        WLInstance instance = null;
        for (WLInstance i : workLists)
        {
            if (i.getRawId() == wlInstance.getRawId())
            {
                instance = i;
                break;
            }
        }
        if(instance == null){
            return;
        }
        int listIndex = workLists.indexOf(instance);
        // Tabs exist only after buildFragmentTabs has run. An index past the tab count is skipped
        // so getTabAt does not return null while the pager is still being set up.
        if(listIndex >= tabLayout.getTabCount()){
            return;
        }
        // Title is the type label followed by the count in parentheses, for example label + "(5)"
        // when count is 5. The same text goes into the adapter, so later calls to
        // buildFragmentTabs show the updated count too.
        String title = getString(instance.getType().getStrRes()) + "(" + count + ")";

        View customView = tabLayout.getTabAt(listIndex).getCustomView();
        if (customView != null)
        {
            TextView headerTab = customView.findViewById(R.id.title);
            headerTab.setText(title);
        }

        viewPagerAdapter.setPageTitle(listIndex, title);
    }

    /**
     * Used after child-activity results change a list's contents. It refreshes the adapter pages
     * and reapplies the custom tab views without rebuilding the fragments.
     */
    public void updateTabs()
    {
        viewPagerAdapter.notifyDataSetChanged();
        buildFragmentTabs();
    }

    private void setupViewPagerAdapter()
    {
        // The adapter is recreated on each call. Each fragment gets its item count at creation so
        // the tab titles show counts from the start.
        viewPager.destroyDrawingCache();
        viewPagerAdapter = new WLFragmentAdapter(getSupportFragmentManager());

        for (WLInstance wlInstance : workLists)
        {
            WLFragment wlFragment = prepareWorkListFragment(wlInstance);
            int itemsCount = wlFragment.getItemsCount();
            viewPagerAdapter.addFragment(wlFragment, getString(wlInstance.getType().getStrRes()), itemsCount);
        }

        // The trailing tab holds WLEmptyFragment under the "new tab" title. It always sits after
        // every work list page, which the count - 1 and count - 2 arithmetic elsewhere depends on.
        WLEmptyFragment emptyFragment = new WLEmptyFragment();
        viewPagerAdapter.addFragment(emptyFragment, getString(R.string.worklist_new_tab));
        viewPager.setAdapter(viewPagerAdapter);

        // With the second argument true, TabLayout follows the adapter's changes. This is why
        // buildFragmentTabs runs right after.
        tabLayout.setupWithViewPager(viewPager, true);
        buildFragmentTabs();
        setSelectedFragmentPosition();
    }

    private void setSelectedFragmentPosition()
    {
        int currentListPos = TruApp.getPreferences().getLastActiveListPos();
        // The default is the last real work list: with 3 lists plus the empty tab, the count is 4
        // and the default is 2. With no lists, the count is 1 and the default of -1 is clamped to
        // 0, the empty tab.
        int tabPosition = viewPagerAdapter.getCount() - 2;
        for (int i = 0; i < workLists.size(); i++)
        {
            // The saved position is compared with WLInstance.getPosition, the list's stored
            // ordering field, not with its index in workLists.
            if (workLists.get(i).getPosition() == currentListPos)
            {
                tabPosition = i;
                break;
            }
        }

        tabPosition = tabPosition >= 0 ? tabPosition : 0;
        viewPager.setCurrentItem(tabPosition);

        // setCurrentItem does not fire onPageSelected when the page is already current. So the
        // footer is set here directly.
        WLFragment currentFragment = (WLFragment) viewPagerAdapter.getItem(tabPosition);

        setFooter(currentFragment);
    }

    private void setEditLocation(WLFragment fragment)
    {
        // Callers that do not know the fragment pass null, and the current page's fragment is then
        // used.
        if(fragment == null){
            fragment = (WLFragment) viewPagerAdapter.getItem(viewPager.getCurrentItem());
        }

        int visibility = View.GONE;
        boolean enabled = false;
        // The edit-location button is shown only for relocate lists. It is enabled only once the
        // relocate fragment has a selected location key.
        if(fragment.getWorkList() instanceof WLRelocate){
           enabled = ((WLRelocateFragment)fragment).getSelectedLocationPKey() != null;
           visibility = View.VISIBLE;
        }
        btnEditLocation.setVisibility(visibility);
        btnEditLocation.setEnabled(enabled);
    }

    private void buildFragmentTabs()
    {
        // The loop runs over workLists only, so the trailing empty tab keeps the default tab view
        // from setupWithViewPager.
        for (int i = 0; i < workLists.size(); i++)
        {
            // Each tab reloads its work list from the database to show the current name under the
            // title. The name line stays empty when the name is null.
            BaseWL wl = getWorkListByTypeAndId(workLists.get(i).getType(), workLists.get(i).getWlId());
            View customView = this.getLayoutInflater().inflate(R.layout.worklist_tab, null);
            WLTabViewHolder v = new WLTabViewHolder();
            v.title = customView.findViewById(R.id.title);
            v.desc = customView.findViewById(R.id.desc);
            v.title.setText(viewPagerAdapter.getPageTitle(i));
            if (wl.getName() != null)
            {
                v.desc.setText(wl.getName());
            }
            customView.setTag(v);
            tabLayout.getTabAt(i).setCustomView(customView);
        }
    }

    /**
     * Loads the stored work list of the given type by raw id from that type's repo. Types missing
     * from the switch, such as UNKNOWN, return null.
     */
    public BaseWL getWorkListByTypeAndId(WLType type, long id)
    {
        BaseWL baseWlInList = null;
        switch (type)
        {
            case REPAIR:
            {
                baseWlInList = new WLRepairRepo(this).getItemByRawId(WLRepair.class, id);
                break;
            }
            case TALLY_SEQUENCE:
            {
                baseWlInList = new WLTallySequenceRepo(this).getItemByRawId(WLTallySequence.class, id);
                break;
            }

            case INSPECTION_SEQUENCE:
            {
                baseWlInList = new WLInspectionSequenceRepo(this).getItemByRawId(WLInspectionSequence.class, id);
                break;
            }

            case RELOCATE:
            {
                baseWlInList = new WLRelocateRepo(this).getItemByRawId(WLRelocate.class, id);
                break;
            }

            case UNBUNDLE:
            {
                baseWlInList = new WLUnbundleRepo(this).getItemByRawId(WLUnbundle.class, id);
                break;
            }

            case PACKINGLIST:
            {
                baseWlInList = new WLPackingListRepo(this).getItemByRawId(WLPackingList.class, id);
                break;
            }
            case LENGTH_REPORT:
            {
                baseWlInList = new WLLengthReportRepo(this).getItemByRawId(WLLengthReport.class, id);
                break;
            }
        }
        return baseWlInList;
    }

    /**
     * Pairs each work list type with its fragment class and the repo that loads the list by the
     * instance's work list id. It then wires the activity as callback interface, together with the
     * loaded list and the instance, into the fragment.
     */
    private WLFragment prepareWorkListFragment(WLInstance wlInstance)
    {
        WLFragment wlFragment = null;
        BaseWL wl = null;
        switch (wlInstance.getType())
        {
            case REPAIR:
            {
                wlFragment = new WLRepairFragment();
                wl = new WLRepairRepo(this).getItemByRawId(WLRepair.class, wlInstance.getWlId());
                break;
            }
            case INSPECTION_SEQUENCE:
            {
                wlFragment = new WLInspectionSequenceFragment();
                wl = new WLInspectionSequenceRepo(this).getItemByRawId(WLInspectionSequence.class, wlInstance.getWlId());
                break;
            }
            case TALLY_SEQUENCE:
            {
                wlFragment = new WLTallySequenceFragment();
                wl = new WLTallySequenceRepo(this).getItemByRawId(WLTallySequence.class, wlInstance.getWlId());
                break;
            }

            case RELOCATE:
            {
                wlFragment = new WLRelocateFragment();
                wl = new WLRelocateRepo(this).getItemByRawId(WLRelocate.class, wlInstance.getWlId());
                break;
            }

            case UNBUNDLE:
            {
                wlFragment = new WLUnbundleFragment();
                wl = new WLUnbundleRepo(this).getItemByRawId(WLUnbundle.class, wlInstance.getWlId());
                break;
            }

            case PACKINGLIST:
            {
                wlFragment = new WLPackingListFragment();
                wl = new WLPackingListRepo(this).getItemByRawId(WLPackingList.class, wlInstance.getWlId());
                break;
            }

            case LENGTH_REPORT:
            {
                wlFragment = new WLLengthReportFragment();
                wl = new WLLengthReportRepo(this).getItemByRawId(WLLengthReport.class, wlInstance.getWlId());
                break;
            }
        }

        wlFragment.setActivityInterface(this);
        wlFragment.setWorkList(wl);
        wlFragment.setWlInstance(wlInstance);

        return wlFragment;
    }

    private WLFooterView getFooter()
    {
        // footerView is the footer held by the base activity. This screen's layout supplies a
        // WLFooterView, which the cast relies on.
        return (WLFooterView) footerView;
    }

    private void setFooter(WLFragment wlFragment)
    {
        BaseWL workList = wlFragment.getWorkList();
        // A fragment without a work list, such as the empty tab, makes the footer switch to its
        // UNKNOWN layout.
        WLType wlType = workList != null ? workList.getWorkListType() : WLType.UNKNOWN;
        getFooter().setWorklistType(wlType);
        setEditLocation(wlFragment);
    }

    @Override
    public void onClick(View view)
    {
        WLFragment wlFragment = getActiveFragment();
        final BaseWL workList = wlFragment.getWorkList();
        // Clicks on the empty tab or on a list that failed to load are ignored.
        if (workList == null)
        {
            return;
        }
        WLType type = workList.getWorkListType();

        // Adding assets manually to an unbundle and editing a relocate location come before the
        // item-count check. Both can be used on a list that has no items yet.
        if (view.getId() == btnAddManually.getId() && workList.getWorkListType() == WLType.UNBUNDLE)
        {
            addAssetsManuallyToUnbundleAction((WLUnbundle) workList);
            return;
        }


        if (view.getId() == btnEditLocation.getId() && workList.getWorkListType() == WLType.RELOCATE)
        {
            WLRelocateFragment relocateFragment = (WLRelocateFragment) getActiveFragment();
            Integer selectedLocationPKey = relocateFragment.getSelectedLocationPKey();
            // The button is disabled without a selected location by setEditLocation. This check
            // also covers a selection that was cleared after the button state was set.
            if(selectedLocationPKey == null){
                Toast.makeText(this, "Location is not Selected", Toast.LENGTH_SHORT).show();
            }
            else{
                editLocation(selectedLocationPKey);
            }

            return;
        }

        // Other actions are available if we have items, so checking
        // for items first.
        if (wlFragment.getItemsCount() > 0)
        {
            // Sync to PC: repair lists only get a toast, and the two sequence types are committed
            // through their commit utilities. Other types fall through with no action.
            if (view.getId() == btnSyncToPC.getId())
            {
                switch (type)
                {
                    case REPAIR:
                    {
                        makeToast(R.string.toast_only_sequence_can_sync);
                        break;
                    }
                    case INSPECTION_SEQUENCE:
                    {
                        syncInspectionSequenceToPC(workList);
                        break;
                    }
                    case TALLY_SEQUENCE:
                    {
                        new TallySequenceCommitUtil(this).commitSequenceToPC(workList);
                        break;
                    }
                }
            }
            else if (view.getId() == btnSyncToServer.getId())
            {
                switch (type)
                {
                    case REPAIR:
                    {
                        makeToast(R.string.toast_only_sequence_can_sync);
                        break;
                    }
                    case INSPECTION_SEQUENCE:
                    {
                        syncInspectionSequenceToServer(workList);
                        break;
                    }
                    case TALLY_SEQUENCE:
                    {
                        new TallySequenceCommitUtil(this).commitSequenceToServere(workList);
                        break;
                    }
                }
            }
            else if (view.getId() == btnRelocate.getId())
            {
                if (type == WLType.RELOCATE)
                {
                    showRelocateDialog((WLRelocate) workList);
                }
            }
            else if (view.getId() == btnUnbundle.getId())
            {
                // These casts expect the active list to match the button's action.
                showUbnundleDialog((WLUnbundle) workList);
            }
            else if (view.getId() == btnAddToPL.getId())
            {
                showAddToPackingListDialog((WLPackingList) workList);
            }
            else if (view.getId() == btnAddToLengthReport.getId())
            {
                showAddToLengthReportDialog((WLLengthReport) workList);
            }
        }
        else
        {
            Toast.makeText(this, getString(R.string.dialog_message_worklist_empty), Toast.LENGTH_SHORT).show();
        }
    }

    private void syncInspectionSequenceToServer(BaseWL baseWL)
    {
        WLInspectionSequence wlInspectionSequence = (WLInspectionSequence) baseWL;

        // An inspection sequence with relocation turned on needs a location key. Both null and 0
        // count as missing and block the commit with a dialog.
        if (wlInspectionSequence.isRelocateEnabled() && (wlInspectionSequence.getLocationPKey() == null || wlInspectionSequence.getLocationPKey() == 0))
        {
            showDialog(R.string.worklist_inspection_sequence_activity_was_not_send_due_to_relocate_info, R.string.btn_ok);
        }
        else
        {
            new InspectionSequenceCommitUtil(this).commitSequenceToServere(baseWL);
        }
    }

    private void syncInspectionSequenceToPC(BaseWL baseWL)
    {
        WLInspectionSequence wlInspectionSequence = (WLInspectionSequence) baseWL;
        // The same relocation precondition as the server sync applies before writing to the PC.
        if (wlInspectionSequence.isRelocateEnabled() && (wlInspectionSequence.getLocationPKey() == null || wlInspectionSequence.getLocationPKey() == 0))
        {
            showDialog(R.string.worklist_inspection_sequence_activity_was_not_send_due_to_relocate_info, R.string.btn_ok);
        }
        else
        {
            new InspectionSequenceCommitUtil(this).commitSequenceToPC(baseWL);
        }
    }

    private void addAssetsManuallyToUnbundleAction(WLUnbundle unbundle)
    {
        // The search filter comes from the unbundle's batch. Without a batch, nothing is started.
        Batch batch = new BatchRepo(this).getItemByPKey(Batch.class, unbundle.getBatchPKey());
        if(batch == null)
            return;
        Intent assetsIntent = new Intent(this, FindAssetsActivity.class);
        // The filter limits the search to the batch's owner customer, equipment type, range and
        // size. The remaining criteria are left null.
        InventoryFilter inventoryFilter = new InventoryFilter(false, batch.getOwnerCustomerPKey(), batch.getEquipmentTypeCode(), null,
                null, null, null, null, null);
        inventoryFilter.setRange(batch.getRange());
        inventoryFilter.setSize(batch.getSize());

        assetsIntent.putExtra(FindAssetsActivity.ASSET_FILTER_PARAM, inventoryFilter);
        // The unbundle's raw id travels with the request. The chosen RFIDs come back under
        // ASSETS_WERE_ADDED in onActivityResult.
        assetsIntent.putExtra("rawId", unbundle.getRawId());

        startActivityForResult(assetsIntent, ADD_ASSETS_MANUALLY);
    }

    private void editLocation(int locationPKey)
    {
        Intent locationInfo = new Intent(this, EditLocationActivity.class);
        locationInfo.putExtra("PKey", locationPKey);
        // Shares the ADD_ASSETS_MANUALLY request code, so an OK result from EditLocationActivity
        // reaches the manual-assets branch of onActivityResult.
        startActivityForResult(locationInfo, ADD_ASSETS_MANUALLY);
    }

    public void showRelocateDialog(final WLRelocate workList)
    {
        // Picks the repo that matches the relocate-to type. Each branch below then loads the
        // matching info record and resolves a display name for the destination: rig name, customer
        // name, or location display name.
        WLBaseRelocateToInfoRepo relocateToInfoRepo = WLBaseRelocateToInfoRepo.getRepoByType(this, workList.getRelocateToType());
        WLRelocateToInfo info;
        String objName = "";
        if (workList.getRelocateToType() == WLRelocateToType.RIG)
        {
            info = (relocateToInfoRepo).getItemByRawId(WLRelocateToRigInfo.class, workList.getRelocateInfoId());
            Rig ri = new RigRepo(this).getItemByPKey(Rig.class, ((WLRelocateToRigInfo) info).getRigPKey());
            if (ri != null)
            {
                objName = ri.getName();
            }
        }
        else if (workList.getRelocateToType() == WLRelocateToType.CUSTOMER)
        {
            info = (relocateToInfoRepo).getItemByRawId(WLRelocateToCustomerInfo.class, workList.getRelocateInfoId());
            Customer cust = new CustomerRepo(this).getItemByPKey(Customer.class, ((WLRelocateToCustomerInfo) info).getCustomerPKey());
            if (cust != null)
            {
                objName = cust.getName();
            }
        }
        else if (workList.getRelocateToType() == WLRelocateToType.STORAGE)
        {
            info = (relocateToInfoRepo).getItemByRawId(WLRelocateToStorageInfo.class, workList.getRelocateInfoId());
            Location l = new LocationRepo(this).getItemByPKey(Location.class, ((WLRelocateToStorageInfo) info).getLocationPKey());
            if (l != null)
            {
                objName = l.getDisplayName();
            }
        }
        else
        {
            info = (relocateToInfoRepo).getItemByRawId(WLRelocateToStgProdTransitInfo.class, workList.getRelocateInfoId());
            Location l = new LocationRepo(this).getItemByPKey(Location.class, ((WLRelocateToStgProdTransitInfo) info).getLocationPKey());
            if (l != null)
            {
                objName = l.getDisplayName();
            }
        }

        // A final copy is needed so the dialog listener can read the info chosen above.
        final WLRelocateToInfo relocateToInfo = info;
        DialogInterface.OnClickListener wlRelocateConfirmationDialog = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The relocate is saved and its tab removed first. For STAGING with
                        // add-to-PL set, the relocated storage assets are then added to the
                        // packing list kept in the transit info.
                        doRelocateWorkList(workList);
                        if (workList.getRelocateToType() == WLRelocateToType.STAGING)
                        {
                            WLRelocateToStgProdTransitInfo transitInfo = ((WLRelocateToStgProdTransitInfo) relocateToInfo);
                            if (transitInfo.isAddToPL())
                            {
                                addRelocateAssetsToPL(workList, transitInfo.getPackinglistPKey());
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        // Storage relocations keep their items in a separate repo, so the count shown in the
        // dialog is read from the repo that matches the relocate-to type.
        int count = (workList.getRelocateToType() == WLRelocateToType.STORAGE) ?
                (new WLRelocateStorageItemRepo(this).getItemsForWorkList(WLRelocateItem.class, workList.getRawId())).size() :
                (new WLRelocateItemRepo(this).getItemsForWorkList(WLRelocateItem.class, workList.getRawId())).size();

        // The message format receives the item count and then the destination name. objName stays
        // empty when the destination record is not found.
        showDialog(wlRelocateConfirmationDialog, String.format(getString(R.string.dialog_message_relocate_all_items), count, objName),
                R.string.btn_yes, R.string.cancel);
    }

    private void doRelocateWorkList(WLRelocate workList)
    {
        // Stamps the update time in a fixed pattern, ending in a literal Z, before saving the row.
        // setWLInstanceReadyToSync then hides the list from this screen.
        workList.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        new WLRelocateRepo(this).updateInRaw(workList);

        setWLInstanceReadyToSync(WLType.RELOCATE, workList.getRawId());
    }

    private void setWLInstanceReadyToSync(WLType type, long workListRawId)
    {
        // Finds the tab's instance by type plus work list raw id, since raw ids of different types
        // can coincide. When no tab holds the list, nothing is changed.
        WLInstance wlInstance = null;
        for (WLInstance instance : workLists)
        {
            if (instance.getType() == type && instance.getWlId() == workListRawId)
            {
                wlInstance = instance;
                break;
            }
        }
        if(wlInstance == null){
            return;
        }
        // The ready-to-sync flag is persisted before the tab is removed, so the instance's stored
        // state already reflects the completed action.
        wlInstance.setReadyToSync(true);
        new WLInstanceRepo(this).upsertByRowId(wlInstance);
        removeWorkList(wlInstance);
    }

    public void showUbnundleDialog(final WLUnbundle workList)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog uses a custom layout so it can hold the "create sequence" checkbox, which is
        // read when the positive button is pressed.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_unbundle_accept, null);
        builder.setView(dialogView);

        DialogInterface.OnClickListener unbundleConfirmationDialog = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The unbundle is performed and its tab removed before the optional copy.
                        // addToSequences reads the unbundle items by raw id from the repo, not
                        // from the tab.
                        doUnbundleWorkList(workList);
                        CheckBox cb = dialogView.findViewById(R.id.cb_createSequence);
                        if (cb.isChecked())
                        {
                            addToSequences(workList);
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setPositiveButton(getString(R.string.btn_yes), unbundleConfirmationDialog);
        builder.setNegativeButton(getString(R.string.cancel), unbundleConfirmationDialog);
        builder.setMessage(getString(R.string.unbunble_dialog_message));
        builder.create().show();
    }

    private void addToSequences(WLUnbundle wlUnbundle)
    {
        WLInstanceRepo wlInstanceRepo = new WLInstanceRepo(this);
        WLInspectionSequenceRepo wlInspectionRepo = new WLInspectionSequenceRepo(this);
        WLInspectionSequenceItemRepo wlInspectionSequenceItemRepo = new WLInspectionSequenceItemRepo(this);
        WLUnbundleItemRepo unbundleItemRepo = new WLUnbundleItemRepo(this);
        AssetRepo assetsRepo = new AssetRepo(this);

        Batch batch = new BatchRepo(this).getItemByPKey(Batch.class, wlUnbundle.getBatchPKey());
        // Reuses the first inspection sequence that already exists for the batch's equipment type
        // and owner customer. Only when none exists is a new one created.
        ArrayList<WLInspectionSequence> list = wlInspectionRepo.getSequenceWorkLists(batch.getEquipmentTypeCode(), batch.getOwnerCustomerPKey());
        boolean isNew = false;
        WLInspectionSequence inspectionSequence;
        if (list.size() > 0)
        {
            isNew = false;
            inspectionSequence = list.get(0);
        }
        else
        {
            isNew = true;
            inspectionSequence = new WLInspectionSequence();
            inspectionSequence.setCustomerPKey(batch.getOwnerCustomerPKey());
            inspectionSequence.setEquipmentType(batch.getEquipmentTypeCode());
            inspectionSequence.setWorkListType(WLType.INSPECTION_SEQUENCE);
            // The new sequence is inserted first so its raw id can serve as the work list id of
            // the new WLInstance.
            long rawId = wlInspectionRepo.insertItem(inspectionSequence);
            inspectionSequence.setRawId(rawId);

            WLInstance wlInstance = new WLInstance();
            wlInstance.setWlId(rawId);
            wlInstance.setType(WLType.INSPECTION_SEQUENCE);
            // The new instance is placed one after the highest stored position and made the active
            // position. The new sequence is then selected when the pager is rebuilt.
            wlInstance.setPosition(wlInstanceRepo.getLastWLPostion() + 1);

            wlInstanceRepo.upsert(wlInstance);
            TruApp.getPreferences().setLastActiveListPos(wlInstance.getPosition());
        }
        ArrayList<WLInspectionSequenceItem> inspectionSequenceList = new ArrayList<>();
        if(!isNew){
            // Preparing loaded items if inspection sequence is not new;
            inspectionSequenceList = wlInspectionSequenceItemRepo.getItemsForWorkList(WLInspectionSequenceItem.class, inspectionSequence.getRawId());
        }
        // Item numbering continues one past the target sequence's highest position. For example,
        // with items at 1 to 12 the first copied item gets 13 and the next gets 14.
        int position = BaseWLItem.nextPosition(inspectionSequenceList);

        // Copying items from unbundle to Sequence
        ArrayList<WLUnbundleItem> unbundleList = unbundleItemRepo.getItemsForWorkList(WLUnbundleItem.class, wlUnbundle.getRawId());
        // Each unbundle item is copied unless an item with the same RFID was already in the
        // sequence before the copy began.
        for (WLUnbundleItem u : unbundleList)
        {
            boolean itemExsits = false;
            for(WLInspectionSequenceItem inspectionSequenceItem: inspectionSequenceList){
                if(inspectionSequenceItem.getRfid().equals(u.getRfid())){
                    itemExsits = true;
                    break;
                }
            }
            if (!itemExsits)
            {
                // The copy keeps the asset key and RFID of the unbundle item, and takes the next
                // free position in the target sequence.
                WLInspectionSequenceItem addedItem = new WLInspectionSequenceItem();
                addedItem.setPKey(u.getPKey());
                addedItem.setPosition(position);
                addedItem.setRfid(u.getRfid());
                addedItem.setWlId(inspectionSequence.getRawId());
                // Check for unknown; an item whose asset is gone counts as known, as in the unbundle
                Asset asset = assetsRepo.getItemByRFID(u.getRfid());
                addedItem.setUnknown(asset != null && asset.isUnknown());
                wlInspectionSequenceItemRepo.insertItem(addedItem);
                // Position advances only for inserted items. Skipped duplicates leave no gaps.
                position++;
            }
        }

        Refresh();
    }

    private void doUnbundleWorkList(WLUnbundle workList)
    {
        // The repo performs the unbundle first. Afterwards the list is stamped and saved, and its
        // instance is marked ready to sync, which removes its tab.
        new WLUnbundleRepo(this).unbundleWorkList(workList);

        workList.setUpdatedDate(DateFormatHelperUtil.prepareUpdateTimeStamp("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        new WLUnbundleRepo(this).updateInRaw(workList);

        setWLInstanceReadyToSync(WLType.UNBUNDLE, workList.getRawId());
    }

    public void showAddToPackingListDialog(final WLPackingList workList)
    {
        DialogInterface.OnClickListener confirmationDialog = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The activity finishes after the assets are added, so the packing list
                        // tab is not left open on this screen.
                        addAssetsToPL(workList);
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        showDialog(confirmationDialog, R.string.worklist_dialog_message_add_to_pl, R.string.btn_yes, R.string.cancel);
    }

    public void showAddToLengthReportDialog(final WLLengthReport workList)
    {
        DialogInterface.OnClickListener confirmationDialog = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // As with the packing list, the screen closes after the items are copied
                        // into the length report.
                        addItemsToLengthReport(workList);
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        showDialog(confirmationDialog, R.string.worklist_dialog_message_add_to_length_report, R.string.btn_yes, R.string.cancel);
    }


    private void addAssetsToPL(WLPackingList workList)
    {
        new PLHelper(this, this).addAssetsToPL(workList);
    }

    private void addRelocateAssetsToPL(WLRelocate workList, int packinglistPKey)
    {
        new PLHelper(this, this).addWLStorageAssetsToPL(workList, packinglistPKey);
    }

    private void addItemsToLengthReport(WLLengthReport workList)
    {
        new LengthReportHelper(this).addItemsToLengthReport(workList);
    }

    private WLFragment getActiveFragment()
    {
        // The current pager page is always a fragment taken from the adapter. On the empty tab,
        // getWorkList returns nothing.
        return (WLFragment) viewPagerAdapter.getItem(viewPager.getCurrentItem());
    }

    private BaseWL getActiveWL()
    {
        return getActiveFragment().getWorkList();
    }

    @Override
    protected void newRFIDAvailable()
    {
        // Every scanned RFID is passed to the active tab's fragment, which decides what the scan
        // means for its list type.
        getActiveFragment().rfidFetched(getLastRFID());
    }

    @Override
    public void showUnknownRFIDDialog(final String rfid, boolean pairingAvailable)
    {
        DialogInterface.OnClickListener unknownRfidListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        openPairRelocateActivity(rfid);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        // With pairing available, confirming opens the pairing screen for this RFID. Otherwise the
        // dialog only reports the unknown tag.
        if (pairingAvailable)
        {
            showDialog(unknownRfidListener, getString(R.string.dialog_message_unknown_rfid) + " " + rfid,
                    getString(R.string.dialog_message_would_you_like_to_pair_replace), R.string.btn_yes, R.string.btn_no);
        }
        else
        {
            showDialog(getString(R.string.dialog_message_unknown_rfid) + " " + rfid, R.string.btn_ok);
        }
    }

    @Override
    public void showDifferentCustomerDialog()
    {
        showDialog(getString(R.string.wl_dialog_message_customer_is_diff), R.string.ok);
    }

    @Override
    public void showDifferentEquipmentTypeDialog()
    {
        showDialog(getString(R.string.wl_dialog_message_equipment_is_diff), R.string.ok);
    }

    @Override
    public void showTheSameSerialDialog()
    {
        showDialog(getString(R.string.toast_serial_is_the_same), R.string.ok);

    }

    @Override
    public void showBatchDifferentFieldDialog(String field)
    {
        // The name of the differing batch field is put into the formatted message.
        showDialog(String.format(getString(R.string.toast_batch_field_is_diff), field), R.string.ok);
    }

    @Override
    public void showCustomMessageDialog(String message)
    {
        showDialog(message, R.string.ok);
    }

    @Override
    public void onRelocationTypeChanged(WLRelocateToType relocateToType)
    {
        // Relocation type and location changes both come from the relocate fragment and can change
        // whether a location is selected. So the edit-location button is re-evaluated for the
        // current page.
        setEditLocation(null);
    }

    @Override
    public void onLocationChanged(Integer selectedLocationPKey)
    {
        setEditLocation(null);
    }

    public void showRelocateErrorsDialog(String message)
    {
        showDialog(message, R.string.ok);
    }

    private void openPairRelocateActivity(String rfid)
    {
        // The pairing screen receives the unknown RFID and a marker of where it came from. For
        // unbundles and inspection sequences it also gets the customer key, from the batch owner
        // or from the sequence.
        Intent pairUnknownIntent = new Intent(TruApp.getContext(), PairRFIDItemActivity.class);
        pairUnknownIntent.putExtra("RFID", rfid);

        if (getActiveWL() instanceof WLUnbundle)
        {
            BatchRepo batchRepo = new BatchRepo(this);
            Batch batch = batchRepo.getItemByPKey(Batch.class, ((WLUnbundle) getActiveWL()).getBatchPKey());
            pairUnknownIntent.putExtra("CustomerPKey", batch.getOwnerCustomerPKey());
            pairUnknownIntent.putExtra("isUnbundle", true);
        }
        else if (getActiveWL() instanceof WLInspectionSequence)
        {
            pairUnknownIntent.putExtra("CustomerPKey", ((WLInspectionSequence) getActiveWL()).getCustomerPKey());
            pairUnknownIntent.putExtra("isSequence", true);
        }

        pairUnknownIntent.putExtra("FromActivity", "WORKLIST_ACTIVITY");
        // The paired RFID comes back through REQUEST_CODE_RFID and is fed to the active fragment.
        startActivityForResult(pairUnknownIntent, REQUEST_CODE_RFID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RFID && resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                // The RFID returned after pairing is handled as if it had just been scanned.
                String rfid = data.getStringExtra("RFID");
                getActiveFragment().rfidFetched(rfid);
            }
        }

        if (requestCode == ADD_ASSETS_MANUALLY && resultCode == Activity.RESULT_OK)
        {
            // The chosen RFIDs are read from the extras. An unbundle fragment takes the whole list
            // in one call, while other fragments get them one at a time as if each had been
            // scanned.
            Bundle bndl = data.getExtras();
            ArrayList<String> resultList = (ArrayList<String>) bndl.get(FindAssetsActivity.ASSETS_WERE_ADDED);
            if (getActiveFragment().getWorkList().getWorkListType() == WLType.UNBUNDLE)
            {
                ((WLUnbundleFragment) getActiveFragment()).rfidListFetched(resultList);
            }
            else
            {
                for (String rfid : resultList)
                {
                    getActiveFragment().rfidFetched(rfid);
                }
            }
            // Refreshes tab titles and counts after the fragment's contents changed.
            updateTabs();
        }

        // Result of the customer picker
        if (requestCode == CustomersPicker.FIND_CUSTOMER_ACTION && resultCode == Activity.RESULT_OK)
        {
            BaseWL currentWL = getActiveWL();
            Long instanceID = currentWL.getRawId();
            // getIntExtra falls back to 0 when the picker returned no key. The customer key and
            // the active list's raw id are written into this activity's own Intent as extras.
            int customerPKey = data.getIntExtra("PKey", 0);

            getIntent().putExtra(CustomersPicker.CUSTOMER_PKEY_INPUT_PARAM, customerPKey);
            getIntent().putExtra(CustomersPicker.CUSTOMER_PICKER_INSTANCE, instanceID.toString());
            updateTabs();
        }
    }

    @Override
    public void onProgressChanged(int progress)
    {
        // Nothing to do
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dialog dismissed while a tally sequence tab is showing makes that fragment refresh
        // itself. Other fragment types are left alone.
        WLFragment fragment = (WLFragment)viewPagerAdapter.getItem(viewPager.getCurrentItem());
        if(fragment instanceof  WLTallySequenceFragment){
            ((WLTallySequenceFragment)fragment).updateFragment();
        }
    }
}
