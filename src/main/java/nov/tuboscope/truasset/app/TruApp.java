/*
 * Holds the process-wide state behind the app: the application context, database helper,
 * preferences, login and start flags, and the activity most recently registered. onCreate fills
 * the statics, so the static helpers that read the context or preferences work only after it has
 * run. Login state comes from the active user key stored in preferences, and logging out or
 * resetting also stops the Bluetooth SPP service. It also offers device and network lookups and a
 * broadcast helper.
 */
package nov.tuboscope.truasset.app;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;

import com.facebook.stetho.Stetho;

import java.io.Serializable;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.Map;

import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.activities.firsttimesetup.CookieManagerProxy;
import nov.tuboscope.truasset.db.DBHelper;
import nov.tuboscope.truasset.db.repo.UserRepo;
import nov.tuboscope.truasset.models.User;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.utils.AppConfig;
import nov.tuboscope.truasset.utils.bluetooth.BTSPPService;

public class TruApp extends Application {
    /**
     * Application context assigned in onCreate; it is null before that.
     */
    private static Context context;
    private static DBHelper dbHelper;

    private static AppPreferences preferences;
    static boolean isLoggedIn;
    static boolean isAppStarted;

    /**
     * Holds whatever was last passed to setCurrentActivity; nothing in this class clears it.
     */
    static BaseAppActivity currentActivity;
    /**
     * Tracks only starts made through startBTService and is cleared by stopBTService.
     */
    boolean isBTServiceStarted = false;
    private boolean isTouchScreenLocked = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load once startup
        // code runs.
        MultiDex.install(base);
    }

    public static BaseAppActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(BaseAppActivity currentActivity) {
        TruApp.currentActivity = currentActivity;
    }

    /**
     * Builds "v<versionName> b<versionCode>", so versionName 2.1 with code 57 gives "v2.1 b57"; if
     * the package lookup fails, the result is an empty string.
     */
    public static String getVersionString() {
        String version = "";
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            version = "v" + info.versionName;

            // getLongVersionCode exists only from API 28, so older releases read the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                version = version + " b" + info.getLongVersionCode();
            } else {
                version = version + " b" + info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static Context getContext() {
        return context;
    }

    public static AppPreferences getPreferences() {
        return preferences;
    }

    /**
     * When the process restarts with an active user still stored, the flag is raised to true here;
     * only setLoggedIn(false) lowers it.
     */
    public static boolean isIsLoggedIn() {
        if (!isLoggedIn && getCurrentUser() != null) {
            isLoggedIn = true;
        }
        return isLoggedIn;
    }

    public static boolean isAppStartedAndLogged() {
        return isAppStarted;
    }

    public static void setAppStartedAndLogged(boolean isAppStarted) {
        TruApp.isAppStarted = isAppStarted;
    }

    public static Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    public boolean isBTServiceStarted() {
        return isBTServiceStarted;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Stetho.initializeWithDefaults(this);

        // Assigned first because the preference, repository and device helpers below all read this
        // context.
        context = getApplicationContext();
        dbHelper = DBHelper.getHelper(this);
        preferences = AppPreferences.getInstance(context);

        // Every java.net connection in the process uses this handler, which accepts cookies from
        // any host.
        CookieHandler.setDefault(new CookieManagerProxy(null, CookiePolicy.ACCEPT_ALL));

        // Called only to create the configuration singleton during startup.
        AppConfig.getInstance();
    }

    private int getColorById(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(id);
        } else {
            return getResources().getColor(id);
        }
    }

    /**
     * Flags are cleared first, and setLoggedIn(false) also stops the Bluetooth service, before
     * preferences and the database are wiped.
     */
    public void resetApp() {
        setLoggedIn(false);
        setAppStartedAndLogged(false);

        preferences.resetData();
        dbHelper.resetDB();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopBTService();
    }

    /**
     * Any active network counts as available; the check does not test whether the internet can be
     * reached.
     */
    public static boolean isInternetConnectionAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    public void setLoggedIn(boolean isLoggedIn) {
        TruApp.isLoggedIn = isLoggedIn;
        if (!isLoggedIn) {
            stopBTService();
        }
    }

    /**
     * The device travels to the service as the EXTRA_DEVICE extra; while the flag is set, later
     * calls with another device do nothing until stopBTService runs.
     */
    public void startBTService(BluetoothDevice device) {
        if (!isBTServiceStarted) {
            final Intent intent = new Intent(TruApp.this, BTSPPService.class);
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            startService(intent);
            isBTServiceStarted = true;
        }
    }

    /**
     * Runs unconditionally, so calling it when nothing was started only clears the flag.
     */
    public void stopBTService() {
        Intent intent = new Intent(TruApp.this, BTSPPService.class);
        stopService(intent);
        this.isBTServiceStarted = false;
    }

    /**
     * Creates a new repository on each call and looks up the user by the active key in
     * preferences; isIsLoggedIn treats a null result as logged out.
     */
    public static User getCurrentUser() {
        return new UserRepo(context).getItemByPKey(User.class, getPreferences().getActiveUserPkey());
    }

    public static UserType getUserType() {
        return UserType.fromInt(preferences.getUserType());
    }

    public boolean isInternalReaderAvailable() {
        // Matches the model prefix regardless of case.
        return getDeviceModel().toLowerCase().startsWith("ax6737_65"); // Device model for devices with internal reader.
    }

    public boolean isInternalReaderUsed() {
        // Any stored reader type above zero counts as using the internal reader.
        return preferences.getRFIDReaderType() > 0;
    }

    /**
     * Checks run in order: on API 23 and later, missing READ_PHONE_STATE returns the literal "No
     * permissions"; API 29 and later use ANDROID_ID; API 26 to 28 use the IMEI, falling back to
     * Build.getSerial; older releases use the IMEI, falling back to Build.SERIAL.
     */
    public static String getDeviceIdentifier() {
        String deviceId;
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(TruApp.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            deviceId = "No permissions";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceId = telephonyManager.getImei();
            if (deviceId == null) {
                deviceId = Build.getSerial();
            }
        } else {
            deviceId = telephonyManager.getImei(); // Some phones don't have imei, so we need to use serial number...
            if (deviceId == null) {
                deviceId = Build.SERIAL;
            }
        }
        return deviceId;
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getIP() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        // The address int holds the first octet in its lowest byte, so 0x0101A8C0 gives
        // 192.168.1.1.
        return String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff),
                (ip >> 16 & 0xff), (ip >> 24 & 0xff));
    }

    public static String getResString(int id) {
        return context.getString(id);
    }

    public boolean isTouchScreenLocked() {
        return isTouchScreenLocked;
    }

    public void setTouchScreenState(boolean isTouchScreenLocked) {
        this.isTouchScreenLocked = isTouchScreenLocked;
    }

    public void sendBroadcast(String action, Map<String, Serializable> params) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Each map entry becomes an extra under its own key on an intent that carries only the
        // action.
        for (String key :
                params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        context.sendBroadcast(intent);
    }

    public static void handleEmptyYardIssue() {
        // Copies the current user's selected yard key into preferences, so a current user must
        // exist.
        preferences.setSelectedYardPKey(getCurrentUser().getSelectedYardPKey());
    }
}
