/*
 * Sets up shared state for screen subclasses. onCreate inflates the layout that the subclass
 * names, looks up the toolbar, the title and the two spinners, and opens the private "movie"
 * preferences. It then parses the JSON in the "data" extra into a MovieItemData and keeps that
 * item's year, type and year-key lists in fields. The ad and rating helpers run later, when
 * called, and read or write the same preferences, so they need onCreate to have run first.
 */
package com.sollano.online.sk.hollywood;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.sollano.online.sk.hollywood.model.MovieItemData;

import java.util.ArrayList;

import rs.english.online.movies.R;

/**
 * Shared base of the screens: content view, toolbar views, the "movie" preferences, the item
 * data handed over in the "data" extra and the interstitial ad.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected TextView txt_title;
    protected Spinner spiYear;
    protected Spinner spiType;
    protected SharedPreferences sf_movie;
    protected SharedPreferences.Editor editor_movie;
    protected MovieItemData movieItemData;
    protected ArrayList<String> lstYear;
    protected ArrayList<String> lstType;
    protected ArrayList<String> lstYear_type;
    protected InterstitialAd mInterstitialAd;

    /**
     * Layout that onCreate passes to setContentView; any of the looked-up ids that the layout
     * lacks leaves its field null.
     */
    protected abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());

        toolbar = findViewById(R.id.toolbar);
        txt_title = findViewById(R.id.txt_title);
        spiYear = findViewById(R.id.spiYear);
        spiType = findViewById(R.id.spiType);

        sf_movie = getSharedPreferences("movie", Context.MODE_PRIVATE);
        // One editor is kept for the activity's life; showRate writes through it.
        editor_movie = sf_movie.edit();

        String data = getIntent().getStringExtra("data");
        // Both a missing extra and an empty JSON string give null here, since Gson returns null
        // for empty input, so the check below covers both with an empty MovieItemData.
        movieItemData = data == null ? null : new Gson().fromJson(data, MovieItemData.class);
        if (movieItemData == null) {
            movieItemData = new MovieItemData();
        }
        // These lists are read after the fallback, so they always come from a non-null
        // MovieItemData.
        lstYear = movieItemData.getYear();
        lstType = movieItemData.getMtype();
        lstYear_type = movieItemData.getYear_key();
    }

    public void initializeInterstitialAdds() {
        mInterstitialAd = new InterstitialAd(this);
        // The unit id is read from the "ad_inter" preference at call time, so it must be saved
        // before this is called or the empty default is used.
        mInterstitialAd.setAdUnitId(sf_movie.getString("ad_inter", ""));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showRate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate App");
        builder.setMessage("If you enjoy this app, please take a moment to rate it.");
        builder.setPositiveButton("RATE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // commit writes synchronously, so "rate" is stored before the store page opens and
                // a later check finds it set.
                editor_movie.putString("rate", "yes");
                editor_movie.commit();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining also closes the screen, so the dialog works as an exit prompt.
                finish();
            }
        });
        builder.show();
    }
}
