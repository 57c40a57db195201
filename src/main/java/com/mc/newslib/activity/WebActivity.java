/*
 * Opens an in-app web page in two steps that share the keys below: launch puts the url and title
 * on the Intent that starts this activity, and onCreate reads them back once the layout is set,
 * shows the title and has the WebView load the url with JavaScript on.
 */
package com.mc.newslib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mc.newslib.R;
import com.mc.newslib.base.BaseActivity;

/**
 * Shows a page: the title it is given above a WebView that loads the url.
 */
public class WebActivity extends BaseActivity {
    /**
     * These keys link launch and onCreate; changing one on one side only makes getStringExtra
     * return null for that value.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which otherwise return null.
        setContentView(R.layout.activity_web);
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = findViewById(R.id.web_view);
        // JavaScript is switched on before loadUrl, so the first page already runs its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
