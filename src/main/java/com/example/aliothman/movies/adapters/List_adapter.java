/*
 * Backs a ListView with a list of strings, one row per string, each shown in the platform's
 * one-line text layout.
 */
package com.example.aliothman.movies.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists one text a row, such as a movie's trailer keys.
 */
public class List_adapter extends BaseAdapter {
    Context context;
    ArrayList<String> items=new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so the count and the rows read whatever that
     * list holds at the time.
     */
    public List_adapter(ArrayList<String> items, Context context) {
        this.context = context;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new simple_list_item_1 row, not attached to the parent, and writes
        // the string at position i into its text1 view.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View listItem = inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
        TextView textView = listItem.findViewById(android.R.id.text1);
        textView.setText(items.get(i));

        return listItem;
    }
}
