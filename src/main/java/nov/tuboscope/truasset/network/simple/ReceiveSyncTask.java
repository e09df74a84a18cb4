/*
 * Performs one GET request on a background thread and, when the server answers 200, passes the
 * response stream to an Updater that applies it locally. A DummyProgressThread started in
 * onPreExecute feeds the progress listener while the request runs. onPostExecute first reports the
 * result to the ReceiveSyncTaskResultListener, then stops that thread and reports 100 percent.
 * Query parameters are collected with addExtraParams and must be added before execute, because
 * doInBackground appends them to urlString when it runs.
 */
package nov.tuboscope.truasset.network.simple;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import nov.tuboscope.truasset.network.BaseSyncTaskHelper;
import nov.tuboscope.truasset.network.DummyProgressThread;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.updaters.Updater;
import nov.tuboscope.truasset.utils.AppConfig;

public class ReceiveSyncTask extends AsyncTask<Void, Integer, SyncTaskResult> {
    private static final String tag = ReceiveSyncTask.class.getSimpleName();
    protected String urlString;
    /**
     * Starts empty so that the first added parameter gets no leading separator.
     */
    protected String parameters = "";
    ReceiveSyncTaskResultListener resultListener;
    Context context;

    Updater updater;
    TaskProgressListenerInterface progressListener;

    DummyProgressThread dummyProgressThread;

    public ReceiveSyncTask(Context context,
                           String urlString,
                           ReceiveSyncTaskResultListener resultListener,
                           Updater updater,
                           TaskProgressListenerInterface progressListener) {
        this.context = context;
        this.resultListener = resultListener;
        this.urlString = urlString;
        this.updater = updater;
        this.progressListener = progressListener;
    }

    @Override
    protected void onPreExecute() {
        dummyProgressThread = new DummyProgressThread(progressListener);
        dummyProgressThread.start();
    }

    /**
     * Appends each argument to the existing parameters with an "&" between them and no encoding;
     * for example, calling it with "a=1" and then "b=2" leaves "a=1&b=2".
     */
    public void addExtraParams(String... params) {
        for (String s : params) {
            if (!parameters.isEmpty()) {
                parameters += "&";
            }
            parameters += s;
        }
    }


    @Override
    protected SyncTaskResult doInBackground(Void... params) {
        // The result stays 404 if building the URL, connecting or updating throws before the
        // response code is stored. Exceptions are only logged.
        SyncTaskResult syncTaskResult = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        HttpURLConnection urlConnection = null;
        try {

            // Mutates urlString itself, and "?" is added only when parameters exist; for example,
            // base plus "?a=1&b=2".
            if (parameters.length() > 0) {
                urlString += '?';
                urlString += parameters;
            }

            Log.d(tag, "Trying to connect with urlString: " + urlString);
            URL url = new URL(urlString);

            Log.d(tag, "URL: " + url.toString());
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(AppConfig.TIME_OUT);
            urlConnection.setReadTimeout(AppConfig.TIME_OUT);

            BaseSyncTaskHelper.addAppHeaders(urlConnection);

            urlConnection.setDoInput(true);
            urlConnection.setFixedLengthStreamingMode(1024);

            Log.d(tag, " Try to Connect");
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();

            Log.d(tag, " ResponseCode: " + responseCode);
            // Only a 200 response reaches the updater; any other code is stored in the result
            // without the body being read.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                updater.update(urlConnection.getInputStream(), false, progressListener);
            }
            // This is stored only after update returns, so an exception thrown by the updater
            // leaves the 404 default even when the server answered 200.
            syncTaskResult.setResponseCode(responseCode);
        } catch (MalformedURLException e) {
            Log.e(tag, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            Log.e(tag, String.valueOf(e.getMessage()));
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return syncTaskResult;
    }

    @Override
    protected void onPostExecute(SyncTaskResult result) {
        super.onPostExecute(result);
        resultListener.receiveSyncTaskFinished(result);
        // The thread is interrupted after the listener has run, and 100 is then reported, so
        // progress ends at complete whatever the response code was.
        dummyProgressThread.interrupt();
        progressListener.onProgressChanged(100);
    }
}
