/*
 * Robolectric tests for the movie list screen that Home's btnOther button opens. Each test starts
 * the film feed server through AppHost, opens the screen with the intent from Screens.fromHome and
 * waits for loading to end before it checks the parsed movies, the year and type filters, paging
 * and the JavaScript bridge. The helpers share the list field, so open() must run first in every
 * test.
 */
package com.sollano.online.sk.hollywood.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.sollano.online.sk.hollywood.AppHost;
import com.sollano.online.sk.hollywood.model.MovieItem;

import filmfeed.FilmFeedServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.english.online.movies.R;

@RunWith(RobolectricTestRunner.class)
public class Movies8ActivityTest {

    /**
     * Set by open(). Until then it is null, so settle, spinner and names fail if called earlier.
     */
    private Movies8Activity list;

    private Movies8Activity open() throws Exception {
        list = AppHost.open(Screens.fromHome(R.id.btnOther));
        settle();
        return list;
    }

    private void settle() throws Exception {
        // A load counts as finished once the progress bar is GONE, so settle follows every step
        // that starts one.
        AppHost.until(list, () -> list.progressBar.getVisibility() == View.GONE);
    }

    private Spinner spinner(int id) {
        return list.findViewById(id);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Names come back in the order the screen holds them, which is what the exact list
        // comparisons below depend on.
        for (MovieItem item : list.movieItems) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void parsesEachPageAndStopsPagingOnARepeatedTitle() throws Exception {
        FilmFeedServer server = AppHost.server();
        open();
        MovieItem first = list.movieItems.get(0);
        assertEquals("Iron Harbor", first.getName());
        assertEquals("http://www.filmfeed.example/poster/1.png", first.getImage());
        assertEquals("http://www.filmfeed.example/movie/1/", first.getUrl());
        assertEquals(4, spinner(R.id.spiYear).getAdapter().getCount());

        // Each pass scrolls to the last item, which asks for the next page. Page 4 is past the
        // last, and the server answers it with the last page again. The repeated title must end
        // paging, so /4/ is requested but /5/ never is.
        for (int i = 0; i < 4; i++) {
            list.gridView.setSelection(list.movieItems.size() - 1);
            settle();
        }
        assertEquals(10, list.movieItems.size());
        assertTrue(server.requests.contains("/list/all/4/"));
        assertFalse(server.requests.contains("/list/all/5/"));
    }

    @Test
    public void yearAndTypeFiltersLoadFromPageOne() throws Exception {
        FilmFeedServer server = AppHost.server();
        open();

        spinner(R.id.spiYear).setSelection(1);
        settle();
        assertTrue(server.requests.contains("/list/2018_movies/1/"));
        assertEquals(Arrays.asList("Night Shift", "Paper Moons", "Outer Rim", "Second Act"), names());

        // Choosing a type must reset the year spinner to position 0 and reload the list from that
        // type's first page.
        spinner(R.id.spiType).setSelection(2);
        settle();
        assertEquals(0, spinner(R.id.spiYear).getSelectedItemPosition());
        assertEquals(Arrays.asList("Laugh Track", "Paper Moons"), names());
    }

    @Test
    public void aPageHandedOverOnTheWebViewsThreadIsAddedOnTheMainThread() throws Exception {
        AppHost.server();
        open();
        String page = AppHost.fetch("http://www.filmfeed.example/list/all/2/");
        Movies8Activity.MyJavaScriptInterface viewer =
                (Movies8Activity.MyJavaScriptInterface) shadowOf(list.webview).getJavascriptInterface("HtmlViewer");

        // showHTML runs on a thread other than the main one, as a WebView bridge call does. The
        // size stays at 4 until the main looper idles, which shows the parsed page is posted to
        // the main thread rather than added directly.
        Thread bridge = new Thread(() -> viewer.showHTML(page));
        bridge.start();
        bridge.join();
        assertEquals(4, list.movieItems.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, list.movieItems.size());
    }

    @Test
    public void getMoviesParsesAPageFetchedOverHttp() throws Exception {
        AppHost.server();
        open();
        int before = list.movieItems.size();

        // getMovies fetches over HTTP without blocking, so the test polls until the list grows
        // instead of calling settle.
        list.getMovies("http://www.filmfeed.example/list/comedy_movies/1/");
        AppHost.until(list, () -> list.movieItems.size() > before);

        assertTrue(names().contains("Paper Moons"));
        assertEquals(1, Collections.frequency(names(), "Laugh Track"));
    }
}
