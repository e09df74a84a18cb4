/*
 * Opens the settings screen under the dark theme, picks Imperial in the measurements spinner and
 * Light in the themes spinner, and checks that each choice reaches preferences. It also checks the
 * measurement coefficient and that the activity started after the theme change resolves
 * isLightTheme as true. The select helper sets a spinner position and drains the main looper, so
 * the selection listener has run before the asserts.
 */
package nov.tuboscope.truasset.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.AppTheme;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.utils.MeasurementsUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void storesChangedMeasurementAndThemeThatTheNextScreenUses() {
        // Starting from Dark makes the later choice of Light a real change.
        TruApp.getPreferences().setAppTheme(AppTheme.Dark.getKey());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The position is the index of "Imperial" in the app config's list, not a fixed number.
        select(settings, R.id.list_metrics, AppConfig.getInstance().getMeasurementsList().indexOf("Imperial"));
        assertEquals("Imperial", TruApp.getPreferences().getMeasurement());
        // A delta of 0 demands an exact double match.
        assertEquals(3.280839895, MeasurementsUtil.computeCoef(), 0);

        // The spinner position is taken as the enum constant's ordinal.
        select(settings, R.id.list_themes, AppTheme.Light.ordinal());
        assertEquals(AppTheme.Light.getKey(), TruApp.getPreferences().getAppTheme());
        // The theme change started a new settings activity; its intent is replayed to build that
        // next screen.
        Intent reopened = shadowOf(settings).getNextStartedActivity();
        SettingsActivity next = Robolectric.buildActivity(SettingsActivity.class, reopened).setup().get();
        TypedValue isLight = new TypedValue();
        next.getTheme().resolveAttribute(R.attr.isLightTheme, isLight, true);
        // A resolved boolean attribute holds a nonzero data value when it is true.
        assertNotEquals(0, isLight.data);
    }

    private void select(SettingsActivity settings, int spinnerId, int position) {
        ((Spinner) settings.findViewById(spinnerId)).setSelection(position);
        // Runs every queued main-looper task, including the ones posted by the selection.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }
}
