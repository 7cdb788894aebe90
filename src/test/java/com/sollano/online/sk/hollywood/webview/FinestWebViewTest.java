/*
 * Checks that FinestWebView.Builder.show starts a screen from a plain activity. The test opens the
 * started intent through AppHost, then reads the default title from the toolbar and the URL the
 * shadow WebView last loaded.
 */
package com.sollano.online.sk.hollywood.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.sollano.online.sk.hollywood.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rs.english.online.movies.R;

@RunWith(RobolectricTestRunner.class)
public class FinestWebViewTest {

    @Test
    public void showOpensAScreenWithTheTitleOnTheUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FinestWebView.Builder(activity).titleDefault("Movies").show("http://www.filmfeed.example/movie/1/");

        // show only records the intent on the calling activity, so the screen must be built from
        // that intent here.
        FinestWebViewActivity screen = AppHost.open(shadowOf(activity).getNextStartedActivity());

        assertEquals("Movies", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("http://www.filmfeed.example/movie/1/", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
