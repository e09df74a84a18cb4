/*
 * Holds the app's fixed endpoint paths, broadcast action names and other constants, plus a lazily
 * built singleton that parses config.json into an AppConfigModel. getInstance creates the instance
 * once. Its constructor runs ConfigReader, which reads the file from the app cache directory if
 * present, otherwise from the bundled assets, and stores the parsed model in config. The
 * measurement and language getters then read from that model, so they depend on parsing having
 * produced a non-null result.
 */
package nov.tuboscope.truasset.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.AppConfigModel;

public class AppConfig {

    public static final String[] RFID_DEVICE_PREFIXES = {"AEGID", "TECTUS", "RNBT", "IDENT"};
    private static AppConfig instance;
    /**
     * Set by ConfigReader.parseConfig during construction; null until then.
     */
    private AppConfigModel config = null;

    public static final String API_NUMBER = "8";
    public static final String LOGIN_BY_QR_CODE_SUFFIX  = "Account/LoginByQRCode/";
    public static final String GET_USER_INFO_SUFFIX = "Account/GetUserInfo/";
    public static final String SIGNAL_R_LOGIN_SUFFIX = ":8086/api/account/login";

    public static final String GET_PENDING_UPDATES = "Base/GetPendingUpdatesWithUser";
    public static final String GET_REGIONS_SUFFIX = "Locations/GetTruAssetRegions";
    public static final String GET_TA_CUSTOMERS = "Collections/GetTruAssetCustomers";
    static public final String CUSTOMERS_SUFFIX = "/customers";
    public static final String INITIAL_FILES_PREFIX = "/files/";
    public static final String AUTH_SUFFIX = "Account/Login/";
    public static final String ENV_SUFFIX = "/TruRepair_Integration/8/";

    /**
     * Update types
     */
    public static final String ACTION_UPDATE_DATA_FINISHED = "nov.tuboscope.truasset.ACTION_UPDATE_DATA_FINISHED";
    public static final String ACTION_COMMIT_DATA_FINISHED = "nov.tuboscope.truasset.ACTION_COMMIT_DATA_FINISHED";
    public static final String ACTION_TYPE = "TYPE";
    public static final String ACTION_UPDATE_ORDERS = "nov.tuboscope.truasset.ACTION_UPDATE_ORDERS";
    public static final String ACTION_UPDATE_ITEMS = "nov.tuboscope.truasset.ACTION_UPDATE_ITEMS";
    public static final String ACTION_OPEN_EDIT_BATCH = "nov.tuboscope.truasset.ACTION_OPEN_EDIT_BATCH";
    public static final String ACTION_UPDATE_BATCHES = "nov.tuboscope.truasset.ACTION_UPDATE_BATCHES";
    public static final String ACTION_UPDATE_CUSTS_DEPS = "nov.tuboscope.truasset.ACTION_UPDATE_CUSTS_DEPS";
    public static final String ACTION_UPDATE_HBTYPES = "nov.tuboscope.truasset.ACTION_UPDATE_HBTYPES";
    public static final String ACTION_UPDATE_REPLACE_REASONS = "nov.tuboscope.truasset.ACTION_UPDATE_REPLACE_REASONS";
    public static final String ACTION_UPDATE_USERS = "nov.tuboscope.truasset.ACTION_UPDATE_USERS";
    public static final String ACTION_UPDATE_COATINGTYPES = "nov.tuboscope.truasset.ACTION_UPDATE_COATINGTYPES";
    public static final String ACTION_UPDATE_WORK_ORDERS = "nov.tuboscope.truasset.ACTION_UPDATE_WORK_ORDERS";
    public static final String ACTION_UPDATE_WORKLIST_FRAGMENT = "nov.tuboscope.truasset.ACTION_UPDATE_WORKLIST_FRAGMENT";

    public static final String BT_STATUS_EXTRA = "nov.tuboscope.truasset.ACTION_BT_EXTRA";
    public static final String ACTION_UPDATE_FOOTER = "nov.tuboscope.truasset.ACTION_UPDATE_FOOTER";

    public final static String ACTION_RFID_FETCHED = "nov.tuboscope.truasset.ACTION_RFID_FETCHED";
    public final static String RFID_EXTRA = "nov.tuboscope.truasset.RFID_EXTRA";


    public static final String APP_FOLDER_NAME = "/TruAssetData/";

    /**
     * Unlike its neighbours this is not final, so an assignment anywhere changes it for every
     * later reader.
     */
    public static int TIME_OUT = 10000; // request timeout
    public static final int DEFAULT_PIN = 1111;

    public static final String GET_USERS = "TruApp/GetUsers";
    public static final String GET_ASSET_INSPECTION_DATA = "Assets/GetAssetInspectionData";
    public static final String GET_ASSET_ACTIVITY_LOGS = "Assets/GetAssetActivityLogs";
    public static final String GET_PACKINGLISTS_FOR_ASSET = "PackingLists/GetPackingListsInfoForAsset";


    private AppConfig() {
        new ConfigReader().parseConfig();
    }
    /**
     * Lazily creates the single instance on the first call, which is when config.json is read.
     * Later calls return the same object without rereading, so a config file written afterward
     * takes effect only in a new process.
     */
    public static AppConfig getInstance() {
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    public ArrayList<String> getMeasurementsList() {
        return config.getMeasurementsList();
    }

    public HashMap<String,String> getPrefMeasurements() {
        return config.getPref_measurements();
    }
    public HashMap<String,String> getLanguagesMap() {
        return config.getApp_languages();
    }

    /**
     * Looks the alias up in the preferred-measurements map; an alias not in the map yields null.
     */
    public String getMeasurement(String alias) {
        return config.getPref_measurements().get(alias);
    }

    /**
     * An inner, non-static class, so parseConfig can assign the enclosing instance's config field
     * directly.
     */
    class ConfigReader  {
        private final String tag = ConfigReader.class.getSimpleName();

        private String getConfigFileAsString(Context context) {
            String json = null;
            // The bundled asset is read only when no config.json exists in the cache directory;
            // either is read the same way.
            File file = new File(context.getCacheDir() + "/config.json");
            try {
                InputStream is = file.exists() ? new FileInputStream(file) : context.getAssets().open("config.json");
                // The buffer is sized from available() and filled by one read call, and the bytes
                // are then decoded as UTF-8.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                // Any failure opening or reading the file becomes unchecked, so constructing
                // AppConfig fails with it.
                throw new RuntimeException(e);
            }
            return json;

        }

        public void parseConfig() {
            // Uses the application context from TruApp rather than one passed in, so it works from
            // the private no-argument constructor.
            String jsonConfig = getConfigFileAsString(TruApp.getContext());
            Gson gson = new GsonBuilder().create();
            // Gson maps the JSON fields onto AppConfigModel by name, and the result becomes the
            // model every getter reads.
            config = gson.fromJson(jsonConfig, AppConfigModel.class);
        }


    }



}
