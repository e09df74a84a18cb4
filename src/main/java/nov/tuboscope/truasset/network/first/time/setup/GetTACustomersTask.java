/*
 * Downloads the customer list with a background GET request and hands the body to a listener. A
 * DummyProgressThread is started before the request. doInBackground builds the URL from the base
 * URL and the optional user and portal ids, then reads either the success body or the error body
 * into a SyncTaskResult. onPostExecute calls customersLoaded only on a 200 and
 * customersLoadingFailed otherwise, then stops the dummy progress and reports 100.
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

public class GetTACustomersTask extends AsyncTask<Void, Integer, SyncTaskResult> {

    private static final String tag = GetTACustomersTask.class.getSimpleName();

    private GetCustomersTaskListener getCustomersTaskListener;
    private TaskProgressListenerInterface progressListenerInterface;
    /**
     * Created and started in onPreExecute and interrupted in onPostExecute, so it lives only for
     * one run of the task.
     */
    private DummyProgressThread dummyProgressThread;


    /**
     * When null, the UserID query parameter is left out. The same holds for portalId and PortalId.
     */
    @Nullable
    private Integer userId;

    @Nullable
    private Integer portalId;


    private static final String USER_ID = "UserID";
    private static final String PORTAL_ID = "PortalId";


    /**
     * With no ids, the request goes to GetTruAssetCustomers with no query string at all.
     */
    public GetTACustomersTask(GetCustomersTaskListener taskListener, TaskProgressListenerInterface pli) {
        this(taskListener, pli, null, null);
    }

    public GetTACustomersTask(GetCustomersTaskListener taskListener, TaskProgressListenerInterface pli, Integer userId, Integer portalId) {
        this.getCustomersTaskListener = taskListener;
        this.progressListenerInterface = pli;
        this.userId = userId;
        this.portalId = portalId;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the calling thread before doInBackground starts, so the progress
        // thread is always running before the request.
        dummyProgressThread = new DummyProgressThread(progressListenerInterface);
        dummyProgressThread.start();
    }

    @Override
    protected SyncTaskResult doInBackground(Void... voids) {
        // Starts as 404 with no body, so a failure before any response code arrives is reported to
        // the listener as not found.
        SyncTaskResult syncTaskResult = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        HttpURLConnection httpURLConnection = null;
        try {
            StringBuilder url = new StringBuilder();
            url.append(BaseSyncTaskHelper.buildBaseUrl())
                    .append("Collections/");

            url.append("GetTruAssetCustomers");
            // prepareParams returns an empty string when no ids are set, so the URL then ends at
            // the method name.
            url.append(prepareParams());

            URL url1 = new URL(url.toString());

            Log.d(tag, "URL: " + url1.toString());

            httpURLConnection = (HttpURLConnection) url1.openConnection();

            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(AppConfig.TIME_OUT);
            httpURLConnection.setRequestProperty("Content-Type", "text/plain");
            BaseSyncTaskHelper.addAppHeaders(httpURLConnection);

            httpURLConnection.setDoInput(true);
            httpURLConnection.setFixedLengthStreamingMode(1024);

            httpURLConnection.connect();

            int code = httpURLConnection.getResponseCode();

            Log.d(tag, "ResponseCode: " + code);

            syncTaskResult.setResponseCode(code);


            // Only an exact 200 counts as success. Other 2xx and 3xx codes take the else branch.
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
                    // Progress is the share of Content-Length read so far. For example, with a
                    // 2048-byte body, the first 1024-byte chunk gives 1024/2048·100 = 50 and the
                    // second gives 100.
                    int progress = (int) (((float) len / (float) total) * 100);
                    publishProgress(progress);
                }

                baos.flush();
                // ByteArrayOutputStream.toString decodes the bytes with the platform default
                // charset.
                syncTaskResult.setJson(baos.toString());

                inputStream.close();
                httpURLConnection.disconnect();

            } else {
                InputStream errorIS;
                // Codes below 400 still carry their body on the input stream, while 400 and above
                // need getErrorStream. If getErrorStream returns null, building the reader throws
                // and the catch keeps the non-200 code.
                if (code < HttpURLConnection.HTTP_BAD_REQUEST) {
                    errorIS = httpURLConnection.getInputStream();
                } else {
                    errorIS = httpURLConnection.getErrorStream();
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(errorIS));
                StringBuilder response = new StringBuilder();

                String line = null;

                while ((line = in.readLine()) != null) {
                    // readLine strips line endings, so each line gets a newline appended again.
                    // The body stored in the result therefore always ends with a newline when it
                    // is non-empty.
                    response.append(line).append('\n');
                }
                Log.e(tag, "Send get to URL: " + url.toString());
                Log.e(tag, "Response str: " + response.toString());

                errorIS.close();

                syncTaskResult.setJson(response.toString());
            }

        } catch (Exception e) {
            // Exceptions are logged. A 200 whose body could not be read falls back to 404; otherwise
            // the result keeps whatever code and body were set before the failure.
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
     * Builds the query string from the ids that are set. For example, userId 5 and portalId 2 give
     * "?UserID=5&PortalId=2", and only portalId 2 gives "?PortalId=2".
     */
    private String prepareParams() {
        StringBuilder params = new StringBuilder();

        if (userId != null) {
            addParamToSB(params, USER_ID, userId);
        }

        if (portalId != null) {
            addParamToSB(params, PORTAL_ID, portalId);
        }

        return params.toString();
    }

    /**
     * An empty builder gets "?", after which its length is 1, so no "&" is added before the first
     * pair. Every later call sees a length above 1 and adds "&". The Integer fields are unboxed
     * into the int parameter.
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
        // The listener receives the stored body even on failure. That body may be null, for
        // example when an exception occurred before any body was read.
        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
            getCustomersTaskListener.customersLoaded(syncTaskResult.getJsonStr());
        } else {
            getCustomersTaskListener.customersLoadingFailed(syncTaskResult.getJsonStr());
        }

        // Here the listener is called first, and the dummy progress is stopped and forced to 100
        // afterwards.
        dummyProgressThread.interrupt();
        progressListenerInterface.onProgressChanged(100);

    }

    /**
     * Callbacks run from onPostExecute. Exactly one of the two is called per run.
     */
    public interface GetCustomersTaskListener {
        void customersLoaded(String json);
        void customersLoadingFailed(String message);
    }
}
