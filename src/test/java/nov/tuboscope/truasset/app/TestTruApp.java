package nov.tuboscope.truasset.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.utils.bluetooth.BTSPPService;
import nov.tuboscope.truasset.utils.bluetooth.BluetoothManager;

/**
 * The app as every test runs it (robolectric.properties). Robolectric makes a new Application for
 * each test in the same process, so the singletons the previous one left are dropped first; the
 * reader's sounds can be played, and binding the Bluetooth reader service hands out its binder, as
 * on a device.
 */
public class TestTruApp extends TruApp {

    @Override
    public void onCreate() {
        for (Class<?> singleton : new Class<?>[]{DBHelper.class, AppPreferences.class, AppConfig.class, BluetoothManager.class}) {
            try {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        isLoggedIn = false;
        isAppStarted = false;
        currentActivity = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        super.onCreate();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BTSPPService.class),
                Robolectric.setupService(BTSPPService.class).onBind(null));
    }
}
