/*
 * Stores setup choices in the app preferences and loads the lists the presenter asks for. Portals
 * come synchronously from the Portal enum. Customers and regions are fetched by network tasks that
 * call back into this class, which parses the JSON response and forwards a map, or null on
 * failure, to the registered listener. Customer results are narrowed by preferences before
 * forwarding: to the previously used customer if one is stored, to the user's own customer ids for
 * customer users or when a customer was selected, and otherwise left whole.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.Portal;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.network.TaskProgressListener;
import nov.tuboscope.truasset.network.first.time.setup.GetTACustomersTask;
import nov.tuboscope.truasset.network.first.time.setup.GetTruAssetRegionsTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Step1ActivityRepository implements Step1ActivityContract.Repository,
        GetTruAssetRegionsTask.GetTruAssetRegionsTaskListener, GetTACustomersTask.GetCustomersTaskListener{

    private static final String tag = Step1ActivityRepository.class.getSimpleName();
    private Context context;
    private Step1ActivityContract.RepositoryListener listener;

    public Step1ActivityRepository(Context context, Step1ActivityContract.RepositoryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void saveSelectedPortal(int portal) {

    }

    @Override
    public void saveSelectedCountry(int region, String regionName) {
        TruApp.getPreferences().setRegionId(region);
        TruApp.getPreferences().setRegionName(regionName);
    }

    @Override
    public void saveSelectedCustomer(int customer) {
        TruApp.getPreferences().setSelectedCustomerPkey(customer);
    }

    @Override
    public HashMap<Integer, String> loadPortalsList() {
        HashMap<Integer, String> map = new HashMap<>();
        // One entry per Portal constant, keyed by its key with its localized label; two constants
        // with the same key would leave only the later one.
        for(Portal portal : Portal.values()){
            map.put(portal.getKey(), context.getString(portal.getResStr()));
        }
        return map;
    }

    @Override
    public void loadCountriesList(TaskProgressListener taskProgressListener, Integer customerPKey){
        // Starts the task and returns at once; the result arrives later in regionsLoaded or
        // regionsLoadingFailed.
        new GetTruAssetRegionsTask(this, taskProgressListener, customerPKey).execute();
    }

    @Override
    public void loadCountriesList(TaskProgressListener taskProgressListener, Integer customerPKey, Integer tdUserId, Integer portal){
        new GetTruAssetRegionsTask(this, taskProgressListener,
                customerPKey, tdUserId, portal).execute();
    }

    @Override
    public void loadCustomersList(TaskProgressListener taskProgressListener) {
        // Same pattern for customers: the task reports to customersLoaded or
        // customersLoadingFailed.
        new GetTACustomersTask(this, taskProgressListener).execute();
    }

    @Override
    public void loadCustomersList(TaskProgressListener taskProgressListener, Integer tdUserId, Integer portal) {
        new GetTACustomersTask(this, taskProgressListener, tdUserId, portal).execute();
    }

    @Override
    public void regionsLoaded(String response) {
        Log.d(tag, "RegionsLoaded SUCCESS: " + response);
        // A malformed body yields null here, so the presenter treats it like a failed load.
        listener.countriesLoaded(parseJSONMap(response));
    }

    @Override
    public void regionsLoadingFailed(String response) {
        Log.e(tag, "Regions loading FAILED, reason: " + response);
        listener.countriesLoaded(null);
    }

    @Override
    public void customersLoaded(String response) {
        Log.d(tag, "Customers SUCCESS: " + response);
        // Filled by at most one of the three branches below; an empty result is still sent as a
        // success, not as null.
        HashMap<Integer, String> customersMap = new HashMap<>();
        HashMap<Integer, String> parsedCustomers = parseJSONMap(response);
        if (parsedCustomers == null) {
            listener.customersLoaded(null);
            return;
        }

        int previouslyUsedCustomerPKey = TruApp.getPreferences().getPreviouslyUsedCustomerPKey();

        // Example: parsed {1=A, 2=B}; a stored previous key 2 gives {2=B}, while key 9 gives an
        // empty map, because this branch never falls back to the full list.
        if (TruApp.getPreferences().getPreviouslyUsedCustomerPKey() > 0) { // Previously used customer
            if (parsedCustomers.get(previouslyUsedCustomerPKey) != null) {
                customersMap.put(previouslyUsedCustomerPKey, parsedCustomers.get(previouslyUsedCustomerPKey));
            }
        } else if ( TruApp.getPreferences().getTDUserType() == UserType.CUSTOMERS.getValue()
                || TruApp.getPreferences().getSelectedCustomerPKey() > 0) {
            // Filter customers shown based on user customer IDs
            int[] tdCustomerIDs = TruApp.getPreferences().getTDUserCustomers();
            // Example: parsed {1=A, 2=B, 3=C} with user customer ids [3, 2] gives {2=B, 3=C}; the
            // inner loop stops at the first match for each key.
            for(int key : parsedCustomers.keySet()){
                for (int tdCustomerID : tdCustomerIDs){
                    if (tdCustomerID == key) {
                        customersMap.put(key, parsedCustomers.get(key));
                        break;
                    }
                }
            }
        } else { // Any other logged on user type
            customersMap.putAll(parsedCustomers);
        }

        listener.customersLoaded(customersMap);
    }

    @Override
    public void customersLoadingFailed(String response) {
        Log.e(tag, "Customers loading FAILED, reason: " + response);
        listener.customersLoaded(null);
    }

    /**
     * Expects an array of objects with an integer "Key" and a string "Value", e.g.
     * [{"Key":3,"Value":"North"}] gives {3=North}; a repeated key keeps the last value. A parse
     * error returns null, so a malformed response reaches the listener as a failure, not an
     * empty success.
     */
    private HashMap<Integer, String> parseJSONMap(String json){
        HashMap<Integer, String> map = new HashMap<>();
        try {
            JSONArray regionsArray = new JSONArray(json);
            JSONObject regionObject;
            int key;
            String value;

            for (int i = 0; i < regionsArray.length(); i++) {
                regionObject = regionsArray.getJSONObject(i);
                key = regionObject.getInt("Key");
                value = regionObject.getString("Value");
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }
}
