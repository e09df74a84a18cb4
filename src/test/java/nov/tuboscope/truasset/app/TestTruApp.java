package nov.tuboscope.truasset.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Map;

import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.utils.bluetooth.BTSPPService;
import nov.tuboscope.truasset.utils.bluetooth.BluetoothManager;

/**
 * The app as every test runs it (robolectric.properties). Robolectric makes a new Application for
 * each test in the same process, so the singletons the previous one left are dropped first; the
 * reader's sounds can be played, and binding or starting the Bluetooth reader service reaches the
 * one service instance, as on a device. FileProvider keeps the roots it read in a static cache, which
 * would still point into the previous test's storage directories, so it is emptied as well.
 */
public class TestTruApp extends TruApp {

    /** The Bluetooth reader service, bound and started as one instance. */
    private BTSPPService readerService;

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
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        isLoggedIn = false;
        isAppStarted = false;
        currentActivity = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        super.onCreate();
        readerService = Robolectric.setupService(BTSPPService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BTSPPService.class),
                readerService.onBind(null));
    }

    /** Starting the reader service hands the intent to it, as Android does (Robolectric runs no service). */
    @Override
    public ComponentName startService(Intent service) {
        if (readerService != null && service.getComponent() != null
                && BTSPPService.class.getName().equals(service.getComponent().getClassName())) {
            readerService.onStartCommand(service, 0, 1);
        }
        return super.startService(service);
    }

    /** Ends the reader service with the test, so that its reader link takes no data of the next test. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        readerService.onDestroy();
    }
}
