/*
 * Posts a JSON login request to a fixed account endpoint on a background thread and returns the
 * status code and response text in a SyncTaskResult. On a non-200 reply it stores the error text,
 * then throws, and the catch only logs. Either way the populated result is returned. No
 * onPostExecute is defined here.
 */
package nov.tuboscope.truasset.network;

import android.os.AsyncTask;
import android.util.Log;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nov.tuboscope.truasset.utils.AppConfig;

public class SignalRLoginUtil extends AsyncTask<Void, Integer, SyncTaskResult> {
    private static final String tag = SignalRLoginUtil.class.getSimpleName();

    @Override
    protected SyncTaskResult doInBackground(Void... params) {
        // This 404-with-no-body default is what comes back when the connection fails or throws
        // before getResponseCode.
        SyncTaskResult syncTaskResult = new SyncTaskResult(HttpURLConnection.HTTP_NOT_FOUND, null);
        try {
            URL url = new URL("https://test.example:8086/api/account/login");
            Log.d(tag, "URL: " + url.toString());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(AppConfig.TIME_OUT);

            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            SignalRLoginModel signalRLoginModel = new SignalRLoginModel("<USER_NAME>", "<PASSWORD>");
            Gson gson = new Gson();
            // Gson produces {"UserName":...,"Password":...} from the model's field names.
            String requestBody = gson.toJson(signalRLoginModel);

            OutputStream os = new BufferedOutputStream(httpURLConnection.getOutputStream());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            os.write(requestBody.getBytes());
            os.flush();
            os.close();

            // getResponseCode completes the exchange, so the body must already be written and
            // closed.
            int responseCode = httpURLConnection.getResponseCode();
            syncTaskResult.setResponseCode(responseCode);
            Log.d(tag, "responseCode: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) { // success
                String result = CharStreams.toString(new InputStreamReader(httpURLConnection.getInputStream(), Charsets.UTF_8));
                syncTaskResult.setJson(result);
                Log.d(tag, " Result Json: " + result);
                httpURLConnection.disconnect();
            } else {
                InputStream errorStream;
                // Non-200 codes below 400 (for example 204) still carry their body on the input
                // stream, while 400 and above use the error stream.
                if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    errorStream = httpURLConnection.getInputStream();
                } else {
                    errorStream = httpURLConnection.getErrorStream();
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
                String line, result;
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                errorStream.close();
                result = sb.toString();
                syncTaskResult.setJson(result);
                Log.e(tag, "Error Response: " + result);

                httpURLConnection.disconnect();
                // The status and error text are already stored when this throws; the catch just
                // logs, and the method still returns that result.
                throw new Exception("Bad auth status: " + responseCode);
            }
        } catch (Exception e) {
            Log.e(tag, "Login error: " + e.getMessage(), e);
        }
        return syncTaskResult;
    }
}
