/*
 * Sends a GET to a caller-supplied URL and records the status in a SyncTaskResult, logging WebView
 * cookies for the service host and walking the response headers for the log. onPostExecute logs
 * cookies again, from both the WebView CookieManager and the process-wide CookieHandler, then
 * notifies the listener of success on 200 or of an error otherwise. No response body is stored, so
 * listeners see only the status code.
 */
package nov.tuboscope.truasset.network.auth;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;

import nov.tuboscope.truasset.activities.firsttimesetup.CookieManagerProxy;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.utils.AppConfig;

public class GetDOTNETNUKECookieTask extends AsyncTask<Void, Integer, SyncTaskResult> {
    private static String tag = GetDOTNETNUKECookieTask.class.getSimpleName();
    private String locationUrl;
    private GetDOTNETNUKECookieTaskListener getDOTNETNUKECookieTaskListener;
    public GetDOTNETNUKECookieTask(String locationUrl, GetDOTNETNUKECookieTaskListener getDOTNETNUKECookieTaskListener){
        this.getDOTNETNUKECookieTaskListener = getDOTNETNUKECookieTaskListener;
        this.locationUrl = locationUrl;;
    }
    @Override
    protected SyncTaskResult doInBackground(Void... params) {
        // Listeners receive this 404 default if the URL is malformed or the connection fails.
        SyncTaskResult syncTaskResult = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        HttpURLConnection httpUrlConnection = null;
        try {
            Log.d(tag, "Start authentication");

            // A null or malformed locationUrl throws here and ends up in the catch.
            URL myUrl = new URL(locationUrl);
            Log.d(tag, "URL: " + myUrl.toString());


            httpUrlConnection = (HttpURLConnection) myUrl.openConnection();
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setConnectTimeout(AppConfig.TIME_OUT);

            // Send request and read Response


            int responseCode = httpUrlConnection.getResponseCode();
            // The status is stored before any check, so it reaches onPostExecute whichever way the
            // method ends.
            syncTaskResult.setResponseCode(responseCode);
            Log.d(tag, "responseCode: " + responseCode);

            // For 4xx responses the error body is read only to log it. The thrown exception is
            // caught below, and the stored status still reaches onPostExecute.
            if (responseCode >= 400 && responseCode <= 499) {
                InputStream errorStream = httpUrlConnection.getErrorStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
                String line, result;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                errorStream.close();
                result = sb.toString();
                Log.e(tag, "Error Response: " + result);
                throw new Exception("Bad auth status: " + responseCode);
            }

            // Reads the WebView cookie store for the service host; getCookie returns null when
            // none are stored.
            String cookies = CookieManager.getInstance().getCookie("https://service.example");

            Log.d(tag, "Cookies:" + cookies);

            // Walks header indices until getHeaderFieldKey returns null.
            for (int i = 0; ; i++) {
                String headerName = httpUrlConnection.getHeaderFieldKey(i);
                if (headerName == null) {
                    break;
                }
                Log.d(tag, "Header name: " + headerName);
                Log.d(tag, "Header: " + httpUrlConnection.getHeaderField(i));
            }

            httpUrlConnection.disconnect();
        } catch (Exception e) {
            Log.e(tag, String.valueOf(e.getMessage()));
        } finally {
            // Also reached after the 4xx throw and other failures, so any opened connection is
            // released.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return syncTaskResult;
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        super.onPostExecute(syncTaskResult);
        Log.d(tag, "onPostExecute:  responseCode: " + syncTaskResult.getResponseCode());
        String cookies = CookieManager.getInstance().getCookie("https://service.example");

        Log.d(tag, "Cookies:" + cookies);
        // The default CookieHandler must be a CookieManagerProxy: any other type throws
        // ClassCastException, and an unset handler throws NullPointerException on the next call.
        CookieManagerProxy cookieManagerProxy = ((CookieManagerProxy) CookieHandler.getDefault());
        String truAssetCookiesStr = cookieManagerProxy.getCookie("https://service.example");
        Log.d(tag, "TruAppCookie manager: " + truAssetCookiesStr);

        // Only 200 counts as success; any other code, including the 404 default, goes to the error
        // callback with the same result object.
        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
            getDOTNETNUKECookieTaskListener.dotNetNukeTaskFinishedSuccess(syncTaskResult);
        } else {
            getDOTNETNUKECookieTaskListener.dotNetNukeTaskFinishedWithError(syncTaskResult);
        }
    }
}
