/*
 * Runs a web sign-in in a WebView and hands the portal URL back to the calling activity once
 * navigation reaches the portal. onCreate clears stored cookies, enables JavaScript and cookie
 * acceptance, and installs a client that watches each navigation and each finished page. It then
 * calls doLogin to load the start URL. The screen closes with result code 777 and the URL in the
 * LOCATION_URL extra in two cases: a navigation to a URL starting with the portal prefix, or a
 * finished portal page whose cookies contain ".DOTNETNUKE".
 */
package nov.tuboscope.truasset.activities.firsttimesetup;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import nov.tuboscope.truasset.R;
import nov.tuboscope.truasset.activities.BaseAppActivity;
import nov.tuboscope.truasset.app.TruApp;

public class ADFSWebViewActivity extends BaseAppActivity {
    private static final String tag = ADFSWebViewActivity.class.getSimpleName();

    private WebView webView;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adfs_webview_activity);


        // removeAllCookies runs asynchronously, and nothing waits for its callback before doLogin
        // loads the first page.
        CookieManager.getInstance().removeAllCookies(aBoolean -> {
            Log.d(tag, "Cookies cleared");
        });

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed content is refused, so HTTPS pages cannot pull in HTTP resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are accepted for this WebView, so cookies set by other hosts during
        // the sign-in redirects are kept.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);


        webView.setWebViewClient(new WebViewClient(){


            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Never load pages with an invalid certificate
                Toast.makeText(ADFSWebViewActivity.this, R.string.notification_error_ssl_cert_invalid, Toast.LENGTH_LONG).show();
                // cancel() aborts the load instead of proceeding, and the toast is the only
                // feedback the user gets.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The URL is loaded here and true is returned, so the WebView does not load it a
                // second time. For a portal URL the load is stopped, the result is set and the
                // screen is finished before false is returned.
                view.loadUrl(url);
                progressBar.setVisibility(View.VISIBLE);
                if(url.startsWith("https://portal.example")) {
                    webView.stopLoading();
                    Intent intent = new Intent();
                    intent.putExtra(InitialLoginActivity.LOCATION_URL, url);
                    setResult(777, intent);
                    finish();
                    return false;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebViewClient", "URL loaded: " + url);
                // On a finished portal page, the cookie check decides whether to close; on any
                // other page the bar is hidden and the WebView stays open.
                if(url.startsWith("https://portal.example"))
                    tryToLogin(url);
                progressBar.setVisibility(View.GONE);
            }
        });
        doLogin();
    }

    /**
     * Only stops loading when the portal cookie string contains ".DOTNETNUKE". In that case the URL
     * is returned to the caller under LOCATION_URL and the screen closes.
     */
    private void tryToLogin(String url) {
        // getCookie gives all cookies for the URL as one "a=1; b=2" string, or null when there are
        // none.
        String result = CookieManager.getInstance().getCookie(url);
        Log.d("WebViewClient", "Cookies received: " + (result != null));
        Log.d("WebViewClient", "-----");
        if(result != null && result.contains(".DOTNETNUKE")) {
            Log.d("WebViewClient", "ADFS LOGIN SUCCESSFUL");
            // This is the same hand-back as the navigation path: stop loading, return the URL
            // under LOCATION_URL with result code 777, and close.
            webView.stopLoading();
            Intent intent = new Intent();
            intent.putExtra(InitialLoginActivity.LOCATION_URL, url);
            setResult(777, intent);
            finish();
        }
        // This runs whether or not the marker was found; without it the user stays on the page.
        progressBar.setVisibility(View.GONE);
    }


    private void doLogin(){
        String url = "https://portal.example";
        if(TruApp.getPreferences().isCustomerSolution()) {
            url += "/customers";
        }
        webView.loadUrl(url);
    }

    @Override
    public void onProgressChanged(int progress) {
    }


}
