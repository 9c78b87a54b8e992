/*
 * Fills a list with one row per Answer. Each row gets move and candy labels and a freshly built
 * candy grid from Helper. The row position links the answer list to the maxInstances list of
 * swaps, so row n highlights swap n, and the row whose index equals the swap count shows the extra
 * final-grid label.
 */
package com.eldarel.candysaga;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This adapter is need to generate the detailed solution list
 */

public class DetailedsolutionAdapter extends ArrayAdapter {
    Context context;
    ArrayList<Answer> allAnswers;
    int candyNumber;
    ArrayList<MaxInstance> maxInstances;


    public DetailedsolutionAdapter(Context context,ArrayList<Answer> items,int candyNumber,ArrayList<MaxInstance> maxInstances) {
        super(context, 0,items);

        this.context = context;
        this.allAnswers = items;
        this.candyNumber = candyNumber;
        this.maxInstances = maxInstances;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call rather than reusing convertView, so the grid
        // container starts empty before Helper adds its views.
        View listItem = LayoutInflater.from(context).inflate(R.layout.detailed_soluion_list_item, parent, false);

        // Get the data item for this position
        Answer item = allAnswers.get(position);
        TextView moveTv = listItem.findViewById(R.id.detailed_solution_move_tv);
        TextView candyTotTv = listItem.findViewById(R.id.detailed_solution_candyGot_tv);
        LinearLayout linearLayout = listItem.findViewById(R.id.detailed_solution_lin);
        TextView textView = listItem.findViewById(R.id.detailed_solution_allConnectedView);

        // Rows whose move is zero keep the layout's default label text.
        if(item.getMove() != 0) {
            moveTv.setText("Move " + item.getMove());
            candyTotTv.setText("Candy +" + item.getCandyGot());
        }

        // the item after the last swap shows the final grid
        if(position == maxInstances.size()){
            textView.setVisibility(View.VISIBLE);
        }

        // Passing position lets Helper highlight the two cells of that swap; for position equal to
        // maxInstances.size() nothing is highlighted.
        new Helper(context).setDetailedSoluionGrid(candyNumber,linearLayout,item.getAllLeters(),maxInstances,position);

        return listItem;
    }
}
