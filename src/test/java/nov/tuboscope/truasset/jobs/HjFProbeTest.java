package nov.tuboscope.truasset.jobs;

import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.repair.details.RepairItemDetailsActivityEW;
import nov.tuboscope.truasset.activities.repair.items.RepairItemsActivity;
import nov.tuboscope.truasset.db.repo.repair.RepairItemRepoCoating;
import nov.tuboscope.truasset.db.repo.worklist.WLRepairRepo;
import nov.tuboscope.truasset.models.enums.service.RepairType;
import nov.tuboscope.truasset.models.repair.RepairItemCoating;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HjFProbeTest {
    @Before
    public void setUp() throws Exception {
        AssetJobsTest.mainMenu();
    }

    @Test
    public void probe41() throws Exception {
        Activity items = open(RepairItemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairItemsActivity.class).putExtra("PKey", 9301));
        System.out.println("P41 before wl=" + new WLRepairRepo(items).getWorklistsForType(RepairType.HARDBANDING.getKey()).size());
        waitFor(() -> false && addButton(items) != null);
        RecyclerView list = items.findViewById(R.id.list);
        System.out.println("P41 list=" + list + " children=" + (list == null ? -1 : list.getChildCount()) + " btn=" + addButton(items) + " shown=" + (addButton(items) == null ? null : addButton(items).isShown()));
        Dialog before = ShadowDialog.getLatestDialog();
        addButton(items).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("P41 dialog before=" + before + " after=" + d + " showing=" + (d == null ? null : d.isShowing()));
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("P41 after wl=" + new WLRepairRepo(items).getWorklistsForType(RepairType.HARDBANDING.getKey()).size());
        System.out.println("P41 all wl types=" + new WLRepairRepo(items).getWorklistsForType(0).size() + "," + new WLRepairRepo(items).getWorklistsForType(10).size());
    }

    @Test
    public void probe42() throws Exception {
        Activity items = open(RepairItemsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairItemsActivity.class).putExtra("PKey", 9303));
        waitFor(() -> false);
        CheckBox all = items.findViewById(R.id.checkbox_check_all);
        System.out.println("P42 all=" + all + " shown=" + all.isShown() + " list children=" + ((RecyclerView) items.findViewById(R.id.list)).getChildCount());
        all.setChecked(true);
        items.findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog apply = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("P42 dialog=" + apply + " et=" + apply.findViewById(R.id.edit_text));
        ((EditText) apply.findViewById(R.id.edit_text)).setText("Epoxy");
        apply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RepairItemCoating stored = (RepairItemCoating) new RepairItemRepoCoating(items).getRepairItem(9313);
        System.out.println("P42 stored=" + stored + " type=" + (stored == null ? null : stored.getCoatingTypeApplied()) + " applied=" + (stored == null ? null : stored.isCoatingApplied()));
    }

    @Test
    public void probeEW() throws Exception {
        Activity ew = open(RepairItemDetailsActivityEW.class,
                new Intent(RuntimeEnvironment.getApplication(), RepairItemDetailsActivityEW.class).putExtra("PKey", 9314));
        waitFor(() -> false);
        for (int id : new int[]{R.id.sp_pin_coil_feedback, R.id.sp_box_coil_feedback, R.id.sp_data_cable_feedback, R.id.sp_net_pulse_feedback}) {
            Spinner spinner = ew.findViewById(id);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < spinner.getCount(); i++) sb.append(spinner.getItemAtPosition(i)).append('|');
            System.out.println("PEW spinner " + id + " count=" + spinner.getCount() + " sel=" + spinner.getSelectedItemPosition() + " items=" + sb);
        }
    }

    private static View addButton(Activity items) {
        RecyclerView list = items.findViewById(R.id.list);
        return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.btn_add);
    }
}
