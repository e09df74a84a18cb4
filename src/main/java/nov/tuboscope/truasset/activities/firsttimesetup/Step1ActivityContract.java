/*
 * Declares the pieces of setup step one: a View that displays lists and dialogs, a Presenter
 * driven by lifecycle and selection events, a Repository that stores choices and loads lists, and
 * a RepositoryListener through which asynchronous load results return to the presenter.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import java.util.HashMap;

import nov.tuboscope.truasset.network.TaskProgressListener;

public interface Step1ActivityContract {
    interface View{
        void setPortalsList(HashMap<Integer, String> map);
        void setCountriesList(HashMap<Integer, String> map);
        void setCustomersList(HashMap<Integer, String> map);
        void setPortalsListVisibility(boolean visible);
        void setCountriesListVisibility(boolean visible);
        void setCustomersListVisibility(boolean visible);
        void setPortalsListEnabled(boolean enabled);
        void setCountriesListEnabled(boolean enabled);
        void setCustomersListEnabled(boolean enabled);
        void showProgressDialog(int messageRes, int messageResPending);
        void hideProgressDialog();
        void makeToast(int messageResId);
    }

    interface Presenter{
        void onResume(TaskProgressListener taskProgressListener);
        void portalSelected(int portal);
        void countrySelected(int region, String regionName);
        void customerSelected(int customer);
        void onDestroy();
    }

    interface Repository{
        void loadCustomersList(TaskProgressListener taskProgressListener);
        /**
         * The overloads taking tdUserId and portal are the ones the presenter uses after a QR
         * login.
         */
        void loadCustomersList(TaskProgressListener taskProgressListener, Integer tdUserId, Integer portal);
        void loadCountriesList(TaskProgressListener taskProgressListener, Integer customerPKey);
        void loadCountriesList(TaskProgressListener taskProgressListener, Integer customerPKey, Integer tdUserId, Integer portal);
        /**
         * The only loader that returns its result directly; the others answer later through
         * RepositoryListener.
         */
        HashMap<Integer, String> loadPortalsList();
        void saveSelectedPortal(int portal);
        void saveSelectedCountry(int region, String regionName);
        void saveSelectedCustomer(int pKey);
    }

    interface RepositoryListener{
        /**
         * A null map signals a failed load or an unparsable response, which the presenter shows as
         * a toast.
         */
        void countriesLoaded(HashMap<Integer, String> loadedCountriesList);
        void customersLoaded(HashMap<Integer, String> loadedCustomersList);
    }
}
