/*
 * Posts a scanned QR code to the server's QR login endpoint on a background thread and hands the
 * outcome to a LoginByQRCodeListener on the main thread. doInBackground sends the JSON body and
 * stores the response code and body in a SyncTaskResult; any exception it raises itself is caught,
 * so it always returns that result. onPostExecute then parses a 200 body with Gson into
 * QRLoginResponseModel, or reports the response code as a failure.
 */
package nov.tuboscope.truasset.network.auth;

import android.os.AsyncTask;
import android.util.Log;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nov.tuboscope.truasset.network.BaseSyncTaskHelper;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.auth.model.QRLoginResponseModel;
import nov.tuboscope.truasset.utils.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByQRCodeUtil extends AsyncTask<Void, Integer, SyncTaskResult> {

    private static String tag = LoginByQRCodeUtil.class.getSimpleName();

    private static final String QR_CODE_FIELD = "qr";

    private LoginByQRCodeListener loginByQRCodeListener;

    private String qrCode;

    public LoginByQRCodeUtil(LoginByQRCodeListener loginByQRCodeListener, String qrCode) {
        this.loginByQRCodeListener = loginByQRCodeListener;
        this.qrCode = qrCode;
    }

    @Override
    protected SyncTaskResult doInBackground(Void... voids) {
        // Starts as 404 with no body, so if anything fails before a response code is read, such as
        // a malformed URL or a connection error, the listener receives loginByQRFailed(404).
        SyncTaskResult syncTaskResult = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);

        HttpURLConnection conn = null;
        try {
            URL url;
            Log.d(tag, "Start authentication");
            url = new URL(buildUrl());
            Log.d(tag, "URL: " + url.toString());

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(AppConfig.TIME_OUT);
            conn.setRequestProperty("Content-Type", "application/json");

            BaseSyncTaskHelper.addAppHeaders(conn);

            String postDataJson = preparePostJSON();

            // Opening the output stream connects and sends the request; getBytes uses the platform
            // default charset, not the UTF-8 used later for reading the reply.
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            os.write(postDataJson.getBytes());

            os.flush();
            os.close();

            int responseCode = conn.getResponseCode();

            Log.d(tag, "responseCode: " + responseCode);

            // Any code other than exactly 200 is a failure: codes below 400, such as 201 or 302,
            // are read from the normal stream and 400 and above from the error stream, and the
            // body is kept for diagnostics.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                syncTaskResult.setResponseCode(responseCode);
                InputStream inputStream;
                if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = conn.getInputStream();
                } else {
                    inputStream = conn.getErrorStream();
                }

                String inputLine;
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder response = new StringBuilder();
                while ((inputLine = br.readLine()) != null) {
                    response.append(inputLine).append('\n');
                }

                inputStream.close();
                syncTaskResult.setJson(response.toString());
                Log.e(tag, "Error Response: " + response);
                // Throwing skips the success path; the catch only logs, so the non-200 code and
                // error body set above are what gets returned.
                throw new Exception("Bad auth status: " + responseCode);
            }

            InputStreamReader reader = new InputStreamReader(conn.getInputStream(), Charsets.UTF_8);
            String result;
            try {
                result = CharStreams.toString(reader);
            } finally {
                reader.close();
            }
            syncTaskResult.setJson(result);
            syncTaskResult.setResponseCode(responseCode);
            // The response carries credentials, so only its size is logged
            Log.d(tag, " Result Json length: " + result.length());

        } catch (Exception e) {
            // String.valueOf keeps a null exception message loggable as the text null.
            Log.e(tag, String.valueOf(e.getMessage()));
        } finally {
            // conn is still null when the URL could not be built or the connection could not be
            // opened.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return syncTaskResult;
    }

    /**
     * Produces {"qr": code}; if qrCode is null, JSONObject.put drops the key and the body sent is
     * {}.
     */
    private String preparePostJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(QR_CODE_FIELD, qrCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private String buildUrl() {
        return BaseSyncTaskHelper.buildBaseUrl() + "Account/LoginByQRCode/";
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        super.onPostExecute(syncTaskResult);
        Log.d(tag, "onPostExecute:  responseCode: " + syncTaskResult.getResponseCode());
        Gson gson = new GsonBuilder().create();

        // Success needs exactly 200, matching doInBackground; the JSON maps onto
        // QRLoginResponseModel through its capitalized field names.
        if (syncTaskResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
            String json = syncTaskResult.getJsonStr();
            QRLoginResponseModel qrLoginResponse = gson.fromJson(json, QRLoginResponseModel.class);
            loginByQRCodeListener.loginByQRSuccess(qrLoginResponse);
        } else {
            loginByQRCodeListener.loginByQRFailed(syncTaskResult.getResponseCode());
        }
    }
}
