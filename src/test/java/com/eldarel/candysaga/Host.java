package com.eldarel.candysaga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * The host around the app: Robolectric stands in for the device. It starts the launcher activity
 * as the device would, waits out the puzzle loading and the 2 s splash.
 */
class Host {
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.eldarel.candysaga", Context.MODE_PRIVATE);
    }

    /** Creates, starts and resumes the launcher activity; the splash and the loading still run. */
    static HomeActivity startHome() throws Exception {
        return (HomeActivity) buildHome().setup().get();
    }

    /** The launcher activity as the device builds it, before any lifecycle step. */
    static ActivityController<? extends Activity> buildHome() throws Exception {
        // The sound setting outlives an activity in its static field; a new app process starts on.
        HomeActivity.soundPlay = true;
        Context app = RuntimeEnvironment.getApplication();
        // The device's media player knows the sound files; Robolectric's needs telling.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.welcome),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(home, launch);
    }

    static HomeActivity launchHome() throws Exception {
        HomeActivity activity = startHome();
        for (int i = 0; i < 500 && !activity.gameLoaded; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Whether the pool was released: the framework then marks its player state released. */
    static boolean released(SoundPool pool) {
        return ReflectionHelpers.<Integer>getField(pool, "mState") == AudioPlaybackConfiguration.PLAYER_STATE_RELEASED;
    }

    /** Taps the level row at position and opens the game screen that the tap asks for. */
    static GameActivity openLevel(HomeActivity home, int position) {
        home.gridView.getAdapter().getView(position, null, home.gridView).performClick();
        return Robolectric.buildActivity(GameActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
