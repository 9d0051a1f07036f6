package com.galvafen.caltaren.widget.web.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a web page in WebViewActivity. Built with Builder: the page url, the title shown above it,
 * and whether the page's own HTML title replaces that title once it is loaded.
 */
public class WebViewController {

    private final Activity activity;
    private final String title;
    private final boolean titleChangeByHTML;
    private final String url;

    private WebViewController(Builder builder) {
        this.activity = builder.activity;
        this.title = builder.title;
        this.titleChangeByHTML = builder.titleChangeByHTML;
        this.url = builder.url;
    }

    /**
     * Starts the web screen for the url.
     */
    public void load() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.KEY_URL, url);
        intent.putExtra(WebViewActivity.KEY_TITLE, title);
        intent.putExtra(WebViewActivity.KEY_TITLE_CHANGE_BY_HTML, titleChangeByHTML);
        activity.startActivity(intent);
    }

    public static class Builder {
        private Activity activity;
        private String title;
        private boolean titleChangeByHTML;
        private String url;

        public static Builder with(Activity activity) {
            Builder builder = new Builder();
            builder.activity = activity;
            return builder;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleChangeByHTML(boolean titleChangeByHTML) {
            this.titleChangeByHTML = titleChangeByHTML;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public WebViewController build() {
            return new WebViewController(this);
        }
    }
}
