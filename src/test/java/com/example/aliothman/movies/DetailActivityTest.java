/*
 * Robolectric tests of DetailActivity: each opens the screen with one movie's extras and checks
 * the shown title, year, rating and overview, or the favourite button, which appends the id to a
 * pipe-ended string under key id in the default shared preferences and shows a toast.
 */
package com.example.aliothman.movies;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /** Opens the screen as Android does, with one movie's extras. */
    static DetailActivity open(int id, String releaseDate, Double voteAverage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("id", id).putExtra("title", "Finding Nemo").putExtra("releaseDate", releaseDate)
                .putExtra("posterPath", "nemo.jpg").putExtra("overView", "A fish is lost.");
        // The rating extra is left out when null, so the second test sees the activity's fallback,
        // shown as 0.0 /10.
        if (voteAverage != null) intent.putExtra("voteAverage", voteAverage);
        // setup() drives the activity through create, start and resume, so the views are filled
        // before a test reads them.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheMovie() {
        DetailActivity activity = open(12, "2003-05-30", 7.8);
        assertEquals("Finding Nemo", text(activity, R.id.titleD));
        // Only the year is shown, the first four characters of 2003-05-30; the next test shows a
        // shorter date is kept whole.
        assertEquals("2003", text(activity, R.id.DateD));
        assertEquals("7.8 /10", text(activity, R.id.RateD));
        assertEquals("A fish is lost.", text(activity, R.id.overviewD));
    }

    @Test
    public void keepsAShortDateWholeAndShowsAMissingRateAsZero() {
        DetailActivity activity = open(12, "03", null);
        assertEquals("03", text(activity, R.id.DateD));
        assertEquals("0.0 /10", text(activity, R.id.RateD));
    }

    @Test
    public void favouriteAddsTheIdOnce() {
        DetailActivity activity = open(12, "2003-05-30", 7.8);
        activity.findViewById(R.id.FavD).performClick();
        assertEquals("12|", prefs().getString("id", null));
        assertEquals("added", ShadowToast.getTextOfLatestToast());
        // A second click leaves the stored string as it was and only changes the toast.
        activity.findViewById(R.id.FavD).performClick();
        assertEquals("12|", prefs().getString("id", null));
        assertEquals("already added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteComparesWholeIds() {
        prefs().edit().putString("id", "12|340|").commit();
        // 34 occurs inside 340 in the stored string, yet it is still appended, so the check
        // matches whole ids between pipes, not substrings.
        open(34, "2003-05-30", 7.8).findViewById(R.id.FavD).performClick();
        assertEquals("12|340|34|", prefs().getString("id", null));
    }
}
