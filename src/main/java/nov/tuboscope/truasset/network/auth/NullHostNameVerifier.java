/*
 * Accepts a TLS connection only when the requested hostname exactly equals the peer host recorded
 * in the SSL session, logging every check.
 */
package nov.tuboscope.truasset.network.auth;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        Log.i("NullHostNameVerifier", "Approving certificate for " + hostname);
        return hostname.equals(session.getPeerHost());
    }
}
