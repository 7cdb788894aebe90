package com.sollano.online.sk.hollywood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import filmfeed.FilmFeedServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import rs.english.online.movies.R;

/**
 * The host's part, as Android would do it: runs the main looper and the network until a
 * condition holds, and hands each page that a screen loads into its WebView, fetched from the
 * stand-in server, to the registered "HtmlViewer".showHTML.
 */
public final class AppHost {

    private static FilmFeedServer server;
    /** Each WebView's loaded page, until its script hands it to showHTML. */
    private static final Map<WebView, String> pages = new WeakHashMap<>();

    private AppHost() {
    }

    /** The stand-in www.filmfeed.example, started once for the test JVM. */
    public static synchronized FilmFeedServer server() throws Exception {
        if (server == null) {
            server = new FilmFeedServer(Paths.get("stubs/server/filmfeed")).start();
        }
        server.failing.clear();
        server.status = 200;
        server.requests.clear();
        return server;
    }

    /** Runs the looper and the network until done holds right after an idle. */
    public static void until(Activity activity, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            serveWebView(activity);
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + activity.getClass().getSimpleName());
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the next screen that the activity starts, and takes its intent. */
    public static Intent nextStarted(Activity activity) throws Exception {
        until(activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fetches a page over this machine's network. */
    public static String fetch(String url) throws Exception {
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            in.transferTo(page);
        }
        return page.toString("UTF-8");
    }

    private static void serveWebView(Activity activity) throws Exception {
        WebView webView = activity.findViewById(R.id.webview);
        if (webView == null || shadowOf(webView).getLastLoadedUrl() == null) {
            return;
        }
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        if (url.startsWith("http")) {
            pages.put(webView, fetch(url));
            shadow.getWebViewClient().onPageFinished(webView, url);
        } else if (url.startsWith("javascript:window.HtmlViewer.showHTML") && pages.containsKey(webView)) {
            Object viewer = shadow.getJavascriptInterface("HtmlViewer");
            Method showHTML = viewer.getClass().getDeclaredMethod("showHTML", String.class);
            showHTML.setAccessible(true);
            showHTML.invoke(viewer, pages.remove(webView));
        }
    }
}
