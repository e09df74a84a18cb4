/*
 * Base class of the commit tasks; each run posts one JSON body to the server and hands the
 * response to a result listener. onPreExecute starts a progress thread. doInBackground builds the
 * URL from the base URL and the action, gets the body from the subclass through prepareOutJSON,
 * posts it and reads the response. onPostExecute runs on the main thread, notifies the listener,
 * stops the progress thread and reports 100. Subclasses store their model in setItem before
 * execution and override onPostExecute to tag or apply the result before calling super.
 */
package nov.tuboscope.truasset.network.commit.tasks;

import android.os.AsyncTask;
import android.util.Log;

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
import nov.tuboscope.truasset.network.commit.CommitAction;
import nov.tuboscope.truasset.network.commit.CommitTaskResultListener;
import nov.tuboscope.truasset.utils.AppConfig;

/**
 * Cloneable allows a configured task to be copied with Object.clone. This is a shallow copy, so
 * the action, listeners and item are shared with the original.
 */
public abstract class CommitTask extends AsyncTask<Void, Integer,SyncTaskResult> implements Cloneable {
    private static final String tag = CommitTask.class.getSimpleName();
    private CommitAction action;
    private CommitTaskResultListener resultListener;
    /**
     * It is created in onPreExecute and interrupted in onPostExecute, and it feeds progress to the
     * listener while the request runs.
     */
    private DummyProgressThread dummyProgressThread;
    private int itemsProcessed = 0;
    TaskProgressListenerInterface progressListener;

    public CommitTask(CommitAction action, CommitTaskResultListener commitTaskResultListener,TaskProgressListenerInterface progressListener){
        this.action = action;
        this.resultListener =  commitTaskResultListener;
        this.progressListener = progressListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dummyProgressThread = new DummyProgressThread(progressListener);
        dummyProgressThread.start();
    }

    @Override
    protected SyncTaskResult doInBackground(Void... voids) {
        // The result starts as 404 with no body, so any path that fails before a response is read
        // returns 404.
        SyncTaskResult result = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND,null);
        HttpURLConnection connection = null;

        try {
            String urlStr = BaseSyncTaskHelper.buildBaseUrl() + action.getAction();
            URL url = new URL(urlStr);
            Log.d(tag, "Trying connect to url: " + url.toString());

            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(AppConfig.TIME_OUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // Headers are added before getOutputStream connects, because request properties cannot
            // be set on a connection already in use.
            BaseSyncTaskHelper.addAppHeaders(connection);

            // build JSON object
            String jsonStr = prepareOutJSON();
            Log.d(tag, "JSON: " + jsonStr);

            // add JSON content to POST request body
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(connection.getOutputStream()));
            writer.write(jsonStr);
            // Closing the writer flushes the body before getResponseCode sends the request and
            // waits for the reply.
            writer.close();

            int responseCode = connection.getResponseCode();
            Log.d(tag, "responseCode: " + responseCode);
            result.setResponseCode(responseCode);

            // On 200 the body is read line by line, with a newline after each line, and stored as
            // the result's JSON.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;
                while ((inputStr = reader.readLine()) != null)
                    responseStrBuilder.append(inputStr).append('\n');

                inputStream.close();
                result.setJson(responseStrBuilder.toString());
            } else {
                InputStream inputStream;

                // Codes below 400 other than 200 are read from the normal stream, and codes of 400
                // and above from the error stream. In both cases the text is stored as the
                // result's JSON.
                if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = connection.getInputStream();
                }
                else if (responseCode == HttpURLConnection.HTTP_CONFLICT) {
                    // This is error of request
                    inputStream = connection.getErrorStream();
                }else{
                    inputStream = connection.getErrorStream();
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder responseStrBuilder = new StringBuilder();

                String inputStr;
                while ((inputStr = reader.readLine()) != null)
                    responseStrBuilder.append(inputStr).append('\n');

                Log.e(tag, "Send post to URL: " + url.toString());
                Log.e(tag, "Response str: " + responseStrBuilder.toString());

                inputStream.close();
                result.setJson(responseStrBuilder.toString());
            }

            connection.disconnect();
            // The counter is incremented only after a response was read, so failure paths skip it.
            this.itemsProcessed++;
            publishProgress();
        }
        catch (MalformedURLException e) {
            Log.e(tag, String.valueOf(e.getMessage()));
            result.setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
        }
        catch (Exception e) {
            // This also catches a RuntimeException thrown by a subclass's prepareOutJSON, so a
            // body that cannot be built is reported as 404 without being posted.
            Log.e(tag, String.valueOf(e.getMessage()));
            result.setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
        }
        finally {
            // This runs on every path, including failures before any response.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    public CommitAction getAction() {
        return action;
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        super.onPostExecute(syncTaskResult);
        // The listener is told first. Subclass overrides have already tagged or applied the result
        // before they call this method, and the final progress of 100 follows afterward.
        this.resultListener.syncTaskFinishedWithResult(this.action, syncTaskResult);
        this.dummyProgressThread.interrupt();
        this.progressListener.onProgressChanged(100);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Called on the background thread from doInBackground, it must return the complete request
     * body.
     */
    protected abstract String prepareOutJSON();
    /**
     * Must be called before execute, since the body and each subclass's onPostExecute read the
     * stored item.
     */
    public abstract void setItem(Object object);
}
