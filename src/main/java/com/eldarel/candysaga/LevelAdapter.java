/*
 * Binds a list of Level entries to rows of a level-selection list, one list_item view per entry.
 * getView labels each row with its world name and 1-based number, picks a background colour from
 * the entry's candyNumber and candySymbols pair, and compares the row position with the stored
 * level index to show the row as completed, current or locked. Tapping an enabled row plays a
 * sound through HomeActivity's shared SoundPool when HomeActivity.soundPlay is set, stops
 * HomeActivity.helper's particle effect, and starts GameActivity with that entry's grid size,
 * symbol count and position.
 */
package com.eldarel.candysaga;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LevelAdapter extends ArrayAdapter{

    Context context;
    /**
     * Backing list, also handed to the ArrayAdapter superclass; getView reads the entry for each
     * row straight from it by position.
     */
    ArrayList<Level> puzzleList;
    /**
     * Index of the current level: rows before it count as completed, the row equal to it is
     * unlocked, and rows after it stay locked.
     */
    int level;
    ArrayList<Integer> levelColors;

    /**
     * Passes 0 as the resource id because getView inflates list_item itself instead of relying on
     * the superclass's default row view.
     */
    public LevelAdapter(Context context, ArrayList<Level> puzzleList, int level, ArrayList<Integer> levelColors){
        super(context, 0, puzzleList);
        this.context = context;
        this.puzzleList = puzzleList;
        this.levelColors = levelColors;
        this.level = level;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }

        // The row filled in and returned below is this freshly inflated view, so every child read
        // from it starts from the list_item layout defaults, including the lock image that locked
        // rows keep.
        View listItemView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);

        // Declared final so the click listener created below can capture this row's entry.
        final Level currentLevel = puzzleList.get(position);

        TextView candyName = listItemView.findViewById(R.id.candy_list_item_tv);
        TextView txt_view = listItemView.findViewById(R.id.level_txtView);
        final ImageView check = listItemView.findViewById(R.id.lock);
        final ImageView cut = listItemView.findViewById(R.id.cut_line);
        RelativeLayout rel = listItemView.findViewById(R.id.list_item_rel_in);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "lemon.ttf");
        txt_view.setTypeface(tf);
        candyName.setTypeface(tf);

        txt_view.setText(currentLevel.worldName);

        // Rows are numbered from 1: position 0 shows "1", position 4 shows "5".
        candyName.setText(Integer.toString(position+1));

        // background colour depends on grid size and number of symbols
        if(currentLevel.candyNumber==3&&currentLevel.candySymbols==2){
            // Each check is independent, and since every pair tested is distinct at most one
            // matches; for candyNumber 4 and candySymbols 3 only the four_th test passes. A pair
            // with no test here, such as candySymbols 1 or candySymbols larger than candyNumber,
            // keeps the background set in the layout.
            rel.setBackgroundColor(context.getResources().getColor(R.color.three_two));
        }
        if(currentLevel.candyNumber==3&&currentLevel.candySymbols==3){
            rel.setBackgroundColor(context.getResources().getColor(R.color.three_three));
        }
        if(currentLevel.candyNumber==4&&currentLevel.candySymbols==2){
            rel.setBackgroundColor(context.getResources().getColor(R.color.four_tw));
        }
        if(currentLevel.candyNumber==4&&currentLevel.candySymbols==3){
            rel.setBackgroundColor(context.getResources().getColor(R.color.four_th));
        }
        if(currentLevel.candyNumber==4&&currentLevel.candySymbols==4){
            rel.setBackgroundColor(context.getResources().getColor(R.color.four_fr));
        }

        if(currentLevel.candyNumber==5&&currentLevel.candySymbols==2){
            rel.setBackgroundColor(context.getResources().getColor(R.color.fv_tw));
        }
        if(currentLevel.candyNumber==5&&currentLevel.candySymbols==3){
            rel.setBackgroundColor(context.getResources().getColor(R.color.fv_thr));
        }
        if(currentLevel.candyNumber==5&&currentLevel.candySymbols==4){
            rel.setBackgroundColor(context.getResources().getColor(R.color.fv_fr));
        }
        if(currentLevel.candyNumber==5&&currentLevel.candySymbols==5){
            rel.setBackgroundColor(context.getResources().getColor(R.color.fv_fv));
        }

        if(currentLevel.candyNumber==6&&currentLevel.candySymbols==2){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sx_tw));
        }
        if(currentLevel.candyNumber==6&&currentLevel.candySymbols==3){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sx_thr));
        }
        if(currentLevel.candyNumber==6&&currentLevel.candySymbols==4){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sx_fr));
        }
        if(currentLevel.candyNumber==6&&currentLevel.candySymbols==5){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sx_fv));
        }
        if(currentLevel.candyNumber==6&&currentLevel.candySymbols==6){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sx_sx));
        }

        if(currentLevel.candyNumber==7&&currentLevel.candySymbols==2){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sv_tw));
        }
        if(currentLevel.candyNumber==7&&currentLevel.candySymbols==3){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sv_thr));
        }
        if(currentLevel.candyNumber==7&&currentLevel.candySymbols==4){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sv_fr));
        }
        if(currentLevel.candyNumber==7&&currentLevel.candySymbols==5){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sv_fv));
        }
        if(currentLevel.candyNumber==7&&currentLevel.candySymbols==6){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sv_sx));
        }
        if(currentLevel.candyNumber==7&&currentLevel.candySymbols==7){
            rel.setBackgroundColor(context.getResources().getColor(R.color.sv_sv));
        }

        if(currentLevel.candyNumber==8&&currentLevel.candySymbols==2){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ei_tw));
        }
        if(currentLevel.candyNumber==8&&currentLevel.candySymbols==3){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ei_thr));
        }
        if(currentLevel.candyNumber==8&&currentLevel.candySymbols==4){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ei_fr));
        }
        if(currentLevel.candyNumber==8&&currentLevel.candySymbols==5){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ei_fv));
        }
        if(currentLevel.candyNumber==8&&currentLevel.candySymbols==6){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ei_sx));
        }
        if(currentLevel.candyNumber==8&&currentLevel.candySymbols==7){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ei_sv));
        }
        if(currentLevel.candyNumber==8&&currentLevel.candySymbols==8){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ei_ei));
        }

        if(currentLevel.candyNumber==9&&currentLevel.candySymbols==2){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ni_tw));
        }
        if(currentLevel.candyNumber==9&&currentLevel.candySymbols==3){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ni_thr));
        }
        if(currentLevel.candyNumber==9&&currentLevel.candySymbols==4){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ni_fr));
        }
        if(currentLevel.candyNumber==9&&currentLevel.candySymbols==5){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ni_fv));
        }
        if(currentLevel.candyNumber==9&&currentLevel.candySymbols==6){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ni_sx));
        }
        if(currentLevel.candyNumber==9&&currentLevel.candySymbols==7){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ni_sv));
        }
        if(currentLevel.candyNumber==9&&currentLevel.candySymbols==8){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ni_ei));
        }
        if(currentLevel.candyNumber==9&&currentLevel.candySymbols==9){
            rel.setBackgroundColor(context.getResources().getColor(R.color.ni_ni));
        }

        // The branches below set the lock image again for position 0 in every case except a
        // negative level: with level 0 it becomes the unlock image, with level above 0 it is
        // cleared and the cut line shown, and only with level below 0 does this cleared, disabled
        // row remain.
        if(position == 0){
            check.setImageResource(0);
        }
        // Rows after the current level keep the lock image from the layout and are disabled, so a
        // tap does not reach the click listener below, which is attached to every row.
        if(position>level) {
            listItemView.setEnabled(false);
        }
        else if(position ==level){
            // The current level is the one row that shows the unlock image and leaves the cut line
            // as the layout has it.
            check.setImageResource(R.drawable.unlock);
        }
        else{
            // Completed levels lose the lock image, and only this branch makes the cut_line view
            // visible.
            check.setImageResource(0);
            cut.setVisibility(View.VISIBLE);
        }
        listItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sound plays only when HomeActivity.soundPlay is set; the pool and the sound
                // id come from HomeActivity's static fields, so they must be set up before any row
                // is tapped.
                if(HomeActivity.soundPlay){
                    HomeActivity.soundPool.play(HomeActivity.pickBallSound, 1, 1, 1, 0, 1f);}

                // Stops the level-clear particle effect on HomeActivity's shared helper before the
                // game screen starts.
                HomeActivity.helper.stopLevelClearParticleEffect();
                Intent intent = new Intent(context, GameActivity.class);
                // GameActivity receives the grid size under "gridSize", the symbol count under
                // "symbolNo" and the 0-based row index under "position".
                intent.putExtra("gridSize", currentLevel.candyNumber);
                intent.putExtra("symbolNo", currentLevel.candySymbols);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        return listItemView;
    }
}
