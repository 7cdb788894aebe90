/*
 * Shows a two-column grid of movies scraped from HTML listing pages, with the URLs, CSS selectors
 * and prefixes read from movieItemData. getMovies fetches a page, and AsyncHttpResponse turns each
 * matched node into a MovieItem, appends it to the shared movieItems list and refreshes the
 * adapter. The progress bar's visibility serves as the busy flag: paging, filter changes and item
 * taps are ignored while it is visible, and every response handler hides it again. The year and
 * genre spinners rebuild main_url from a filter template and restart at page 1. Tapping an item
 * fetches its detail page, and VideoUrlResponse opens the first video link found there, or the
 * detail page itself if none is found.
 */
package com.sollano.online.sk.hollywood.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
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
import com.sollano.online.sk.hollywood.adapter.AdapterMovie2;
import com.sollano.online.sk.hollywood.model.MovieItem;
import com.sollano.online.sk.hollywood.webview.FinestWebView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import rs.english.online.movies.R;

/**
 * Most user actions go through the interstitial ad first: when an ad is loaded it is shown and the
 * action continues in onAdClosed or onAdFailedToLoad, otherwise the action runs at once.
 */
public class Movies20Activity extends BaseActivity {

    /**
     * The adapter reads this list directly, so items appended by AsyncHttpResponse appear after
     * notifyDataSetChanged, and a filter change clears it in place.
     */
    List<MovieItem> movieItems;
    AdapterMovie2 adapterMovie;
    ProgressBar progressBar;
    GridView gridView;
    /**
     * One-based page number that replaces the "customepage" placeholder in main_url.
     */
    int page = 1;
    /**
     * Rebuilt on every detail-page response; only its first entry is ever opened.
     */
    ArrayList<String> videoUrls;
    /**
     * True until the first tap, which shows the note dialog instead of an ad; every later tap goes
     * through the ad path.
     */
    boolean show_dialog = true;
    /**
     * Detail page URL of the most recently tapped item, opened directly when the page yields no
     * video link.
     */
    String d_url = "";
    /**
     * Paging template containing the "customepage" placeholder, taken from getPageUrl and later
     * from the year or genre filter templates.
     */
    String main_url = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.data_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);

        movieItems = new ArrayList<>();
        progressBar = findViewById(R.id.progress);
        gridView = findViewById(R.id.gridTop);

        // The adapter wraps the same movieItems instance, so no copy has to be kept in sync.
        adapterMovie = new AdapterMovie2(movieItems, getApplicationContext());
        gridView.setAdapter(adapterMovie);
        gridView.setNumColumns(2);
        gridView.setOnScrollListener(new ScrollListener());
        gridView.setOnItemClickListener(new ItemClickListener());

        // The year spinner displays lstYear, but its handler reads lstYear_type at the same
        // position, so both lists must line up index for index.
        ArrayAdapter<String> filter = new ArrayAdapter<String>(
                this, R.layout.spinner_item, lstYear);
        filter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spiYear.setAdapter(filter);

        ArrayAdapter<String> filterGenre = new ArrayAdapter<String>(
                this, R.layout.spinner_item, lstType);
        filterGenre.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spiType.setAdapter(filterGenre);

        // The first request uses getUrl(), not main_url; the first scroll to the end raises page
        // to 2 and requests main_url with "customepage" replaced by "2".
        main_url = movieItemData.getPageUrl();
        getMovies(movieItemData.getUrl());

        spiYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 means no filter. Because of this, resetting the other spinner with
                // setSelection(0) does not start a second load.
                if (position > 0) {
                    // A selection made while a load is running is ignored, although the spinner
                    // still shows the new entry.
                    if (progressBar.getVisibility() == View.GONE) {
                        // The listener is installed before the isLoaded check, so the reload runs
                        // whether the ad is closed by the user or fails to load.
                        mInterstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                spiType.setSelection(0);
                                progressBar.setVisibility(View.VISIBLE);
                                page = 1;
                                // Example: if lstYear_type holds "2019" at this position,
                                // "key_filter" becomes "2019", and the request then uses
                                // "customepage" replaced by "1".
                                String s_year = lstYear_type.get(position);
                                main_url = movieItemData.getFilter_year_url().replace("key_filter", s_year);
                                getMovies(main_url.replace("customepage", "" + page));
                                // The response arrives later through the handler, so clearing the
                                // list and attaching a fresh adapter and scroll listener here
                                // still happens before any new items are added.
                                movieItems.clear();
                                adapterMovie = new AdapterMovie2(movieItems, getApplicationContext());
                                gridView.setAdapter(adapterMovie);
                                gridView.setOnScrollListener(new ScrollListener());
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                spiType.setSelection(0);
                                progressBar.setVisibility(View.VISIBLE);
                                page = 1;
                                String s_year = lstYear_type.get(position);
                                main_url = movieItemData.getFilter_year_url().replace("key_filter", s_year);
                                getMovies(main_url.replace("customepage", "" + page));
                                movieItems.clear();
                                adapterMovie = new AdapterMovie2(movieItems, getApplicationContext());
                                gridView.setAdapter(adapterMovie);
                                gridView.setOnScrollListener(new ScrollListener());
                            }
                        });
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            // Removes the listener so that a later ad close does not run this
                            // filter a second time.
                            mInterstitialAd.setAdListener(null);
                            spiType.setSelection(0);
                            progressBar.setVisibility(View.VISIBLE);
                            page = 1;
                            String s_year = lstYear_type.get(position);
                            main_url = movieItemData.getFilter_year_url().replace("key_filter", s_year);
                            getMovies(main_url.replace("customepage", "" + page));
                            movieItems.clear();
                            adapterMovie = new AdapterMovie2(movieItems, getApplicationContext());
                            gridView.setAdapter(adapterMovie);
                            gridView.setOnScrollListener(new ScrollListener());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spiType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                if (position > 0) {
                    if (progressBar.getVisibility() == View.GONE) {
                        mInterstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                progressBar.setVisibility(View.VISIBLE);
                                spiYear.setSelection(0);
                                page = 1;
                                // Genre labels become slugs: "Science Fiction" turns into
                                // "science-fiction" before it replaces "key_filter".
                                String s_type = lstType.get(position).replace(" ", "-").toLowerCase();
                                main_url = movieItemData.getFilter_genre_url().replace("key_filter", s_type);
                                getMovies(main_url.replace("customepage", "" + page));
                                movieItems.clear();
                                adapterMovie = new AdapterMovie2(movieItems, getApplicationContext());
                                gridView.setAdapter(adapterMovie);
                                gridView.setOnScrollListener(new ScrollListener());
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                progressBar.setVisibility(View.VISIBLE);
                                spiYear.setSelection(0);
                                page = 1;
                                String s_type = lstType.get(position).replace(" ", "-").toLowerCase();
                                main_url = movieItemData.getFilter_genre_url().replace("key_filter", s_type);
                                getMovies(main_url.replace("customepage", "" + page));
                                movieItems.clear();
                                adapterMovie = new AdapterMovie2(movieItems, getApplicationContext());
                                gridView.setAdapter(adapterMovie);
                                gridView.setOnScrollListener(new ScrollListener());
                            }
                        });
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            // As in the year handler, the listener is removed because no ad will
                            // be shown.
                            mInterstitialAd.setAdListener(null);
                            progressBar.setVisibility(View.VISIBLE);
                            spiYear.setSelection(0);
                            page = 1;
                            String s_type = lstType.get(position).replace(" ", "-").toLowerCase();
                            main_url = movieItemData.getFilter_genre_url().replace("key_filter", s_type);
                            getMovies(main_url.replace("customepage", "" + page));
                            movieItems.clear();
                            adapterMovie = new AdapterMovie2(movieItems, getApplicationContext());
                            gridView.setAdapter(adapterMovie);
                            gridView.setOnScrollListener(new ScrollListener());
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Resolves a tapped grid cell to its detail page and fetches it for a video link.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Taps are ignored while a listing or detail request is running.
            if (progressBar.getVisibility()!=View.VISIBLE) {
                // The first tap shows the note dialog and loads the video straight away, without
                // an ad.
                if (show_dialog) {
                    show_dialog = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(Movies20Activity.this);
                    builder.setTitle("Note");
                    builder.setMessage("If you got any error on video loading please refresh page.\nBe wait until video is loading.\nOnce playing video we can get better experience.\nThank you ");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    // Marks the detail request as busy so that further taps, scrolling and filters
                    // wait until it finishes.
                    progressBar.setVisibility(View.VISIBLE);
                    // d_url is kept in a field because VideoUrlResponse opens this detail page
                    // when no video link is found.
                    d_url = movieItems.get(position).getUrl();
                    getVideoUrl(d_url);
                } else {
                    // The position is captured as final, so the callbacks read the same entry even
                    // if they run after the ad.
                    mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            progressBar.setVisibility(View.VISIBLE);
                            d_url = movieItems.get(position).getUrl();
                            getVideoUrl(d_url);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            progressBar.setVisibility(View.VISIBLE);
                            d_url = movieItems.get(position).getUrl();
                            getVideoUrl(d_url);
                        }
                    });
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        // No ad is ready, so the listener is cleared and the detail page is
                        // fetched at once.
                        mInterstitialAd.setAdListener(null);
                        progressBar.setVisibility(View.VISIBLE);
                        d_url = movieItems.get(position).getUrl();
                        getVideoUrl(d_url);
                    }
                }
            }
        }
    }

    /**
     * A new client is created for each call and sends a desktop-browser User-Agent; the parsed
     * results are appended by AsyncHttpResponse, not returned.
     */
    public void getMovies(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Safari/537.36");
        client.get(url, new AsyncHttpResponse());
    }

    /**
     * Fetches a detail page with a browser-like User-Agent; VideoUrlResponse handles the result
     * and decides what to open.
     */
    public void getVideoUrl(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("User-Agent",
                "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
        client.get(url, new VideoUrlResponse());
    }

    // Loads the next page once the end of the grid is reached
    class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True once the last item is visible. Example: with 20 items, 14 of them above the
            // screen and 6 on it, 14 + 6 >= 20.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                // onScroll fires repeatedly while the end is in view; the GONE check lets only one
                // page request start until the response hides the bar.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The page number goes up before the request and is rolled back in onFailure.
                    // After a failed load, the next scroll asks for the page that failed again.
                    page++;
                    getMovies(main_url.replace("customepage", "" + page));
                }
            }
        }
    }

    /**
     * Appends one parsed page of listing entries to movieItems.
     */
    class AsyncHttpResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset.
            String data = new String(responseBody);
            for (Element node : Jsoup.parse(data).select(movieItemData.getListTag())) {
                // Each matched node needs an a and an img element; first() gives null otherwise,
                // and the attr calls below would throw.
                Element nodea = node.select("a").first();
                Element nodeimg = node.select("img").first();
                MovieItem movieItem = new MovieItem();
                movieItem.setName(nodea.attr("title"));
                movieItem.setImage(movieItemData.getImg_prefix()+ nodeimg.attr(movieItemData.getImage_tag()));
                movieItem.setUrl(movieItemData.getDetails_prefix()+ nodea.attr("href"));
                // Every item gets the same fixed rating, because the page does not supply one.
                movieItem.setRating("5.0");
                movieItems.add(movieItem);
            }
            // Hiding the bar re-enables paging, filters and taps.
            progressBar.setVisibility(View.GONE);
            adapterMovie.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            progressBar.setVisibility(View.GONE);
            // Rolls back the increment made before the request. If the very first load fails, page
            // drops from 1 to 0, and the next scroll then requests page 1 of main_url.
            page--;
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    class VideoUrlResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // A fresh list for each response, so links from an earlier item never carry over.
            videoUrls = new ArrayList<>();
            for (Element node : Jsoup.parse(new String(responseBody)).select("iframe")) {
                // The iframe attribute to read is configurable, so it may be a lazy-load attribute
                // instead of src.
                String url = node.attr(movieItemData.getIframe_src());
                // Empty values and values containing ".html" are skipped.
                if (url.contains(".html") || TextUtils.isEmpty(url)) {

                } else {
                    // The query string is stripped and a trailing slash added: "…/e/abc?x=1"
                    // becomes "…/e/abc/", while "…/e/abc/" is kept as it is.
                    url = url.split("\\?")[0];
                    if (url.substring(url.length() - 1).equals("/")) {
                        videoUrls.add(url);
                    } else {
                        videoUrls.add(url + "/");
                    }
                }
            }
            // Fall back to <video> sources when no usable iframe was found
            if (videoUrls.size() == 0) {
                for (Element node : Jsoup.parse(new String(responseBody)).select("video")) {
                    String url = node.attr("src");
                    if (url.contains(".html") || TextUtils.isEmpty(url)) {

                    } else {
                        // Unlike iframe links, a video source without a trailing slash gets
                        // getExtra_url() appended instead of "/".
                        url = url.split("\\?")[0];
                        if (url.substring(url.length() - 1).equals("/")) {
                            videoUrls.add(url);
                        } else {
                            videoUrls.add(url + movieItemData.getExtra_url());
                        }
                    }
                }
            }

            // A found link is opened only when the load flag is at least 1; otherwise the detail
            // page is opened as if no link had been found.
            if (videoUrls.size() > 0 && movieItemData.getLoad_flag()>=1) {
                final String videoUrl = movieItemData.getIframe_prefix() + videoUrls.get(0);
                try {
                    // The intent is tied to one browser package; if that app is missing,
                    // startActivity throws and the catch below picks another way to open the link.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                    browserIntent.setPackage("com.UCMobile.intl");
                    startActivity(browserIntent);
                }catch (Exception ex){
                    // Load flag 2 hands the link to any app that handles a view intent; other
                    // values open it in the in-app FinestWebView.
                    if(movieItemData.getLoad_flag()==2){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                        startActivity(browserIntent);
                    }else {
                        new FinestWebView.Builder(Movies20Activity.this).titleDefault("Movies").show(videoUrl);
                    }
                }
            }else {
                try {
                    // With no usable link, the detail page saved in d_url is opened instead,
                    // trying the same fixed browser package first.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(d_url));
                    browserIntent.setPackage("com.UCMobile.intl");
                    startActivity(browserIntent);
                }catch (Exception ex){
                    // Here a load flag of -1 selects an external app, and every other value uses
                    // the in-app web view.
                    if(movieItemData.getLoad_flag()==-1){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(d_url));
                        startActivity(browserIntent);
                    }else {
                        new FinestWebView.Builder(Movies20Activity.this).titleDefault("Movies").show(d_url);
                    }
                }
                // This notice is shown only on the detail-page path, after the page has been
                // opened.
                Toast.makeText(Movies20Activity.this, "Copt rights isuue, To avoid ads use Uc Browser", Toast.LENGTH_LONG).show();

            }
            // Clears the busy state set by the item tap, on both paths.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed detail request only clears the busy state and reports the error; nothing is
            // opened.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the isLoaded checks in the handlers see whatever
        // initializeInterstitialAdds prepares each time the screen returns.
        initializeInterstitialAdds();
    }
}
