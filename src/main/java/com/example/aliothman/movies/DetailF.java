/*
 * Shows one movie's details from the fragment's argument bundle, lets the user mark it as a
 * favourite, and loads its trailers and reviews from The Movie Database. onCreateView binds the
 * views and reads the arguments, including id. When onStart launches the two AsyncTask inner
 * classes, they read that id to build their request URLs. Each task downloads JSON on a background
 * thread and fills its ListView in onPostExecute on the main thread. Favourites live in the
 * default SharedPreferences under key "id" as one "|"-separated string, cached in ids when the
 * view is created and written back on each button click.
 */
package com.example.aliothman.movies;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aliothman.movies.Model.Reviews;
import com.example.aliothman.movies.adapters.List_Review_adapter;
import com.example.aliothman.movies.adapters.List_adapter;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailF extends Fragment implements View.OnClickListener {
    ImageView posterDetail;
    TextView titleDetail, dateDetail, rateDetail, timeDetail, overViewDetail;
    Button favDetail;
    ListView listTrailers;
    ListView listReviews;

    List_adapter listAdapter;
    List_Review_adapter list_review_adapter;
    Context context;
    /**
     * Holds the favourite ids as read from preferences when the view was created, for example
     * "550|13|". onClick appends to this and saves it back.
     */
    String ids;
    SharedPreferences pr;
    /**
     * Movie id from the arguments, or 0 if absent. Both fetch tasks read it off the main thread,
     * so it must be set in onCreateView before onStart runs them.
     */
    int id=0;
    public DetailF() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_detail, container, false);
        posterDetail = v.findViewById(R.id.posterD);
        titleDetail = v.findViewById(R.id.titleD);
        dateDetail = v.findViewById(R.id.DateD);
        rateDetail = v.findViewById(R.id.RateD);
        overViewDetail = v.findViewById(R.id.overviewD);
        favDetail = v.findViewById(R.id.FavD);
        listTrailers = v.findViewById(R.id.list_trailers);
        listReviews = v.findViewById(R.id.list_reviews);

        favDetail.setOnClickListener(this);

        pr = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ids = pr.getString("id", "");
        context = getActivity();
        // The arguments hold the extras set by whoever created this fragment, such as
        // DetailActivity, which forwards its intent extras.
        Bundle b = getArguments();
        String title = b.getString("title");
        String release_dateT = b.getString("releaseDate");
        String posterpath = b.getString("posterPath");
        // Falls back to 0 when voteAverage is missing, so the rating then reads "0.0 /10".
        Double rate = b.getDouble("voteAverage", 0);
        String overView = b.getString("overView");
         id =b.getInt("id",0);
        String year = "";

        titleDetail.setText(title);
        System.out.println("  ***title " + title + "  ***date " + release_dateT + " ****rate " + rate + " **overview " + overView);

        // keep only the year part of the release date
        for (int i = 0; i < 4 && i < release_dateT.length(); i++) {
            // A date such as "2014-11-05" yields "2014". A shorter string is copied whole, and an
            // empty one leaves the year empty.
            year = year + release_dateT.charAt(i);
        }
        dateDetail.setText(year);
        rateDetail.setText(rate + " /10");
        overViewDetail.setText(overView);
        // Picasso fetches the w185-size poster in the background and sets it on posterDetail once
        // it arrives.
        Picasso.with(getContext()).load("http://image.tmdb.org/t/p/w185/" + posterpath).into(posterDetail);


        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Both tasks start on every onStart, so coming back to the fragment fetches again and
        // rebinds both lists.
        new FetchTrailers().execute("");
        new FetchReviews().execute("");


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.FavD:
                SharedPreferences.Editor editor = pr.edit();


                // favourite ids are stored as one "|"-separated string
                ArrayList<String> list;
                list = new ArrayList<String>();
                // Splitting on "|" drops the empty piece after the trailing separator, so
                // "550|13|" gives [550, 13].
                StringTokenizer st = new StringTokenizer(ids, "|");
                while (st.hasMoreTokens())
                    list.add(st.nextToken());


                // Compares whole tokens as strings, so id 13 matches "13" but not "130".
                if (!list.contains(Integer.toString(id))) {
                    // Every entry ends with "|", so "550|" plus id 13 becomes "550|13|".
                    ids += id + "|";
                    Toast.makeText(getActivity(),"added",Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(getActivity(),"already added",Toast.LENGTH_SHORT).show();

                // Saves even when nothing was added. commit writes synchronously on the main
                // thread.
                editor.putString("id", ids);
                editor.commit();


                break;

        }

    }

    /**
     * Downloads the reviews for id and fills listReviews with author and content pairs.
     */
    public class FetchReviews extends AsyncTask<String, Void, String> {

        /**
         * Tag used only when closing the reader fails.
         */
        String LOG_TAG = "ali";
        String resultJSONstr;

        /**
         * Ignores its argument and requests the reviews endpoint for the current id. It returns
         * the whole body as text, or null on any exception or an empty body.
         */
        @Override
        protected String doInBackground(String... strings) {


            System.out.println("enter do in back");

            String ul = "http://api.themoviedb.org/3/movie/" + id +
                    "/reviews?api_key=YOUR_API_KEY";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(ul);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    return null;
                } else {

                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line breaks, so one is added back after each line; the
                        // JSON parse does not depend on them.
                        buffer.append(line + "\n");
                    }
                    if (buffer.length() == 0) {
                        return null;
                    } else {

                        resultJSONstr = buffer.toString();
                        System.out.println(resultJSONstr);

                        return resultJSONstr;
                    }
                }
            } catch (Exception e) {

                System.out.println("Error " + e.getMessage());
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.v(LOG_TAG, "error closing", e);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // A null result means the download failed, so the list keeps whatever it showed
            // before.
            if (s == null) {
                return;
            }
            try {
                JSONObject jp = new JSONObject(s);
                JSONArray jsonArray = jp.getJSONArray("results");
                ArrayList<Reviews> reviews = new ArrayList<Reviews>();
                for (int i = 0; i < jsonArray.length(); i++)
                    reviews.add(new Reviews(jsonArray.getJSONObject(i).getString("author"), jsonArray.getJSONObject(i).getString("content")));
                listReviews.setAdapter(new List_Review_adapter(getActivity(), reviews));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Follows the same download steps as FetchReviews, but against the videos endpoint. Each
     * result's key becomes one row, and tapping a row opens that video.
     */
    public class FetchTrailers extends AsyncTask<String, Void, String> {

        String LOG_TAG = "ali";
        String resultJSONstr;

        @Override
        protected String doInBackground(String... strings) {


            // Same log line as in FetchReviews, so the two tasks cannot be told apart here.
            System.out.println("enter do in back");

            String ul = "http://api.themoviedb.org/3/movie/" + id +
                    "/videos?api_key=YOUR_API_KEY";
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(ul);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    return null;
                } else {

                    reader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line + "\n");
                    }
                    if (buffer.length() == 0) {
                        return null;
                    } else {

                        resultJSONstr = buffer.toString();
                        System.out.println(resultJSONstr);

                        return resultJSONstr;
                    }
                }
            } catch (Exception e) {

                System.out.println("Error " + e.getMessage());
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.v(LOG_TAG, "error closing", e);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                return;
            }
            try {
                JSONObject jp = new JSONObject(s);
                JSONArray jsonArray = jp.getJSONArray("results");
                // Declared final so the click listener below can read it. A row position i indexes
                // this same list that the adapter displays.
                final ArrayList<String> strings = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++)
                    strings.add(jsonArray.getJSONObject(i).getString("key"));

                // The listener is set before the adapter, and both are replaced each time a fetch
                // completes.
                listTrailers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Shows the tapped row's zero-based position.
                        Toast.makeText(getActivity(), "" + i, Toast.LENGTH_SHORT).show();

                        // The key becomes the v parameter of a YouTube watch address, and
                        // ACTION_VIEW hands it to whichever app handles that link.
                        intent.setData(Uri.parse("https://www.youtube.com/watch?v=" + strings.get(i)));
                        startActivity(intent);
                    }
                });


                listTrailers.setAdapter(new List_adapter(strings, getActivity()));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
