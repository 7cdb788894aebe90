package com.sollano.online.sk.hollywood;

import static org.junit.Assert.assertEquals;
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

        Intent next = AppHost.nextStarted(start);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        AppHost.until(start, start::isFinishing);
        android.content.SharedPreferences prefs = start.getSharedPreferences("movie", 0);
        assertEquals("stand-in-interstitial-unit", prefs.getString("ad_inter", ""));
        assertTrue(prefs.getString("movie_data", "").contains("\"english2\""));
    }

    @Test
    public void offlineDialogYesOpensListAndSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Start start = Robolectric.buildActivity(Start.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity takes the most recent first
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
        assertEquals(Movies8Activity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
