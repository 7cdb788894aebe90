/*
 * Starts the in-app browser screen by packing a URL and an optional toolbar title into an intent,
 * which FinestWebViewActivity reads back under the same two keys.
 */
package com.sollano.online.sk.hollywood.webview;

import android.app.Activity;
import android.content.Intent;

/**
 * The in-app browser: a Builder that opens {@link FinestWebViewActivity} on a URL.
 */
public class FinestWebView {

    /**
     * These keys are shared with FinestWebViewActivity, so changing one side alone breaks the
     * handoff.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE_DEFAULT = "titleDefault";

    public static class Builder {

        protected final Activity activity;
        protected String titleDefault;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder titleDefault(String titleDefault) {
            this.titleDefault = titleDefault;
            return this;
        }

        public void show(String url) {
            Intent intent = new Intent(activity, FinestWebViewActivity.class);
            intent.putExtra(EXTRA_URL, url);
            // This is put even when titleDefault was never set; the extra then holds null and the
            // toolbar gets no title.
            intent.putExtra(EXTRA_TITLE_DEFAULT, titleDefault);
            activity.startActivity(intent);
        }
    }
}
