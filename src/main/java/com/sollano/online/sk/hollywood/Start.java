/*
 * Launch screen that checks connectivity, opens the home or movie-list screen and refreshes the
 * cached movie data from the server. Cached JSON in the "movie" preferences lets onCreate open a
 * screen at once. The request is still sent so the cache is fresh for the next launch. The flag
 * field is shared between onCreate and the response handler so that only one screen gets opened. A
 * parse error or network failure triggers one fallback request to a second endpoint, and the
 * activity finishes once the exchange ends.
 */
package com.sollano.online.sk.hollywood;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sollano.online.sk.hollywood.activities.HomeActivity;
import com.sollano.online.sk.hollywood.activities.Movies8Activity;
import com.sollano.online.sk.hollywood.model.MovieData;
import com.sollano.online.sk.hollywood.utils.CheckInternetConnection;

import cz.msebera.android.httpclient.Header;

import rs.english.online.movies.R;

public class Start extends Activity {

    SharedPreferences sf_movie;
    SharedPreferences.Editor editor_movie;
    /**
     * 0 until a screen has been opened from here; set to 1 by onCreate (cached path) or by the
     * handler, and never reset.
     */
    int flag = 0;
    // set once the second address has been asked; when it fails too, the start ends
    boolean retried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        sf_movie = getSharedPreferences("movie", Context.MODE_PRIVATE);
        editor_movie = sf_movie.edit();
        ProgressBar pbr = findViewById(R.id.progress);
        pbr.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        // Offline: YES opens the movie list plus the system settings and closes this screen; NO
        // only closes it, so the app exits when nothing sits beneath it.
        if (!CheckInternetConnection.isOnline(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Start.this);
            builder.setTitle("NetWork Connection Not Available");
            builder.setMessage("App requires an internet connection." +
                    "Please check your 3G/WiFi connection availability!");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Started without the "data"/"sdata" extras that the online paths below
                    // attach.
                    Intent mainmenu = new Intent(Start.this, Movies8Activity.class);
                    startActivity(mainmenu);
                    finish();
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    dialogInterface.dismiss();
                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            builder.show();
        } else {
            // Cached data present: navigate immediately from the cache, then still fall through to
            // the request below, whose handler will only rewrite the cache.
            if (!sf_movie.getString("movie_data", "").equals("")) {
                Gson gson = new Gson();
                MovieData movieData = gson.fromJson(sf_movie.getString("movie_data", ""), MovieData.class);
                // to_page 1 opens HomeActivity, which reads the cache itself; any other value
                // opens Movies8Activity with the English list and search list serialized back to
                // JSON as extras.
                if (movieData.getTo_page() == 1) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, Movies8Activity.class);
                    intent.putExtra("data", gson.toJson(movieData.getData().getEnglish()));
                    intent.putExtra("sdata", gson.toJson(movieData.getData().getSearch()));
                    startActivity(intent);
                }
                // Tells AsyncHttpResponse.onSuccess not to open a second screen when the fresh
                // data arrives.
                flag = 1;
            }
            // The ANDROID_ID value and the installed version code are sent as query parameters.
            String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
            asyncHttpClient.get("http://www.filmfeed.example/movies/GetEnglishMoviesDataNew.php?version_code=" + getVersionCode(this) + "&device_id=" + deviceId, new AsyncHttpResponse());
        }

    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup throws
     * NameNotFoundException.
     */
    public static int getVersionCode(Context con) {
        int i = 0;
        try {
            i = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ee) {
        }
        return i;
    }

    /**
     * Each request, first or fallback, gets a new instance, but all of them read and write the
     * outer flag and retried fields.
     */
    class AsyncHttpResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // Decoded with the platform default charset; a null body throws here and goes to
                // the catch branch like a parse error.
                String res = new String(responseBody);
                Gson gson = new Gson();
                MovieData movieData = gson.fromJson(res, MovieData.class);
                // Only status 200 stores ad ids and the raw response and may navigate; any other
                // status skips both and still reaches finish below.
                if (movieData.getStatus() == 200) {
                    editor_movie.putString("ad_unit", movieData.getAd_unit());
                    editor_movie.putString("ad_banner", movieData.getAd_banner());
                    editor_movie.putString("ad_inter", movieData.getAd_intertitial());
                    // The raw response text is stored rather than re-serialized, so HomeActivity
                    // and the next launch parse exactly what the server sent.
                    editor_movie.putString("movie_data", "" + res);
                    // commit writes synchronously, so movie_data is saved before HomeActivity is
                    // started below and reads it.
                    editor_movie.commit();

                    if (flag == 0) {
                        if (movieData.getTo_page() == 1) {
                            Intent intent = new Intent(Start.this, HomeActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Start.this, Movies8Activity.class);
                            intent.putExtra("data", gson.toJson(movieData.getData().getEnglish()));
                            intent.putExtra("sdata", gson.toJson(movieData.getData().getSearch()));
                            startActivity(intent);
                        }
                        flag = 1;
                    }
                }
                // Reached on every non-throwing path; with flag 0 and a non-200 status this closes
                // the app with no screen opened.
                Start.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
                // Covers malformed JSON, a null result from Gson (e.g. an empty body) and missing
                // nested data; the first such error gets the fallback, the second ends the start.
                if (retried) {
                    Start.this.finish();
                    return;
                }
                retried = true;
                AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                asyncHttpClient.addHeader("User-Agent",
                        "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                // Fallback endpoint with version_code only, no device_id; its reply runs through
                // this same handler logic.
                asyncHttpClient.get(
                        "http://www.filmfeed.example/movies/GetEnglishMoviesData_new.php?version_code=" + getVersionCode(Start.this),
                        new AsyncHttpResponse());
            }


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // First transport failure schedules the fallback request; the second shows the error
            // message as a toast before closing.
            if (retried) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Start.this.finish();
                return;
            }
            retried = true;
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.addHeader("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
            asyncHttpClient.get(
                    "http://www.filmfeed.example/movies/GetEnglishMoviesData_new.php?version_code=" + getVersionCode(Start.this),
                    new AsyncHttpResponse());
        }
    }
}
