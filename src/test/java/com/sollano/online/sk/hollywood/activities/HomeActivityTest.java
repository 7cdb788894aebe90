/*
 * Checks Home against configs saved in the "movie" preferences. The helper saves a config with a
 * chosen update_flag, an update package and two sections: the one that the latest button sends to
 * the grid and the one that the other button sends to the list. The tests cover the buttons'
 * intents, the postponable and forced forms of the update dialog, and the one-time rating prompt
 * on back. With nothing saved, they also check that Home fetches and saves the config from the
 * server.
 */
package com.sollano.online.sk.hollywood.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sollano.online.sk.hollywood.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rs.english.online.movies.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The config is saved before the activity is built, so Home finds it during setup.
     */
    private HomeActivity home(int updateFlag) {
        RuntimeEnvironment.getApplication().getSharedPreferences("movie", 0).edit().putString("movie_data",
                "{\"status\":200,\"update_flag\":" + updateFlag + ",\"update_package\":\"pkg.next\","
                        + "\"data\":{\"english\":{\"pageUrl\":\"list-url\"},\"english2\":{\"url\":\"grid-url\"}}}").commit();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Idles the main looper after the click so that work the click posts has run.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsOpenTheGridAndTheListWithTheirData() {
        HomeActivity home = home(0);
        assertEquals("Home", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());

        home.findViewById(R.id.btnLatest).performClick();
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(Movies20Activity.class.getName(), grid.getComponent().getClassName());
        // The grid receives the "english2" section and the list the "english" one, each as the
        // JSON of its data extra.
        assertTrue(grid.getStringExtra("data").contains("grid-url"));

        home.findViewById(R.id.btnOther).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(Movies8Activity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getStringExtra("data").contains("list-url"));
    }

    @Test
    public void updateFlagOneLetsTheUserPostponeAndUpdateOpensTheStore() {
        // update_flag 1 gives a postponable dialog: the negative button is visible and the dialog
        // can be cancelled.
        HomeActivity home = home(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertTrue(shadowOf(dialog).isCancelable());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The store page is built from update_package, not from the app's own package.
        assertEquals("http://play.google.com/store/apps/details?id=pkg.next",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void higherUpdateFlagForcesTheUpdate() {
        // With a flag of 2, the negative button is hidden and cancelling is blocked, so the dialog
        // cannot be dismissed without updating.
        home(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void backAsksForARatingOnceWhileNoneIsSaved() {
        HomeActivity home = home(0);
        // The first back with no "rate" saved shows showRate's dialog instead of finishing.
        home.onBackPressed();
        assertFalse(home.isFinishing());

        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("yes", home.getSharedPreferences("movie", 0).getString("rate", ""));
        // Rating saves "rate" as yes and opens the store page for the app's own id, so the next
        // back finishes at once.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("id=rs.english.online.movies"));

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutSavedDataItFetchesAndSavesTheConfig() throws Exception {
        AppHost.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no saved config, Home fetches one itself; the loop runs until movie_data is stored,
        // and ad_inter is saved with it.
        AppHost.until(home, () -> !home.getSharedPreferences("movie", 0).getString("movie_data", "").isEmpty());
        assertEquals("stand-in-interstitial-unit", home.getSharedPreferences("movie", 0).getString("ad_inter", ""));
    }
}
