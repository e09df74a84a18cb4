/*
 * Adapts java.net.CookieManager onto the process-wide WebView cookie store, so HTTP code using the
 * java.net cookie API shares cookies with the WebView. put takes Set-Cookie and Set-Cookie2
 * response headers, strips their SameSite attributes, and writes each one to the WebView store
 * under the request URL. get reads that store back as a single Cookie request header.
 * getCookieStore throws, so callers cannot reach a java.net store.
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.util.Log;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieManagerProxy extends CookieManager {

    /**
     * This is the WebView cookie manager fetched in the constructor; every read and write goes
     * through it.
     */
    private android.webkit.CookieManager truAppCookieManager;

    private static final String tag = CookieManagerProxy.class.getSimpleName();

    public CookieManagerProxy() {
        this(null, null);
    }

    public CookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
        // Only the policy reaches the superclass, because cookies are kept in the WebView store.
        super(null, cookiePolicy);
        truAppCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders)
            throws IOException {
        // Null input is ignored here, while get throws for the same case.
        if (uri == null || responseHeaders == null) {
            return;
        }

        String urlString = uri.toString();

        // Header names are matched case-insensitively. A null key, which HttpURLConnection uses
        // for the status line, is skipped.
        for (String headerKey : responseHeaders.keySet()) {
            if (headerKey == null) {
                continue;
            }
            if (headerKey.equalsIgnoreCase("Set-Cookie2")
                    || headerKey.equalsIgnoreCase("Set-Cookie")) {
                List<String> headerValues =
                        responseHeaders.get(headerKey);
                for (String headerValue : headerValues) {
                    Log.d(tag, "headerValue received");
                    // Take "id=1; Path=/; SameSite=None; Secure" as an example: the fields are
                    // trimmed, "SameSite=None" is dropped, and the rest is rejoined as "id=1;
                    // Path=/; Secure".
                    String[] fields = headerValue.split(";");
                    // Rebuild the header without its SameSite attributes
                    String rebuildHeader = "";
                    for(int i = 0; i < fields.length; i++){
                        String s = fields[i].trim();
                        if(!s.startsWith("SameSite")) {
                            if(rebuildHeader.length() > 0)
                                rebuildHeader += "; " + s;
                            else
                                rebuildHeader += s;
                        }
                    }

                    Log.d(tag, "cookie to input url: " + urlString);
                    // Each header value is stored separately under the full request URL; the
                    // read-back only logs whether a cookie is present.
                    truAppCookieManager.setCookie(urlString,
                            rebuildHeader);
                    String cookie = truAppCookieManager.getCookie(urlString);
                    Log.d(tag, "cookie output present: " + (cookie != null));
                }
            }
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri,
                                         Map<String, List<String>> requestHeaders)
            throws IOException {
        if (uri == null || requestHeaders == null) {
            throw new IllegalArgumentException("Argument is null");
        }

        String urlString = uri.toString();
        // The map is new on each call, and it stays empty when the store has no cookie for the
        // URL, so no Cookie header is sent.
        Map<String, List<String>> stringListMap = new HashMap<String, List<String>>();
        String cookie = truAppCookieManager.getCookie(urlString);
        if (cookie != null) {
            stringListMap.put("Cookie", Arrays.asList(cookie));
        }
        return stringListMap;
    }

    public String getCookie(String url){
        return truAppCookieManager.getCookie(url);
    }


    @Override
    public CookieStore getCookieStore() {
        // Callers that need the java.net store get an exception instead.
        throw new UnsupportedOperationException();
    }
}
