/*
 * Checks that an OK asset's background colour depends on the age of the date it is given: seven
 * months back gives yellow, five months back gives the normal OK colour.
 */
package nov.tuboscope.truasset.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.models.enums.RFIDItemStatus;

@RunWith(RobolectricTestRunner.class)
public class AssetStatusColorUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void okAssetTurnsYellowSixMonthsAfterItsLengthReport() {
        AssetStatusColorUtil util = new AssetStatusColorUtil(context);
        int ok = RFIDItemStatus.OK.getKey();
        // Dates are written with the app's own formatter so the util reads them as it would stored
        // values; the two ages sit on either side of the threshold being tested.
        String sevenMonthsAgo = DateFormatHelperUtil.convertDateToStr(DateFormatHelperUtil.addMonth(new Date(), -7));
        String fiveMonthsAgo = DateFormatHelperUtil.convertDateToStr(DateFormatHelperUtil.addMonth(new Date(), -5));
        assertEquals(ContextCompat.getColor(context, R.color.yellow), util.getBkgColorByStatus(ok, sevenMonthsAgo, false));
        assertEquals(ContextCompat.getColor(context, R.color.asset_bkg_color_status_ok), util.getBkgColorByStatus(ok, fiveMonthsAgo, false));
    }
}
