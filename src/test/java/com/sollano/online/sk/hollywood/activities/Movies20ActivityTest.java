/*
 * Checks the two-column grid screen opened by Home's latest button against the server. It covers
 * paging as the last cell is selected until a page fails, restarting from page 1 when the year or
 * genre spinner changes, and what a tap on a cell starts. The open helper rewrites load_flag
 * inside the data extra's JSON, and settle waits for the progress bar to hide after each load.
 */
package com.sollano.online.sk.hollywood.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollano.online.sk.hollywood.AppHost;
import com.sollano.online.sk.hollywood.webview.FinestWebView;
import com.sollano.online.sk.hollywood.webview.FinestWebViewActivity;

import filmfeed.FilmFeedServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rs.english.online.movies.R;

@RunWith(RobolectricTestRunner.class)
public class Movies20ActivityTest {

    /**
     * Prefix that the grid puts before a movie's own link when it hands the link on.
     */
    private static final String PLAY = "http://www.filmfeed.example/play?url=";

    private Movies20Activity grid;

    private void open(int loadFlag, boolean ucBrowser) throws Exception {
        Intent intent = Screens.fromHome(R.id.btnLatest);
        // Works only while the config's JSON holds "load_flag":1, which this turns into the flag
        // under test, for example "load_flag":2.
        intent.putExtra("data", intent.getStringExtra("data").replace("\"load_flag\":1", "\"load_flag\":" + loadFlag));
        // with checkActivities on, an intent that no installed app takes throws, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(!ucBrowser);
        grid = AppHost.open(intent);
        settle();
    }

    private void settle() throws Exception {
        // A load counts as over when the progress bar is gone, and every test waits on this after
        // opening, scrolling or changing a filter.
        AppHost.until(grid, () -> grid.progressBar.getVisibility() == View.GONE);
    }

    /** Taps the cell and takes the screen that the tap starts. */
    private Intent tap(int position) throws Exception {
        grid.gridView.performItemClick(null, position, position);
        return AppHost.nextStarted(grid);
    }

    @Test
    public void loadsTwoColumnsAndPagesUntilThe404() throws Exception {
        FilmFeedServer server = AppHost.server();
        open(1, true);
        assertEquals(2, grid.gridView.getNumColumns());
        assertEquals(6, grid.movieItems.size());
        assertEquals("5.0", grid.movieItems.get(0).getRating());
        assertEquals("http://www.filmfeed.example/poster/1.png", grid.movieItems.get(0).getImage());

        // Page 1 gives 6 movies; selecting the last cell, index 5, loads page 2 for 10 in all, and
        // selecting index 9 asks for page 3, whose failed reply adds nothing.
        grid.gridView.setSelection(5);
        settle();
        assertEquals(10, grid.movieItems.size());

        grid.gridView.setSelection(9);
        settle();
        assertTrue(server.requests.contains("/grid/page/3/"));
        assertEquals(10, grid.movieItems.size());
    }

    @Test
    public void filtersByYearKeyAndByGenreSlug() throws Exception {
        FilmFeedServer server = AppHost.server();
        open(1, true);

        ((Spinner) grid.findViewById(R.id.spiYear)).setSelection(1);
        // Year position 1 is sent as its key from the year-key list, not as the shown label, and a
        // filter starts again at page 1.
        settle();
        assertTrue(server.requests.contains("/grid/year/2018/page/1/"));
        assertEquals(4, grid.movieItems.size());

        ((Spinner) grid.findViewById(R.id.spiType)).setSelection(4);
        // Type position 4 is sent as the genre's slug, and the result replaces the list, here with
        // 2 movies.
        settle();
        assertTrue(server.requests.contains("/grid/genre/science-fiction/page/1/"));
        assertEquals("Star Drift", grid.movieItems.get(0).getName());
        assertEquals(2, grid.movieItems.size());
    }

    @Test
    public void tapOpensTheFirstLinkElseTheDetailPageInTheInAppBrowser() throws Exception {
        AppHost.server();
        open(1, false);

        Intent iframe = tap(0);
        // The tap also puts up a dialog titled "Note" besides starting the browser.
        TextView note = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Note", note.getText().toString());
        assertEquals(FinestWebViewActivity.class.getName(), iframe.getComponent().getClassName());
        assertEquals(PLAY + "http://www.filmfeed.example/embed/1/", iframe.getStringExtra(FinestWebView.EXTRA_URL));

        // Cell 1 has a video file instead of an iframe, and it too goes to the browser behind the
        // prefix.
        assertEquals(PLAY + "http://www.filmfeed.example/media/2.mp4", tap(1).getStringExtra(FinestWebView.EXTRA_URL));

        // With no link found, cell 3's own page opens in the browser without the prefix, and a
        // toast is shown.
        assertEquals("http://www.filmfeed.example/movie/4/", tap(3).getStringExtra(FinestWebView.EXTRA_URL));
        assertEquals("Copt rights isuue, To avoid ads use Uc Browser", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ucBrowserTakesTheLinkWhenInstalled() throws Exception {
        AppHost.server();
        open(1, true);

        Intent intent = tap(2);
        // With checks off, the prefixed link goes as data to the app with that package.
        assertEquals("com.UCMobile.intl", intent.getPackage());
        assertEquals(PLAY + "http://www.filmfeed.example/embed/3/", intent.getDataString());
    }

    @Test
    public void loadFlagPicksAnyViewerWithoutUcBrowser() throws Exception {
        AppHost.server();
        // Registers a viewer so that, with checks on, the package-less intent below can be
        // started.
        Screens.installBrowser();
        open(2, false);
        Intent link = tap(0);
        assertNull(link.getPackage());
        assertEquals(PLAY + "http://www.filmfeed.example/embed/1/", link.getDataString());

        // load_flag -1 opens the movie's own page as ACTION_VIEW data, without the prefix.
        open(-1, false);
        Intent page = tap(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.filmfeed.example/movie/1/", page.getDataString());
    }
}
