/*
 * Home menu built from the MovieData JSON cached in the "movie" preferences (sf_movie and
 * editor_movie from BaseActivity). On create it parses the cache and may show an update dialog
 * driven by update_flag. An empty or unreadable cache is refetched from the server instead. The
 * two buttons serialize one movie list plus the search list into extras for Movies20Activity or
 * Movies8Activity. The first back press can show a rating prompt instead of leaving.
 */
package com.sollano.online.sk.hollywood.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sollano.online.sk.hollywood.BaseActivity;
import com.sollano.online.sk.hollywood.Start;
import com.sollano.online.sk.hollywood.model.MovieData;
import com.sollano.online.sk.hollywood.model.MovieItemData;

import cz.msebera.android.httpclient.Header;

import rs.english.online.movies.R;

public class HomeActivity extends BaseActivity {
    /**
     * Null while the cache is empty and the first request is pending; button taps then hit the
     * NullPointerException handlers, which request again.
     */
    MovieData movieData;
    Gson gson = new Gson();
    /**
     * Lets the rating prompt appear at most once per activity instance; a recreated activity
     * starts over at true.
     */
    Boolean show_rate =true;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setTitle("Home");
        setSupportActionBar(toolbar);

        if (sf_movie.getString("movie_data", "").equals("")) {
            callApi();
        } else {
            try {
                movieData = gson.fromJson(sf_movie.getString("movie_data", ""), MovieData.class);
                if (movieData != null) {
                    // Any positive update_flag shows the dialog; it starts non-cancellable and
                    // only value 1 adds LATER.
                    if (movieData.getUpdate_flag() > 0) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setTitle("Update App");
                        dialog.setMessage(movieData.getUpdate_msg());
                        dialog.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the store listing for the package name given in
                                // update_package.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + movieData.getUpdate_package())));
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelable(false);
                        // update_flag 1 allows postponing the update; higher values force it
                        if (movieData.getUpdate_flag() == 1) {
                            dialog.setCancelable(true);
                            dialog.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                // An unreadable cache is replaced by an empty MovieData and refetched; that empty
                // object still throws on the button paths until the response arrives.
                movieData = new MovieData();
                e.printStackTrace();
                callApi();
            }
        }

    }

    /**
     * Each button serializes one list from movieData plus the search list; "Latest" uses the
     * english2 list with Movies20Activity and "Other" uses the english list with Movies8Activity.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLatest:
                try {
                    Intent intent = new Intent(this, Movies20Activity.class);
                    intent.putExtra("data", gson.toJson(movieData.getData().getEnglish2()));
                    intent.putExtra("sdata", gson.toJson(movieData.getData().getSearch()));
                    startActivity(intent);
                } catch (NullPointerException e) {
                    movieData = new MovieData();
                    e.printStackTrace();
                    callApi();
                }
                break;


            case R.id.btnOther:
                try {
                    Intent intent = new Intent(this, Movies8Activity.class);
                    intent.putExtra("data", gson.toJson(movieData.getData().getEnglish()));
                    intent.putExtra("sdata", gson.toJson(movieData.getData().getSearch()));
                    startActivity(intent);
                } catch (NullPointerException e) {
                    movieData = new MovieData();
                    e.printStackTrace();
                    callApi();
                }
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    /**
     * Passes one source's scraping settings to Movies20Activity as extras; search_url is read from
     * movieData, so it must not be null here.
     */
    public void callIntent(MovieItemData movieItemData, String title) {
        Intent intent = new Intent(this, Movies20Activity.class);
        intent.putExtra("url", movieItemData.getUrl());
        intent.putExtra("page_url", movieItemData.getPageUrl());
        intent.putExtra("list_tag", movieItemData.getListTag());
        intent.putExtra("search_url", movieData.getSearch_url());
        intent.putExtra("img_prefix", movieItemData.getImg_prefix());
        intent.putExtra("detail_prefix", movieItemData.getDetails_prefix());
        intent.putExtra("iframe_prefix", movieItemData.getIframe_prefix());
        intent.putExtra("load_flag", movieItemData.getLoad_flag());
        intent.putExtra("iframe_src", movieItemData.getIframe_src());
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void callApi() {
        String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
        // Same endpoint and parameters as the first request in Start, answered by the handler
        // below.
        asyncHttpClient.get("http://www.filmfeed.example/movies/GetEnglishMoviesDataNew.php?version_code=" + Start.getVersionCode(this) + "&device_id=" + deviceId, new AsyncHttpResponse());
    }

    class AsyncHttpResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Gson gson = new Gson();
            try {
                String res = new String(responseBody);
                // movieData is replaced even when the status is not 200; only the cache write is
                // limited to status 200.
                movieData = gson.fromJson(res, MovieData.class);
                if (movieData.getStatus() == 200) {
                    editor_movie.putString("ad_unit", movieData.getAd_unit());
                    editor_movie.putString("ad_banner", movieData.getAd_banner());
                    editor_movie.putString("ad_inter", movieData.getAd_intertitial());
                    editor_movie.putString("movie_data", "" + res);
                    editor_movie.commit();

                }
            } catch (Exception e) {
                // On a parse or read error, falls back to the cached copy when one exists;
                // otherwise movieData keeps whatever the failed parse left.
                if (!sf_movie.getString("movie_data", "").equals("")) {
                    movieData = gson.fromJson(sf_movie.getString("movie_data", ""), MovieData.class);
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A network failure only shows the error text; movieData and the cache stay unchanged.
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {

        // The prompt comes first only while no "rate" value is saved and it has not been shown in
        // this instance; otherwise back behaves normally.
        if (TextUtils.isEmpty(sf_movie.getString("rate", "")) && show_rate ) {
            show_rate = false;
            showRate();
        } else {
            super.onBackPressed();

        }
    }
}
