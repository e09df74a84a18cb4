/*
 * Part of the replacement server's setup for tests and the start command (not of the app): an https
 * connection for the JVM that trusts the replacement server's certificate and takes two things as
 * Android does, where the JDK's own connection
 * refuses them ("cannot write to a URLConnection if doOutput=false"): setFixedLengthStreamingMode on
 * a request without a body is left out (the app's GET tasks call it), and a POST's body may be
 * written without setDoOutput(true) (LoginByQRCodeUtil). Everything else goes to the JDK's
 * connection unchanged.
 */
package nov.tuboscope.truasset.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

final class AndroidLikeHttps extends HttpsURLConnection {

    private final HttpsURLConnection d;

    private AndroidLikeHttps(URL url, HttpsURLConnection delegate) {
        super(url);
        d = delegate;
    }

    /** Once per JVM: https URLs opened after this get this connection, with this TLS. */
    static synchronized void install(SSLSocketFactory tls) throws IOException {
        if (System.getProperty("stubserver.https") != null) {
            return;
        }
        URL jdk = new URL("https://service.example/"); // keeps the JDK's own https handler
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                HttpsURLConnection c = (HttpsURLConnection) new URL(jdk, u.toString()).openConnection();
                // setSSLSocketFactory and setHostnameVerifier are not overridden, so a caller's
                // calls only change this wrapper's own fields while the outgoing connection keeps
                // this factory and its own verifier, unlike Android.
                c.setSSLSocketFactory(tls);
                return new AndroidLikeHttps(u, c);
            }
        });
        System.setProperty("stubserver.https", "installed");
    }

    @Override
    public void setFixedLengthStreamingMode(int length) {
        // When the call is dropped here, no length is ever set, so a body written later through
        // getOutputStream is not held to that length as Android would hold it.
        if (d.getDoOutput()) {
            d.setFixedLengthStreamingMode(length);
        }
    }

    @Override
    public void setFixedLengthStreamingMode(long length) {
        if (d.getDoOutput()) {
            d.setFixedLengthStreamingMode(length);
        }
    }

    @Override public void connect() throws IOException { d.connect(); }
    @Override public void disconnect() { d.disconnect(); }
    @Override public boolean usingProxy() { return d.usingProxy(); }
    @Override public String getCipherSuite() { return d.getCipherSuite(); }
    @Override public Certificate[] getLocalCertificates() { return d.getLocalCertificates(); }
    @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return d.getServerCertificates(); }
    @Override public void setRequestMethod(String method) throws ProtocolException { d.setRequestMethod(method); }
    @Override public String getRequestMethod() { return d.getRequestMethod(); }
    @Override public void setRequestProperty(String key, String value) { d.setRequestProperty(key, value); }
    @Override public void addRequestProperty(String key, String value) { d.addRequestProperty(key, value); }
    @Override public String getRequestProperty(String key) { return d.getRequestProperty(key); }
    @Override public Map<String, List<String>> getRequestProperties() { return d.getRequestProperties(); }
    @Override public void setConnectTimeout(int timeout) { d.setConnectTimeout(timeout); }
    @Override public int getConnectTimeout() { return d.getConnectTimeout(); }
    @Override public void setReadTimeout(int timeout) { d.setReadTimeout(timeout); }
    @Override public int getReadTimeout() { return d.getReadTimeout(); }
    @Override public void setDoInput(boolean on) { d.setDoInput(on); }
    @Override public boolean getDoInput() { return d.getDoInput(); }
    @Override public void setDoOutput(boolean on) { d.setDoOutput(on); }
    @Override public boolean getDoOutput() { return d.getDoOutput(); }
    @Override public void setUseCaches(boolean on) { d.setUseCaches(on); }
    @Override public boolean getUseCaches() { return d.getUseCaches(); }
    @Override public void setInstanceFollowRedirects(boolean on) { d.setInstanceFollowRedirects(on); }
    @Override public boolean getInstanceFollowRedirects() { return d.getInstanceFollowRedirects(); }
    @Override public void setChunkedStreamingMode(int length) { d.setChunkedStreamingMode(length); }
    @Override public int getResponseCode() throws IOException { return d.getResponseCode(); }
    @Override public String getResponseMessage() throws IOException { return d.getResponseMessage(); }
    @Override public InputStream getInputStream() throws IOException { return d.getInputStream(); }
    @Override public InputStream getErrorStream() { return d.getErrorStream(); }
    @Override
    public OutputStream getOutputStream() throws IOException {
        if (!d.getDoOutput()) {
            d.setDoOutput(true);
        }
        return d.getOutputStream();
    }

    @Override public String getHeaderField(String name) { return d.getHeaderField(name); }
    @Override public String getHeaderField(int n) { return d.getHeaderField(n); }
    @Override public String getHeaderFieldKey(int n) { return d.getHeaderFieldKey(n); }
    @Override public Map<String, List<String>> getHeaderFields() { return d.getHeaderFields(); }
    @Override public String getContentType() { return d.getContentType(); }
    @Override public String getContentEncoding() { return d.getContentEncoding(); }
    @Override public int getContentLength() { return d.getContentLength(); }
    @Override public long getContentLengthLong() { return d.getContentLengthLong(); }
    @Override public URL getURL() { return d.getURL(); }
}
