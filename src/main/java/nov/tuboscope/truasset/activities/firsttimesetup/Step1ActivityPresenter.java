/*
 * Drives setup step one: on resume it authenticates with the stored login and keystore password,
 * then picks a flow by the stored user type. Customer users get the customer list straight away
 * with the portal row hidden. Other users get the portal list, and picking a portal loads either
 * customers or regions. Choices are saved through the repository, whose asynchronous results come
 * back to countriesLoaded and customersLoaded and are pushed to the view. The TaskProgressListener
 * stored in onResume is passed to every later load, so loads started before onResume would get
 * null.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.HashMap;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.UserType;
import nov.tuboscope.truasset.network.TaskProgressListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationListener;
import nov.tuboscope.truasset.network.auth.AppAuthenticationUtil;
import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;
import nov.tuboscope.truasset.utils.AppKeystore;

public class Step1ActivityPresenter implements Step1ActivityContract.Presenter,
        Step1ActivityContract.RepositoryListener, AppAuthenticationListener{

    private static final String tag = Step1ActivityPresenter.class.getSimpleName();
    private Context context;
    private Step1ActivityContract.View view;
    private Step1ActivityContract.Repository repository;

    private TaskProgressListener taskProgressListener;

    public Step1ActivityPresenter(Context context, Step1ActivityContract.View view) {
        this.context = context;
        this.view = view;
        // The presenter owns the repository and registers itself as its listener, so every load
        // result returns here.
        repository = new Step1ActivityRepository(context, this);
    }

    @Override
    public void onResume(TaskProgressListener taskProgressListener){
        this.taskProgressListener = taskProgressListener;
        // Runs on every resume, so each return to this screen authenticates again.
        startRegularAuthentication();
    }

    private void startRegularAuthentication(){
        view.showProgressDialog(
                R.string.dialog_message_authentication,
                R.string.dialog_message_authentication_in_progress);
        AppKeystore appKeystore = new AppKeystore(context);
        AppAuthenticationUtil authenticationUtil = new AppAuthenticationUtil(this, taskProgressListener);
        authenticationUtil.setCredentials(TruApp.getPreferences().getLogin(), appKeystore.getPassword());
        authenticationUtil.execute();
    }

    @Override
    public void authenticationSuccess(AuthResponseModel authResponseModel) {
        Log.d(tag, "auto Auth SUCCESS");
        view.hideProgressDialog();

        // Only the customers user type takes the customer flow; any other stored value falls into
        // the internal flow.
        int userType = TruApp.getPreferences().getTDUserType();
        if(userType == UserType.CUSTOMERS.getValue()) {
            startCustomerSolutionFlow();
        } else {
            startInternalUserFlow();
        }
    }

    @Override
    public void authenticationFailed(int responseCode){
        view.hideProgressDialog();
        Log.e(tag, "auto Auth Failed response: " + responseCode);
        // 404 and every code other than 401 show the no-connection toast; only 401 reports failed
        // authentication.
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND){
            view.makeToast(R.string.toast_no_connection);
        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            view.makeToast(R.string.toast_authentication_failed);
        } else {
            view.makeToast(R.string.toast_no_connection);
        }

    }

    @Override
    public void portalSelected(int portal) {
        Log.d(tag, "portalSelected: " + portal);
        repository.saveSelectedPortal(portal);
        // Picking the portal whose id equals the customers portal id loads customers and shows the
        // customer row; any other portal loads regions directly and hides that row.
        if(portal == UserType.CUSTOMERS.getPortalId()){
            view.showProgressDialog(R.string.dialog_message_loading, R.string.dialog_message_loading_customers);
            // QR logins use the overload with the stored TD user id and the portal; other logins
            // use the plain one.
            if (TruApp.getPreferences().isQRLogin()){
                repository.loadCustomersList(taskProgressListener,
                        Integer.valueOf(TruApp.getPreferences().getTDUserID()),
                        Integer.valueOf(portal));
            } else {
                repository.loadCustomersList(taskProgressListener);
            }
            view.setCustomersListVisibility(true);
        } else {
            view.showProgressDialog(R.string.dialog_message_loading, R.string.dialog_message_loading_regions);
            if (TruApp.getPreferences().isQRLogin()){
                // In the QR case the region query sends the stored selected customer key; outside
                // QR the customer key is null.
                Integer customerPKey = TruApp.getPreferences().getSelectedCustomerPKey();
                Integer tdUserId = Integer.valueOf(TruApp.getPreferences().getTDUserID());
                Integer selectedPortal = Integer.valueOf(portal);
                repository.loadCountriesList(
                        taskProgressListener,
                        customerPKey,
                        tdUserId,
                        selectedPortal);
            } else {
                repository.loadCountriesList(taskProgressListener, null);
            }
            view.setCustomersListVisibility(false);
        }
    }

    @Override
    public void countrySelected(int region, String regionName) {
        repository.saveSelectedCountry(region, regionName);
    }

    @Override
    public void customerSelected(int customer) {
        repository.saveSelectedCustomer(customer);
        // Regions depend on the customer, so each customer choice is saved and the region list is
        // reloaded with that key through the two-argument overload.
        repository.loadCountriesList(taskProgressListener, customer);
    }

    @Override
    public void countriesLoaded(HashMap<Integer, String> loadedCountriesList) {
        // Null arrives when the task reports failure or the JSON fails to parse; the view's
        // current list is then left unchanged.
        if (loadedCountriesList == null){
            view.makeToast(R.string.toast_loading_regions_failed);
        } else {
            view.setCountriesList(loadedCountriesList);
        }

    }

    @Override
    public void customersLoaded(HashMap<Integer, String> loadedCustomersList) {
        if (loadedCustomersList == null){
            view.makeToast(R.string.toast_loading_customers_failed);
        } else {
            view.setCustomersList(loadedCustomersList);
        }

    }

    @Override
    public void onDestroy() {
        // After this, any load started here receives a null listener.
        taskProgressListener = null;
    }

    private void startInternalUserFlow(){
        view.setPortalsListEnabled(true);
        // The portal list is built synchronously from the repository; regions load only once
        // portalSelected runs.
        view.setPortalsList(repository.loadPortalsList());
        view.setPortalsListVisibility(true);
        view.setCustomersListVisibility(false);
        view.setCountriesListVisibility(true);
    }

    private void startCustomerSolutionFlow(){
        if (TruApp.getPreferences().isQRLogin()){
            // The portal is fixed to the customers portal id here because this flow keeps the
            // portal row hidden.
            repository.loadCustomersList(taskProgressListener,
                    Integer.valueOf(TruApp.getPreferences().getTDUserID()),
                    Integer.valueOf(UserType.CUSTOMERS.getPortalId()));
        } else {
            repository.loadCustomersList(taskProgressListener);
        }
        view.setPortalsListVisibility(false);
        view.setCustomersListVisibility(true);
        view.setCountriesListVisibility(true);
    }

}
