package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.storeCustomer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.subpipetypes.SubPipeTypesActivity;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.db.repo.DepartmentRepo;
import nov.tuboscope.truasset.db.repo.LocationRepo;
import nov.tuboscope.truasset.models.Department;
import nov.tuboscope.truasset.models.enums.CustomersPickerSelectionModes;
import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.models.filters.InventoryFilter;
import nov.tuboscope.truasset.models.updateble.Location;
import nov.tuboscope.truasset.views.custom.CustomPINView;
import nov.tuboscope.truasset.views.footer.AddAssetsManuallyFooterView;
import nov.tuboscope.truasset.views.pickers.CustomersPicker;

/**
 * The user screens and the pickers opened for a result come up with the views their code binds.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAndPickerScreensTest {

    private Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void changeUserShowsTheRegionAndTheUsersList() {
        TruApp.getPreferences().setRegionName("Houston");
        ChangeUserActivity activity = open(ChangeUserActivity.class);

        assertEquals("Houston", ((TextView) activity.findViewById(R.id.tv_region_value)).getText().toString());
        // Position 0 is the "Unknown user" entry.
        assertEquals("Unknown user", ((Spinner) activity.findViewById(R.id.list_users)).getAdapter().getItem(0));
        assertNotNull((EditText) activity.findViewById(R.id.et_userPkey));
        assertNotNull(activity.findViewById(R.id.btn_done));
    }

    @Test
    public void changePinStartsWithTheChangeButtonDisabled() {
        ChangeUserPinActivity activity = open(ChangeUserPinActivity.class);

        for (int id : new int[]{R.id.old_pin, R.id.new_pin_1, R.id.new_pin_2}) {
            assertNotNull((CustomPINView) activity.findViewById(id));
        }
        assertFalse(((Button) activity.findViewById(R.id.btn_change)).isEnabled());
    }

    @Test
    public void customerSelectorShowsRegionsSearchAndCustomers() {
        Department region = new Department();
        region.setPKey(3);
        region.setName("Gulf");
        region.setTypeCode(2);
        new DepartmentRepo(RuntimeEnvironment.getApplication()).upsert(region);

        Intent intent = intent(CustomerSelectorActivity.class).putExtra("RegionPKey", 3);
        CustomerSelectorActivity activity = open(CustomerSelectorActivity.class, intent);

        assertEquals(1, ((Spinner) activity.findViewById(R.id.sp_region)).getAdapter().getCount());
        assertNotNull(((RecyclerView) activity.findViewById(R.id.list_view)).getAdapter());
        assertNotNull((EditText) activity.findViewById(R.id.et_search_view));
    }

    @Test
    public void findCustomersCountsTheCustomersOfTheRegion() {
        Intent intent = intent(FindCustomersActivity.class)
                .putExtra(CustomersPicker.CUSTOMERS_SELECTION_MODE, CustomersPickerSelectionModes.CustomersForDepartment.getKey());
        FindCustomersActivity activity = open(FindCustomersActivity.class, intent);

        assertNotNull(((ListView) activity.findViewById(R.id.lv_customers)).getAdapter());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_filtered_count)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_filtered_total_count)).getText().toString());
        assertNotNull((TextView) activity.findViewById(R.id.tv_filter_info));
        assertNotNull((TextView) activity.findViewById(R.id.tv_customer_info));
    }

    @Test
    public void pipeTypeSelectorShowsItsEightFiltersAndTheList() {
        Intent intent = intent(PipeTypeSelectorActivity.class).putExtra("ItemTypePKey", ItemType.DRILLPIPE.getKey());
        PipeTypeSelectorActivity activity = open(PipeTypeSelectorActivity.class, intent);

        for (int id : new int[]{R.id.sp_size, R.id.sp_tooljntid, R.id.sp_tooljntod, R.id.sp_connection,
                R.id.sp_norm_wall, R.id.sp_grade, R.id.sp_weight, R.id.sp_range}) {
            assertNotNull(((Spinner) activity.findViewById(id)).getAdapter());
        }
        assertNotNull(((RecyclerView) activity.findViewById(R.id.list_view)).getAdapter());
    }

    @Test
    public void subPipeTypesListsAndCountsTheSubTypes() {
        Intent intent = intent(SubPipeTypesActivity.class).putExtra("ItemTypePKey", ItemType.DRILLPIPE.getKey());
        SubPipeTypesActivity activity = open(SubPipeTypesActivity.class, intent);

        assertNotNull(((ListView) activity.findViewById(R.id.lv_sub_pipe_types)).getAdapter());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_filtered_count)).getText().toString());
        assertNotNull((EditText) activity.findViewById(R.id.et_search_view));
    }

    @Test
    public void editLocationShowsTheLocationAndItsTags() {
        Location location = new Location();
        location.setPKey(5);
        location.setName("Rack A");
        location.setRFIDs(new ArrayList<>());
        new LocationRepo(RuntimeEnvironment.getApplication()).upsert(location);

        Intent intent = intent(EditLocationActivity.class).putExtra("PKey", 5);
        EditLocationActivity activity = open(EditLocationActivity.class, intent);

        assertEquals("Rack A", ((TextView) activity.findViewById(R.id.tv_location_name)).getText().toString());
        assertNotNull(((RecyclerView) activity.findViewById(R.id.rv_items)).getAdapter());
        assertTrue(activity.findViewById(R.id.btn_edit).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.img_rfid_status).hasOnClickListeners());
    }

    @Test
    public void findAssetsDescribesItsFilterAndOffersTheAddButton() {
        storeCustomer(12, "Yard A");

        InventoryFilter filter = new InventoryFilter(false, 12, ItemType.DRILLPIPE.getKey(), null,
                null, null, null, null, null);
        Intent intent = intent(FindAssetsActivity.class)
                .putExtra(FindAssetsActivity.ASSET_FILTER_PARAM, filter)
                .putExtra("rawId", 1L);
        FindAssetsActivity activity = open(FindAssetsActivity.class, intent);

        assertEquals(" (12) - Yard A", ((TextView) activity.findViewById(R.id.tv_customer_info)).getText().toString());
        assertNotNull(((ListView) activity.findViewById(R.id.unbundle_assets)).getAdapter());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_checked_count)).getText().toString());
        assertNotNull((CheckBox) activity.findViewById(R.id.checkbox_check_all));
        assertTrue(((AddAssetsManuallyFooterView) activity.findViewById(R.id.footer)).getAddAssetsBtn().hasOnClickListeners());
    }
}
