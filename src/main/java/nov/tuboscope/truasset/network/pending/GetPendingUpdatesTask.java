/*
 * Posts the pending-update model as JSON and returns the server's reply to a result listener. A
 * DummyProgressThread, started before the request and interrupted afterwards, drives the progress
 * listener in between. The caller must set the model before execute. doInBackground serializes the
 * model with Gson, sends it and reads the reply, and onPostExecute delivers the result, stops the
 * thread and reports 100.
 */
package nov.tuboscope.truasset.network.pending;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import nov.tuboscope.truasset.network.BaseSyncTaskHelper;
import nov.tuboscope.truasset.network.DummyProgressThread;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.utils.AppConfig;

public class GetPendingUpdatesTask extends AsyncTask<Void, Integer, SyncTaskResult> {

    private static final String tag = GetPendingUpdatesTask.class.getSimpleName();
    Context context;
    GetPendingUpdatesTaskResultListener resultListener;
    private PendingUpdatesOutModel pendingUpdate;
    TaskProgressListenerInterface progressListenerInterface;
    DummyProgressThread dummyProgressThread;

    public GetPendingUpdatesTask(Context context, GetPendingUpdatesTaskResultListener resultListener, TaskProgressListenerInterface progressListenerInterface) {
        this.context = context;
        this.resultListener = resultListener;
        this.progressListenerInterface = progressListenerInterface;
    }

    @Override
    protected void onPreExecute() {
        // A new thread is made for each run and given the same progress listener; onPostExecute
        // interrupts it once the result has been delivered.
        dummyProgressThread = new DummyProgressThread(progressListenerInterface);
        dummyProgressThread.start();
    }

    /**
     * Must be called before execute, because prepareOutJSON reads the model on the background
     * thread; Gson writes a null model as the text null.
     */
    public void setPendingUpdateModel(PendingUpdatesOutModel pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    @Override
    protected SyncTaskResult doInBackground(Void... params) {
        // Defaults to 404 with no JSON, so a failure before a response code is read still reports
        // not-found.
        SyncTaskResult result = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        HttpURLConnection urlConnection = null;
        try {

            String urlStr = BaseSyncTaskHelper.buildBaseUrl() + "Base/GetPendingUpdatesWithUser";
            URL url = new URL(urlStr);
            Log.d(tag, "Trying connect to url: " + url.toString());

            urlConnection = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream is called, otherwise the connection
            // will not accept a request body.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(AppConfig.TIME_OUT);

            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            BaseSyncTaskHelper.addAppHeaders(urlConnection);
            String json = prepareOutJSON();

            Log.d(tag, "JSON: " + json);
            // Closing the writer flushes the JSON into the request body; getResponseCode then
            // sends the request and waits for the reply.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream()));
            writer.write(json);
            writer.close();

            int responceCode = urlConnection.getResponseCode();

            Log.d(tag, "responseCode: " + responceCode);
            result.setResponseCode(responceCode);

            // Non-200 replies are read the same way as successes but logged as errors. Codes below
            // 400 are read from the input stream, and 400 and above from the error stream.
            if (responceCode != HttpURLConnection.HTTP_OK) {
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
                while ((inputStr = reader.readLine()) != null)
                    builder.append(inputStr).append('\n');

                Log.e(tag, "Send post to URL: " + url.toString());

                Log.e(tag, "Response str: " + builder.toString());

                inputStream.close();
                result.setJson(builder.toString());
            } else {

                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputStr = null;
                StringBuilder builder = new StringBuilder();
                // Every line is joined back with '\n', so a non-empty body stored as JSON always
                // ends with a newline.
                while ((inputStr = reader.readLine()) != null)
                    builder.append(inputStr).append('\n');
                inputStream.close();
                result.setJson(builder.toString());
                Log.d(tag, builder.toString());
            }

            urlConnection.disconnect();
            // publishProgress carries no values here. The visible progress comes from the dummy
            // thread and from the final 100 set in onPostExecute.
            publishProgress();

        } catch (MalformedURLException e) {

            Log.e(tag, String.valueOf(e.getMessage()));
            result.setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
        } catch (Exception e) {

            Log.e(tag, String.valueOf(e.getMessage()));
            result.setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Gson uses the field names as declared, so the capitalized names such as DepartmentID and
     * PendingUpdates become the JSON keys the server receives.
     */
    private String prepareOutJSON() {
        Gson gson = new Gson();
        return gson.toJson(pendingUpdate);
    }


    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        super.onPostExecute(syncTaskResult);


        // The listener receives the result first; only then is the dummy thread stopped and 100
        // reported as the last progress value.
        resultListener.pendingUpdatesResultReceived(syncTaskResult);
        dummyProgressThread.interrupt();
        progressListenerInterface.onProgressChanged(100);
    }
}
