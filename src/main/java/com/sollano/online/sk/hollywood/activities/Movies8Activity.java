/*
 * Shows a paged, filterable list of movies scraped from web listing pages. A WebView loads
 * main_url with "customepage" replaced by the page number. When the page finishes, injected
 * JavaScript passes its HTML to MyJavaScriptInterface.showHTML, which selects entries with
 * movieItemData's list tag, appends titles not seen before to movieItems and refreshes the grid.
 * ScrollListener loads the next page at the end of the grid, the year and type spinners restart at
 * page 1 with a filter URL, and item clicks open DetailActivity, sometimes after an interstitial
 * ad. Progress bar visibility acts as the "load in progress" flag that gates scrolling and filter
 * changes.
 */
package com.sollano.online.sk.hollywood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sollano.online.sk.hollywood.BaseActivity;
import com.sollano.online.sk.hollywood.adapter.AdapterMovie;
import com.sollano.online.sk.hollywood.model.MovieItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rs.english.online.movies.R;

public class Movies8Activity extends BaseActivity {

    /**
     * Replaced by a new instance on every filter change, but always built over the same movieItems
     * list.
     */
    AdapterMovie adapterMovie;
    GridView gridView;
    /**
     * Backing list shared by the adapter, both parsers and the click handler; cleared on a filter
     * change and appended to on each page load.
     */
    List<MovieItem> movieItems;
    ProgressBar progressBar;
    /**
     * One-based page substituted for "customepage": with page 3, a URL ending "list/customepage"
     * loads "list/3". Filters reset it to 1 and ScrollListener increments it.
     */
    int page = 1;
    WebView webview;
    /**
     * The initial value is overwritten in onCreate with movieItemData.getPageUrl() before any load
     * uses it.
     */
    String main_url = "Action";
    /**
     * Titles already added, in the same order as movieItems; a title seen again skips the entry
     * and stops paging.
     */
    ArrayList<String> title = new ArrayList<String>();
    /**
     * False until the first item click, so the first detail screen opens without trying an ad.
     */
    boolean adshow_flag = false;
    boolean show_rate = true;

