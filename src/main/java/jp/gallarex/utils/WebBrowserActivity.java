package jp.gallarex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Shows the given url in a WebView; the toolbar title is the url.
 */
public class WebBrowserActivity extends BaseAppCompatActivity {

    private static final String URL = "url";

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(URL);
        setContentWithToolbar(R.layout.activity_web_browser, url);

        WebView webView = findViewById(R.id.webView);
        // Without a client, links and redirects would leave for an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
