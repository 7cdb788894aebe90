/*
 * Checks the launcher screen Start under Robolectric. With a network, Start fetches its config
 * from the server, saves it in the "movie" preferences and opens Home, and it retries a second
 * address when the first fails. A saved config with a to_page value makes it open the list at
 * once. Without a network it shows a dialog: the positive button opens the list and the system
 * settings, and the negative one only closes Start.
 */
package com.sollano.online.sk.hollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.sollano.online.sk.hollywood.activities.HomeActivity;
import com.sollano.online.sk.hollywood.activities.Movies8Activity;

import filmfeed.FilmFeedServer;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void onlineFetchesConfigSavesItAndOpensHome() throws Exception {
        AppHost.server();
        Start start = Robolectric.buildActivity(Start.class).setup().get();

        // Home is started only after the fetch, so the test waits instead of reading the next
        // intent at once.
        Intent next = AppHost.nextStarted(start);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Start finishes after starting Home, so the looper runs until it does before the saved
        // preferences are read.
        AppHost.until(start, start::isFinishing);
        android.content.SharedPreferences prefs = start.getSharedPreferences("movie", 0);
        // Both saved values come from the server's config reply: the interstitial unit id and the
        // raw config JSON with its "english2" section.
        assertEquals("stand-in-interstitial-unit", prefs.getString("ad_inter", ""));
        assertTrue(prefs.getString("movie_data", "").contains("\"english2\""));
    }

    @Test
    public void aSavedConfigWithAnotherPageOpensTheListAtOnce() throws Exception {
        AppHost.server();
        // With to_page 2 in the saved config, Start opens the list before any fetch ends, which is
        // why the intent below is read without running the looper. It passes the "english" section
        // as "data" and the "search" section as "sdata".
        RuntimeEnvironment.getApplication().getSharedPreferences("movie", 0).edit().putString("movie_data",
                "{\"status\":200,\"to_page\":2,\"data\":{\"english\":{\"pageUrl\":\"list-url\"},\"search\":{\"pageUrl\":\"search-url\"}}}").commit();
        Start start = Robolectric.buildActivity(Start.class).setup().get();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Movies8Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("data").contains("list-url"));
        assertTrue(next.getStringExtra("sdata").contains("search-url"));
    }

    @Test
    public void aFailedFetchRetriesTheSecondAddress() throws Exception {
        FilmFeedServer server = AppHost.server();
        // Only the first address fails, so the second one is requested and its reply leads to
        // Home.
        server.failing.add("/movies/GetEnglishMoviesDataNew.php");
        Start start = Robolectric.buildActivity(Start.class).setup().get();

        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted(start).getComponent().getClassName());
        assertTrue(server.requests.contains("/movies/GetEnglishMoviesData_new.php"));
    }

    @Test
    public void whenTheSecondAddressFailsTooTheStartEndsAndTheSavedScreenStays() throws Exception {
        FilmFeedServer server = AppHost.server();
        server.failing.add("/movies/GetEnglishMoviesDataNew.php");
        server.failing.add("/movies/GetEnglishMoviesData_new.php");
        // The saved config still sends Start to the list at once, so the failed fetches change no
        // screen; the request log shows each address tried once, in order.
        RuntimeEnvironment.getApplication().getSharedPreferences("movie", 0).edit().putString("movie_data",
                "{\"status\":200,\"to_page\":2,\"data\":{\"english\":{},\"search\":{}}}").commit();
        Start start = Robolectric.buildActivity(Start.class).setup().get();

        assertEquals(Movies8Activity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        AppHost.until(start, start::isFinishing);
        assertEquals(Arrays.asList("/movies/GetEnglishMoviesDataNew.php", "/movies/GetEnglishMoviesData_new.php"), server.requests);
    }

    @Test
    public void aStatusOtherThan200OnFirstLaunchEndsTheStart() throws Exception {
        // Every reply has status 500 and nothing is saved, so Start finishes without starting any
        // screen.
        AppHost.server().status = 500;
        Start start = Robolectric.buildActivity(Start.class).setup().get();

        AppHost.until(start, start::isFinishing);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void offlineDialogYesOpensListAndSettings() throws Exception {
        // With no active network, Start shows the offline dialog instead of fetching.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Start start = Robolectric.buildActivity(Start.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work that the click posts run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity takes the most recent first
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
        Intent list = shadowOf(start).getNextStartedActivity();
        assertEquals(Movies8Activity.class.getName(), list.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // BaseActivity's fallback gives the list an empty MovieItemData, so its year list is empty
        // but not null.
        assertTrue(AppHost.<Movies8Activity>open(list).movieItemData.getYear().isEmpty()); // opens with no data
    }

    @Test
    public void offlineDialogNoCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Start start = Robolectric.buildActivity(Start.class).setup().get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Declining starts nothing and only finishes Start.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());
    }
}
