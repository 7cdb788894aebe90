/*
 * Shows a page in a WebView under a toolbar, with the title and the URL both taken from the extras
 * that FinestWebView.Builder puts.
 */
package com.sollano.online.sk.hollywood.webview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rs.english.online.movies.R;

/**
 * The in-app browser's screen: a toolbar with the default title over a WebView on the URL.
 */
public class FinestWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finest_web_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(FinestWebView.EXTRA_TITLE_DEFAULT));
        setSupportActionBar(toolbar);

        WebView webView = findViewById(R.id.webview);
        // JavaScript is enabled for every page this view loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(FinestWebView.EXTRA_URL));
    }
}
