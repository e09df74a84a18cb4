package nov.tuboscope.truasset.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nov.tuboscope.truasset.activities.firsttimesetup.InitialLoginActivity;
import nov.tuboscope.truasset.app.TruApp;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void opensSetupOnFirstRunAndLoginOnceSetupIsFinished() {
        TruApp.getPreferences().setFirstTimeSetupFinished(false);
        assertEquals(InitialLoginActivity.class.getName(), openedByLauncher());

        TruApp.getPreferences().setFirstTimeSetupFinished(true);
        assertEquals(LoginActivity.class.getName(), openedByLauncher());
    }

    private String openedByLauncher() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).create().get();
        assertEquals(true, launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }
}
