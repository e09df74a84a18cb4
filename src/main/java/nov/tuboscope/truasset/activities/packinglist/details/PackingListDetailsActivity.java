/*
 * Shows one packing list, loaded by its raw id, as a header plus a horizontally snapping pager
 * with one page and one tab per detail group. Each resume reloads the list, rebuilds the group
 * models, pager and tabs, and then wires the footer's add, send or receive buttons. Pager
 * scrolling and tab selection both update activeFragmentPos. RFID scans use that position to move
 * a scanned detail into the active move or remove group. Group moves, removals and reverts go
 * through PLHelper, and moving a group opens a new instance of this screen for the target list.
 */
package nov.tuboscope.truasset.activities.packinglist.details;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.activities.worklist.WorkListActivity;
import nov.tuboscope.truasset.adapters.packinglist.PackingListModel;
import nov.tuboscope.truasset.adapters.packinglist.details.PLDetailsFragmetRVAdapter;
import nov.tuboscope.truasset.adapters.packinglist.details.models.PLGroupAdapterModel;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.dbqueryservices.PLandRigDtoModel;
import nov.tuboscope.truasset.db.dbqueryservices.PackingListDBQueryService;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.db.repo.collections.CustomerRepo;
import nov.tuboscope.truasset.db.repo.collections.PipeTypeRepo;
import nov.tuboscope.truasset.db.repo.collections.RigRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PLDetailGroupRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListDetailRepo;
import nov.tuboscope.truasset.db.repo.packinglist.PackingListRepo;
import nov.tuboscope.truasset.models.enums.packinglist.PLDetailGroupType;
import nov.tuboscope.truasset.models.enums.packinglist.PLSortingType;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.packinglist.PLDetailAdapterModel;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;
import nov.tuboscope.truasset.models.updateble.Customer;
import nov.tuboscope.truasset.models.updateble.PipeType;
import nov.tuboscope.truasset.models.updateble.Rig;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.ui.views.PLSortButton;
import nov.tuboscope.truasset.utils.PLHelper;
import nov.tuboscope.truasset.utils.WorkListController;
import nov.tuboscope.truasset.views.dialogs.packinglist.PLMoveToPLDialog;
import nov.tuboscope.truasset.views.footer.packinglist.PackingListDetailFooterView;
import nov.tuboscope.truasset.views.packinglist.PLTabViewHolder;

public class PackingListDetailsActivity extends GenericRFIDAvailableActivity implements View.OnClickListener, IPLDetailsActivity, PLMoveToPLDialog.PLMoveToPLDialogListener {

    /**
     * Log tag used by the pager's snap logging.
     */
    private static final String tag = PackingListDetailsActivity.class.getSimpleName();

    private PLHelper plHelper;

    private CustomerRepo cRepo = new CustomerRepo(this);
    private RigRepo rRepo = new RigRepo(this);
    private LocationRepo lcRepo = new LocationRepo(this);
    private PackingListRepo plRepo = new PackingListRepo(this);
    private PackingListDetailRepo plDetailsRepo = new PackingListDetailRepo(this);
    private PLDetailGroupRepo packingListGroupRepo = new PLDetailGroupRepo(this);
    private PackingListDetailRepo detailRepo = new PackingListDetailRepo(this);
    private PackingListDBQueryService plDBQueryService = new PackingListDBQueryService(this);

    private RecyclerView rvViewPager;
    private PLDetailsFragmetRVAdapter rvViewPagerAdapter;
    private TabLayout tabLayout;
    private LinearLayout layReadTag;

    /**
     * Row loaded in updateScreen; the header, footer, item loading and every group action read
     * from it, so it must be loaded before any of them run.
     */
    private PackingListModel packingListModel;

    /**
     * One entry per page and tab, in the same order, so a tab index is also a pager position and
     * an index into this list.
     */
    private ArrayList<PLGroupAdapterModel> rvAdapterModels = new ArrayList<>();
    /**
     * Groups of the current packing list as last loaded; initFooter uses its size to decide
     * whether sending is offered.
     */
    private ArrayList<PLDetailGroup> detailGroups = new ArrayList<>();
    /**
     * Flat list of every detail of the packing list; prepareAdapterModels splits it across the
     * groups, and RFID lookups search it.
     */
    private ArrayList<PLDetailAdapterModel> plDetailsModels = new ArrayList<>();

