/*
 * Fetches the list of regions for an optional customer with a background GET request and passes
 * the raw response body to a listener. onPreExecute starts a DummyProgressThread. doInBackground
 * builds the URL from the base URL and the customer, user and portal ids that are set, sends the
 * request and stores the response code and body in a SyncTaskResult. onPostExecute first stops the
 * dummy progress and reports 100. It then calls regionsLoaded for a 200 and regionsLoadingFailed
 * for any other code.
 */
package nov.tuboscope.truasset.network.first.time.setup;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.annotation.Nullable;

import nov.tuboscope.truasset.network.BaseSyncTaskHelper;
import nov.tuboscope.truasset.network.DummyProgressThread;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.utils.AppConfig;

public class GetTruAssetRegionsTask extends AsyncTask<Void, Integer, SyncTaskResult> {

    private static final String tag = GetTruAssetRegionsTask.class.getSimpleName();

    private GetTruAssetRegionsTaskListener getRegionsTaskListener;
    private TaskProgressListenerInterface progressListenerInterface;
    /**
     * Exists only between onPreExecute and onPostExecute, which start and interrupt it.
     */
    private DummyProgressThread dummyProgressThread;

    @Nullable
    private Integer customerPKey;

    @Nullable
    private Integer userId;

    @Nullable
    private Integer portalId;

    private static final String CUSTOMER_PKEY = "CustomerPKey";
    private static final String USER_ID = "UserID";
    private static final String PORTAL_ID = "PortalId";


    public GetTruAssetRegionsTask(GetTruAssetRegionsTaskListener taskListener, TaskProgressListenerInterface pli, Integer customerPKey) {
        // The three-argument form sends no UserID or PortalId, only the customer key when it is
        // non-zero.
        this(taskListener, pli, customerPKey, null, null);
    }

    public GetTruAssetRegionsTask(GetTruAssetRegionsTaskListener taskListener, TaskProgressListenerInterface pli, Integer customerPKey, Integer userId, Integer portalId) {
        this.getRegionsTaskListener = taskListener;
        this.progressListenerInterface = pli;
        this.customerPKey = customerPKey;
        this.userId = userId;
        this.portalId = portalId;
    }

    @Override
    protected void onPreExecute() {
        dummyProgressThread = new DummyProgressThread(progressListenerInterface);
        dummyProgressThread.start();

    }

    @Override
    protected SyncTaskResult doInBackground(Void... voids) {
        // Defaults to 404 with a null body, so an exception thrown before getResponseCode reaches
        // the listener as a failure with no message.
        SyncTaskResult syncTaskResult = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        HttpURLConnection httpURLConnection = null;

        try {
            StringBuilder url = new StringBuilder();
            // The result is the base URL plus "Locations/GetTruAssetRegions", followed by whatever
            // query string prepareParams returns.
            url.append(BaseSyncTaskHelper.buildBaseUrl()).append("Locations/");

            url.append("GetTruAssetRegions");
            url.append(prepareParams());

            URL url1 = new URL(url.toString());

            Log.d(tag, "URL: " + url1.toString());

            httpURLConnection = (HttpURLConnection) url1.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(AppConfig.TIME_OUT);
            BaseSyncTaskHelper.addAppHeaders(httpURLConnection);

            httpURLConnection.setDoInput(true);
            httpURLConnection.setFixedLengthStreamingMode(1024);

            httpURLConnection.connect();

            int code = httpURLConnection.getResponseCode();

            Log.d(tag, "ResponseCode: " + code);

            // The code is stored before the body is read. If reading then throws, the catch below
            // can still see the code and act on it.
            syncTaskResult.setResponseCode(code);


            // Only exactly 200 is treated as success. Any other code, including 204, goes to the
            // else branch.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();

                int total = httpURLConnection.getContentLength();

                int count;
                byte data[] = new byte[1024];

                int len = 0;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                while ((count = inputStream.read(data)) > 0) {
                    len += count;
                    baos.write(data, 0, count);
                    // Progress is the number of bytes read as a percentage of Content-Length. For
                    // example, 3000 bytes read in 1024-byte chunks report 34, 68 and 100.
                    int progress = (int) (((float) len / (float) total) * 100);
                    publishProgress(progress);
                }

                baos.flush();
                // The body is decoded with the platform default charset.
                syncTaskResult.setJson(baos.toString());

                inputStream.close();
                httpURLConnection.disconnect();

            } else {
                InputStream errorIS;
                // Responses below 400 keep their body on the input stream, while 400 and above
                // read getErrorStream. If there is no error body, the reader construction throws
                // and the stored non-200 code stays.
                if (code < HttpURLConnection.HTTP_BAD_REQUEST) {
                    errorIS = httpURLConnection.getInputStream();
                } else {
                    errorIS = httpURLConnection.getErrorStream();
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(errorIS));
                StringBuilder response = new StringBuilder();

                String line = null;

                while ((line = in.readLine()) != null) {
                    // Lines are re-joined with '\n', since readLine drops the original line
                    // terminators.
                    response.append(line).append('\n');
                }
                Log.e(tag, "Send post to URL: " + url.toString());
                Log.e(tag, "Response str: " + response.toString());

                errorIS.close();

                syncTaskResult.setJson(response.toString());
            }


        } catch (Exception e) {
            // Exceptions are logged. A stored 200 is reset to 404 so an incomplete body is not
            // reported as success; otherwise the result keeps the code and body set before.
            Log.e(tag, String.valueOf(e.getMessage()));
            if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
                syncTaskResult.setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
            }
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return syncTaskResult;
    }

    /**
     * Joins the set parameters in a fixed order: customer, user, portal. For example, customerPKey
     * 0, userId 7 and portalId 3 give "?UserID=7&PortalId=3", because the zero key is skipped.
     */
    private String prepareParams() {
        StringBuilder params = new StringBuilder();

        if (customerPKey != null && customerPKey !=0 ) {
            addParamToSB(params, CUSTOMER_PKEY, customerPKey);
        }

        if (userId != null) {
            addParamToSB(params, USER_ID, userId);
        }

        if (portalId != null) {
            addParamToSB(params, PORTAL_ID, portalId);
        }

        return params.toString();
    }

    /**
     * The first call on an empty builder adds "?" and leaves a length of 1, so it writes no "&".
     * Every later call starts with a length above 1 and adds "&" before its pair.
     */
    private void addParamToSB(StringBuilder sb, String paramKey, int value) {
        if (sb.length() ==  0) {
            sb.append("?");
        }
        if (sb.length() > 1) {
            sb.append("&");
        }
        sb.append(paramKey + "=" + value);
    }


    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        // The progress thread is stopped and 100 is reported before either listener callback runs.
        dummyProgressThread.interrupt();
        progressListenerInterface.onProgressChanged(100);


        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
            getRegionsTaskListener.regionsLoaded(syncTaskResult.getJsonStr());
        } else {
            // The failure callback gets the stored body, which can be null when no response body
            // was read.
            getRegionsTaskListener.regionsLoadingFailed(syncTaskResult.getJsonStr());
        }

    }


    /**
     * Called on the main thread from onPostExecute, exactly once per run, with one method or the
     * other.
     */
    public interface GetTruAssetRegionsTaskListener {
        void regionsLoaded(String json);
        void regionsLoadingFailed(String message);
    }
}
