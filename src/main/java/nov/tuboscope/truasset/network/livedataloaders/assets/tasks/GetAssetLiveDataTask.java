/*
 * Runs a GET request for asset live data on a background thread and hands the result to a listener
 * on the main thread. Subclasses supply the path through getAction and the query string through
 * combineUrlParameters. doInBackground joins these onto the base URL, adds the app headers and
 * reads the reply into a SyncTaskResult, publishing progress while a 200 body downloads.
 * onPostExecute passes the result to the listener whether it succeeded or not.
 */
package nov.tuboscope.truasset.network.livedataloaders.assets.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import nov.tuboscope.truasset.network.BaseSyncTaskHelper;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.livedataloaders.assets.GetAssetsLiveDataResultListener;
import nov.tuboscope.truasset.utils.AppConfig;

public abstract class GetAssetLiveDataTask extends AsyncTask<Void, Integer, SyncTaskResult> {


    private static final String tag = GetAssetInspectionDataTask.class.getSimpleName();
    Context context;
    GetAssetsLiveDataResultListener resultListener;
    int itemType;
    int customerPKey;
    int equipmentTypePKey;
    String serialNo2;

    public GetAssetLiveDataTask(Context context, GetAssetsLiveDataResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }


    @Override
    protected SyncTaskResult doInBackground(Void... params) {

        // Starts as 404 with no JSON, so a failure before any response code is read still reports
        // not-found.
        SyncTaskResult result = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        HttpURLConnection urlConnection = null;
        try {

            String urlStr = BaseSyncTaskHelper.buildBaseUrl() + getAction();
            // The subclass query begins with '?', so it is appended directly after the action
            // path.
            urlStr += combineUrlParameters();


            URL url = new URL(urlStr);
            Log.d(tag, "Trying connect to url: " + url.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(AppConfig.TIME_OUT);
            urlConnection.setRequestProperty("Content-Type", "text/plain");
            BaseSyncTaskHelper.addAppHeaders(urlConnection);
            urlConnection.setDoInput(true);
            urlConnection.setFixedLengthStreamingMode(1024);
            urlConnection.connect();

            int responceCode = urlConnection.getResponseCode();
            Log.d(tag, "ResponseCode: " + responceCode);

            // The code is stored before the body is read, so an exception while reading leaves it
            // in the result for the catch block to inspect.
            result.setResponseCode(responceCode);
            int count = 0;

            if (responceCode == HttpURLConnection.HTTP_OK) {
                InputStream input = urlConnection.getInputStream();
                int total = urlConnection.getContentLength();
                byte data[] = new byte[1024];
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                int i = 0;
                // Reads in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((count = input.read(data)) > 0) {
                    i += count;
                    out.write(data, 0, count);
                    // Gives the percentage of the announced content length received so far; for
                    // example, 512 bytes out of 2048 gives 512 / 2048 * 100 = 25.
                    publishProgress((int) (i / (float) total * 100));
                }

                out.flush();
                // ByteArrayOutputStream.toString decodes the collected bytes with the platform
                // default charset.
                result.setJson(out.toString());
                input.close();
                urlConnection.disconnect();
            } else {

                InputStream inputStream;
                // get stream
                if (responceCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // parse response
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputStr;
                StringBuilder builder = new StringBuilder();
                while ((inputStr = reader.readLine()) != null) {
                    builder.append(inputStr);
                    builder.append('\n');
                }

                Log.e(tag, "Send post to URL: " + url.toString());
                Log.e(tag, "Response str: " + builder.toString());
                inputStream.close();
                result.setJson(builder.toString());
                // Returns at once with the non-200 code and the body text; the finally block still
                // disconnects.
                return result;
            }

        } catch (Exception e) {

            // String.valueOf turns a null exception message into the text null so the log call has
            // a string.
            Log.e(tag, String.valueOf(e.getMessage()), e);
            // Only a reply read as 200 becomes 404; an error code such as 401 is kept.
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result.setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
            }

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // After a clean 200 this holds the body. After a caught exception it holds whatever code
        // was recorded, adjusted as in the catch block.
        return result;
    }


    /**
     * Must return the query part, starting with '?', that doInBackground appends right after the
     * action path.
     */
    public abstract String combineUrlParameters();

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        super.onPostExecute(syncTaskResult);
        // Runs on the main thread. Every outcome reaches the listener, so the listener must check
        // the response code before using the JSON.
        resultListener.loadDataResultReceived(syncTaskResult);
    }

    /**
     * Returns the API path relative to the base URL; the subclasses shown give it without a
     * leading slash.
     */
    public abstract String getAction();
}
