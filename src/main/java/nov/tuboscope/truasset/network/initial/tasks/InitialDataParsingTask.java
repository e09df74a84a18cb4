/*
 * Decompresses a downloaded gzip file from the app cache and feeds it to an updater chosen by the
 * parsing action, on a background thread. doInBackground opens the file from the TruAssetData
 * cache directory, wraps it in a GZIPInputStream, and hands the stream to parseJSONReader, which
 * forwards progressListener to the updater. The result code starts at 404 and becomes 200 only if
 * parsing returns without an IOException. onPostExecute then reports the action and result to
 * resultListener on the main thread, followed by 100% progress.
 */
package nov.tuboscope.truasset.network.initial.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import nov.tuboscope.truasset.models.enums.service.ItemType;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.initial.InitialDataParsingAction;
import nov.tuboscope.truasset.network.initial.InitialTaskResultListener;
import nov.tuboscope.truasset.updaters.initial.AssetsLocationChangedDateUpdater;
import nov.tuboscope.truasset.updaters.initial.AssetsUpdater;
import nov.tuboscope.truasset.updaters.initial.CustomersUpdater;
import nov.tuboscope.truasset.updaters.initial.CustsDepsUpdater;
import nov.tuboscope.truasset.updaters.initial.PipeTypesUpdater;
import nov.tuboscope.truasset.updaters.initial.RigsUpdater;

public class InitialDataParsingTask extends AsyncTask<Void, Integer, SyncTaskResult> {

    private static String tag = InitialDataParsingTask.class.getSimpleName();

    Context context;
    InitialDataParsingAction action;
    InitialTaskResultListener resultListener;
    TaskProgressListenerInterface progressListener;

    public InitialDataParsingTask(Context context,
                                  InitialDataParsingAction action,
                                  InitialTaskResultListener listener,
                                  TaskProgressListenerInterface progressListener) {
        this.context = context;
        this.action = action;
        this.resultListener = listener;
        this.progressListener = progressListener;
    }

    @Override
    protected SyncTaskResult doInBackground(Void... params) {
        // 404 marks any parse that did not finish; the result never carries JSON.
        SyncTaskResult result = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        File file = prepareFile();
        if (file == null) {
            result.setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
        }

        FileInputStream fileInputStream = null;
        InputStream in = null;
        try {
            // A missing file throws FileNotFoundException, an IOException, so the result stays
            // 404.
            fileInputStream = new FileInputStream(file);

            in = new GZIPInputStream(fileInputStream);
            parseJSONReader(in);

            // This is reached only after the updater has consumed the whole stream without
            // throwing.
            result.setResponseCode(HttpURLConnection.HTTP_OK);
        } catch (IOException e) {
            e.printStackTrace();
            result.setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
        } finally {
            // Closing the gzip stream also closes the file stream it wraps. Each close has its own
            // try, so a failure in the first close does not skip the second.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The file stream is closed separately for the case where the GZIPInputStream
            // constructor failed and in is still null.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The three pipe-type actions share one updater and differ only by ItemType.
     */
    private void parseJSONReader(InputStream inputStream) throws IOException {
        // Each call builds a fresh updater for the given context and passes it progressListener.
        // An action with no case here reads nothing, yet doInBackground still reports 200.
        switch (action) {
            case PARSE_CUSTOMERS:
                new CustomersUpdater(context).update(inputStream, true, progressListener);
                break;
            case PARSE_CUSTS_DEPS:
                new CustsDepsUpdater(context).update(inputStream, true, progressListener);
                break;
            case PARSE_RIGS:
                new RigsUpdater(context).update(inputStream, true, progressListener);
                break;
            case PARSE_RFID_ITEMS:
                new AssetsUpdater(context).update(inputStream, true, progressListener);
                break;
            case PARSE_RFID_ITEMS_LOCATION_CHANGED_DATE:
                new AssetsLocationChangedDateUpdater(context).update(inputStream, true, progressListener);
                break;
            case PARSE_PIPE_TYPES_DC:
                new PipeTypesUpdater(context, ItemType.DRILLCOLLAR).update(inputStream, true, progressListener);
                break;
            case PARSE_PIPE_TYPES_DP:
                new PipeTypesUpdater(context, ItemType.DRILLPIPE).update(inputStream, true, progressListener);
                break;
            case PARSE_PIPE_TYPES_HW:
                new PipeTypesUpdater(context, ItemType.HEAVYWEIGHT).update(inputStream, true, progressListener);
                break;
        }
    }

    /**
     * This runs on the main thread: the result listener is told first, then progress is set to
     * 100%.
     */
    @Override
    protected void onPostExecute(SyncTaskResult result) {
        super.onPostExecute(result);
        Log.d(tag, action.getMessageId() + "finished with result: " + result.getResponseCode());
        resultListener.initialDataParsingTaskFinished(action, result);
        progressListener.onProgressChanged(100);
    }

    /**
     * This uses the same cache directory and file-name rule as the loading task, so it finds the
     * file that task saved.
     */
    private File prepareFile() {
        File file = new File(context.getCacheDir() + "/TruAssetData/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, action.getFileName());
    }

    public InitialDataParsingAction getAction() {
        return action;
    }

}
