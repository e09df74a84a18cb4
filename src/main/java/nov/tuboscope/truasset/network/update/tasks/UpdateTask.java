/*
 * Runs one GET request off the main thread for a single UpdateAction and turns the outcome into a
 * SyncTaskResult. The URL is built from the base URL, the action path, the parameters from
 * UpdateActionParamsCreator and a package number. On HTTP 200 the response stream goes to the
 * Updater chosen for that action. onPostExecute then passes the action and result to the listener
 * on the UI thread. The package number and total count are kept for callers to read back, and only
 * the package number is sent to the server.
 */
package nov.tuboscope.truasset.network.update.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import nov.tuboscope.truasset.network.BaseSyncTaskHelper;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.update.UpdateAction;
import nov.tuboscope.truasset.network.update.UpdateActionParamsCreator;
import nov.tuboscope.truasset.network.update.UpdateTaskResultListener;
import nov.tuboscope.truasset.updaters.Updater;
import nov.tuboscope.truasset.updaters.UpdatersProvider;
import nov.tuboscope.truasset.utils.AppConfig;

/**
 * Performs actual syncing with server
 */

public class UpdateTask extends AsyncTask<Void, Integer, SyncTaskResult> {
    /**
     * Query parameter name added to every request URL, whether or not other parameters exist.
     */
    private static final String PACKAGE_NUMBER_KEY = "PackageNumber";
    private static String tag = UpdateTask.class.getSimpleName();
    // data for updating
    private UpdateAction action;
    private UpdateTaskResultListener resultListener;
    private UpdateActionParamsCreator updateActionParamsCreator;

    private UpdatersProvider updatersProvider;
    /**
     * Sent in the query string. It stays 0 when the three-argument constructor is used.
     */
    private int PackageNumber = 0;
    /**
     * Only read back through getTotalPkgCount; it is never added to the URL.
     */
    private int totalPkgCount = 0;

    /**
     * Constructor
     *
     * @param action         - update action
     * @param resultListener - result listener to send results after finish
     */
    public UpdateTask(Context context, UpdateAction action, UpdateTaskResultListener resultListener) {
        this.action = action;
        this.resultListener = resultListener;
        this.updateActionParamsCreator = new UpdateActionParamsCreator(context, this.action);
        this.updatersProvider = new UpdatersProvider(context);
    }

    /**
     * Used for paged fetches, for example package 2 of a total of 5.
     */
    public UpdateTask(Context context, UpdateAction action, UpdateTaskResultListener resultListener, int PackageNumber, int totalPkgCount) {
        this.action = action;
        this.resultListener = resultListener;
        this.updateActionParamsCreator = new UpdateActionParamsCreator(context, this.action);
        this.updatersProvider = new UpdatersProvider(context);
        this.PackageNumber = PackageNumber;
        this.totalPkgCount = totalPkgCount;
    }

    @Override
    protected SyncTaskResult doInBackground(Void... params) {

        // start with status we won't be able to send data to server
        SyncTaskResult result = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        // Any exception, including a failing updater, leaves the response code at 404, and the
        // result is still returned, so the listener is always notified.
        HttpURLConnection urlConnection = null;
        try {

            // A null result would throw inside the try and end as a 404 result. For params "a=1"
            // and package 3 the URL ends "?a=1&PackageNumber=3". With empty params it ends
            // "?PackageNumber=3".
            String reqParams = updateActionParamsCreator.prepareParams();
            String urlString = BaseSyncTaskHelper.buildBaseUrl() + action.getAction();
            if (reqParams.length() > 0) {
                urlString += "?" + reqParams;
                urlString += "&" + PACKAGE_NUMBER_KEY + "=" + PackageNumber;
            } else {
                urlString += "?" + PACKAGE_NUMBER_KEY + "=" + PackageNumber;
            }

            Log.d(tag, "Trying to connect with urlString: " + urlString);
            URL url = new URL(urlString);

            Log.d(tag, "URL: " + url.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(AppConfig.TIME_OUT);
            urlConnection.setRequestProperty("Content-Type", "text/plain");
            // App headers must be set before connect(), because request properties can't be
            // changed once the connection is open.
            BaseSyncTaskHelper.addAppHeaders(urlConnection);
            urlConnection.setDoInput(true);
            urlConnection.setFixedLengthStreamingMode(1024);

            Log.d(tag, action.getKey() + " Try to Connect");
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            Log.d(tag, action.getKey() + " ResponseCode: " + responseCode);
            // Every response code the server returns is stored as is, so non-200 codes reach the
            // listener unchanged. The updater runs only for 200.
            result.setResponseCode(responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Updater updater = updatersProvider.getUpdaterAccordingAction(action);
                // With no updater for this action, a 200 is still reported and no data is stored.
                if (updater != null) {
                    // The stream is read inside the try, so an error while the updater consumes it
                    // makes the result 404 even though the server answered 200.
                    updater.update(urlConnection.getInputStream(), false, null);
                }
            }

        } catch (MalformedURLException e) {
            // The result keeps the 404 it started with.
            Log.e(tag, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            Log.e(tag, String.valueOf(e.getMessage()));
            result.setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
        } finally {
            // Runs on every path, including after the updater has read the stream, so the
            // connection is always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * AsyncTask calls this on the UI thread with the value from doInBackground. The listener
     * receives the action, so it can tell which task finished.
     */
    @Override
    protected void onPostExecute(SyncTaskResult result) {
        super.onPostExecute(result);
        Log.d(tag, action.getKey() + "finished with result: " + result.getResponseCode());
        resultListener.updateTaskFinished(action, result);
    }

    /**
     * Return action for this task
     *
     * @return UpdateAction
     */
    public UpdateAction getAction() {
        return action;
    }

    /**
     * Returns the package number passed to the five-argument constructor, or 0.
     */
    public int getPackageNumber() {
        return PackageNumber;
    }

    public int getTotalPkgCount() {
        return totalPkgCount;
    }

}
