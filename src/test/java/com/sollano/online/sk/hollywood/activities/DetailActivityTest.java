/*
 * Checks the detail screen reached by tapping a movie in the list from Home's other button. The
 * helper waits for the list, taps the item, adds a load_flag extra to the started intent and opens
 * detail once its content layout shows. The tests cover the title, the banner's height, and what a
 * banner tap starts: the page's iframe link in the in-app browser, the video link in any viewer
 * when load_flag is not 1, or the app with the expected package. A page without a link starts
 * nothing.
 */
package com.sollano.online.sk.hollywood.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollano.online.sk.hollywood.AppHost;
import com.sollano.online.sk.hollywood.webview.FinestWebView;
import com.sollano.online.sk.hollywood.webview.FinestWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.english.online.movies.R;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private DetailActivity detail;

    /** Opens the list, taps the movie at the position and opens its detail screen once its page is read. */
    private void open(int position, int loadFlag, boolean ucBrowser) throws Exception {
        AppHost.server();
        Movies8Activity list = AppHost.open(Screens.fromHome(R.id.btnOther));
        // Waits until the list holds more items than the position, so the tap hits a loaded movie.
        AppHost.until(list, () -> list.movieItems.size() > position);
        list.gridView.performItemClick(null, position, position);
        // load_flag is put on the started intent, so each test chooses how detail opens the link
        // without changing the list.
        Intent intent = AppHost.nextStarted(list).putExtra("load_flag", loadFlag);
        // With checks on, starting an intent that no installed app takes throws; the ucBrowser
        // case turns them off, so an intent for a package that is not installed can still be
        // started and inspected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(!ucBrowser);
        detail = AppHost.open(intent);
        AppHost.until(detail, () -> detail.findViewById(R.id.lay).getVisibility() == View.VISIBLE);
    }

    private Intent tapImage() {
        detail.findViewById(R.id.imgbanner).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void showsTheMovieAndOpensItsIframeLinkInTheInAppBrowser() throws Exception {
        open(0, 1, false);
        assertEquals("Iron Harbor", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        ImageView banner = detail.findViewById(R.id.imgbanner);
        // The banner is half the screen width tall, for example 160 pixels on a 320-pixel-wide
        // display.
        assertEquals(detail.getResources().getDisplayMetrics().widthPixels / 2, banner.getLayoutParams().height);
        assertEquals(View.GONE, detail.findViewById(R.id.proDetail).getVisibility());
        // Picasso sets the banner image asynchronously, so the looper runs until a drawable is
        // present.
        AppHost.until(detail, () -> banner.getDrawable() != null);

        Intent browser = tapImage();
        assertEquals(FinestWebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.filmfeed.example/play?url=http://www.filmfeed.example/embed/1?autoplay=1",
                browser.getStringExtra(FinestWebView.EXTRA_URL));
    }

    @Test
    public void takesTheVideoLinkAndOpensItInAnyViewerUnlessLoadFlagIsOne() throws Exception {
        Screens.installBrowser();
        open(1, 0, false);
        Intent viewer = tapImage();
        // A null package leaves the choice of viewer to the system.
        assertNull(viewer.getPackage());
        assertEquals("http://www.filmfeed.example/media/2.mp4", viewer.getDataString());
    }

    @Test
    public void ucBrowserTakesTheLinkAndAPageWithoutOneOpensNothing() throws Exception {
        open(2, 1, true);
        assertEquals("com.UCMobile.intl", tapImage().getPackage());

        // The second open replaces detail; the fourth movie's page has no link, so the tap starts
        // nothing and getNextStartedActivity returns null.
        open(3, 1, true);
        assertNull(tapImage());
    }
}
