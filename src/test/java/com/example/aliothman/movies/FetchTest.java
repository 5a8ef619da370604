/*
 * Robolectric tests that start TmdbStub's HTTP server once per class and route HTTP traffic to it
 * through the JVM proxy properties, then open DetailActivity and wait for its background fetches
 * to fill the trailer list, the review list and the poster. Each test polls with await, which
 * sleeps real time for the worker threads and then advances the main looper so their posted
 * results run.
 */
package com.example.aliothman.movies;

import static com.example.aliothman.movies.DetailActivityTest.open;
import static com.example.aliothman.movies.DetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.TmdbStub;

/** The trailers, reviews and poster, fetched from the TMDB stand-in through the proxy properties. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {
    static HttpServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the proxy setting.
        server = TmdbStub.start(0);
        // Requests for http URLs from this JVM now go to the stub, whatever host they name; the
        // stub looks only at the path.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopStandIn() {
        // Cleared so that later test classes in the same JVM connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** Picasso's singleton is bound to loopers that Robolectric resets after each test: start anew. */
    @Before
    public void forgetPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Setting the static field to null makes the next Picasso call build a fresh instance on
        // the current loopers.
        singleton.set(null, null);
    }

    /** Lets the background fetches post their results, for at most five seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, five seconds; on timeout it returns quietly and the test's
        // next assertion fails instead.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static String row(ListView list, int position, int textId) {
        // Asks the adapter for a new row, with no recycled view, and reads one TextView from it.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void listsTheTrailersAndOpensTheTappedOne() throws Exception {
        DetailActivity activity = open(12, "2003-05-30", 7.8);
        ListView trailers = activity.findViewById(R.id.list_trailers);
        await(() -> trailers.getAdapter() != null);
        assertEquals(2, trailers.getAdapter().getCount());
        assertEquals("fishTrailer1", row(trailers, 0, android.R.id.text1));
        assertEquals("fishTrailer2", row(trailers, 1, android.R.id.text1));

        // Clicks position 1, the second trailer; the click listener gets no view here.
        trailers.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The tap must start a VIEW intent on the YouTube watch URL built from that trailer's key.
        assertEquals("https://www.youtube.com/watch?v=fishTrailer2", started.getDataString());
    }

    @Test
    public void listsTheReviews() throws Exception {
        ListView reviews = open(12, "2003-05-30", 7.8).findViewById(R.id.list_reviews);
        await(() -> reviews.getAdapter() != null);
        assertEquals(2, reviews.getAdapter().getCount());
        assertEquals("Ben", row(reviews, 1, R.id.review_name));
        // The quotes in the text survive the stub's JSON escaping and the app's parsing unchanged.
        assertEquals("The \"turtle\" scenes steal it.", row(reviews, 1, R.id.review_article));
    }

    @Test
    public void showsThePosterThatWasServed() throws Exception {
        ImageView poster = open(12, "2003-05-30", 7.8).findViewById(R.id.posterD);
        await(() -> poster.getDrawable() != null);
        BitmapDrawable image = (BitmapDrawable) poster.getDrawable();
        assertEquals(20, image.getBitmap().getWidth());
        assertEquals(30, image.getBitmap().getHeight());
    }

    @Test
    public void anUnknownMovieKeepsItsListsEmpty() throws Exception {
        // The stub answers 404 for an id its data doesn't hold, as 99 is taken to be here.
        DetailActivity activity = open(99, "2003-05-30", 7.8);
        // AsyncTask runs its tasks one at a time, in order: once a later movie's reviews are in,
        // this movie's fetches have ended too.
        ListView later = open(12, "2003-05-30", 7.8).findViewById(R.id.list_reviews);
        await(() -> later.getAdapter() != null);
        // After the error responses both adapters stay unset, while the text from the extras is
        // still shown.
        assertNull(((ListView) activity.findViewById(R.id.list_trailers)).getAdapter());
        assertNull(((ListView) activity.findViewById(R.id.list_reviews)).getAdapter());
        assertEquals("Finding Nemo", text(activity, R.id.titleD));
    }
}
