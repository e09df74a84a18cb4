/*
 * Shows the final first-time-setup summary of region, measurement unit and RFID reader, read from
 * preferences. Its single button marks setup as finished, flags a forced update and logged-in
 * start, then opens the main menu and closes the summary.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.MainMenuActivity;
import nov.tuboscope.truasset.app.TruApp;

public class StepCompleteActivity extends BaseAppActivity implements View.OnClickListener {

    private TextView btnMainMenu;


    private TextView regionTV;
    private TextView measurementTV;
    private TextView rfidReaderTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_time_setup_completed);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The shared next button from the layout is relabelled as the main-menu button, and the
        // back button is hidden so setup can only end here.
        btnMainMenu = (TextView) findViewById(R.id.btn_next);
        btnMainMenu.setOnClickListener(this);
        btnMainMenu.setText(R.string.main_menu);

        findViewById(R.id.btn_back).setVisibility(View.GONE);

        regionTV = (TextView) findViewById(R.id.tv_region_value);
        measurementTV = (TextView) findViewById(R.id.tv_measurement_value);
        rfidReaderTV = (TextView) findViewById(R.id.tv_rfid_reader_value);

        regionTV.setText(TruApp.getPreferences().getRegionName());
        measurementTV.setText(TruApp.getPreferences().getMeasurement());
        rfidReaderTV.setText(TruApp.getPreferences().getRfidReader());
    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // The flags are written before the main menu starts. finish() then removes the summary
            // from the back stack.
            TruApp.getPreferences().setFirstTimeSetupFinished(true);
            TruApp.getPreferences().setForceUpdateNeeded(true);
            TruApp.setAppStartedAndLogged(true);

            Intent nextStepIntent = new Intent(this, MainMenuActivity.class);
            startActivity(nextStepIntent);
            finish();

        }
    }
}
