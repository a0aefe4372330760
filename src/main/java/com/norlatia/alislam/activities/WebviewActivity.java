/*
 * Loads one page into the layout's WebView with JavaScript enabled and keeps navigation inside
 * that view. The address comes from pageUrl, which subclasses override to load a different
 * address.
 */
package com.norlatia.alislam.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatia.alislam.R;

/**
 * Shows the page of the "link" extra inside the app.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient makes tapped links load in this WebView instead of being handed to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
    }

    /**
     * Returns the link extra; this is the hook that subclasses override.
     */
    protected String pageUrl() {
        return getIntent().getStringExtra("link");
    }
}
