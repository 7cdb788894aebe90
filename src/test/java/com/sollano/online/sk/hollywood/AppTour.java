/*
 * Starts from the launcher screen with the server reset, opens each screen that the previous one
 * starts, and waits until that screen's progress bar is gone or its content layout is shown. It
 * then dumps the visible view tree depth-first. Each dump prints toolbar titles, button labels,
 * progress bars, non-empty texts, a spinner's selected value and one line per movie of an adapter
 * view, with the rating in brackets when there is one.
 */
package com.sollano.online.sk.hollywood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollano.online.sk.hollywood.model.MovieItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rs.english.online.movies.R;

/**
 * The README's start command: launches the app from its launcher, Start, against the stand-in
 * server, walks Home's two buttons and the first movie of the list, and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {

    @Test
    public void tour() throws Exception {
        // Clears the shared server's failure list, status and request log so that earlier tests
        // leave no trace.
        AppHost.server();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        print(start);
        // Start opens Home only after fetching its config, so nextStarted runs the looper and
        // network until the intent appears.
        Activity home = AppHost.open(AppHost.nextStarted(start));
        print(home);

        home.findViewById(R.id.btnOther).performClick();
        // The click starts the screen at once, so the intent is read without waiting, and the
        // loaded list is awaited after opening.
        Activity list = AppHost.open(shadowOf(home).getNextStartedActivity());
        AppHost.until(list, () -> list.findViewById(R.id.progress).getVisibility() == View.GONE);
        print(list);

        // Home is still the running activity after the first click, so its second button can be
        // clicked on the same instance.
        home.findViewById(R.id.btnLatest).performClick();
        Activity grid = AppHost.open(shadowOf(home).getNextStartedActivity());
        AppHost.until(grid, () -> grid.findViewById(R.id.progress).getVisibility() == View.GONE);
        print(grid);

        ((AdapterView<?>) list.findViewById(R.id.gridTop)).performItemClick(null, 0, 0);
        Activity detail = AppHost.open(AppHost.nextStarted(list));
        // Detail counts as ready when its content layout turns visible, not when a progress bar
        // hides.
        AppHost.until(detail, () -> detail.findViewById(R.id.lay).getVisibility() == View.VISIBLE);
        print(detail);
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void describe(View view, StringBuilder out) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE
                || (view.getParent() instanceof Toolbar && view instanceof TextView && view.getId() == View.NO_ID)) {
            return; // hidden, or the toolbar's own title view
        }
        // A toolbar prints its title and, being a ViewGroup, then its children; the filter above
        // drops its own title view, so the title is not printed twice.
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
            out.append("title: ").append(((Toolbar) view).getTitle()).append('\n');
        } else if (view instanceof Button) {
            out.append("button: ").append(((Button) view).getText()).append('\n');
        } else if (view instanceof ProgressBar) {
            out.append("progress\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("text: ").append(((TextView) view).getText()).append('\n');
        }
        // Spinners and other adapter views print their adapter's data, not their child views, so
        // every item appears even if offscreen. Any adapter view other than a spinner must hold
        // MovieItem, or the cast fails.
        if (view instanceof Spinner) {
            out.append("spinner: ").append(((Spinner) view).getSelectedItem()).append('\n');
        } else if (view instanceof AdapterView) {
            AdapterView<?> items = (AdapterView<?>) view;
            for (int i = 0; i < items.getCount(); i++) {
                MovieItem item = (MovieItem) items.getItemAtPosition(i);
                out.append("item: ").append(item.getName()).append(item.getRating().isEmpty() ? "" : " (" + item.getRating() + ")").append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
