/*
 * Serves as the app's home screen. Seven buttons each open a feature activity, and an RFID read
 * that becomes available jumps straight to asset information. Every resume checks stored
 * preferences and starts at most one data-sync job. onCreate inflates the layout before initViews
 * looks up the buttons, which all share this activity as their click listener, so onClick
 * dispatches on the view id. The sync jobs get the inherited progressDialog, and the inherited
 * progress callback is left empty here.
 */
package nov.tuboscope.truasset.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.assetinformation.AssetInformationActivity;
import nov.tuboscope.truasset.activities.inventory.InventoryActivity;
import nov.tuboscope.truasset.activities.lengthreport.LengthReportsActivity;
import nov.tuboscope.truasset.activities.packinglist.PackingListActivity;
import nov.tuboscope.truasset.activities.pair.rfid.PairRFIDItemActivity;
import nov.tuboscope.truasset.activities.repair.orders.RepairOrdersActivity;
import nov.tuboscope.truasset.activities.search.assets.SearchAssetActivity;
import nov.tuboscope.truasset.activities.work.orders.WorkOrdersActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.network.initial.InitialAssetsLoader;
import nov.tuboscope.truasset.network.initial.InitialDataManager;
import nov.tuboscope.truasset.network.update.UpdateManager;

public class MainMenuActivity extends GenericRFIDAvailableActivity implements View.OnClickListener {
    private static final String tag = MainMenuActivity.class.getSimpleName();

    /**
     * Assigned in initViews, so they are null until onCreate has set the content view.
     */
    Button workOrdersBtn;
    Button inventoryBtn;
    Button packinglistBtn;
    Button searchAssetsBtn;
    Button pairRfidItem;
    Button findRepairOrderBtn;
    Button lengthReports;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_menu_activity);
        // Must follow setContentView, because the lookups in initViews search the inflated
        // main_menu_activity layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.header).invalidate();
        setupLanguage();
        // The checks run in priority order and at most one job starts per resume: a missing
        // initial load wins over a forced update, which wins over an asset-location refresh. Since
        // this runs on every resume, coming back from any feature screen repeats the check until
        // the preference flags change.
        if (!TruApp.getPreferences().isInitialDataLoaded()) {
            Toast.makeText(this, getString(R.string.toast_initial_data_loading_started), Toast.LENGTH_LONG).show();
            // A new manager is built on each resume that needs one, and it shares the inherited
            // progressDialog for its progress display.
            InitialDataManager dataManager = new InitialDataManager(this, progressDialog);
            dataManager.forceInitialFilesLoading();
        } else {
            if (TruApp.getPreferences().isForceUpdateNeeded()) {
                Toast.makeText(this, getString(R.string.toast_app_info_updating_started), Toast.LENGTH_SHORT).show();
                UpdateManager updateManager = new UpdateManager(this, progressDialog);
                updateManager.forceUpdateAppData();
            }
            else if(TruApp.getPreferences().isAssetsLocationDataChangedUpdateNeeded())
            {
                // Runs only when initial data is loaded and no forced update is pending.
                InitialAssetsLoader assetsLoader = new InitialAssetsLoader(this, progressDialog);
                assetsLoader.updateAssetsLocationDateChanged();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only forwards to the superclass and adds no focus-specific behaviour.
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void initViews() {
        // Runs first so the base class sets up its own views. Each button id must exist in
        // main_menu_activity, because findViewById returns null for a missing id and
        // setOnClickListener would then throw.
        super.initViews();
        findRepairOrderBtn = (Button) findViewById(R.id.btn_find_order);
        workOrdersBtn = (Button) findViewById(R.id.btn_workorders);
        pairRfidItem = (Button) findViewById(R.id.btn_pair_rfid_item);
        inventoryBtn = (Button) findViewById(R.id.btn_inventory);
        packinglistBtn = (Button) findViewById(R.id.btn_packing_list);
        searchAssetsBtn = (Button) findViewById(R.id.btn_search_assets);
        lengthReports = (Button) findViewById(R.id.btn_length_reports);
        findRepairOrderBtn.setOnClickListener(this);
        workOrdersBtn.setOnClickListener(this);
        pairRfidItem.setOnClickListener(this);
        inventoryBtn.setOnClickListener(this);
        packinglistBtn.setOnClickListener(this);
        searchAssetsBtn.setOnClickListener(this);
        lengthReports.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and a view whose id is not listed does nothing.
        switch (v.getId()) {
            case R.id.btn_find_order:
                openFindRepairOrderActivity();
                break;
            case R.id.btn_workorders:
                openWorkOrdersActivity();
                break;
            case R.id.btn_pair_rfid_item:
                openPairRFIDItemActivity();
                break;
            case R.id.btn_inventory:
                openInventoryActivity();
                break;
            case R.id.btn_packing_list:
                openPackinglistActivity();
                break;
            case R.id.btn_search_assets:
                openSearchAssetActivity();
                break;
            case R.id.btn_length_reports:
                openLengthReportsActivity();
                break;
        }
    }

    @Override
    protected void newRFIDAvailable() {
        openAssetInformationActivity();
    }

    private void openAssetInformationActivity() {
        // Each open method follows this pattern: an explicit intent built with the application
        // context from TruApp, with no extras, started from this activity.
        Intent intent = new Intent(TruApp.getContext(), AssetInformationActivity.class);
        startActivity(intent);
    }

    private void openWorkOrdersActivity() {
        Intent intent = new Intent(TruApp.getContext(), WorkOrdersActivity.class);
        startActivity(intent);
    }

    private void openPairRFIDItemActivity() {
        Intent intent = new Intent(TruApp.getContext(), PairRFIDItemActivity.class);
        startActivity(intent);
    }

    private void openFindRepairOrderActivity() {
        Intent intent = new Intent(TruApp.getContext(), RepairOrdersActivity.class);
        startActivity(intent);
    }

    private void openInventoryActivity() {
        Intent intent = new Intent(TruApp.getContext(), InventoryActivity.class);
        startActivity(intent);
    }

    private void openPackinglistActivity() {
        Intent intent = new Intent(TruApp.getContext(), PackingListActivity.class);
        startActivity(intent);
    }

    private void openSearchAssetActivity() {
        Intent intent = new Intent(TruApp.getContext(), SearchAssetActivity.class);
        startActivity(intent);
    }

    private void openLengthReportsActivity() {
        Intent intent = new Intent(TruApp.getContext(), LengthReportsActivity.class);
        startActivity(intent);
    }

    /**
     * Left empty, so progress reported through this callback changes nothing on the menu.
     */
    @Override
    public void onProgressChanged(int percentage) {

    }
}
