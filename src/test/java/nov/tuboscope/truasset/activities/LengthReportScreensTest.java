package nov.tuboscope.truasset.activities;

import static nov.tuboscope.truasset.TestData.open;
import static nov.tuboscope.truasset.TestData.storeCustomer;
import static nov.tuboscope.truasset.TestData.storeLengthReport;
import static nov.tuboscope.truasset.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.lengthreport.LengthReportDetailsActivity;
import nov.tuboscope.truasset.activities.lengthreport.LengthReportsActivity;
import nov.tuboscope.truasset.db.repo.lengthreports.LengthReportDetailsRepo;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReport;
import nov.tuboscope.truasset.models.updateble.lengthreport.LengthReportDetail;

/**
 * The length report list opened from the main menu, and one report's details opened from a row.
 */
@RunWith(RobolectricTestRunner.class)
public class LengthReportScreensTest {

    private Context context;
    private LengthReport report;

    @Before
    public void storeReport() {
        context = RuntimeEnvironment.getApplication();
        storeCustomer(7, "Acme");
        report = storeLengthReport();
    }

    @Test
    public void listShowsStoredReport() {
        LengthReportsActivity activity = open(LengthReportsActivity.class);
        View row = firstRow(activity.findViewById(R.id.rv_length_reports));
        assertEquals("WO-51", text(row, R.id.tv_wo));
    }

    @Test
    public void detailsShowReportAndItsMeasuredPipe() {
        LengthReportDetail detail = new LengthReportDetail();
        detail.setPKeyLengthReport(report.getPKey());
        detail.setArchiveNo("A-9");
        detail.setLength(9.5);
        new LengthReportDetailsRepo(context).insertItem(detail);

        Intent intent = new Intent(context, LengthReportDetailsActivity.class);
        intent.putExtra("rawId", report.getRawId());
        LengthReportDetailsActivity activity = open(LengthReportDetailsActivity.class, intent);
        assertEquals("WO-51", ((TextView) activity.findViewById(R.id.tv_wo)).getText().toString());
        assertEquals("A-9", text(firstRow(activity.findViewById(R.id.rv_items)), R.id.tv_archive_no));
    }

    private static View firstRow(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(0);
    }
}
