/*
 * Runs a web app in a WebView built in code: newIntent stores the title and url as extras, and
 * onCreate reads them back to set the screen title and load the page.
 */
package com.android.lee.appcollection.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.lee.appcollection.base.BaseActionbarActivity;

/**
 * Runs a web app: its title in the action bar and its url in a WebView.
 */
public class WebViewActivity extends BaseActionbarActivity {

    public static Intent newIntent(Context context, String title, String url, String icon) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        // JavaScript is turned on for the web apps, and a plain WebViewClient keeps links loading
        // inside this view instead of handing them to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
