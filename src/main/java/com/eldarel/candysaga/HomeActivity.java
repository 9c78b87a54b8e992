/*
 * Shows a splash that fades after two seconds into a menu and a scrollable grid of 1020 generated
 * levels, while a background task parses the puzzle and solution asset into static lists. onCreate
 * builds the levels, reads saved settings from shared preferences and starts the parse; onResume
 * rereads the saved level, rebuilds the grid adapter and rebuilds the shared SoundPool. Menu
 * buttons open an info dialog, a tutorial screen, a rate dialog, a share chooser or a settings
 * dialog. The settings dialog writes its theme, sound and ball-or-candy choices straight to the
 * same preferences. The gameLoaded flag and the grid's visibility together decide when the loading
 * text disappears.
 */
package com.eldarel.candysaga;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {

    ImageView logoView;
    TextView gameLoadingTv;
    RelativeLayout rel;
    View topLeft, topRight;
    SharedPreferences sharedPreferences;
    /**
     * Static, so the choice is visible beyond this instance; onCreate replaces the default with
     * the stored "sound" value and muteUnmute toggles it.
     */
    static boolean soundPlay = true;
    /**
     * Background theme resource id, stored under "res"; openSettings ticks whichever of its four
     * themes matches it.
     */
    int res = R.mipmap.bakery;
    /**
     * level is the saved progress index; ballOrCandy is 0 for balls and 1 otherwise, stored under
     * "ballOrCandy" with 1 as the default.
     */
    int level, ballOrCandy;
    GridView gridView;
    MediaPlayer mp;

    Context context;
    /**
     * Rebuilt on every onCreate; like the sound pool and the parsed data it is static, so the
     * latest values are reachable without this instance.
     */
    static ArrayList<Level> allLevels;
    static int pickBallSound;
    int welcomeSound;
    static SoundPool soundPool;
    /**
     * Filled by MyAsyncTask; entry i of puzzleData and entry i of solutionData come from the same
     * asset line.
     */
    static ArrayList<Puzzle> puzzleData;
    static ArrayList<Solution> solutionData;
    ArrayList<Integer> levelColors;
    static Helper helper;
    /**
     * Set only in onPostExecute and read by the splash runnable.
     */
    boolean gameLoaded;

    @Override
    protected void onResume() {
        super.onResume();
        // Reread here so progress saved by another screen shows up on return; on first launch this
        // repeats the adapter setup done in onCreate.
        level = sharedPreferences.getInt("level", 0);
        LevelAdapter adapter = new LevelAdapter(this, allLevels, level, levelColors);
        gridView.setAdapter(adapter);
        // Scrolls the grid so the cell of the current level is shown.
        gridView.setSelection(level);
        // Builds a new SoundPool, releasing the old one, and replaces the static pool and the
        // static pickBallSound id each time the screen resumes.
        soundMethod();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the logo animation and frees the welcome player created in onCreate.
        logoView.clearAnimation();
        if (mp != null) {
            mp.release();
        }
    }

    public void soundMethod() {
        // This runs on every resume, so the previous pool is released with its loaded sounds
        // before a new one replaces it.
        if (soundPool != null) {
            soundPool.release();
        }
        // API 21 and up use the builder with at most 5 streams; older devices use the constructor,
        // which allows 7 streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            soundPool = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(attributes).build();
        } else {
            soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
        }
        // load returns the ids later passed to play. SoundPool loads asynchronously, so a sound
        // played at once may not be ready yet.
        pickBallSound = soundPool.load(this, R.raw.pick_candy, 1);
        welcomeSound = soundPool.load(this, R.raw.welcome, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        context = this;
        // Static helper for other code; the splash runnable below makes its own local Helper for
        // each ball.
        helper = new Helper(context);
        gameLoadingTv = findViewById(R.id.gameLoadingView);
        logoView = findViewById(R.id.logo_view);
        rel = findViewById(R.id.splash_main_rel);
        topLeft = findViewById(R.id.firework_left);
        topRight = findViewById(R.id.firework_right);
        gridView = findViewById(R.id.listView);

        //CUSTOM FONT
        Typeface fontRapid = Typeface.createFromAsset(getAssets(), "rapid.ttf");
        Typeface tf = Typeface.createFromAsset(getAssets(), "stylish.TTF");
        gameLoadingTv.setTypeface(fontRapid);
        ((TextView) findViewById(R.id.shake_view)).setTypeface(tf);


        final ImageView bLeft = findViewById(R.id.ball_left);
        final ImageView bRight = findViewById(R.id.ball_right);
        final ImageView bBottom = findViewById(R.id.ball_bottom);
        final ImageView bTop = findViewById(R.id.ball_top);
        final LinearLayout menuLin = findViewById(R.id.menu_lin);
        // After 2000 ms the splash gives way to the menu and grid. The loading text is hidden here
        // if loading had already finished by then, else once it finishes.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                Animation animFadein = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                rel.setBackgroundResource(R.drawable.dark_green_back);
                rel.startAnimation(animFadein);
                menuLin.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                Helper helper = new Helper(context);
                helper.fireWorksSplash(bTop, R.drawable.ball_red);
                helper = new Helper(context);
                helper.fireWorksSplash(bBottom, R.drawable.ball_dark_blue);
                helper = new Helper(context);
                helper.fireWorksSplash(bLeft, R.drawable.ball_yellow);
                helper = new Helper(context);
                helper.fireWorksSplash(bRight, R.drawable.ball_orange);
                // Dims the logo and balls so the menu stands out. It then stops the pendulum
                // animation started below, which is already running when this fires.
                logoView.setAlpha(0.5f);
                bTop.setAlpha(0.3f);
                bBottom.setAlpha(0.3f);
                bLeft.setAlpha(0.3f);
                bRight.setAlpha(0.3f);
                findViewById(R.id.shake_view).setVisibility(View.INVISIBLE);
                bTop.clearAnimation();
                bBottom.clearAnimation();
                bLeft.clearAnimation();
                bRight.clearAnimation();

                // This runnable and onPostExecute both run on the main thread, so whichever runs
                // second sees the other's result and hides the text.
                if (gameLoaded) {
                    gameLoadingTv.setVisibility(View.INVISIBLE);
                }
            }
        }, 2000);

        // One Animation object drives all four balls, so they swing in step.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pendulam_infinite);
        bTop.startAnimation(anim);
        bBottom.startAnimation(anim);
        bLeft.startAnimation(anim);
        bRight.startAnimation(anim);

        sharedPreferences = getSharedPreferences("com.eldarel.candysaga", Context.MODE_PRIVATE);
        // Defaults on a first run: the current static sound flag, the bakery theme, candies (1)
        // and level 0.
        soundPlay = sharedPreferences.getBoolean("sound", soundPlay);
        res = sharedPreferences.getInt("res", R.mipmap.bakery);
        ballOrCandy = sharedPreferences.getInt("ballOrCandy", 1);
        level = sharedPreferences.getInt("level", 0);
        allLevels = new ArrayList<>();

        // Seven names, indexed by candyNumber minus 3 for candyNumber 3 to 9.
        String[] squareGridName = new String[]{getResources().getString(R.string.beginner), getResources().getString(R.string.basic), getResources().getString(R.string.easy),
                getResources().getString(R.string.medium), getResources().getString(R.string.challenging), getResources().getString(R.string.tough), getResources().getString(R.string.extreme)};
        // For each candyNumber i and each candySymbols j from 2 to i, this adds (j - 1) * 5
        // identical levels when i is 3 to 6, and (j - 1) * 10 when i is 7 to 9. Example: i = 3
        // gives 5 levels with j = 2 and 10 with j = 3, so 15 in all. i = 4, 5 and 6 add 30, 50 and
        // 75, and i = 7, 8 and 9 add 210, 280 and 360, for 1020 levels.
        for (int i = 3; i < 7; i++) {
            for (int j = 2; j <= i; j++) {
                for (int k = 0; k < (j - 1) * 5; k++) {
                    Level level = new Level(squareGridName[i - 3], i, j);
                    allLevels.add(level);
                }
            }
        }
        for (int i = 7; i < 10; i++) {
            for (int j = 2; j <= i; j++) {
                for (int k = 0; k < (j - 1) * 10; k++) {
                    Level level = new Level(squareGridName[i - 3], i, j);
                    allLevels.add(level);
                }
            }
        }
        // The welcome clip plays only if sound is on.
        mp = MediaPlayer.create(this, R.raw.welcome);
        if (soundPlay) {
            mp.start();
        }
        // onResume follows onCreate and calls soundMethod again, replacing this pool.
        soundMethod();
        levelColors = new ArrayList<>();
        // levelColors starts empty and is handed to the adapter as it is.
        LevelAdapter adapter = new LevelAdapter(this, allLevels, level, levelColors);
        gridView.setAdapter(adapter);


        // Parsing runs off the main thread; onPostExecute then marks the game as loaded.
        new MyAsyncTask().execute();

    }

    public void muteUnmute(ImageView imageView) {
        // Toggles the static flag, swaps the icon to match and saves the new value under "sound".
        if (!soundPlay) {
            soundPlay = true;
            imageView.setImageResource(R.mipmap.unmute);
            sharedPreferences.edit().putBoolean("sound", soundPlay).apply();
        } else if (soundPlay) {
            soundPlay = false;
            imageView.setImageResource(R.mipmap.mute);
            sharedPreferences.edit().putBoolean("sound", soundPlay).apply();
        }
    }


    public void ballOrCandyChoose(final Dialog dialog) {
        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        // The balls radio maps to 0 and any other checked button to 1; each change is saved at
        // once.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() != R.id.balls_Rb) {
                    ballOrCandy = 1;
                } else {
                    ballOrCandy = 0;
                }
                sharedPreferences.edit().putInt("ballOrCandy", ballOrCandy).apply();
            }
        });
    }


    public void makeAllBackZero(ArrayList<ImageView> imageViews, View v) {
        // Resource 0 clears each tick. v must be one of these ImageViews, and it ends up holding
        // the only tick.
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setImageResource(0);
        }
        ((ImageView) v).setImageResource(R.drawable.tick_mark);

    }

    public void openGameInfo(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.game_info, null);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // A transparent window background means only the inflated layout's own drawing shows.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView cancel = view.findViewById(R.id.gameInfo_closeIv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void startTutorial(View v) {

        startActivity(new Intent(this, SolutionActivity.class));
    }

    public void reviewApp(View v) {

        AppRater.showRateDialog(context);
    }

    public void shareApp(View v) {


        Intent sendIntent = new Intent();
        // A plain-text send intent is wrapped in a chooser, so the user picks the target app.
        sendIntent.setType("text/plain");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download_app));

        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_app)));
    }

    public void openSettings(View v) {
        Typeface LemonFont = Typeface.createFromAsset(getAssets(), "lemon.ttf");
        final Dialog dialog = new Dialog(this);
        // The feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings);

        final ImageView aThemeView = dialog.findViewById(R.id.a_theme);
        final ImageView bThemeView = dialog.findViewById(R.id.b_theme);
        final ImageView cThemeView = dialog.findViewById(R.id.c_theme);
        final ImageView dThemeView = dialog.findViewById(R.id.d_theme);
        TextView chooseThemeView = dialog.findViewById(R.id.chooseTheme_v);
        TextView soundView = dialog.findViewById(R.id.soundView);
        ((TextView) dialog.findViewById(R.id.play_with_view)).setTypeface(LemonFont);
        chooseThemeView.setTypeface(LemonFont);
        soundView.setTypeface(LemonFont);
        final ImageView soundBut = dialog.findViewById(R.id.sound_button);
        final ArrayList<ImageView> allBackViews = new ArrayList<>();
        allBackViews.add(aThemeView);
        allBackViews.add(bThemeView);
        allBackViews.add(cThemeView);
        allBackViews.add(dThemeView);

        // Ticks the theme that matches the stored res; a value outside these four leaves all four
        // unticked.
        if (res == R.mipmap.bakery) {
            aThemeView.setImageResource(R.drawable.tick_mark);
        } else if (res == R.drawable.theme_d) {
            bThemeView.setImageResource(R.drawable.tick_mark);
        } else if (res == R.mipmap.wooden) {
            cThemeView.setImageResource(R.drawable.tick_mark);
        } else if (res == R.drawable.theme_a) {
            dThemeView.setImageResource(R.drawable.tick_mark);
        }

        dialog.show();

        // Each theme click moves the tick and saves the new res at once; OK only closes the
        // dialog.
        aThemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeAllBackZero(allBackViews, v);
                res = R.mipmap.bakery;
                sharedPreferences.edit().putInt("res", res).apply();
            }
        });
        bThemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeAllBackZero(allBackViews, v);
                res = R.drawable.theme_d;
                sharedPreferences.edit().putInt("res", res).apply();
            }
        });
        cThemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeAllBackZero(allBackViews, v);
                res = R.mipmap.wooden;
                sharedPreferences.edit().putInt("res", res).apply();
            }
        });

        dThemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeAllBackZero(allBackViews, v);
                res = R.drawable.theme_a;
                sharedPreferences.edit().putInt("res", res).apply();
            }
        });
        Button okSetting = dialog.findViewById(R.id.ok_setting);
        okSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        soundBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteUnmute(soundBut);
            }
        });


        // The icon shows the current flag when the dialog opens.
        if (soundPlay) {
            soundBut.setImageResource(R.mipmap.unmute);
        } else {
            soundBut.setImageResource(R.mipmap.mute);
        }

        // The listener is attached before the initial setChecked below, so that call fires it and
        // stores the same value back.
        ballOrCandyChoose(dialog);
        RadioButton ballsButton = dialog.findViewById(R.id.balls_Rb);
        RadioButton candiesButton = dialog.findViewById(R.id.candies_Rb);

        if (ballOrCandy == 0) {
            ballsButton.setChecked(true);
        } else {
            candiesButton.setChecked(true);
        }
    }

    class MyAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // New static lists are created on each run, so a new parse replaces earlier data
            // instead of appending to it.
            puzzleData = new ArrayList<>();
            solutionData = new ArrayList<>();
            try {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open("less_puzzles.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                String[] tempPuzzle;
                String[] tempSolution;
                int count = 0;
                // Each line must hold at least four tab fields, and each comma-separated step
                // three space-separated integers. Only IOException is caught; the lines parsed
                // before it stay in the lists.
                while ((line = reader.readLine()) != null) {
                    count++;
                    publishProgress(count);

                    // tab-separated: three puzzle fields, then the comma-separated solution steps
                    tempPuzzle = line.split("\t");
                    puzzleData.add(new Puzzle(tempPuzzle[0], tempPuzzle[1], tempPuzzle[2]));

                    // Example: a fourth field of "1 2 3,4 5 6" yields MaxInstance(1, 2) and
                    // MaxInstance(4, 5), with candyConnected [3, 6].
                    tempSolution = tempPuzzle[3].split(",");
                    ArrayList<MaxInstance> maxInstanceArrayList = new ArrayList<>();
                    ArrayList<Integer> candyConnectedList = new ArrayList<>();
                    for (int i = 0; i < tempSolution.length; i++) {
                        String[] temp = tempSolution[i].split(" ");
                        // The first two numbers form a MaxInstance and the third goes to the
                        // candyConnected list, so both lists stay the same length.
                        maxInstanceArrayList.add(new MaxInstance(Integer.parseInt(temp[0]), Integer.parseInt(temp[1])));
                        candyConnectedList.add(Integer.parseInt(temp[2]));
                    }
                    solutionData.add(new Solution(maxInstanceArrayList, candyConnectedList));
                }
                reader.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, after every line has been parsed. If the splash has already
            // given way to the grid, the loading text is hidden here.
            gameLoaded = true;
            // The grid becomes visible only in the splash runnable, so this branch covers parsing
            // that ends after the 2000 ms splash.
            if (gridView.getVisibility() == View.VISIBLE) {
                gameLoadingTv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
