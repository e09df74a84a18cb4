package nov.tuboscope.truasset.activities;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Adds no behaviour of its own to the library's CaptureActivity.
 */
public class QRCaptureActivityPortrait extends CaptureActivity {
    /* just extend capture activity */
}
