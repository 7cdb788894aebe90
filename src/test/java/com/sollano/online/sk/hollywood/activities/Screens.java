package com.sollano.online.sk.hollywood.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.sollano.online.sk.hollywood.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Setups that the screens' tests share. */
final class Screens {

    private Screens() {
    }

    /** Saves the stand-in's config as Start does, opens Home, taps one of its buttons and takes the intent. */
    public static Intent fromHome(int buttonId) throws Exception {
        AppHost.server();
        String config = AppHost.fetch("http://www.filmfeed.example/movies/GetEnglishMoviesDataNew.php?version_code=1");
        RuntimeEnvironment.getApplication().getSharedPreferences("movie", 0).edit().putString("movie_data", config).commit();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(buttonId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Installs a browser that takes any http link, as a device has besides UC Browser. */
    public static void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }
}
