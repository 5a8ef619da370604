/*
 * Hosts the movie detail screen. It logs whether the launching intent and its extras arrived, then
 * hands those extras unchanged as arguments to a new DetailF placed in the frame2 container.
 */
package com.example.aliothman.movies;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DetailActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Intent i = getIntent();

        if (i == null) {
            System.out.println("*******************intent is null");
        } else
            System.out.println("intetn not equal null");

        Bundle b = i.getExtras();
        if (b == null) {
            System.out.println("********************bundle is null");
        } else
            System.out.println("bundle not equal null");
        System.out.println("*****************title " + i.getStringExtra("title"));

        DetailF detailF = new DetailF();
        detailF.setArguments(b);

        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the one already added.
        if(savedInstanceState==null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame2,detailF,"").commit();


    }
}
