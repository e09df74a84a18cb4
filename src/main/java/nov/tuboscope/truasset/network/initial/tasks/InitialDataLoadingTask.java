/*
 * Downloads one initial-data file over HTTPS on a background thread and saves it into the app
 * cache, at the same path the parsing task later reads from. doInBackground builds the URL from
 * the action's file name, sends a GET, and copies a 200 body into the cache file while reporting
 * percentages to progressListener. The result always carries a response code and no JSON: the
 * server's code, or 404 when no response was read or the download failed. onPostExecute then
 * reports the action and result to resultListener on the main thread, and finally sends 100%
 * progress.
 */
package nov.tuboscope.truasset.network.initial.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import nov.tuboscope.truasset.network.BaseSyncTaskHelper;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.initial.InitialDataLoadingAction;
import nov.tuboscope.truasset.network.initial.InitialTaskResultListener;
import nov.tuboscope.truasset.utils.AppConfig;

public class InitialDataLoadingTask extends AsyncTask<Void, Integer, SyncTaskResult> {

    private static String tag = InitialDataLoadingTask.class.getSimpleName();

    Context context;
    InitialDataLoadingAction action;
    InitialTaskResultListener resultListener;
    /**
     * This listener is used without a null check, both during the download and in onPostExecute,
     * so it must be non-null.
     */
    TaskProgressListenerInterface progressListener;

    public InitialDataLoadingTask(Context context,
                                  InitialDataLoadingAction action,
                                  InitialTaskResultListener listener,
                                  TaskProgressListenerInterface progressListener) {
        this.context = context;
        this.action = action;
        this.resultListener = listener;
        this.progressListener = progressListener;
    }

    @Override
    protected SyncTaskResult doInBackground(Void... params) {
        // 404 is the fallback code kept when the connection or URL fails before the server
        // answers.
        int statusCode = HttpURLConnection.HTTP_NOT_FOUND;
        SyncTaskResult result = new SyncTaskResult(statusCode, null);
        try {
            // The same action file name is also the name of the cache file that prepareFile
            // returns, so the download and its local copy always match.
            final String urlString = "https://assets-host.example/files/" + action.getFileName();
            Log.d(tag, "Trying to connect with urlString: " + urlString);
            URL url = new URL(urlString);
            Log.d(tag, "URL: " + url.toString());
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(AppConfig.TIME_OUT);
            urlConnection.setRequestProperty("Content-Type", "text/plain");
            BaseSyncTaskHelper.addAppHeaders(urlConnection);
            urlConnection.setDoInput(true);
            urlConnection.setFixedLengthStreamingMode(1024);
            urlConnection.connect();
            final int responseCode = urlConnection.getResponseCode();
            Log.d(tag, action.getMessageId() + " ResponseCode: " + responseCode);
            // The server's code replaces the default before the body is read, and a failure while
            // reading sets the default back.
            result.setResponseCode(responseCode);

            // Only a 200 body is read; any other code is returned unchanged and the cache file is
            // left as it was.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                // getContentLength gives -1 when the length is unknown, which turns off the
                // progress updates below.
                final int s = urlConnection.getContentLength();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int progress = 0;
                int read = 0;
                FileOutputStream fileOutputStream = null;
                try {
                    // The file is opened only after a 200, because FileOutputStream truncates an
                    // existing file when it opens it.
                    fileOutputStream = new FileOutputStream(prepareFile());
                    // read returns -1 at end of stream, which ends the loop.
                    while ((read = in.read(buffer)) > 0) {
                        progress += read;
                        byteArrayOutputStream.write(buffer, 0, read);
                        fileOutputStream.write(buffer, 0, read);
                        // Example: with s = 2048, after 1024 bytes progress / 2048f * 100 = 50.
                        // The s > 0 guard avoids dividing by an unknown or zero length.
                        if (s > 0) {
                            progressListener.onProgressChanged((int) (progress / (float) s * 100));
                        }
                    }
                    byteArrayOutputStream.flush();
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    in.close();
                    urlConnection.disconnect();
                }
            }
            urlConnection.disconnect();

        } catch (MalformedURLException e) {
            Log.e(tag, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            result.setResponseCode(statusCode);
            Log.e(tag, String.valueOf(e.getMessage()));
        }
        return result;
    }

    /**
     * AsyncTask runs this on the main thread, so the listeners can touch the UI. The result
     * listener is told first, and the 100% progress comes after it.
     */
    @Override
    protected void onPostExecute(SyncTaskResult result) {
        super.onPostExecute(result);
        Log.d(tag, action.getMessageId() + "finished with result: " + result.getResponseCode());
        resultListener.initialDataLoadingTaskFinished(action, result);
        progressListener.onProgressChanged(100);
    }

    /**
     * The TruAssetData directory under the cache dir is created on demand, so the first download
     * works on a fresh install.
     */
    private File prepareFile() {
        File file = new File(context.getCacheDir() + "/TruAssetData/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, action.getFileName());
    }

    public InitialDataLoadingAction getAction() {
        return action;
    }

}
