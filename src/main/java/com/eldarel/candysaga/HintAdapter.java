/*
 * Shows each string of the given list as one text row.
 */
package com.eldarel.candysaga;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter used to populate the hint list
 */

public class HintAdapter extends ArrayAdapter {
    Context context;
    ArrayList<String> movesCandyLink;
    int candyNumber;

    public HintAdapter(Context context, ArrayList<String> items) {
        super(context, 0,items);

        this.context = context;
        this.movesCandyLink = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so each call inflates a fresh row. Strings are shown exactly
        // as given.
        View listItem = LayoutInflater.from(context).inflate(R.layout.hint_list_tem, parent, false);
        TextView textView = listItem.findViewById(R.id.hint_list_item_candy_link);
        textView.setText(movesCandyLink.get(position));

        return listItem;
    }


}
