package nov.tuboscope.truasset.activities.work.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.GenericRFIDAvailableActivity;
import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.adapters.work.order.WorkOrderActivityViewPagerAdapter;
import nov.tuboscope.truasset.adapters.work.order.WorkOrderActivityViewPagerAssetsHolder;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityAssetAdapterModel;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityFragmentPagerModel;
import nov.tuboscope.truasset.adapters.work.order.models.WorkOrderActivityFragmentPagerModel.PagerType;
import nov.tuboscope.truasset.models.updateble.workorder.WorkOrderDetail;
import nov.tuboscope.truasset.utils.batch.OnBatchItemClickController;
import nov.tuboscope.truasset.views.dialogs.relocate.RelocateAssetsDialog;
import nov.tuboscope.truasset.views.dialogs.work.WorkOrderActivityAddBatchDialog;
import nov.tuboscope.truasset.views.dialogs.work.WorkOrderActivityBatchDialogsCreator;
import nov.tuboscope.truasset.views.footer.WorkOrderDetailsFooterView;

/**
 * Shows one work order, given by the "PKey" extra, with its assets and its batches on two pages.
 * On the assets page the footer relocates the checked assets; on the batches page it adds a batch.
 * Batch rows act through OnBatchItemClickController, which commits through the presenter.
 */
