/*
 * Shows one url in a WebView under a title bar. onCreate reads the url, the title and the
 * title-follows-page flag from the starting Intent's extras, shows the title, then loads the url.
 * When the flag is set, each non-empty page title the WebChromeClient receives replaces the bar
 * text. Back, from the system key or the bar's back view, steps through the page history first and
 * finishes the screen only when there is none left.
 */
package com.galvafen.caltaren.widget.web.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvafen.caltaren.widget.R;

/**
 * A web page with a title bar; opened through WebViewController. Links stay in this screen, and
 * back goes back in the page history before it closes the screen.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Extra keys shared with the starting code. If an extra is missing, onCreate gets a null url
     * and title and a false flag.
     */
    static final String KEY_URL = "KeyWebUrl";
    static final String KEY_TITLE = "KeyWebTitle";
    static final String KEY_TITLE_CHANGE_BY_HTML = "KeyWebTitleChangeByHTML";

    private WebView webView;
    private TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_activity_web_view);
        tvTitle = findViewById(R.id.tv_web_title);
        webView = findViewById(R.id.web_view);
        findViewById(R.id.tv_web_back).setOnClickListener(view -> onBackPressed());

        String title = getIntent().getStringExtra(KEY_TITLE);
        boolean titleChangeByHTML = getIntent().getBooleanExtra(KEY_TITLE_CHANGE_BY_HTML, false);
        tvTitle.setText(title);

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String htmlTitle) {
                super.onReceivedTitle(view, htmlTitle);
                if (titleChangeByHTML && !TextUtils.isEmpty(htmlTitle)) {
                    tvTitle.setText(htmlTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
