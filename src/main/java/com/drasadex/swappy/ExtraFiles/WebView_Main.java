package com.drasadex.swappy.ExtraFiles;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasadex.swappy.R;

/** Shows the page named by the "hit_url" extra. */
public class WebView_Main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        WebView webView = (WebView) findViewById(R.id.webview);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("hit_url"));
    }
}
