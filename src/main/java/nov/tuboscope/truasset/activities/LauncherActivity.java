package nov.tuboscope.truasset.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import nov.tuboscope.truasset.activities.firsttimesetup.InitialLoginActivity;
import nov.tuboscope.truasset.app.TruApp;

/**
 * The app's start: opens the first-time setup until StepCompleteActivity marks it finished, the
 * PIN login after that, and closes itself.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = TruApp.getPreferences().isFirstTimeSetupFinished() ? LoginActivity.class : InitialLoginActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
