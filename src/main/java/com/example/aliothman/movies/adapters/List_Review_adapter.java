/*
 * Backs a list widget with the Reviews list passed to the constructor: count and lookup read that
 * list, and each row shows one review's name and text.
 */
package com.example.aliothman.movies.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.aliothman.movies.Model.Reviews;
import com.example.aliothman.movies.R;

import java.util.ArrayList;

public class List_Review_adapter extends BaseAdapter {
    Context context;
    ArrayList<Reviews> items=new ArrayList<>();

    public List_Review_adapter(Context context, ArrayList<Reviews> items ) {
        this.context = context;
        // The field points at the caller's list, so later changes the caller makes are seen by
        // getCount and getView.
        this.items=items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
         LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Passing false applies the parent's layout params without attaching the row; the list
        // widget adds the returned view itself.
        View listItem = inflater.inflate(R.layout.review_item, viewGroup, false);
          TextView textView = listItem.findViewById(R.id.review_name);
          TextView text = listItem.findViewById(R.id.review_article);
          textView.setText(items.get(i).getName());
          text.setText(items.get(i).getReview());


        return listItem;
    }
}
