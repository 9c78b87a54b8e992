/*
 * Runs one swap puzzle on a square grid of candy images: the player taps two cells to swap them,
 * aiming to leave every cell next to an equal one within a limited number of moves. play rebuilds
 * the grid for the current position. gameInitialize and setGame load the puzzle's symbols as
 * drawable ids, kept both in allTags and in each view's tag, and every later swap copies the view
 * tags back into allTags. After each swap getPossibeMaxScore counts connected cells,
 * showConnectedCandies rewards newly connected ones, getMax stores the current connected set and
 * the best single swap, and gameEnd decides between win, retry and continuing. Shared state
 * includes the static grid size and sound pool, the moves left and the set of cells connected
 * before the last swap; progress is saved as the highest unlocked level in shared preferences.
 */
package com.eldarel.candysaga;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class GameActivity extends AppCompatActivity {
    Context context;
    /**
     * Grid cells in row-major order, so a cell's index is row*candyNumber+col. setBoxDimen
     * rebuilds this list together with allBallViewsParent, whose entry at the same index is that
     * cell's container, used for highlights and confetti.
     */
    ArrayList<ImageView> allBallViews = new ArrayList<>();
    ArrayList<RelativeLayout> allBallViewsParent = new ArrayList<>();
    /**
     * pickStart is true between the first and the second tap of a swap.
     */
    boolean pickStart,solutionPressed,hintPressed;
    int level;
    int ballOrCandy;
    int noAdsAvailableSound;
    boolean unconnectedCandyShown;
    /**
     * Indices of the cells that were connected when getMax last ran. Between a swap and the next
     * getMax call it still describes the board before that swap, which is what lets
     * getExtraBallsConected find newly connected cells.
     */
    ArrayList<Integer> ballConnecedBefore = new ArrayList<>();
    /**
     * moveCounter is the number of moves left; it starts at maxMove, drops by one per counted swap
     * and undo adds one back.
     */
    int moveCounter,screenWidth;
    /**
     * Tag of the first picked cell, saved because that view's tag is overwritten during the swap.
     */
    String tempTag;
    int indexFirstBallPicked;
    /**
     * Highest connected count that any single swap of the current board could reach, set by
     * getMax.
     */
    int targetScore;
    static int winSound,looseSound,dropBallSound,chatSound,pickBallSound;
    /**
     * Side length of the square grid. It is static and is replaced by nextLevel when the next
     * level uses a different size.
     */
    static int candyNumber=4;
    static int noOfCandySymbols=4;
    ArrayList<Puzzle> puzzleData;
    Animation fadeAnim,scaleAnim;
    /**
     * Starting layout of the current puzzle, copied in gameInitialize and shown as the first entry
     * of the detailed solution.
     */
    static ArrayList<String> allTagsTemp=new ArrayList<>();

    ArrayList<Solution> solutionData;
    /**
     * Drawable ids as strings, one per cell in row-major order, copied from the view tags after
     * every swap or undo.
     */
    ArrayList<String> allTags = new ArrayList<String>();
    /**
     * Scratch output of checkEqualCells: every call clears and refills it, so its contents belong
     * to whichever board was checked last.
     */
    ArrayList<Integer> allCommonIndex = new ArrayList<Integer>();
    TextView scoreView;
    /**
     * Parallel lists filled by getMax: entry k holds one tried swap and the connected count it
     * gives. Both are cleared once the best swap is picked.
     */
    ArrayList<MaxInstance> allMaxInstances=new ArrayList<>();
    ArrayList<Integer> maxArr=new ArrayList<>();

    /**
     * Static, so a single pool serves every instance of this activity; soundMethod replaces it.
     */
    static SoundPool soundPool;
    /**
     * maxMove is the puzzle's move allowance, not the moves left; maxMoveTemp keeps a copy of it.
     */
    int position, maxMove,maxMoveTemp;
    /**
     * gameScore is the count of connected cells; previousGameScore holds the count before the last
     * refresh.
     */
    int previousGameScore, gameScore;
    Helper helper;

    RelativeLayout mainRel;
    boolean levelCrossed;
    TextView levelTv;
    ArrayList<String> ballResId;
    /**
     * Maps the puzzle symbols "1" to "9" to drawable ids; built by addBallResources.
     */
    HashMap<String, Integer> hm;
    int res, tempBallDimen;
    ImageView refreshView;

    TextView moveCounterView, playAgainView,solutionView,hintView,soluTotalView;
    LinearLayout mainLin;
    ImageView winCartoonView, winCup;
    Typeface typeface, dFace;
    boolean soundPlay;
    SharedPreferences sharedPreferences;

    boolean tempSameBallPicked;
    View topLeft, topRight, fireWorkLeft, fireWorkRight;
    private AdView mAdView;

    ImageView undoView;
    /**
     * indexReplace1 and indexReplace2 hold the first swap that getMax found reaching targetScore.
     */
    int indexReplace1;
    int indexReplace2;
    /**
     * The two cells of the last counted swap, which undoMove swaps back.
     */
    int tempFirstPick;
    int tempSecondPick;

    @Override
    protected void onDestroy() {
        if (helper != null){
            helper.stopLevelClearParticleEffect();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundMethod();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pool is released while the activity is paused; onResume builds a new one through
        // soundMethod, which also reloads every sound id.
        if (soundPool!=null){
            soundPool.release();
        }
        if (helper!=null){
            helper.stopLevelClearParticleEffect();
        }

    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before finishing; No only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Exit Game")
                .setMessage("Are you sure you want to exit ?")
                .setNegativeButton((getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);

        context=this;
        sharedPreferences = getSharedPreferences("com.eldarel.candysaga", Context.MODE_PRIVATE);
        helper = new Helper(context);
        // level is the highest unlocked level index, or 0 when nothing has been saved yet.
        level = sharedPreferences.getInt("level", 0);

        // Grid side and symbol count come from the launching intent, both defaulting to 4.
        candyNumber= getIntent().getIntExtra("gridSize",4);
        noOfCandySymbols= getIntent().getIntExtra("symbolNo",4);

        position = getIntent().getIntExtra("position",0);
        soundPlay = sharedPreferences.getBoolean("sound", true);
        res = sharedPreferences.getInt("res",R.mipmap.bakery);
        ballOrCandy = sharedPreferences.getInt("ballOrCandy", 1);
        // Puzzle and solution lists are shared with HomeActivity and indexed by position.
        puzzleData = HomeActivity.puzzleData;
        solutionData = HomeActivity.solutionData;

        soundMethod();
        // setInitial must find the views and addBallResources must fill hm before play, which uses
        // both.
        setInitial();
        addBallResources();
        setBoxDimen();
        bannerAdShow();

        play();
    }

    public void bannerAdShow(){
        // Starts the ads SDK with an empty completion callback and requests a banner for the
        // layout's adView without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    public void displayDetailedSolutionAlert(View v){
        showSolution();
    }

    public void play(){
        // After a crossed level with adWatched set, the hint, solution and ad flags start over for
        // the new board; otherwise rewardedVidInitit is called only while adAvailable is false.
        if (levelCrossed && adWatched){
            hintPressed=false;
            solutionPressed=false;
            adWatched=false;
            adWatchedFull=false;
            levelCrossed=false;
            rewardedVidInitit();
        }else if (!adAvailable){
            rewardedVidInitit();
        }

        // Clears effects left by a previous win or loss before the board is rebuilt.
        helper.stopLevelClearParticleEffect();
        playAgainView.clearAnimation();
        // ballResId is refilled from the puzzle, not from the board, so showSolution works from
        // the starting layout.
        ballResId.clear();
        levelTv.setText(getResources().getString(R.string.level) + " " + (position + 1));
        // setBoxDimen discards the old views, so their tags and click listeners are set again in
        // setGame.
        setBoxDimen();
        // The new board has neither a pending pick nor a highlight.
        pickStart = false;
        unconnectedCandyShown = false;

        for (int i = 0; i < puzzleData.get(position).getPuzzleArr().length; i++) {
            // Each puzzle symbol must be a key of hm; a missing key returns null, and unboxing it
            // for Integer.toString throws NullPointerException.
            ballResId.add(Integer.toString(hm.get(puzzleData.get(position).getPuzzleArr()[i])));
        }

        for (int i = 0; i < allBallViews.size(); i++) {
            allBallViews.get(i).setBackgroundResource(0);
            allBallViews.get(i).setEnabled(true);
        }

        winCartoonView.setVisibility(View.INVISIBLE);
        winCartoonView.clearAnimation();
        winCup.setVisibility(View.INVISIBLE);
        refreshView.setEnabled(true);
        refreshView.setImageResource(R.drawable.refresh);
        gameInitialize();
    }

    boolean adWatched;
    boolean adAvailable;
    boolean adWatchedFull;
    /**
     * Offers a rewarded ad. OK shows it when adAvailable is set; otherwise it plays the no-ads
     * sound and reveals the message while the dialog stays open. No only closes the dialog.
     */
    public void seeRewarededVideChoiceDialog(){
        View operationView=LayoutInflater.from(context).inflate(R.layout.dialog_ad_watch,null);
        AlertDialog.Builder addB=new AlertDialog.Builder(context);
        addB.setView(operationView);

        TextView okView=operationView.findViewById(R.id.dialog_ad_ok);
        TextView noView=operationView.findViewById(R.id.dialog_ad_no);
        TextView noAdsAvailableView=operationView.findViewById(R.id.no_ads_avail_tv);

        final AlertDialog ala=addB.create();
        ala.show();

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adAvailable){
                    showRewardedAd();
                    ala.dismiss();
                }else {
                    soundPool.play(noAdsAvailableSound,1,1,1,0,1);
                    noAdsAvailableView.setVisibility(View.VISIBLE);
                }

            }
        });

        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ala.dismiss();
            }
        });
    }



    public void rewardedVidInitit(){


    }

    public void showRewardedAd(){

    }



    /**
     * Sound ids from load belong to this pool only, so all of them are reloaded whenever the pool
     * is recreated. The previous pool is released first.
     */
    public void soundMethod() {
        if (soundPool != null) {
            soundPool.release();
        }
        // SoundPool.Builder exists from Lollipop on; older devices use the constructor with seven
        // streams on the music stream.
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
        // The ids go into static fields, so after each rebuild they refer to the new pool.
        pickBallSound = soundPool.load(this, R.raw.pick_candy, 1);
        dropBallSound = soundPool.load(this, R.raw.candy_linked, 1);
        winSound = soundPool.load(this, R.raw.level_win, 1);
        looseSound = soundPool.load(this, R.raw.try_again, 1);
        chatSound = soundPool.load(this, R.raw.chat, 1);
        noAdsAvailableSound=soundPool.load(this, R.raw.no_ads, 1);
    }



    /**
     * Restarts the same puzzle. Undo is turned off after play because the remembered cells belong
     * to a swap on the old board.
     */
    public void refreshGame(View view) {
        if (soundPlay) {
            soundPool.play(chatSound, 1, 1, 1, 0, 1);
        }
        play();
        undoView.setEnabled(false);
        undoView.setImageResource(R.drawable.undo);

    }

    /**
     * Looks up views and fonts once; play, the dialogs and the end screens read these fields.
     */
    public void setInitial() {
        scoreView = findViewById(R.id.scoreView);
        hintView=findViewById(R.id.hint_txt_view);
        solutionView=findViewById(R.id.solution_txt_view);
        mainLin = findViewById(R.id.mainLin);
        playAgainView = findViewById(R.id.play_again_view);
        moveCounterView = findViewById(R.id.move_view);
        mainRel = findViewById(R.id.mainRel);
        winCartoonView = findViewById(R.id.win_cartoon);
        undoView=findViewById(R.id.undoView);
        topLeft = findViewById(R.id.emiter_top_left);
        topRight = findViewById(R.id.emiter_top_right);
        levelTv = findViewById(R.id.level_tv);
        fireWorkLeft = findViewById(R.id.firework_left);
        fireWorkRight = findViewById(R.id.firework_right);
        soluTotalView=findViewById(R.id.solu_total_view);
        winCup = findViewById(R.id.win_cup);
        refreshView = findViewById(R.id.refreshIv);

        typeface = Typeface.createFromAsset(getAssets(), "lemon.ttf");
        playAgainView.setTypeface(typeface);
        Typeface bTypeface = Typeface.createFromAsset(getAssets(), "chery.TTF");
        dFace = Typeface.createFromAsset(getAssets(), "lemon.ttf");
        hintView.setTypeface(bTypeface);
        moveCounterView.setTypeface(dFace);
        scoreView.setTypeface(dFace);

        // No swap has been made yet, so undo starts disabled.
        undoView.setEnabled(false);
        mainRel.setBackgroundResource(res);
        winCartoonView.setVisibility(View.INVISIBLE);
        fadeAnim= AnimationUtils.loadAnimation(context,R.anim.fade_in);
        scaleAnim=AnimationUtils.loadAnimation(context,R.anim.ball_pick_anim);
        levelTv.setTypeface(dFace);

    }

    public void showHint(View view) {

        displayHint();
    }

    /**
     * Lists one line per solution step; for example, a first candyConnected entry of 5 gives "1
     * Move - 5 candies".
     */
    public void displayHint(){
        View operationView=LayoutInflater.from(context).inflate(R.layout.hint_move_cany_layout,null);
        AlertDialog.Builder addB=new AlertDialog.Builder(context);
        addB.setView(operationView);

        ListView hintListView=operationView.findViewById(R.id.hint_dialog_list_view);
        ArrayList<String> hintString=new ArrayList<>();

        ImageView cancelView=operationView.findViewById(R.id.cancel_view);

        for (int i=0;i<solutionData.get(position).getCandyConnected().size();i++){
            hintString.add((i+1) + " Move" +" - " +String.valueOf(solutionData.get(position).getCandyConnected().get(i)) +  " candies");
        }
        HintAdapter hintAdapter=new HintAdapter(context,hintString);

        hintListView.setAdapter(hintAdapter);

        final AlertDialog ala=addB.create();
        ala.show();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ala.dismiss();
            }
        });
    }

    /**
     * Shows the starting board followed by the boards from AllSolutionFinder in a list dialog.
     */
    public void showSolution(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(R.layout.detailed_solution_alert,null);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        view.findViewById(R.id.solution_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        ListView detailedSolutionListView=view.findViewById(R.id.detailed_solution_list_view);

        // tempSolution receives the starting layout at index 0, ahead of the finder's boards.
        AllSolutionFinder allSolutionFinder=new AllSolutionFinder(ballResId,solutionData.get(position));

        ArrayList<ArrayList<String>> tempSolution=new ArrayList<>(allSolutionFinder.getListOfList());
        final ArrayList<Answer> outputList=new ArrayList<>();

        ArrayList<Integer> tempCandyConnected=new ArrayList<>(solutionData.get(position).getCandyConnected());
        tempSolution.add(0,allTagsTemp);

        // Every entry but the last is numbered from 1 and paired with candyConnected.get(i); the
        // last gets 0 and 0. With 3 finder boards there are 4 entries, so candyConnected needs at
        // least 3 values.
        for (int i=0;i<tempSolution.size();i++){
            if (i==tempSolution.size()-1){
                outputList.add(new Answer(0,0,tempSolution.get(i)));
            }else {
                outputList.add(new Answer(i+1,tempCandyConnected.get(i),tempSolution.get(i)));
            }
        }

        DetailedsolutionAdapter detailedsolutionAdapter=new DetailedsolutionAdapter(context,outputList, candyNumber,allSolutionFinder.solution.getSolutionArr());

        detailedSolutionListView.setAdapter(detailedsolutionAdapter);


    }

    public void addBallResources() {
        ballResId = new ArrayList<>();
        hm = new HashMap<>();
        // ballOrCandy 0 selects the ball set and any other value the candy set; both cover symbols
        // 1 to 9 only.
        if (ballOrCandy == 0) {
            hm.put("1", (R.drawable.ball_red));
            hm.put("2", (R.drawable.ball_dar_green));
            hm.put("3", (R.drawable.ball_brown));
            hm.put("4", (R.drawable.ball_dark_blue));
            hm.put("5", (R.drawable.ball_pink));
            hm.put("6", (R.drawable.ball_yellow));
            hm.put("7", (R.drawable.ball_purple));
            hm.put("8", (R.drawable.ball_slaty));
            hm.put("9", (R.drawable.ball_sky_blue));
        } else {
            hm.put("1", (R.drawable.cake));
            hm.put("2", (R.drawable.layer_fin_cup_cake));
            hm.put("3", (R.drawable.layer_fin_hexa_red));
            hm.put("4", (R.drawable.layer_fin_ice_cream));
            hm.put("5", (R.drawable.layer_fin_heart));
            hm.put("6", (R.drawable.layer_fin_green_ball));
            hm.put("7", (R.drawable.layer_hexa_sky_bluish));
            hm.put("8", (R.drawable.layer_fin_donut_multi));
            hm.put("9", (R.drawable.layer_fin_red_ball));
        }
    }

    public void ratingMessage() {
        // The text depends on how many cells the last swap newly connected; for example, 3 gives
        // "Nice". A count above 9 matches no case and leaves the text empty.
        int extraBallsConected = getExtraBallsConected().size();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "stylish.TTF");
        final TextView tv = new TextView(context);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(rp);
        tv.setPadding(5, 5, 5, 5);
        tv.setTextSize(70);
        tv.setPadding(4, 4, 4, 4);
        tv.setTextColor(Color.RED);
        tv.setTypeface(typeface);
        switch (extraBallsConected) {
            case 0:
                tv.setText("Try..");
                break;
            case 1:
                tv.setText("Fair");
                break;
            case 2:
                tv.setText("Good");
                break;
            case 3:
                tv.setText("Nice");
                break;
            case 4:
                tv.setText("Excellent");
                break;
            case 5:
                tv.setText("Marvellous");
                break;
            case 6:
                tv.setText("Tremendous");
                break;
            case 7:
                tv.setText("Magnificent");
                break;
            case 8:
                tv.setText("Exceptional");
                break;
            case 9:
                tv.setText("Superb!");
                break;
        }
        tv.setRotation(-30);
        tv.setBackgroundResource(R.drawable.rating_mess_back);
        mainRel.addView(tv);

        // Shrinks to nothing over two seconds and is removed after three, so the overlays do not
        // pile up on mainRel.
        tv.animate().scaleX(0).scaleY(0).setDuration(2000);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainRel.removeView(tv);
            }
        }, 3000);
    }

    public void undoMove(View view){
        // Because maxMove is the level's allowance rather than the moves left, swaps are never
        // reversed on levels that allow only one move.
        if (maxMove>1){
            // Only one step can be undone: the button stays disabled until the next counted swap.
            undoView.setEnabled(false);
            undoView.setImageResource(R.drawable.undo);
            // Gives back the move that ballClick spent.
            moveCounter++;
            moveCounterView.setText(Integer.toString(moveCounter));

            // Swaps the images and tags of the two remembered cells back, saving the first tag
            // before it is overwritten.
            int tagFirst=Integer.parseInt(allBallViews.get(tempFirstPick).getTag().toString());

            allBallViews.get(tempFirstPick).setImageResource(Integer.parseInt(allBallViews.get(tempSecondPick).getTag().toString()));
            allBallViews.get(tempFirstPick).setTag(allBallViews.get(tempSecondPick).getTag().toString());
            allBallViews.get(tempSecondPick).setImageResource(tagFirst);
            allBallViews.get(tempSecondPick).setTag(Integer.toString(tagFirst));

            for (int i = 0; i < allBallViews.size(); i++) {
                allTags.set(i,allBallViews.get(i).getTag().toString());
            }
            // Recomputes the score and the connected set for the restored board.
            // showConnectedCandies and gameEnd are not called, so an undo never triggers rewards
            // or the end of the game.
            getPossibeMaxScore();
            getMax(allTags);
        }
        // The highlight refers to the board before the undo, so it is cleared.
        if (unconnectedCandyShown){
            for (int i = 0; i < allBallViews.size(); i++) {
                allBallViewsParent.get(i).setBackgroundResource(0);
            }
            unconnectedCandyShown = false;
        }
    }

    public void setBoxDimen() {
        mainLin.removeAllViews();
        allBallViews.clear();
        allBallViewsParent.clear();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Uses 97% of the display width. For example, 1080 px gives 1047; on a 4-cell side that
        // makes boxes of 261 px and balls of 208 px (80%). Each integer division rounds down.
        int tempWidth = size.x * 97 / 100;
        screenWidth=tempWidth;
        int boxDimen = tempWidth / candyNumber;

        // Builds candyNumber rows of candyNumber cells and appends the views row by row, which is
        // what makes the list indices row-major.
        for (int j = 0; j < candyNumber; j++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout tempLayout = new LinearLayout(context);
            tempLayout.setOrientation(LinearLayout.HORIZONTAL);
            lp.gravity = Gravity.CENTER;
            tempLayout.setLayoutParams(lp);

            int ballDimen = boxDimen * 80 / 100;
            tempBallDimen = ballDimen;

            for (int i = 0; i < candyNumber; i++) {
                RelativeLayout lLayout = new RelativeLayout(context);
                RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(boxDimen, boxDimen);
                // The 2 px margins add to each box, so a row is 4*candyNumber px wider than the
                // computed width.
                mLayoutParams1.setMargins(2, 2, 2, 2);
                lLayout.setLayoutParams(mLayoutParams1);
                ImageView ci = new ImageView(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ballDimen, ballDimen);
                ci.setLayoutParams(layoutParams);

                lLayout.addView(ci);

                allBallViews.add(ci);
                tempLayout.addView(lLayout);
                allBallViewsParent.add(lLayout);
            }
            mainLin.addView(tempLayout);
        }
    }


    /**
     * Toggles a highlight on the containers of cells missing from ballConnecedBefore. getMax runs
     * after every swap, undo and new board, so that set matches the board on screen.
     */
    public void showUnconnectedCandies(View view){
        if (!unconnectedCandyShown) {
            for (int i = 0; i < allBallViews.size(); i++) {
                if (!ballConnecedBefore.contains(i)) {
                    allBallViewsParent.get(i).setBackgroundResource(R.drawable.high_uncconn_candy_bk);
                }
            }
            unconnectedCandyShown = true;
        }else{
            for (int i = 0; i < allBallViews.size(); i++) {
                allBallViewsParent.get(i).setBackgroundResource(0);
            }

            unconnectedCandyShown=false;
        }
    }

    /**
     * Uses the same symbol-to-drawable conversion as play. allTags and allTagsTemp each get their
     * own copy, so later swaps on allTags leave the starting layout intact.
     */
    private void gameInitialize() {
        ArrayList<String> tempArr = new ArrayList<>();
        for (int i = 0; i < puzzleData.get(position).getPuzzleArr().length; i++) {
            tempArr.add(Integer.toString(hm.get(puzzleData.get(position).getPuzzleArr()[i])));
        }
        allTags = new ArrayList<String>(tempArr);
        allTagsTemp=new ArrayList<>(allTags);
        // The move allowance comes from the puzzle; setGame draws nothing when it is 0 or less.
        maxMove = puzzleData.get(position).getMoves();
        setGame();
    }

    public void ballClick(ImageView imageView) {
        // Any tap drops the unconnected highlight and stops pick animations still running.
        unconnectedCandyShown=false;

        for (int i=0;i<allBallViewsParent.size();i++){
            allBallViewsParent.get(i).setBackgroundResource(0);
            allBallViews.get(i).clearAnimation();
        }

        tempSameBallPicked=false;
        // First tap: remember the cell and its tag, then wait for the second tap.
        if (!pickStart) {
            if (soundPlay) {
                soundPool.play(pickBallSound, 1, 1, 1, 0, 1);
            }
            indexFirstBallPicked = allBallViews.indexOf(imageView);
            imageView.startAnimation(scaleAnim);
            tempTag = imageView.getTag().toString();
            pickStart = true;
        } else if (pickStart) {
            int indexSecondBallPicked = allBallViews.indexOf(imageView);
            // A move is counted only for two different cells and only while the board is
            // incomplete. Tapping the same cell twice swaps it with itself and costs nothing.
            if (indexFirstBallPicked!=indexSecondBallPicked && gameScore!=candyNumber*candyNumber){
                moveCounter--;
                tempFirstPick=indexFirstBallPicked;
                tempSecondPick=indexSecondBallPicked;
                undoView.setEnabled(true);
                undoView.setImageResource(R.drawable.undo_green);
            }

            if (indexFirstBallPicked==indexSecondBallPicked){
                tempSameBallPicked=true;

            }

            moveCounterView.setText(Integer.toString(moveCounter));

            allBallViews.get(indexFirstBallPicked).clearAnimation();
            Animation animPen=AnimationUtils.loadAnimation(context,R.anim.pendulam);
            // The first view takes the second view's image and tag, then the second view gets the
            // saved tempTag, because the first view's tag has already been overwritten.
            allBallViews.get(indexFirstBallPicked).setImageResource(Integer.parseInt(imageView.getTag().toString()));
            imageView.startAnimation(animPen);
            allBallViews.get(indexFirstBallPicked).setTag(imageView.getTag().toString());
            imageView.setImageResource(Integer.parseInt(tempTag));
            imageView.setTag(tempTag);
            // Reset so that the next tap starts a new pick.
            indexFirstBallPicked = 0;
            tempTag = "";
            pickStart = false;

            // Copies the view tags into allTags before scoring.
            for (int i = 0; i < allBallViews.size(); i++) {
                allTags.set(i,allBallViews.get(i).getTag().toString());
            }
            // The order of these three calls matters. getPossibeMaxScore moves the old count into
            // previousGameScore before storing the new one. showConnectedCandies then compares
            // against ballConnecedBefore, which still holds the cells connected before this swap.
            // getMax must come last because it overwrites ballConnecedBefore with the new board's
            // connected cells; run earlier, no cell would ever count as newly connected.
            getPossibeMaxScore();
            showConnectedCandies();
            getMax(allTags);

            // gameEnd runs after every second tap, including same-cell taps.
            gameEnd();
        }

    }

    /**
     * Rewards only cells connected by the last swap, and only while the board is incomplete and
     * moves remain; a winning swap or one that uses the last move gets no rating, and gameEnd
     * handles those boards. Each getExtraBallsConected call recomputes its list from allTags.
     */
    public void showConnectedCandies(){
        if (getExtraBallsConected().size()>0){
            if (gameScore!=candyNumber*candyNumber && moveCounter>0) {
                ratingMessage();

                for (int i = 0; i < getExtraBallsConected().size(); i++) {
                    // One confetti overlay and one drop sound for each newly connected cell.
                    konfettiAnimtion(allBallViewsParent.get(getExtraBallsConected().get(i)));
                    if (soundPlay) {
                        soundPool.play(dropBallSound, 1, 1, 1, 0, 1);
                    }
                }
            }
        }
    }

    public void gameEnd() {
        // The level is won when every cell has an equal neighbour, for example all 16 cells on a
        // 4×4 board.
        if (gameScore == candyNumber * candyNumber) {
            levelCrossed=true;

            undoView.setImageResource(R.drawable.undo);
            undoView.setEnabled(false);
            playAgainView.setVisibility(View.VISIBLE);
            for (int i = 0; i < allBallViews.size(); i++) {
                allBallViews.get(i).setEnabled(false);
            }

            // Both lists come from setBoxDimen and have the same length.
            for (int i = 0; i < allBallViewsParent.size(); i++) {
                new Helper(context).fireWorks(allBallViews.get(i), R.mipmap.star_orange);
            }
            helper.createParticleEffWin(fireWorkLeft, R.mipmap.star_pink);
            helper.fireWorks(winCartoonView, R.mipmap.star_pink);
            gameEndCartoonAnimation();

            // Counts as a win only for an unlocked level. Finishing the newest one (position equal
            // to level) unlocks the next and saves it: with level 3, finishing position 3 stores
            // 4, while replaying position 1 leaves 3.
            if (position <= level && moveCounter >= 0) {
                if (soundPlay) {
                    soundPool.play(winSound, 1, 1, 1, 0, 1);
                }
                if (position == level) {
                    level++;
                    sharedPreferences.edit().putInt("level", level).apply();
                }
                playAgainView.setText(getResources().getString(R.string.next_level));
                // On the final level the button shows the all-done text and is disabled.
                if (HomeActivity.allLevels.size()==position+1){
                    playAgainView.setText(getResources().getString(R.string.all_levels_done));
                    playAgainView.setEnabled(false);
                }
                nextLevel();
            } else {
                tryAgain();
            }
        }else if(moveCounter==0){
            tryAgain();
        }
    }

    /**
     * Refresh is disabled on a finished board, so only the play-again button moves on.
     */
    public void gameEndCartoonAnimation() {
        winCartoonView.setVisibility(View.VISIBLE);
        Animation animScale = AnimationUtils.loadAnimation(context, R.anim.ball_pick_anim);
        playAgainView.startAnimation(animScale);
        winCup.setVisibility(View.VISIBLE);
        refreshView.setEnabled(false);
        refreshView.setImageResource(R.drawable.refresh_disable);
    }


    /**
     * Freezes the board and makes the play-again button restart the same position.
     */
    public void tryAgain() {
        refreshView.setEnabled(false);
        refreshView.setImageResource(R.drawable.refresh_disable);
        if (soundPlay) {
            soundPool.play(looseSound, 1, 1, 1, 0, 1);
        }
        undoView.setEnabled(false);
        undoView.setImageResource(R.drawable.undo);

        playAgainView.setVisibility(View.VISIBLE);
        for (int i = 0; i < allBallViews.size(); i++) {
            allBallViews.get(i).setEnabled(false);
        }
        playAgainView.setText(getResources().getString(R.string.play_again));

        playAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundPlay) {
                    soundPool.play(pickBallSound, 1, 1, 1, 0, 1);
                }
                playAgainView.setVisibility(View.INVISIBLE);
                play();
            }
        });
    }

    /**
     * The click handler advances position and takes the next Level's grid size and symbol count
     * before play rebuilds the grid; if there is no next level it only hides the button.
     */
    public void nextLevel() {
        playAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundPlay) {
                    soundPool.play(pickBallSound, 1, 1, 1, 0, 1);
                }
                playAgainView.setVisibility(View.INVISIBLE);
                if (HomeActivity.allLevels.size()>position+1) {
                    Level newLevel = HomeActivity.allLevels.get(position + 1);
                    position++;
                    candyNumber = newLevel.candyNumber;
                    noOfCandySymbols = newLevel.candySymbols;
                    play();
                }
            }
        });
    }


    /**
     * Collects every cell that has at least one equal right or lower neighbour, or is such a
     * neighbour, without duplicates. For example, on a 2×2 board with tags A, A, B, C only cells 0
     * and 1 match, so the result is [0, 1].
     */
    public void checkEqualCells (ArrayList<String> tempTag,ArrayList<Integer> allCommonIndex){
        // The caller's list is cleared first, so results never build up across calls.
        allCommonIndex.clear();
        for (int i=0;i<tempTag.size();i++){
            // For the last cell of a row, such as i=3 with candyNumber 4, i+1 is 4 and 4%4 is 0,
            // so the check below skips that pair.
            if (i+1<tempTag.size()){
                if (tempTag.get(i).equals(tempTag.get(i+1))){
                    // skip pairs that wrap from the end of one row to the start of the next
                    if (((i+1)%candyNumber)!=0){
                        if (!allCommonIndex.contains(i)){
                            allCommonIndex.add(i);
                        }
                        if (!allCommonIndex.contains(i+1)){
                            allCommonIndex.add(i+1);
                        }
                    }
                }
            }
            // The vertical neighbour is one row down in the same column, for example 3 and 7 on a
            // 4-wide board; the bound check stops at the last row.
            if (i+candyNumber<tempTag.size()){
                if (tempTag.get(i).equals(tempTag.get(i+candyNumber))){
                    if (!allCommonIndex.contains(i)){
                        allCommonIndex.add(i);
                    }
                    if (!allCommonIndex.contains(i+candyNumber)){
                        allCommonIndex.add(i+candyNumber);
                    }
                }
            }
        }
    }


    /**
     * Scores allTags: gameScore becomes the number of connected cells and the view shows how many
     * remain unconnected. For example, 12 connected cells on a 4×4 board show 4.
     */
    public void getPossibeMaxScore() {

        checkEqualCells(allTags,allCommonIndex);
        Collections.sort(allCommonIndex);
        previousGameScore=gameScore;
        gameScore=allCommonIndex.size();
        scoreView.setText(Integer.toString(candyNumber*candyNumber-gameScore));


    }



    /**
     * Tries every swap on the list it is given and puts each pair back, so the list ends
     * unchanged; callers pass allTags. First it saves the connected set from allCommonIndex, so
     * getPossibeMaxScore must have just filled it for this board.
     */
    public void getMax(ArrayList<String> tempTag) {
        ballConnecedBefore.clear();
        // The size bound never cuts the copy short, since allCommonIndex holds at most one entry
        // per cell.
        for (int i=0;i<tempTag.size() && i<allCommonIndex.size();i++){
            ballConnecedBefore.add(allCommonIndex.get(i));
        }

        // try every possible swap and record how many cells end up connected
        for (int i=0;i<tempTag.size();i++){
            for (int j=i+1;j<tempTag.size();j++){
                String tempString=tempTag.get(i);
                tempTag.set(i,tempTag.get(j));
                tempTag.set(j,tempString);
                // Overwrites allCommonIndex, so after getMax it holds the cells of the last tried
                // swap rather than the board's. getExtraBallsConected recomputes it before use.
                checkEqualCells(tempTag,allCommonIndex);

                // A 4×4 board tries 16*15/2 = 120 swaps.
                allMaxInstances.add(new MaxInstance(i,j));
                maxArr.add(allCommonIndex.size());

                tempString=tempTag.get(i);
                tempTag.set(i,tempTag.get(j));
                tempTag.set(j,tempString);
            }
        }




        // Collections.max throws on an empty list, so the board needs at least two cells. Among
        // equal results, indexOf returns the first maximum, which is the lowest i and then the
        // lowest j.
        targetScore=Collections.max(maxArr);
        int maxIndex= maxArr.indexOf(Collections.max(maxArr));
        MaxInstance tempInstance= allMaxInstances.get(maxIndex);
        indexReplace1=tempInstance.getI();
        indexReplace2=tempInstance.getJ();

        // Cleared so that the next call starts from empty lists.
        maxArr.clear();
        allMaxInstances.clear();


    }


    /**
     * Recomputes the connected cells of allTags and returns those absent from ballConnecedBefore.
     * For example, if cells {0,1} were connected before and {0,1,4,5} are now, the score rises
     * from 2 to 4 and the result is [4, 5].
     */
    public ArrayList<Integer> getExtraBallsConected() {
        ArrayList<Integer> extraBallsConected = new ArrayList<>();
        checkEqualCells(allTags,allCommonIndex);
        // Nothing counts as new unless the total rose; a swap that connects two cells but breaks
        // two others returns an empty list.
        if (gameScore > previousGameScore) {
            for (int i = 0; i < allCommonIndex.size(); i++) {
                if (!ballConnecedBefore.contains(allCommonIndex.get(i))) {
                    extraBallsConected.add(allCommonIndex.get(i));
                }
            }
        }
        return extraBallsConected;
    }

    /**
     * Adds a confetti overlay that fills the given cell container.
     */
    public void konfettiAnimtion(RelativeLayout relativeLayout) {

        KonfettiView konfettiView = new KonfettiView(context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        konfettiView.setLayoutParams(layoutParams);
        konfettiView.build()
                .setPosition(0, 2500);
        // Streams yellow and a translucent second colour as circles and squares at 1000 per second
        // for one second, each fading within 2000 ms. getWidth() is still 0 because the view is
        // not laid out yet, so x spans -300 to 50.
        konfettiView.build()
                .addColors(Color.YELLOW, Color.argb(100, 251, 192, 45))
                .setDirection(screenWidth, 2500)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.CIRCLE, Shape.RECT)
                .addSizes(new Size(5, 5f))
                .setPosition(-300f, konfettiView.getWidth() + 50f, -50f, -50f)
                .stream(1000, 1000L);

        relativeLayout.addView(konfettiView);
    }

    /**
     * Shows the move allowance centred, for example "5 Moves"; it shrinks over 3000 ms and is
     * removed at the same time.
     */
    public void targetAlert(int tempVal) {

        final TextView tv = new TextView(context);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(rp);
        tv.setPadding(5, 5, 5, 5);
        tv.setTextSize(50);
        tv.setTextColor(Color.WHITE);
        tv.setTypeface(typeface);
        tv.setText(tempVal + " Moves");
        mainRel.addView(tv);
        tv.animate().scaleX(0).scaleY(0).setDuration(3000);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainRel.removeView(tv);
            }
        }, 3000);
    }

    /**
     * With a move allowance of 0 or less, nothing is drawn or scored.
     */
    public void setGame() {
        if (maxMove>0) {
            maxMoveTemp = maxMove;
            moveCounter = maxMove;
            targetAlert(maxMove);
            moveCounterView.setText(Integer.toString(moveCounter));

            // Sets each view's image and tag from allTags; allTags must not be longer than the
            // grid, or get(i) throws IndexOutOfBoundsException. Each listener captures its index
            // and calls ballClick with the view at that slot.
            for (int i = 0; i < allTags.size(); i++) {
                allBallViews.get(i).setImageResource(Integer.parseInt(allTags.get(i)));
                allBallViews.get(i).setTag(allTags.get(i));
                final int temp = i;
                allBallViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ballClick(allBallViews.get(temp));
                    }
                });
            }

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            mainLin.startAnimation(anim);


            final Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            },500);

            // Scores the starting board and stores its connected set; getPossibeMaxScore has to
            // run first because getMax copies the allCommonIndex it fills.
            getPossibeMaxScore();
            getMax(allTags);
        }
    }
}
