/*
 * Detail screen that shows a movie's banner and title and finds a playable link by loading the
 * movie page in a WebView. When a page finishes loading, injected JavaScript passes the whole HTML
 * to MyJavaScriptInterface.showHTML. Jsoup then picks the first usable iframe source, or failing
 * that a video source, into src. Tapping the banner opens src in one specific browser package. If
 * that fails, it falls back to an in-app FinestWebView or any ACTION_VIEW handler, depending on
 * load_flag.
 */
package com.sollano.online.sk.hollywood.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollano.online.sk.hollywood.BaseActivity;
import com.sollano.online.sk.hollywood.model.MovieItem;
import com.sollano.online.sk.hollywood.webview.FinestWebView;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rs.english.online.movies.R;

public class DetailActivity extends BaseActivity {

    ProgressBar progressBar;
    TextView textViewDes;
    RelativeLayout relativeLayout;
    Bundle bundle;
    MovieItem movieItem;

    SharedPreferences pre;
    ArrayList<String> videoUrls;
    /**
     * Stays empty until a parsed page yields a link; while empty, banner taps do nothing.
     */
    String src = "";

    /**
     * From the "load_flag" extra, default 1: 1 picks the in-app FinestWebView fallback, anything
     * else the system URL handler.
     */
    int load_flag = 1;
    /**
     * Prepended to each iframe src attribute; the default empty string leaves sources unchanged.
     */
    String iframe_prefix = "";
    WebView webview;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.detail_page;
    }

    public void onResume() {
        super.onResume();
        initializeInterstitialAdds();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pre = getSharedPreferences("rate_data", Context.MODE_PRIVATE);

        bundle = getIntent().getExtras();
        // Requires a MovieItem under the "item" extra; missing extras make this line throw.
        movieItem = (MovieItem) bundle.get("item");
        iframe_prefix = bundle.getString("iframe_prefix", "");
        load_flag = bundle.getInt("load_flag", 1);

        relativeLayout = findViewById(R.id.lay);

        ImageView imageView = findViewById(R.id.imgbanner);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        progressBar = findViewById(R.id.proDetail);

        textViewDes = findViewById(R.id.textViewDes);

        // Banner height is half the screen width, e.g. a 1080 px wide screen gives a 540 px tall
        // banner.
        params.height = getResources().getDisplayMetrics().widthPixels / 2;

        Picasso.with(getApplicationContext()).load(movieItem.getImage()).into(imageView);


        textViewDes.setText("1.For better experience and video download please try Uc Browser.\n2.Be wait until video is loading.\n3.Once playing video we can get better experience.\nThank you");
        imageView.setOnClickListener(new ImageClickListener());

        // spiType, spiYear and txt_title come from BaseActivity; the filter spinners are hidden
        // and the toolbar shows the movie name.
        spiType.setVisibility(View.GONE);
        spiYear.setVisibility(View.GONE);
        txt_title.setText(movieItem.getName());

        webview = findViewById(R.id.webview);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUserAgentString("Android");
        // The name "HtmlViewer" must match the window.HtmlViewer object called by the script
        // injected in onPageFinished.
        webview.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
        webview.setWebViewClient(new WebViewClient() {
            // Runs for every finished page, redirects included, so showHTML can run several times;
            // each run rebuilds videoUrls and replaces src when it finds a link.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hand the loaded page's HTML back to MyJavaScriptInterface.showHTML
                webview.loadUrl(
                        "javascript:window.HtmlViewer.showHTML" + "('<html>'+document.getElementsByTagName" + "('html')[0].innerHTML+'</html>');");
            }
        });

        webview.loadUrl(movieItem.getUrl());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d("MovieDetail", "Oke");
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after super.onBackPressed, which finishes the activity, so the interstitial shows
        // over the screen being left.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    class MyJavaScriptInterface {

        public MyJavaScriptInterface() {
        }

        /**
         * JavaScript interface methods run on a WebView background thread, hence the runOnUiThread
         * at the end for the view changes.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showHTML(String html) {
            Document doc = Jsoup.parse(html);
            Elements elements = doc.select("iframe");
            videoUrls = new ArrayList<>();
            for (Element e : elements) {
                // Iframe sources are kept when, after prefixing, they contain neither ".html" nor
                // "facebook" and are not empty.
                String url = iframe_prefix + e.attr("src");
                if (!url.contains(".html")) {
                    if (!url.contains("facebook")) {
                        if (!TextUtils.isEmpty(url)) {
                            videoUrls.add(url);
                        }
                    }
                }
            }

            // Video tags are consulted only when no iframe qualified; they get no prefix and no
            // "facebook" check.
            if (videoUrls.size() == 0) {
                for (Element e : Jsoup.parse(html).select("video")) {

                    String url = e.attr("src");
                    if (url.contains(".html") || TextUtils.isEmpty(url)) {
                        continue;
                    }

                    videoUrls.add(url);
                }

            }
            // The first qualifying link wins; with none, src keeps its previous value.
            if (videoUrls.size() > 0) {
                src = videoUrls.get(0);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    class ImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!android.text.TextUtils.isEmpty(src)) {
                try {
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));

                // Restricts the intent to that browser package; if it is not installed,
                // startActivity throws and the catch picks the fallback.
                openUrlIntent.setPackage("com.UCMobile.intl");
                    startActivity(openUrlIntent);
                } catch (Exception e) {
                    if(load_flag == 1) {
                        new FinestWebView.Builder(DetailActivity.this).titleDefault("Movies").show(src);
                    }else {
                        Intent externalWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
                        startActivity(externalWeb);
                    }
                }
            }
        }
    }


}