public class WorkOrderActivity extends GenericRFIDAvailableActivity implements WorkOrderActivityContract.View,
        WorkOrderActivityViewPagerAdapter.OnAssetItemClickListener, View.OnClickListener {

    private static final String tag = WorkOrderActivity.class.getSimpleName();

    private TextView tvTitle;
    private TextView tvDescription;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private WorkOrderActivityViewPagerAdapter viewPagerAdapter;

    private ItemsUpdateReceiver itemsUpdateReceiver = new ItemsUpdateReceiver();

    private WorkOrderActivityViewModel viewModel;
    private WorkOrderActivityPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.work_order_activity);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        int woPKey = getIntent().getIntExtra("PKey", 0);

        // Values posted by the loader's background tasks arrive here on the main thread while
        // this activity is at least started.
        viewModel = new WorkOrderActivityViewModel();
        viewModel.woPKey = woPKey;
        viewModel.workOrder.observe(this, workOrder -> workOrderModified());
        viewModel.assets.observe(this, assets -> assetsModified());
        viewModel.batches.observe(this, batches -> batchesModified());
        viewModel.checkedAssets.observe(this, checkedAssets -> checkedAssetsModified());
        // The assets page posts its search text here; the loader reads it back from the view model.
        viewModel.searchString.observe(this, searchString -> presenter.loadAssets());

        // The key and the view model must be set before onResume calls bindView, because bindView
        // starts loading with them.
        presenter = new WorkOrderActivityPresenter(this);
        presenter.setWOPKey(woPKey);
        presenter.setViewModel(viewModel);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        getFooter().getRelocateAssetsButton().setOnClickListener(this);
        getFooter().getAddBatchButton().setOnClickListener(this);

        tvTitle = findViewById(R.id.tv_work_order_title);
        tvDescription = findViewById(R.id.tv_work_order_desc);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);

        WorkOrderActivityBatchDialogsCreator dialogsCreator = new WorkOrderActivityBatchDialogsCreator(this, this,
                getSupportFragmentManager());
        OnBatchItemClickController onBatchItemClickController = new OnBatchItemClickController(this, dialogsCreator,
                presenter);

        // Pages are added before the adapter is attached, each at the position equal to its type.
        viewPagerAdapter = new WorkOrderActivityViewPagerAdapter(this, onBatchItemClickController, viewModel);
        viewPagerAdapter.addPageModel(new WorkOrderActivityFragmentPagerModel(PagerType.ASSETS_HOLDER));
        viewPagerAdapter.addPageModel(new WorkOrderActivityFragmentPagerModel(PagerType.BATCHES_HOLDER));
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateFooterButtons();
            }
        });

        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(viewPagerAdapter.getItemType(position) == PagerType.ASSETS_HOLDER ? R.string.assets : R.string.batches)
        ).attach();

        updateFooterButtons();
        checkedAssetsModified();
    }

    private void workOrderModified() {
        WorkOrderDetail workOrder = viewModel.workOrder.getValue();

        // Null when no work order has the key; the screen then stays empty.
        if (workOrder != null) {
            tvTitle.setText(workOrder.constructTitle());
            tvDescription.setText(workOrder.constructDescription());
        }

        updateFooterButtons();
    }

    /**
     * A page that does not exist yet reads the loaded list when it is bound, so only a shown page
     * is refreshed here.
     */
    private void assetsModified() {
        WorkOrderActivityViewPagerAssetsHolder assetsHolder = viewPagerAdapter.getAssetsHolder();
        if (assetsHolder != null) {
            WorkOrderDetail workOrder = viewModel.workOrder.getValue();
            assetsHolder.setAssetsList(viewModel.assets, workOrder != null ? workOrder.getAssetCount() : 0);
        }
    }

    /**
     * The batches page is bound again with the loaded list; its diffed update compares batch keys
     * only, so it would not show an edited or relocated batch. With a payload the page is bound
     * again in place, where a plain change would build a new page beside the old one.
     */
    private void batchesModified() {
        viewPagerAdapter.notifyItemChanged(PagerType.BATCHES_HOLDER.getType(), viewModel.batches);
    }

    private void checkedAssetsModified() {
        ArrayList<WorkOrderActivityAssetAdapterModel> checkedAssets = viewModel.checkedAssets.getValue();
        getFooter().getRelocateAssetsButton().setEnabled(checkedAssets != null && checkedAssets.size() > 0);
    }

    /**
     * Relocate is offered on the assets page and add batch on the batches page. A batch is added
     * to the loaded work order, so add batch stays disabled until it is loaded.
     */
    private void updateFooterButtons() {
        if (viewPagerAdapter.getItemType(viewPager.getCurrentItem()) == PagerType.ASSETS_HOLDER) {
            getFooter().setAssetsType(true);
        } else {
            getFooter().setBatchestype(viewModel.workOrder.getValue() != null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Binding reloads the work order, its assets and its batches on every resume, so changes
        // made on other screens show on return.
        presenter.bindView(this, progressDialog);

        // Batch changes (add, edit, relocate, revert) are broadcast by BatchRepo. Registered only
        // while resumed and paired with the unregister in onPause.
        registerReceiver(itemsUpdateReceiver, new IntentFilter("nov.tuboscope.truasset.ACTION_UPDATE_ITEMS"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        presenter.unbindView();

        unregisterReceiver(itemsUpdateReceiver);
    }

    /**
     * Called when a commit or an update from the server finishes.
     */
    @Override
    public void update() {
        super.update();
        presenter.loadAllData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_variable_1) {
            showRelocateAssetsDialog();
        } else if (view.getId() == R.id.btn_variable_2) {
            showAddBatchDialog();
        }
    }

    private void showRelocateAssetsDialog() {
        ArrayList<String> assetRfids = new ArrayList<>();
        for (WorkOrderActivityAssetAdapterModel asset : viewModel.checkedAssets.getValue()) {
            assetRfids.add(asset.getRfid());
        }
        RelocateAssetsDialog relocateAssetsDialog = new RelocateAssetsDialog();
        relocateAssetsDialog.setEnvironment(assetRfids);
        relocateAssetsDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * The stored batch is broadcast by BatchRepo, and the receiver reloads the list.
     */
    private void showAddBatchDialog() {
        WorkOrderActivityAddBatchDialog addBatchDialog = new WorkOrderActivityAddBatchDialog(this, viewModel.workOrder.getValue());
        addBatchDialog.show();
    }

    @Override
    public void onAssetItemClick(String itemRfid) {
        Intent intent = new Intent(this, AssetInformationActivity.class);
        intent.putExtra("RFID", itemRfid);
        startActivity(intent);
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    public WorkOrderDetailsFooterView getFooter() {
        return (WorkOrderDetailsFooterView) this.footerView;
    }

    class ItemsUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag, "onReceive intent: " + intent.getAction());

            presenter.loadAllData();
        }
    }
}
