package nov.tuboscope.truasset.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.AppPreferences;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;

@RunWith(RobolectricTestRunner.class)
public class DateAndArrayConversionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clientTimeStampsRoundTripAndServerDatesParse() {
        String stamp = DateFormatHelperUtil.prepareUpdateTimeStamp();
        assertEquals(stamp, DateFormatHelperUtil.convertDateToStr(DateFormatHelperUtil.parseDateFromString(stamp)));
        Date serverDate = DateFormatHelperUtil.parseDateFromString("2021-03-05T10:20:30");
        assertEquals("2021-03-05T10:20:30.000Z", DateFormatHelperUtil.convertDateToStr(serverDate));
        assertNull(DateFormatHelperUtil.parseDateFromString("not a date"));
    }

    @Test
    public void okAssetTurnsYellowSixMonthsAfterItsLengthReport() {
        AssetStatusColorUtil util = new AssetStatusColorUtil(context);
        int ok = RFIDItemStatus.OK.getKey();
        String sevenMonthsAgo = DateFormatHelperUtil.convertDateToStr(DateFormatHelperUtil.addMonth(new Date(), -7));
        String fiveMonthsAgo = DateFormatHelperUtil.convertDateToStr(DateFormatHelperUtil.addMonth(new Date(), -5));
        assertEquals(ContextCompat.getColor(context, R.color.yellow), util.getBkgColorByStatus(ok, sevenMonthsAgo, false));
        assertEquals(ContextCompat.getColor(context, R.color.asset_bkg_color_status_ok), util.getBkgColorByStatus(ok, fiveMonthsAgo, false));
    }

    @Test
    public void customerArraysSurviveThePreferences() {
        AppPreferences preferences = AppPreferences.getInstance(context);
        assertArrayEquals(new int[0], preferences.getTDUserCustomers());
        preferences.setTDUserCustomers(new int[]{3, 7});
        assertArrayEquals(new int[]{3, 7}, preferences.getTDUserCustomers());
        preferences.setTDUserCustomers(new int[0]);
        assertArrayEquals(new int[0], preferences.getTDUserCustomers());
    }
}