    @Override
    protected int getLayoutResourceId() {
        // The layout must provide the progress, gridTop and webview ids looked up in onCreate.
        return R.layout.data_activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from DetailActivity, before the clicks and
        // filters here use mInterstitialAd.
        initializeInterstitialAdds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        txt_title.setText("Movies");
        setSupportActionBar(toolbar);

        // Created before the adapter so the adapter and the parsers share this one list instance.
        movieItems = new ArrayList<MovieItem>();

        progressBar = findViewById(R.id.progress);
        gridView = findViewById(R.id.gridTop);

        adapterMovie = new AdapterMovie(movieItems, getApplicationContext());
        gridView.setAdapter(adapterMovie);
        // A single column makes the grid behave as a vertical list, so reaching its end means the
        // last row is visible.
        gridView.setNumColumns(1);
        // Parsers remove this listener when a title repeats; each filter change attaches a fresh
        // one.
        gridView.setOnScrollListener(new ScrollListener());
        gridView.setOnItemClickListener(new ItemClickListener());

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, lstYear);
        yearAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spiYear.setAdapter(yearAdapter);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, lstType);
        typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spiType.setAdapter(typeAdapter);

        webview = findViewById(R.id.webview);
        // JavaScript must be on, or the script run from onPageFinished would never call back into
        // showHTML.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUserAgentString("Android");
        // The name "HtmlViewer" must match window.HtmlViewer in the script loaded by
        // onPageFinished.
        webview.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
        // onPageFinished fires for every load, including each next page and filter, so each
        // finished page is parsed once more into the list.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // hand the rendered page HTML to MyJavaScriptInterface.showHTML
                webview.loadUrl("javascript:window.HtmlViewer.showHTML" +
                        "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        });

        main_url = movieItemData.getPageUrl();
        // First load is page 1 of the unfiltered listing; scroll loading stays off until a parse
        // hides the progress bar.
        webview.loadUrl(main_url.replace("customepage", "" + page));

        spiYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int i, long id) {
                // Position 0 counts as "no filter". It is ignored, and so is the initial selection
                // callback and the setSelection(0) made by the other spinner. Selections while a
                // page is loading are also ignored.
                if (i > 0 && progressBar.getVisibility() == View.GONE) {
                    // The listener is set before show() so the filter is applied whether the ad is
                    // closed or fails to load; each path does the same reset.
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            spiType.setSelection(0);
                            progressBar.setVisibility(View.VISIBLE);
                            page = 1;

                            // A year entry "X" gives key "X_movies", which replaces "key_filter"
                            // in the filter URL before "customepage" becomes "1".
                            String key = lstYear.get(i) + "_movies";
                            main_url = movieItemData.getFilter_url().replace("key_filter", key); //year filter
                            // loadUrl returns at once and the parse runs later through
                            // onPageFinished, so the clearing below still happens before new
                            // entries arrive.
                            webview.loadUrl(main_url.replace("customepage", "" + page));

                            // Clearing title stops titles from the old listing from being taken as
                            // repeats that would end paging at once.
                            title.clear();
                            movieItems.clear();

                            adapterMovie = new AdapterMovie(movieItems, getApplicationContext());
                            gridView.setAdapter(adapterMovie);
                            // Reattached because a parse may have removed the listener when the
                            // previous listing ran out.
                            gridView.setOnScrollListener(new ScrollListener());
                        }

                        public void onAdFailedToLoad(int k) {
                            super.onAdFailedToLoad(k);
                            spiType.setSelection(0);
                            progressBar.setVisibility(View.VISIBLE);
                            page = 1;

                            String key = lstYear.get(i) + "_movies";
                            main_url = movieItemData.getFilter_url().replace("key_filter", key); //year filter
                            webview.loadUrl(main_url.replace("customepage", "" + page));

                            title.clear();
                            movieItems.clear();

                            adapterMovie = new AdapterMovie(movieItems, getApplicationContext());
                            gridView.setAdapter(adapterMovie);
                            gridView.setOnScrollListener(new ScrollListener());
                        }
                    });
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    else {
                        // Drops the listener set above so a later ad close or failure does not
                        // apply this filter a second time.
                        mInterstitialAd.setAdListener(null);
                        spiType.setSelection(0);
                        progressBar.setVisibility(View.VISIBLE);
                        page = 1;

                        String key = lstYear.get(i) + "_movies";
                        main_url = movieItemData.getFilter_url().replace("key_filter", key); //year filter
                        webview.loadUrl(main_url.replace("customepage", "" + page));

                        title.clear();
                        movieItems.clear();

                        adapterMovie = new AdapterMovie(movieItems, getApplicationContext());
                        gridView.setAdapter(adapterMovie);
                        gridView.setOnScrollListener(new ScrollListener());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Mirrors the year spinner but builds the key from lstType and clears the year spinner
        // instead.
        spiType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int i, long id) {
                if(i > 0 && progressBar.getVisibility() == View.GONE) {
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            progressBar.setVisibility(View.VISIBLE);
                            // Setting the year spinner to 0 triggers its listener with position 0,
                            // which its i > 0 check ignores.
                            spiYear.setSelection(0);
                            page = 1;

                            String key = lstType.get(i) + "_movies";
                            main_url = movieItemData.getFilter_url().replace("key_filter", key); //movie filter
                            webview.loadUrl(main_url.replace("customepage", "" + page));

                            title.clear();
                            movieItems.clear();

                            adapterMovie = new AdapterMovie(movieItems, getApplicationContext());
                            gridView.setAdapter(adapterMovie);
                            gridView.setOnScrollListener(new ScrollListener());
                        }

                        public void onAdFailedToLoad(int k) {
                            super.onAdFailedToLoad(k);
                            progressBar.setVisibility(View.VISIBLE);
                            spiYear.setSelection(0);
                            page = 1;

                            String key = lstType.get(i) + "_movies";
                            main_url = movieItemData.getFilter_url().replace("key_filter", key); //movie filter
                            webview.loadUrl(main_url.replace("customepage", "" + page));

                            title.clear();
                            movieItems.clear();

                            adapterMovie = new AdapterMovie(movieItems, getApplicationContext());
                            gridView.setAdapter(adapterMovie);
                            gridView.setOnScrollListener(new ScrollListener());
                        }
                    });
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    else
                    {
                        // Clears the just-set ad listener so a later ad event cannot repeat this
                        // filter change.
                        mInterstitialAd.setAdListener(null);
                        progressBar.setVisibility(View.VISIBLE);
                        spiYear.setSelection(0);
                        page = 1;

                        String key = lstType.get(i) + "_movies";
                        main_url = movieItemData.getFilter_url().replace("key_filter", key); //movie filter
                        webview.loadUrl(main_url.replace("customepage", "" + page));

                        title.clear();
                        movieItems.clear();

                        adapterMovie = new AdapterMovie(movieItems, getApplicationContext());
                        gridView.setAdapter(adapterMovie);
                        gridView.setOnScrollListener(new ScrollListener());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches a listing URL directly over HTTP with a desktop browser user agent, instead of the
     * WebView, and hands the response to AsyncHttpResponse.
     */
    public void getMovies(String url) {
        final AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Safari/537.36");
        httpClient.get(url, new AsyncHttpResponse());
    }

    /**
     * Parses a fetched page the same way showHTML does: first link and image per entry, with
     * skipping of repeated titles.
     */
    class AsyncHttpResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

            // Decodes the body with the platform default charset.
            String data = new String(bytes);

            Document document = Jsoup.parse(data);
            Elements elements = document.select(movieItemData.getListTag());
            for (final Element element : elements) {

                // Only the first link and first image of each entry are used. The link's title
                // attribute is the display name and the dedup key.
                Element nodea = element.select("a").first();
                Element nodeimg = element.select("img").first();

                final MovieItem movieItem = new MovieItem();
                String str_title = nodea.attr("title");
                movieItem.setName(str_title);
                // Prefixes are joined as plain strings: prefix "P" and src "/a.jpg" give
                // "P/a.jpg", so relative paths depend on the prefixes in movieItemData.
                movieItem.setImage(movieItemData.getImg_prefix() + nodeimg.attr("src"));
                movieItem.setUrl(movieItemData.getDetails_prefix() + nodea.attr("href"));
                if(!title.contains(str_title)){
                    title.add(str_title);
                    movieItems.add(movieItem);
                }
                else{
                    // a repeated title means the last page was reached; stop paging
                    gridView.setOnScrollListener(null);
                }
            }
            // Adapter notification and the progress change are posted to the UI thread; hiding the
            // bar re-enables scroll loading and the spinners.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapterMovie.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Hiding the bar on failure lets a later scroll retry the same page number.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Bridge object registered on the WebView; its only method receives the full HTML of each
     * finished page.
     */
    class MyJavaScriptInterface {

        public MyJavaScriptInterface() {
        }

        @JavascriptInterface
        public void showHTML(String html) {
            // JavascriptInterface methods run on a WebView background thread, not the UI thread.
            // So the page is parsed here, and the list, the scroll listener and the adapter are
            // changed through runOnUiThread below.
            Document document = Jsoup.parse(html);
            // Selection happens on the calling thread; only the list changes and the adapter
            // refresh run on the UI thread.
            final Elements elements = document.select(movieItemData.getListTag());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (final Element element : elements) {

                        Element nodea = element.select("a").first();
                        Element nodeimg = element.select("img").first();

                        final MovieItem movieItem = new MovieItem();
                        String str_title = nodea.attr("title");
                        movieItem.setName(str_title);
                        movieItem.setImage(movieItemData.getImg_prefix() + nodeimg.attr("src"));
                        movieItem.setUrl(movieItemData.getDetails_prefix() + nodea.attr("href"));
                        if(!title.contains(str_title)){
                            title.add(str_title);
                            movieItems.add(movieItem);
                        }
                        else{
                            // A repeated title ends paging for this listing until a filter change
                            // reattaches a listener.
                            gridView.setOnScrollListener(null);
                        }
                    }
                    // Hiding the bar ends the in-progress state, allowing the next scroll load or
                    // filter change.
                    adapterMovie.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

    }

    class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Triggers when the last row is visible: first 10 plus 5 visible against 15 total
            // gives 15 >= 15. The size check stops a load when the empty grid reports 0 >= 0, and
            // the visibility check stops a second load while one is in flight.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && progressBar.getVisibility() == View.GONE && movieItems.size() > 0) {
                progressBar.setVisibility(View.VISIBLE);

                // Incremented before loading, so the page number stays advanced even if that load
                // fails.
                page++;
                webview.loadUrl(main_url.replace("customepage", "" + page));
            }
        }
    }

    /**
     * Opens DetailActivity for the tapped item, passing the item and the iframe prefix, load flag
     * and detail tag from movieItemData.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            // the first click opens the details directly; later clicks try an interstitial first
            if(adshow_flag){
                // Set before show() so the detail screen opens after the ad is closed or fails;
                // position is captured from the click.
                mInterstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The item is read from movieItems when the ad ends, not at click time,
                        // and MovieItem must be Serializable for putSerializable.
                        bundle.putSerializable("item", movieItems.get(position));
                        intent.putExtra("iframe_prefix", movieItemData.getIframe_prefix());
                        intent.putExtra("load_flag", movieItemData.getLoad_flag());
                        intent.putExtra("details_tag", movieItemData.getDetailTag());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", movieItems.get(position));
                        intent.putExtra("iframe_prefix", movieItemData.getIframe_prefix());
                        intent.putExtra("load_flag", movieItemData.getLoad_flag());
                        intent.putExtra("details_tag", movieItemData.getDetailTag());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                else {
                    // With no ad ready, the listener is cleared and the detail screen opens at
                    // once, so a later ad event cannot open it again.
                    mInterstitialAd.setAdListener(null);
                    Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", movieItems.get(position));
                    intent.putExtra("iframe_prefix", movieItemData.getIframe_prefix());
                    intent.putExtra("load_flag", movieItemData.getLoad_flag());
                    intent.putExtra("details_tag", movieItemData.getDetailTag());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            else{
                // Set first so every later click takes the ad path above.
                adshow_flag = true;
                Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", movieItems.get(position));
                intent.putExtra("iframe_prefix", movieItemData.getIframe_prefix());
                intent.putExtra("load_flag", movieItemData.getLoad_flag());
                intent.putExtra("details_tag", movieItemData.getDetailTag());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

}
