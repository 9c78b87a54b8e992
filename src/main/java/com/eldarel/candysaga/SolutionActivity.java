/*
 * Full-screen activity that replays a fixed three-move solution on a 4 by 4 board of candy images.
 * onCreate builds the board views, fills them from a hard-coded list of drawable ids and schedules
 * the replay: for each move a pair of hand images appears on two cells and fades out, then the
 * cells swap images while move and candy counters update. After the last move it plays a win
 * sound, fires star effects on every cell and animates a cup; the view-again control restores the
 * starting board and schedules the replay again. The SoundPool is built in soundMethod, released
 * in onPause and rebuilt in onResume.
 */
package com.eldarel.candysaga;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class SolutionActivity extends AppCompatActivity {

    TextView allConnecedView;
    Context context;
    LinearLayout solutionLin;
    TextView viewAgainView;
    int candyNumber;
    ArrayList<Integer> ballResId = new ArrayList<>();
    /**
     * Cell containers and their ball images in row-major order, index = row * candyNumber +
     * column; the MaxInstance indices in showSolution address these two lists.
     */
    ArrayList<RelativeLayout> allBallViewsParent = new ArrayList<>();
    ArrayList<ImageView> allBallViews = new ArrayList<>();
    /**
     * Ball size in pixels from setBoxDimen; addHand sizes each hand image to half of it.
     */
    int tempBallDimen;
    /**
     * Starting drawable ids, one string per cell in the same order as allBallViews, kept so the
     * board can be reset.
     */
    ArrayList<String> allTags = new ArrayList<>();
    /**
     * The hands of the most recently shown move; each swap removes them from its move's cells.
     */
    ImageView handView;
    ImageView handView2;
    /**
     * Milliseconds between moves; hands appear half a delay before each swap and fade over that
     * half.
     */
    int delay = 3000;
    TextView soutionMoveCounterView;
    TextView candyGotView;
    ImageView cup, congrats;
    SoundPool soundPool;
    int winSound;

    /**
     * Releases any existing pool first, so the calls from both onCreate and onResume do not leave
     * an earlier pool holding its streams. On API 21 and later it uses the builder with 5 streams;
     * older versions use the deprecated constructor with 7 streams on the music stream.
     */
    public void soundMethod() {
        if (soundPool != null) {
            soundPool.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
        }

        winSound = soundPool.load(this, R.raw.level_win, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (soundPool != null) {

            // After this release the pool must be rebuilt before play is called again, which
            // onResume does through soundMethod.
            soundPool.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundMethod();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_solution);
        context = this;

        soundMethod();

        allConnecedView = findViewById(R.id.all_connectedView);
        solutionLin = findViewById(R.id.solution_lin);
        // The board is fixed at 4 by 4, matching the 16 ids in setAllTags and the cell indices 1
        // to 14 used in showSolution.
        this.candyNumber = 4;
        soutionMoveCounterView = findViewById(R.id.solution_move_counterView);
        candyGotView = findViewById(R.id.solution_candy_gotviews);
        viewAgainView = findViewById(R.id.view_video_again);
        congrats = findViewById(R.id.solu_congr);
        cup = findViewById(R.id.solu_cup);

        // Order matters: setBoxDimen creates the image views that setPuzzle fills, and the swaps
        // scheduled by showSolution read their tags.
        addBallResources();
        setBoxDimen();
        setPuzzle();
        showSolution();
        viewAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores every cell's image and tag from allTags, undoing the previous replay's
                // swaps, before hiding the end-of-replay views and scheduling the moves again.
                for(int i=0; i<allTags.size(); i++) {
                    allBallViews.get(i).setImageResource(Integer.parseInt(allTags.get(i)));
                    allBallViews.get(i).setTag(allTags.get(i));
                }
                allConnecedView.setVisibility(View.INVISIBLE);
                viewAgainView.setVisibility(View.INVISIBLE);
                cup.setVisibility(View.INVISIBLE);
                congrats.setVisibility(View.INVISIBLE);
                cup.clearAnimation();
                soutionMoveCounterView.setText(getResources().getString(R.string.move));
                candyGotView.setText(getResources().getString(R.string.candy_plus));
                showSolution();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    public void back(View view) {
        finish();
    }
    /**
     * Move k (0-based) swaps cells getI() and getJ() of the k-th MaxInstance and reports the k-th
     * candy count. The first move, MaxInstance(5, 14), swaps row 1 column 1 with row 3 column 2.
     */
    private void showSolution(){
        ArrayList<MaxInstance> allMaxInstances = new ArrayList<>();
        allMaxInstances.add(new MaxInstance(5, 14));
        allMaxInstances.add(new MaxInstance(1, 9));
        allMaxInstances.add(new MaxInstance(3, 13));

        ArrayList<Integer> possibleCandyBurst = new ArrayList<>();
        possibleCandyBurst.add(5);
        possibleCandyBurst.add(3);
        possibleCandyBurst.add(2);

        for (int i = 0; i<allMaxInstances.size(); i++) {

            final int temp = i;
            Handler handler = new Handler();
            Runnable burst = new Runnable() {

                @Override
                public void run() {


                    // Each cell's tag holds its current drawable id as a string, so both ids are
                    // read before either cell changes and then written crosswise, keeping each
                    // image and tag in step.
                    int tagSecond = Integer.parseInt(allBallViews.get(allMaxInstances.get(temp).getJ()).getTag().toString());
                    int tagFirst = Integer.parseInt(allBallViews.get(allMaxInstances.get(temp).getI()).getTag().toString());
                    allBallViews.get(allMaxInstances.get(temp).getI()).setImageResource(tagSecond);
                    allBallViews.get(allMaxInstances.get(temp).getI()).setTag(Integer.toString(tagSecond));
                    allBallViews.get(allMaxInstances.get(temp).getJ()).setImageResource(tagFirst);
                    allBallViews.get(allMaxInstances.get(temp).getJ()).setTag(Integer.toString(tagFirst));
                    allBallViewsParent.get(allMaxInstances.get(temp).getI()).removeView(handView);
                    allBallViewsParent.get(allMaxInstances.get(temp).getJ()).removeView(handView2);
                    // Appends the 1-based move number to the move text, e.g. move 0 shows 1.
                    soutionMoveCounterView.setText(getResources().getString(R.string.move)+" "+(temp+1));
                    // Appends this move's candy count to the candy text: 5, 3 and 2 for the three
                    // moves.
                    candyGotView.setText(getResources().getString(R.string.candy_plus) + String.valueOf(possibleCandyBurst.get(temp)));

                    // Only the last move ends the replay: win sound, star fireworks on all 16
                    // cells, then the congratulations image and the animated cup.
                    if (temp == allMaxInstances.size() - 1) {
                        soundPool.play(winSound, 1, 1, 1, 0, 1f);
                        allConnecedView.setVisibility(View.VISIBLE);
                        viewAgainView.setVisibility(View.VISIBLE);
                        for(int i=0;i<allBallViews.size(); i++){
                            Helper helper = new Helper(context);
                            helper.fireWorks(allBallViews.get(i), R.mipmap.star_orange);
                        }
                        congrats.setVisibility(View.VISIBLE);
                        cup.setVisibility(View.VISIBLE);
                        Animation na = AnimationUtils.loadAnimation(context, R.anim.ball_pick_anim);
                        cup.startAnimation(na);
                    }
                }
            };
            // Swaps run at 3000, 6000 and 9000 ms for moves 0, 1 and 2.
            handler.postDelayed(burst, (1+i)*delay);

            Handler handler1 = new Handler();
            Runnable hand = new Runnable() {
                @Override
                public void run() {
                    addHand(allMaxInstances, temp);
                    handView.animate().alpha(0f).setDuration(delay/2);
                    handView2.animate().alpha(0f).setDuration(delay/2);
                }
            };
            // Hands appear half a delay earlier, at 1500, 4500 and 7500 ms, and fade to
            // transparent over 1500 ms, so they are invisible when the swap removes them; the next
            // hands are created only after that removal, so handView and handView2 still hold this
            // move's images.
            handler1.postDelayed(hand, i*delay + delay-(delay/2));
        }

    }

    /**
     * Creates a fresh pair of hand images, half the ball size and tilted by -20 degrees, aligned
     * to the right edge of the containers of cells getI() and getJ() of move i, and stores them in
     * handView and handView2 for the later swap to remove.
     */
    public void addHand(ArrayList<MaxInstance> allMaxInstances, int i){

        handView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tempBallDimen/2 , tempBallDimen/2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        handView.setLayoutParams(lp);
        handView.setImageResource(R.drawable.hand);
        handView.setRotation(-20f);
        handView2 = new ImageView(context);
        handView2.setLayoutParams(lp);
        handView2.setImageResource(R.drawable.hand);
        handView2.setRotation(-20f);

        handView.getLayoutParams().height = tempBallDimen/2;
        handView.getLayoutParams().width = tempBallDimen/2;
        handView2.getLayoutParams().height = tempBallDimen/2;
        handView2.getLayoutParams().width = tempBallDimen/2;
        allBallViewsParent.get(allMaxInstances.get(i).getI()).addView(handView);
        allBallViewsParent.get(allMaxInstances.get(i).getJ()).addView(handView2);

    }
    public void addBallResources(){
        ballResId = new ArrayList<>();
        ballResId.add(R.drawable.ball_red);
        ballResId.add(R.drawable.ball_orange);
        ballResId.add(R.drawable.ball_dar_green);
        ballResId.add(R.drawable.ball_dark_blue);
    }
    /**
     * Builds candyNumber horizontal rows of candyNumber square cells inside solutionLin. The
     * usable width is the screen width minus 4 pixels, split evenly per cell, and each ball takes
     * 80% of a cell: a 1080-pixel screen gives 1076 / 4 = 269-pixel cells and 215-pixel balls, so
     * hands are 107 pixels. Cells are appended row by row, which fixes the row-major indices.
     */
    public void setBoxDimen() {

        Display d = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        int width = p.x;
        width = width - 4;
        int axis = width / candyNumber;
        for (int i = 0; i < this.candyNumber; i++) {
            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, width / candyNumber);
            LinearLayout llParent = new LinearLayout(context);
            llParent.setOrientation(LinearLayout.HORIZONTAL);
            parentLayoutParams.gravity = Gravity.CENTER;
            llParent.setLayoutParams(parentLayoutParams);

            int ball_dimen = axis * 80 / 100;
            tempBallDimen = ball_dimen;
            for (int j = 0; j < this.candyNumber; j++) {

                RelativeLayout relativeParent = new RelativeLayout(context);
                relativeParent.setLayoutParams(new RelativeLayout.LayoutParams(width / candyNumber, width / candyNumber));
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(ball_dimen, ball_dimen));
                relativeParent.addView(imageView);
                allBallViews.add(imageView);
                llParent.addView(relativeParent);

                allBallViewsParent.add(relativeParent);
            }
            solutionLin.addView(llParent);
        }
    }

    /**
     * Must run after setBoxDimen: it walks allTags and gives each matching ball view its image and
     * its tag from the id string.
     */
    public void setPuzzle(){
        setAllTags();
            for(int i=0; i<allTags.size(); i++) {
                allBallViews.get(i).setImageResource(Integer.parseInt(allTags.get(i)));
                allBallViews.get(i).setTag(allTags.get(i));
            }
    }

    /**
     * Appends the 16 starting ids, one group of four per board row, top row first.
     */
    public void setAllTags(){
        allTags.add(Integer.toString(R.drawable.cake));
        allTags.add(Integer.toString(R.drawable.layer_fin_hexa_red));
        allTags.add(Integer.toString(R.drawable.layer_fin_cup_cake));
        allTags.add(Integer.toString(R.drawable.layer_fin_cup_cake));

        allTags.add(Integer.toString(R.drawable.cake));
        allTags.add(Integer.toString(R.drawable.layer_fin_donut_multi));
        allTags.add(Integer.toString(R.drawable.cake));
        allTags.add(Integer.toString(R.drawable.layer_fin_donut_multi));

        allTags.add(Integer.toString(R.drawable.layer_fin_hexa_red));
        allTags.add(Integer.toString(R.drawable.layer_fin_cup_cake));
        allTags.add(Integer.toString(R.drawable.layer_fin_hexa_red));
        allTags.add(Integer.toString(R.drawable.layer_fin_hexa_red));

        allTags.add(Integer.toString(R.drawable.layer_fin_cup_cake));
        allTags.add(Integer.toString(R.drawable.layer_fin_donut_multi));
        allTags.add(Integer.toString(R.drawable.cake));
        allTags.add(Integer.toString(R.drawable.layer_fin_donut_multi));
    }

}
