package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.work.orders.WorkOrdersActivity;
import nov.tuboscope.truasset.app.TruApp;

/**
 * The main menu and the list of unsynced changes open with the views their code binds.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuAndRevertScreensTest {

    @Test
    public void mainMenuOpensAFeatureScreenFromItsButton() {
        // With the data already loaded, resuming the menu starts no download.
        TruApp.getPreferences().setInitialDataLoaded(true);
        TruApp.getPreferences().setForceUpdateNeeded(false);
        TruApp.getPreferences().setAssetsLocationDataChangedUpdateNeeded(false);
        MainMenuActivity activity = open(MainMenuActivity.class);

        for (int id : new int[]{R.id.btn_find_order, R.id.btn_pair_rfid_item, R.id.btn_inventory,
                R.id.btn_packing_list, R.id.btn_search_assets, R.id.btn_length_reports}) {
            assertNotNull(activity.findViewById(id));
        }
        activity.findViewById(R.id.btn_workorders).performClick();
        assertEquals(WorkOrdersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void revertChangesListsEveryKindOfChangeAndHidesAnUnchangedUser() {
        RevertChangesActivity activity = open(RevertChangesActivity.class);

        for (int id : new int[]{R.id.rv_items, R.id.rv_rfid_items, R.id.rv_worklist_items, R.id.rv_unbundle_items,
                R.id.rv_batches, R.id.rv_workorders, R.id.rv_packinglists, R.id.rv_locations, R.id.rv_length_reports}) {
            assertNotNull(((RecyclerView) activity.findViewById(id)).getAdapter());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.lay_user_changes).getVisibility());
        assertNotNull(activity.findViewById(R.id.btn_commit));
        assertNotNull(activity.findViewById(R.id.btn_cancel));
    }
}
