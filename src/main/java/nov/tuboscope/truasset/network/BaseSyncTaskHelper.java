/*
 * Builds the server base URL and sets the shared app headers on outgoing connections. The auth
 * tasks call buildBaseUrl, append an endpoint path, then call addAppHeaders before sending. Both
 * methods read TruApp preferences on every call, so a changed setting applies to the next request.
 */
package nov.tuboscope.truasset.network;

import java.net.HttpURLConnection;

import nov.tuboscope.truasset.app.TruApp;

public class BaseSyncTaskHelper {
    private static final String tag = BaseSyncTaskHelper.class.getSimpleName();

    public static String buildBaseUrl() {
        String serverPath = "https://service.example";
        boolean customer = TruApp.getPreferences().isCustomerSolution();
        if (customer) {
            serverPath += "/customers";
        }
        return serverPath + "/TruRepair_Integration/8/";
    }

    /**
     * UserID is left out when the stored id is -1, and YardID when the key is zero or negative.
     * Call this before the connection starts its request, because request properties cannot be set
     * after that.
     */
    public static void addAppHeaders(HttpURLConnection httpUrlConnection) {
        int userId = TruApp.getPreferences().getActiveUserID();
        if (userId != -1) {
            httpUrlConnection.setRequestProperty("UserID", "" + userId);
        }
        httpUrlConnection.setRequestProperty("DeviceId", TruApp.getDeviceIdentifier());
        httpUrlConnection.setRequestProperty("IP", TruApp.getIP());
        httpUrlConnection.setRequestProperty("BuildVersion", TruApp.getVersionString());
        int yardPKey = TruApp.getPreferences().getSelectedYardPKey();
        if (yardPKey > 0) {
            httpUrlConnection.setRequestProperty("YardID", String.valueOf(yardPKey));
        }
    }
}
