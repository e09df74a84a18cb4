/*
 * Requests account user info with a GET to the GetUserInfo endpoint, sending the shared app
 * headers, and hands the parsed AuthResponseInitialModel to a listener. doInBackground stores the
 * status and, for non-4xx replies, the UTF-8 body in a SyncTaskResult. onPostExecute reports
 * failure unless the status is 200 and a body was read. Any opened connection is disconnected in
 * the finally block.
 */
package nov.tuboscope.truasset.network.auth;

import android.os.AsyncTask;
import android.util.Log;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import nov.tuboscope.truasset.network.BaseSyncTaskHelper;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.auth.model.AuthResponseInitialModel;
import nov.tuboscope.truasset.utils.AppConfig;

public class GetUserInfoUtil extends AsyncTask<Void, Integer, SyncTaskResult> {
    private static String tag = GetUserInfoUtil.class.getSimpleName();
    private GetUserInfoListener userInfoListener;

    public GetUserInfoUtil(GetUserInfoListener listener){
        this.userInfoListener = listener;
    }

    @Override
    protected SyncTaskResult doInBackground(Void... params) {
        // Stays 404 with no body if the URL or connection fails before a status arrives.
        SyncTaskResult syncTaskResult = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        HttpURLConnection httpUrlConnection = null;
        try {
            Log.d(tag, "Start authentication");

            URL myUrl = new URL(buildUrl());
            Log.d(tag, "URL: " + myUrl.toString());


            httpUrlConnection = (HttpURLConnection) myUrl.openConnection();
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setConnectTimeout(AppConfig.TIME_OUT);
            httpUrlConnection.setRequestProperty("Content-Type", "text/plain");
            // The app headers carry UserID and YardID read from preferences at the moment this
            // runs.
            BaseSyncTaskHelper.addAppHeaders(httpUrlConnection);

            // Send request and read Response
            int responseCode = httpUrlConnection.getResponseCode();
            // Stored before the 4xx check, so the status reaches onPostExecute even when that
            // branch throws.
            syncTaskResult.setResponseCode(responseCode);
            Log.d(tag, "responseCode: " + responseCode);

            // The 4xx body is read only for the log; the exception is caught below, and no JSON is
            // stored.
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

            // For 5xx codes getInputStream throws, so the catch logs and json stays null, which
            // onPostExecute treats as failure.
            InputStream inputStream = httpUrlConnection.getInputStream();
            String result;
            // The inner finally closes the stream even if decoding fails, before the outer finally
            // disconnects.
            try {
                result = CharStreams.toString(new InputStreamReader(inputStream, Charsets.UTF_8));
            } finally {
                inputStream.close();
            }
            syncTaskResult.setJson(result);
            Log.d(tag, " Result Json: " + result);
        } catch (Exception e) {
            Log.e(tag, String.valueOf(e.getMessage()));
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return syncTaskResult;
    }

    private String buildUrl() {
        return BaseSyncTaskHelper.buildBaseUrl() + "Account/GetUserInfo/";
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        super.onPostExecute(syncTaskResult);
        Log.d(tag, "onPostExecute:  responseCode: " + syncTaskResult.getResponseCode());
        Gson gson = new GsonBuilder().create();

        // The null check catches a 200 whose body read failed, so Gson is never given a null
        // string here.
        if (syncTaskResult.getResponseCode() != HttpURLConnection.HTTP_OK || syncTaskResult.getJsonStr() == null) {
            userInfoListener.getUserInfoLoadingFailed(syncTaskResult.getResponseCode());
        } else {
            AuthResponseInitialModel authResponseModel = gson.fromJson(syncTaskResult.getJsonStr(), AuthResponseInitialModel.class);
            userInfoListener.getUserInfoLoadedSuccess(authResponseModel);
        }
    }
}
