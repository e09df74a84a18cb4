/*
 * Logs a user in with a form-encoded POST while a fake progress thread animates a listener.
 * onPreExecute starts DummyProgressThread. doInBackground clears WebView cookies, sends the
 * credentials (plus the region as DepartmentID when one is set) and stores the status and body.
 * onPostExecute parses the body into AuthResponseModel for the listener on 200, reports the status
 * otherwise, then stops the thread and reports 100. Call setCredentials before execute, because
 * the worker thread reads those fields.
 */
package nov.tuboscope.truasset.network.auth;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.network.BaseSyncTaskHelper;
import nov.tuboscope.truasset.network.DummyProgressThread;
import nov.tuboscope.truasset.network.SyncTaskResult;
import nov.tuboscope.truasset.network.TaskProgressListenerInterface;
import nov.tuboscope.truasset.network.auth.model.AuthResponseModel;
import nov.tuboscope.truasset.utils.AppConfig;

public class AppAuthenticationUtil extends AsyncTask<Void, Integer, SyncTaskResult> {
    private static String tag = AppAuthenticationUtil.class.getSimpleName();
    public static String USER_NAME_KEY = "Username";
    public static String PASSWORD_KEY = "Password";
    public static String DEPARTMENT_ID_KEY = "DepartmentID";
    AppAuthenticationListener appAuthenticationListener;
    TaskProgressListenerInterface progressListenerInterface;
    /**
     * These are null until setCredentials runs; encode turns a null into the literal text "null".
     */
    private String login, password;
    /**
     * Created in onPreExecute; onPostExecute relies on it existing.
     */
    DummyProgressThread dummyProgressThread;
    private static final String COOKIES_HEADER = "Set-Cookie";


    /**
     * The progress listener may be null: the handler skips a null listener, and onPostExecute
     * checks for one.
     */
    public AppAuthenticationUtil(AppAuthenticationListener listener,
    TaskProgressListenerInterface progressListenerInterface) {
        this.appAuthenticationListener = listener;
        this.progressListenerInterface = progressListenerInterface;
    }

    @Override
    protected void onPreExecute() {
        dummyProgressThread = new DummyProgressThread(this.progressListenerInterface);
        dummyProgressThread.start();
    }

    public void setCredentials(String login, String password){
        this.login = login;
        this.password = password;
    }

    @Override
    protected SyncTaskResult doInBackground(Void... params) {
        SyncTaskResult syncTaskResult = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        try {
            Log.d(tag, "Start authentication");

            String url = BaseSyncTaskHelper.buildBaseUrl() + "Account/Login/";
            URL myUrl = new URL(url);
            Log.d(tag, "URL: " + url);
            // Removes every WebView cookie before logging in; with a null callback the removal
            // runs asynchronously and its outcome is not reported.
            CookieManager.getInstance().removeAllCookies(null);

            HttpURLConnection httpUrlConnection = (HttpURLConnection) myUrl.openConnection();
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setConnectTimeout(AppConfig.TIME_OUT);
            httpUrlConnection.setReadTimeout(AppConfig.TIME_OUT);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Headers must be set before getOutputStream, which starts the request.
            BaseSyncTaskHelper.addAppHeaders(httpUrlConnection);
            // Send request and read Response

            String body = USER_NAME_KEY + "=" + encode(this.login) + "&" + PASSWORD_KEY + "=" + encode(this.password);
            // Example: login "a&b" and password "p=1" give Username=a%26b&Password=p%3D1. Region 7
            // appends &DepartmentID=7, while -1 adds nothing.
            int regionId = TruApp.getPreferences().getRegionId();
            if (regionId != -1){
                body = body + "&" + DEPARTMENT_ID_KEY + "=" + regionId;
            }

            OutputStream os = new BufferedOutputStream(httpUrlConnection.getOutputStream());
            os.write(body.getBytes());
            os.flush();
            os.close();

            int responseCode = httpUrlConnection.getResponseCode();

            syncTaskResult.setResponseCode(responseCode);
            Log.d(tag, "responseCode: " + responseCode);

            // Only 4xx codes throw here. For 5xx codes getInputStream throws instead, so the catch
            // logs it and the stored status is kept.
            if (responseCode >= 400 && responseCode <= 499) {
                httpUrlConnection.disconnect();
                throw new Exception("Bad auth status: " + responseCode);
            }

            // On 200 this body is the JSON that onPostExecute parses.
            String result = CharStreams.toString(new InputStreamReader(httpUrlConnection.getInputStream(), Charsets.UTF_8));

            syncTaskResult.setJson(result);
            httpUrlConnection.disconnect();
        } catch (Exception e) {
            Log.e(tag, String.valueOf(e.getMessage()));
        }
        return syncTaskResult;
    }

    // Form-encodes a value so '&', '=' and '+' in credentials stay part of it
    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected void onPostExecute(SyncTaskResult syncTaskResult) {
        super.onPostExecute(syncTaskResult);
        Log.d(tag, "onPostExecute:  responseCode: " + syncTaskResult.getResponseCode());
        Gson gson = new GsonBuilder().create();

        // Any status other than 200 is a failure, including the 404 default left when no response
        // arrived.
        if (syncTaskResult.getResponseCode() != HttpURLConnection.HTTP_OK) {
            appAuthenticationListener.authenticationFailed(syncTaskResult.getResponseCode());
        } else {
            AuthResponseModel authResponseModel = gson.fromJson(syncTaskResult.getJsonStr(), AuthResponseModel.class);
            appAuthenticationListener.authenticationSuccess(authResponseModel);
        }
        // Stops further dummy ticks, then the explicit 100 marks the bar complete.
        dummyProgressThread.interrupt();
        if (this.progressListenerInterface != null){
            progressListenerInterface.onProgressChanged(100);
        }
    }
}