    /**
     * Index of the page currently in view, shared by the scroll listener, the tab listener and the
     * RFID handler.
     */
    private int activeFragmentPos = 0;
    /**
     * Raw row id of the packing list, not its PKey; updateScreen looks the model up with
     * getModelByRawId.
     */
    long packingListId = 0L;

    /**
     * Order of this array is the cycle the sort button steps through.
     */
    private PLSortingType[] plSortingTypesArray = {PLSortingType.PKEY, PLSortingType.SERIAL, PLSortingType.POSITION};
    private PLSortingType plSortingType = PLSortingType.PKEY;
    private int plSortingTypeIndex = 0;

    private PLSortButton btnPLSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.packinglist_details_activity);

        plHelper = new PLHelper(this, this);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // On first launch the id comes from the intent; getLong yields 0 when the extra is absent.
        // After recreation it comes from the value stored in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                packingListId = extras.getLong("packingListId");
            }
        } else {
            if (savedInstanceState.getSerializable("packingListId") != null) {
                packingListId = (Long) savedInstanceState.getSerializable("packingListId");
            }
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the raw id across recreation so onCreate can restore the same list without the
        // original intent extras.
        outState.putSerializable("packingListId", packingListId);
    }

    @Override
    protected void initViews() {
        super.initViews();
        rvViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab_layout);
        layReadTag = findViewById(R.id.lay_read_tag);

        btnPLSort = findViewById(R.id.btn_sort);
        btnPLSort.setOnClickListener(this);
        // Button starts on PKEY, matching the initial index 0 in the sorting array.
        btnPLSort.setSortMethod(plSortingType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // updateScreen must run first because initFooter reads packingListModel and detailGroups,
        // which updateScreen loads.
        updateScreen();
        initFooter();
    }

    /**
     * Reloads the model from the database on each call, so changes made on other screens show up
     * on resume.
     */
    private void updateScreen() {
        PackingListDBQueryService pldsHelper = new PackingListDBQueryService(this);
        packingListModel = pldsHelper.getModelByRawId(packingListId);
        initHeader();
        // Registers a tab listener on each call.
        initTabLayout();
        updateViewPagerAndTabs();
    }

    /**
     * Order matters: groups and details are loaded, then split into per-group models, then the
     * adapter is built from those models, and only then are the tabs rebuilt to match them.
     */
    private void updateViewPagerAndTabs() {
        loadItems();
        prepareAdapterModels();
        setupViewPagerAdapter();
        updateTabLayout();
    }

    private void initHeader() {
        PLType packinglistType = packingListModel.getPackinglistType();

        TextView tvPKey = (TextView) findViewById(R.id.tv_packinglistPKey);
        TextView tvQty = (TextView) findViewById(R.id.tv_packinglistQTY);
        TextView tvStatus = (TextView) findViewById(R.id.tv_packinglistStatus);
        TextView tvDescription = (TextView) findViewById(R.id.tv_packinglistDescription);

        TextView tvPO = (TextView) findViewById(R.id.tv_packinglistPO);

        RelativeLayout layCustomer = (RelativeLayout) findViewById(R.id.rl_packinglistCustomer);
        TextView tvCustomer = (TextView) findViewById(R.id.tv_packinglistCustomer);

        RelativeLayout layRig = (RelativeLayout) findViewById(R.id.rl_packinglistRig);
        TextView tvRig = (TextView) findViewById(R.id.tv_packinglistRig);

        RelativeLayout layDestination = (RelativeLayout) findViewById(R.id.rl_packinglistDestination);
        TextView tvDestination = (TextView) findViewById(R.id.tv_packinglistDestination);

        // Header key text is the PKey, a dash and the type's toString text, with a trailing space.
        tvPKey.setText(String.format("%1$s - %2$s ", packingListModel.getPKey().toString(), packinglistType.toString()));
        PLStatus status = PLStatus.fromInt(packingListModel.getStatusCode());
        tvStatus.setText(status.getStringResId());
        tvDescription.setText(packingListModel.getDescription());

        tvQty.setText("" + packingListModel.getQTY());

        // All optional rows start hidden; the type checks below show only those that apply, so
        // TRANSIT shows the destination, CUSTOMER the customer, RIG both customer and rig, and any
        // other type none of them.
        layCustomer.setVisibility(View.GONE);
        layRig.setVisibility(View.GONE);
        layDestination.setVisibility(View.GONE);

        if (packinglistType.equals(PLType.TRANSIT)) {
            layDestination.setVisibility(View.VISIBLE);
            // Destination text is left unchanged when the list has no location id, and blank when
            // the yard name lookup returns null.
            if (packingListModel.getLocationId() != null) {
                String yardName = lcRepo.getDestinationYardName(packingListModel.getLocationId());
                tvDestination.setText(yardName == null ? "" : yardName);
            }
        }
        if (packinglistType.equals(PLType.CUSTOMER)) {
            layCustomer.setVisibility(View.VISIBLE);
            // The PO field is filled only for customer and rig lists.
            tvPO.setText(packingListModel.getJobNumber());
            tvCustomer.setText("");
            if (packingListModel.getCustomerPKey() != null) {
                Customer customer = cRepo.getItemByPKey(Customer.class, packingListModel.getCustomerPKey().intValue());
                if (customer != null) {
                    // Customer label is the name followed by its PKey in parentheses, for example
                    // a name with PKey 15 followed by "(15)".
                    tvCustomer.setText(String.format("%1$s (%2$s)", customer.getName(), customer.getPKey()));
                }
            }
        }
        if (packinglistType.equals(PLType.RIG)) {
            layCustomer.setVisibility(View.VISIBLE);
            layRig.setVisibility(View.VISIBLE);
            tvPO.setText(packingListModel.getJobNumber());
            tvCustomer.setText("");
            if (packingListModel.getCustomerPKey() != null) {
                Customer customer = cRepo.getItemByPKey(Customer.class, packingListModel.getCustomerPKey().intValue());
                if (customer != null) {
                    tvCustomer.setText(String.format("%1$s (%2$s)", customer.getName(), customer.getPKey()));
                }
            }
            tvRig.setText("");
            if (packingListModel.getRigID() != null) {
                Rig rig = rRepo.getItemByPKey(Rig.class, packingListModel.getRigID().intValue());
                if (rig != null) {
                    tvRig.setText(rig.getName());
                }
            }
        }

        TextView tvShipment = (TextView) findViewById(R.id.tv_packinglistShipment);
        tvShipment.setText(packingListModel.getShippingDateFormatted());
    }

    private void loadItems() {
        detailGroups = packingListGroupRepo.getAllGroupsForPackingList(packingListModel.getPKey());
        plDetailsModels.clear();
        plDetailsModels.addAll(plDBQueryService.getPackingListDetails(packingListModel.getPKey().intValue()));
        // With no groups there is nothing to page through, so the read-tag prompt replaces the
        // tabs and pager.
        if (detailGroups.size() == 0) {
            layReadTag.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            rvViewPager.setVisibility(View.GONE);
        } else {
            layReadTag.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            rvViewPager.setVisibility(View.VISIBLE);
        }
    }

    private void initFooter() {
        PackingListDetailFooterView footer = (PackingListDetailFooterView) footerView;
        // Add is wired on every resume; send and receive are only made visible below and never
        // hidden here.
        footer.getAddBtn().setOnClickListener(view -> addBtnClicked());
        // Status codes below the SENT key mean the list is not sent yet. Sending is offered only
        // from the list's own yard (the one selected in preferences) and only when it has at least
        // one group. Any list at or past SENT gets the receive button instead.
        if (packingListModel.getStatusCode() < PLStatus.SENT.getKey()) {
            if (packingListModel.getYardPKey().intValue() == TruApp.getPreferences().getSelectedYardPKey() &&
                    detailGroups.size() > 0) {
                Button sendBtn = footer.getSendBtn();
                sendBtn.setVisibility(View.VISIBLE);
                sendBtn.setOnClickListener(view -> shofSendConfirmationDialog());
            }
        } else {
            Button receiveBtn = footer.getReceiveBtn();
            receiveBtn.setVisibility(View.VISIBLE);
            receiveBtn.setOnClickListener(view -> receiveBtnClicked());
        }
    }

    /**
     * Matches each detail to its group by comparing the detail's group PKey with the group's PKey.
     * Details whose group key matches no loaded group end up in no page. A group with no details
     * still gets a page with an empty list.
     */
    private void prepareAdapterModels() {
        rvAdapterModels.clear();
        for (PLDetailGroup g : detailGroups) {
            ArrayList<PLDetailAdapterModel> details = new ArrayList<>();
            for (PLDetailAdapterModel det : plDetailsModels) {
                if (det.getPackingListGroupPKey() == g.getPKey().intValue()) {
                    details.add(det);
                }
            }
            rvAdapterModels.add(new PLGroupAdapterModel(g, details));
        }
    }

    private void setupViewPagerAdapter() {

        // Horizontal layout plus PagerSnapHelper makes the RecyclerView behave like a view pager,
        // one group per page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        rvViewPager.setLayoutManager(layoutManager);
        rvViewPagerAdapter = new PLDetailsFragmetRVAdapter(this, rvAdapterModels);
        rvViewPager.setAdapter(rvViewPagerAdapter);

        rvViewPager.setHasFixedSize(true);
        // attachToRecyclerView throws IllegalStateException when a fling listener is already set,
        // and this method runs on every resume. Clearing the previous snap helper's listener
        // first, together with the old scroll listeners, avoids that.
        rvViewPager.setOnFlingListener(null);
        rvViewPager.clearOnScrollListeners();
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvViewPager);


        rvViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Once scrolling settles, the snapped page becomes the active position and its tab
                // is selected.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final View centerView = snapHelper.findSnapView(layoutManager);
                    int pos = layoutManager.getPosition(centerView);
                    // Position is stored before selecting the tab so the tab listener sees no
                    // change and does not scroll the pager again.
                    activeFragmentPos = pos;
                    Log.d(tag, "Snapped Item Position:" + pos);
                    TabLayout.Tab tab = tabLayout.getTabAt(pos);
                    tab.select();
                }
            }

        });
    }

    private void initTabLayout() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Selection only scrolls the pager when it differs from the current page, which
                // stops tab and pager updates from looping.
                if (activeFragmentPos != pos) {
                    activeFragmentPos = pos;
                    setActiveGroupPosition(pos);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setActiveGroupPosition(int pos) {
        rvViewPager.getLayoutManager().scrollToPosition(pos);
    }

    private void updateTabLayout() {
        // Tabs are rebuilt from rvAdapterModels so tab indices line up with pager positions; each
        // addTab selects its tab, so the last group ends up selected and the listener scrolls the
        // pager to it.
        tabLayout.removeAllTabs();
        for (int i = 0; i < rvAdapterModels.size(); i++) {
            PLGroupAdapterModel gam = rvAdapterModels.get(i);
            addTab(gam.getGroup(), gam.getDetails().size());
        }
    }

    /**
     * Move and remove groups get a type label; regular groups hide it.
     */
    private void prepareTabViewHolder(PLTabViewHolder holder, PLDetailGroup gr, int detailsSize) {
        if (gr.getPlDetailGroupType() == PLDetailGroupType.TO_BE_MOVED) {
            holder.type.setText(R.string.packing_list_details_tab_move_label);
            holder.type.setVisibility(View.VISIBLE);
        } else if (gr.getPlDetailGroupType() == PLDetailGroupType.TO_BE_REMOVED) {
            holder.type.setText(R.string.packing_list_details_tab_remove_label);
            holder.type.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.GONE);
        }
        Integer equipmentTypeCode = gr.getEquipmentTypeCode();
        Integer equipmentTypePKey = gr.getEquipmentTypePKey();
        // With neither equipment code nor PKey the title is blank and the description is just the
        // detail count. SUB groups show the SUB short name and the count. Other groups show the
        // equipment PKey as title, and the description holds pipe size, item short name and the
        // count in parentheses. For example, with 12 details and no pipe type found it is the
        // short name followed by " (12)".
        if (equipmentTypeCode == null && equipmentTypePKey == null) {
            holder.title.setText("");
            holder.desc.setText("" + detailsSize);
        } else {
            if (equipmentTypeCode != null && equipmentTypeCode.equals(ItemType.SUB.getKey())) {
                holder.title.setText(ItemType.SUB.getShortName());
                holder.desc.setText("" + detailsSize);
            } else {
                ItemType itemType = ItemType.fromInt(equipmentTypeCode);
                // Repository is chosen by item type and may be null, in which case no pipe type is
                // looked up.
                PipeTypeRepo repo = PipeTypeRepo.getRepoByItemType(this, itemType);
                holder.title.setText(equipmentTypePKey != null ? "" + equipmentTypePKey : "");
                PipeType pt = null;
                if (repo != null && equipmentTypePKey != null) {
                    pt = repo.getItemByPKey(PipeType.class, (int) equipmentTypePKey);
                }
                if (pt != null) {
                    holder.desc.setText(pt.getSize().toString() + " " + itemType.getShortName() + " (" + detailsSize + ")");
                } else {
                    holder.desc.setText(itemType.getShortName() + " (" + detailsSize + ")");
                }
            }
        }
    }

    private void addTab(PLDetailGroup gr, int detailsSize) {
        TabLayout.Tab tab = tabLayout.newTab();
        PLTabViewHolder holder = new PLTabViewHolder();
        // Each tab gets its own inflated layout; the holder is stored as its tag so updateTab can
        // refresh the texts later without searching the view again.
        View customView = getLayoutInflater().inflate(R.layout.packinglist_tab, null);
        holder.title = customView.findViewById(R.id.title);
        holder.desc = customView.findViewById(R.id.desc);
        holder.type = customView.findViewById(R.id.tv_move_type);
        prepareTabViewHolder(holder, gr, detailsSize);
        customView.setTag(holder);
        tab.setCustomView(customView);
        tabLayout.addTab(tab);
        // Selecting the new tab makes the tab listener scroll the pager to it.
        tab.select();
    }

    /**
     * Only works on tabs created by addTab, whose custom view carries a PLTabViewHolder tag.
     */
    private void updateTab(PLGroupAdapterModel gam, int pos) {
        TabLayout.Tab tab = tabLayout.getTabAt(pos);
        View customView = tab.getCustomView();
        PLTabViewHolder holder = (PLTabViewHolder) customView.getTag();
        prepareTabViewHolder(holder, gam.getGroup(), gam.getDetails().size());
    }

    /**
     * Caller keeps the matching rvAdapterModels entry in step with this removal.
     */
    private void removeTab(int pos) {
        tabLayout.removeTabAt(pos);
    }

    /**
     * Creates a packing work list for this packing list, records its id on the stored packing-list
     * row, then opens the work-list screen. If the row cannot be found, the work list is still
     * created but is neither linked nor opened.
     */
    private void addBtnClicked() {
        final WorkListController workListController = new WorkListController(this);
        long workListId = workListController.addPackingWorkList(packingListModel.getRawId(), packingListModel.getPKey());
        PackingList plm = plRepo.getItemByPKey(PackingList.class, packingListModel.getPKey().intValue());
        if (plm != null) {
            // The long id is narrowed to int for the row field.
            plm.setWorkListID((int) workListId);
            plRepo.updateInRaw(plm);
            startActivity(new Intent(TruApp.getContext(), WorkListActivity.class));
        }
    }

    // region Send btn inner logic

    private void shofSendConfirmationDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        sendBtnClicked();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        showDialog(listener, R.string.packing_list_send_confirm_msg, R.string.btn_yes, R.string.no);
    }

    /**
     * Footer is refreshed right after the helper changes the list's state.
     */
    private void sendBtnClicked() {
        plHelper.sendPackingList(packingListModel.getRawId());
        updateFooterView();
    }

    private void receiveBtnClicked() {
        plHelper.receivePackingList(packingListModel.getRawId());
        updateFooterView();
    }

    // endregion

    // region Sorting

    @Override
    public void onClick(View v) {
        // Only the sort button is registered with this listener in the shown code.
        if (v.getId() == R.id.btn_sort) {
            onSortBtnClicked();
        }
    }

    /**
     * Steps the sorting cycle PKEY, SERIAL, POSITION and wraps around; from index 2 the increment
     * gives 3, which is reset to 0, so PKEY follows POSITION.
     */
    private void onSortBtnClicked() {
        plSortingTypeIndex++;
        if (plSortingTypeIndex >= plSortingTypesArray.length) {
            plSortingTypeIndex = 0;
        }
        plSortingType = plSortingTypesArray[plSortingTypeIndex];

        btnPLSort.setSortMethod(plSortingType);

        switch (plSortingType) {
            case PKEY:
                Toast.makeText(this, R.string.packing_list_details_toast_soting_type_pkey, Toast.LENGTH_LONG).show();
                break;
            case SERIAL:
                Toast.makeText(this, R.string.packing_list_details_toast_soting_type_serial, Toast.LENGTH_LONG).show();
                break;
            case POSITION:
                Toast.makeText(this, R.string.packing_list_details_toast_soting_type_position, Toast.LENGTH_LONG).show();
                break;
        }
        updateGroupsSorting();
    }

    /**
     * Requires the adapter built in setupViewPagerAdapter, which happens on resume before the sort
     * button can be used.
     */
    private void updateGroupsSorting() {
        rvViewPagerAdapter.sortingMethodChanged(plSortingType);
    }

    // endregion

    // region IPLDetailsActivity

    @Override
    public void addMoveGroup(PLDetailGroup originGroup) {
        // Helper returns null when no group was created; in that case nothing is added to the
        // screen.
        PLDetailGroup gr = plHelper.createMoveGroup(originGroup);
        if (gr != null) {
            addNewGroupHolder(gr);
        }
    }

    @Override
    public void addRemoveGroup(PLDetailGroup originGroup) {
        PLDetailGroup gr = plHelper.createRemoveGroup(originGroup);
        if (gr != null) {
            addNewGroupHolder(gr);
        }
    }

    /**
     * Adds a page and tab for a new, still empty group without reloading the screen, then scrolls
     * to it as the last page.
     */
    private void addNewGroupHolder(PLDetailGroup gr) {
        rvAdapterModels.add(new PLGroupAdapterModel(gr, new ArrayList<>()));
        rvViewPagerAdapter.notifyDataSetChanged();
        addTab(gr, 0);
        setActiveGroupPosition(rvAdapterModels.size() - 1);
    }

    /**
     * Holds the group chosen in moveGroup until the dialog answers through moveToPL.
     */
    PLDetailGroup groupToBeMoved;

    @Override
    public void moveGroup(PLDetailGroup group) {
        groupToBeMoved = group;
        // Existing packing lists for the same customer are offered as targets; with none, a new
        // packing list is created straight away.
        ArrayList<PLandRigDtoModel> plsWithRigs = plDBQueryService.getPLsWithRigsForCustomer(packingListModel.getCustomerPKey());
        if (plsWithRigs.size() > 0) {
            showMoveToPLDialog(plsWithRigs);
        } else {
            createNewPLAndAddGroup();
        }
    }

    private void showMoveToPLDialog(ArrayList<PLandRigDtoModel> plsWithRigs) {
        // Key 0 is the "new packing list" entry; every other key is a packing-list PKey. Entries
        // with negative PKeys are left out.
        HashMap<Integer, String> plAndRigTexts = new HashMap<>();
        plAndRigTexts.put(0, getString(R.string.packing_list_move_dialog_list_item_new));
        for (PLandRigDtoModel pair : plsWithRigs) {
            if (pair.getPlPKey() < 0) {
                continue;
            }

            String rig = "no rig";

            // Rig text is used only for a positive rig key; for example PL 42 with rig 7 named
            // "Alpha" reads as the PL label, " 42 ", the rig label, " 7 Alpha".
            if(pair.getRigPKey() > 0){
                rig = getString(R.string.packing_list_move_dialog_list_item_rig) + " " + pair.getRigPKey() + " " + pair.getRigName();
            }

            plAndRigTexts.put(pair.getPlPKey(), getString(R.string.packing_list_move_dialog_list_item_pl_id) + " " + pair.getPlPKey() + " " + rig);
        }

        PLMoveToPLDialog dialog = new PLMoveToPLDialog();
        dialog.config(this, plAndRigTexts);
        dialog.show(getSupportFragmentManager(), null);
    }

    private void createNewPLAndAddGroup() {
        // Moves the held group into a newly created packing list and opens that list.
        long newPlId = plHelper.moveGroupToNewPL(groupToBeMoved);
        openPLwithNewlyAddedDetails(newPlId);
    }

    @Override
    public void moveToPL(int pk) {
        // Positive keys are existing packing lists from the dialog; any other key, including the 0
        // "new" entry, creates a new list.
        if (pk > 0) {
            long plId = plHelper.moveGroupToAnotherPL(pk, groupToBeMoved);
            openPLwithNewlyAddedDetails(plId);
        } else {
            createNewPLAndAddGroup();
        }
    }

    /**
     * Opens another instance of this screen for the target list; the current screen stays on the
     * back stack.
     */
    private void openPLwithNewlyAddedDetails(long plId) {
        Intent intent = new Intent(this, PackingListDetailsActivity.class);
        intent.putExtra("packingListId", plId);
        startActivity(intent);
    }

    @Override
    public void removeGroup(PLDetailGroup group) {
        // Screen is reloaded only when the helper reports that at least one detail was removed.
        long removedDetails = plHelper.removeGroup(group);
        if (removedDetails > 0) {
            updateScreen();
        }
    }

    @Override
    public void revertGroup(PLGroupAdapterModel gm) {
        // Details of the reverted group are first handed back to the group whose PKey is stored on
        // the first detail, so they are not lost from the screen.
        if (gm.getDetails().size() > 0) {
            revertDetailsToOriginFragment(gm.getDetails().get(0).getPackingListGroupPKey(), gm.getDetails());
        }

        // Index is taken before removal so the same position can be used for the tab; the pager
        // then moves to the page before it.
        int pos = rvAdapterModels.indexOf(gm);

        rvAdapterModels.remove(gm);
        rvViewPagerAdapter.notifyDataSetChanged();
        plHelper.revertGroup(gm.getGroup());
        setActiveGroupPosition(pos - 1);
        removeTab(pos);
    }

    @Override
    public void revertDetailsToOriginFragment(int packingListGroupPKey, ArrayList<PLDetailAdapterModel> details) {
        // If no group matches the key, nothing is added and the pager scrolls to the first page.
        int pos = 0;
        for (int i = 0; i < rvAdapterModels.size(); i++) {
            PLGroupAdapterModel gm = rvAdapterModels.get(i);
            if (gm.getGroup().getPKey() != null && gm.getGroup().getPKey().intValue() == packingListGroupPKey) {
                gm.getDetails().addAll(details);
                pos = i;
                updateTab(gm, pos);
                break;
            }
        }
        rvViewPagerAdapter.notifyDataSetChanged();
        setActiveGroupPosition(pos);
    }
    // endregion

    // region RFID tag result

    @Override
    public void newRFIDFetched(String rfid) {
        // Scans are ignored until groups exist and while the active page is a regular group; only
        // move and remove groups collect scanned details.
        if (rvAdapterModels.size() <= 0) {
            return;
        }

        PLGroupAdapterModel activeGroupAdapterModel = rvAdapterModels.get(activeFragmentPos);
        if (activeGroupAdapterModel.getGroup().getPlDetailGroupType() == PLDetailGroupType.REGULAR) {
            return;
        }

        // Base handling runs only for scans this screen accepts.
        super.newRFIDFetched(rfid);

        for (PLDetailAdapterModel detailsModel : plDetailsModels) {
            if (detailsModel.getRfid().equals(rfid)) {
                // Origin group key is read before the move so the detail can be taken out of its
                // old page afterwards.
                int origGroupPKey = detailsModel.getPackingListGroupPKey();
                boolean res = plHelper.moveDetailToActiveGroup(detailsModel, activeGroupAdapterModel.getGroup());
                if (res) {
                    // On success the detail moves in memory too: it is added to the active group,
                    // removed from its origin group, both tabs' counts are refreshed and the
                    // adapter is notified.
                    activeGroupAdapterModel.getDetails().add(detailsModel);
                    updateTab(activeGroupAdapterModel, activeFragmentPos);
                    for (int i = 0; i < rvAdapterModels.size(); i++) {
                        PLGroupAdapterModel gm = rvAdapterModels.get(i);
                        if (gm.getGroup().getPKey() != null &&
                                gm.getGroup().getPKey().intValue() == origGroupPKey) {
                            gm.getDetails().remove(detailsModel);
                            updateTab(gm, i);
                            break;
                        }
                    }
                    rvViewPagerAdapter.notifyDataSetChanged();
                    break;
                } else {
                    // Failure only shows a toast; the in-memory groups stay as they were.
                    Toast.makeText(this, R.string.packing_list_details_toast_error_msg, Toast.LENGTH_LONG).show();
                }
                // Only the first detail with a matching RFID is handled, whether or not the move
                // worked.
                break;
            }
        }

    }

    /**
     * Progress updates are ignored on this screen.
     */
    @Override
    public void onProgressChanged(int progress) {
    }

    // endregion
}
