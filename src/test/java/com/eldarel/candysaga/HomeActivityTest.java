/*
 * Checks the home screen. Host.startHome returns it right after its lifecycle steps, while
 * Host.launchHome also waits for puzzle loading and the 2 s splash, so tests choose one to see
 * either the splash or the menu. Grid rows come straight from the adapter. Their lock image, cut
 * line, colour and enabled state follow the saved "level" preference. Dialog tests fetch the
 * latest recorded dialog and click its views, and launches are read back as the next started
 * intent.
 */
package com.eldarel.candysaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void splashGivesWayToMenuAndGridOnceLoaded() throws Exception {
        HomeActivity home = Host.startHome();
        // Before loading ends, the welcome music plays and only the shake view shows.
        assertTrue(home.mp.isPlaying());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.menu_lin).getVisibility());
        assertEquals(View.INVISIBLE, home.gridView.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.shake_view).getVisibility());

        home = Host.launchHome();
        // Once loaded, the menu and grid appear, the splash view and loading text hide, and all
        // 1020 puzzles are in memory.
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_lin).getVisibility());
        assertEquals(View.VISIBLE, home.gridView.getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.shake_view).getVisibility());
        assertEquals(View.INVISIBLE, home.gameLoadingTv.getVisibility());
        assertEquals(1020, HomeActivity.puzzleData.size());
    }

    @Test
    public void resumingReleasesTheFormerSoundPool() throws Exception {
        // create() alone makes a sound pool. start and resume replace it, and the first pool must
        // be released while the new one stays live.
        ActivityController<? extends Activity> home = Host.buildHome().create();
        SoundPool first = HomeActivity.soundPool;
        home.start().resume();
        assertTrue(Host.released(first));
        assertFalse(Host.released(HomeActivity.soundPool));
    }

    @Test
    public void welcomeSoundStaysOffWhenMuted() throws Exception {
        // buildHome resets the static soundPlay to true, so here only the saved "sound" preference
        // can keep the welcome music off.
        Host.prefs().edit().putBoolean("sound", false).commit();
        assertFalse(Host.startHome().mp.isPlaying());
    }

    private static View row(HomeActivity home, int position) {
        // A null convertView makes the adapter build a fresh row each time, so any of the 1020
        // rows can be checked without scrolling.
        return home.gridView.getAdapter().getView(position, null, home.gridView);
    }

    @Test
    public void gridShowsNumberWorldAndColourOfEachLevel() throws Exception {
        HomeActivity home = Host.launchHome();
        assertEquals(1020, home.gridView.getCount());
        View first = row(home, 0), last = row(home, 1019);
        // Row numbers are 1-based: position 0 shows "1" and position 1019 shows "1020".
        assertEquals("1", ((TextView) first.findViewById(R.id.candy_list_item_tv)).getText().toString());
        assertEquals("Beginner", ((TextView) first.findViewById(R.id.level_txtView)).getText().toString());
        assertEquals("1020", ((TextView) last.findViewById(R.id.candy_list_item_tv)).getText().toString());
        assertEquals("Extreme", ((TextView) last.findViewById(R.id.level_txtView)).getText().toString());
        assertEquals(home.getColor(R.color.three_two), colour(first));
        assertEquals(home.getColor(R.color.ni_ni), colour(last));
        // 15 levels of 3x3, then 5 of 4x4 with two kinds and 10 with three
        assertEquals(home.getColor(R.color.four_th), colour(row(home, 20)));
    }

    private static int lockImage(View row) {
        // The lock image is compared by the resource id it was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId();
    }

    private static int colour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.list_item_rel_in).getBackground()).getColor();
    }

    @Test
    public void gridLocksRowsAfterTheSavedLevel() throws Exception {
        Host.prefs().edit().putInt("level", 5).commit();
        HomeActivity home = Host.launchHome();
        // With saved level 5, rows 0 to 4 count as cleared: no lock image, and the cut line shows.
        for (int position : new int[]{0, 4}) {
            View cleared = row(home, position);
            assertNull(((ImageView) cleared.findViewById(R.id.lock)).getDrawable());
            assertEquals(View.VISIBLE, cleared.findViewById(R.id.cut_line).getVisibility());
        }
        // The row at the saved level shows the unlock image and stays tappable. The next row is
        // locked and disabled.
        View current = row(home, 5);
        assertEquals(R.drawable.unlock, lockImage(current));
        assertEquals(View.INVISIBLE, current.findViewById(R.id.cut_line).getVisibility());
        assertTrue(current.isEnabled());
        View locked = row(home, 6);
        assertEquals(R.drawable.lock, lockImage(locked));
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.cut_line).getVisibility());
        assertFalse(locked.isEnabled());
    }

    @Test
    public void firstRowShowsUnlockOnAFreshGame() throws Exception {
        // A fresh install reads level 0, so the first row shows the unlock image.
        View first = row(Host.launchHome(), 0);
        assertEquals(R.drawable.unlock, lockImage(first));
    }

    @Test
    public void tappingALevelOpensTheGameWithItsSize() throws Exception {
        // Level 20 must be unlocked for its row to open. It is a 4x4 level with three kinds, so
        // the intent carries gridSize 4, symbolNo 3 and position 20.
        Host.prefs().edit().putInt("level", 20).commit();
        HomeActivity home = Host.launchHome();
        row(home, 20).performClick();
        assertTrue(shadowOf(HomeActivity.soundPool).wasResourcePlayed(R.raw.pick_candy));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("gridSize", 0));
        assertEquals(3, intent.getIntExtra("symbolNo", 0));
        assertEquals(20, intent.getIntExtra("position", 0));
    }

    @Test
    public void settingsSaveThemeSoundAndPieces() throws Exception {
        // Presetting the wooden theme shows that the dialog marks the saved theme: the chosen
        // image has a drawable and the other has none.
        Host.prefs().edit().putInt("res", R.mipmap.wooden).commit();
        HomeActivity home = Host.launchHome();
        home.openSettings(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView wooden = dialog.findViewById(R.id.c_theme), themeA = dialog.findViewById(R.id.d_theme);
        assertNotNull(wooden.getDrawable());
        assertNull(themeA.getDrawable());

        themeA.performClick();
        assertNull(wooden.getDrawable());
        assertNotNull(themeA.getDrawable());
        assertEquals(R.drawable.theme_a, Host.prefs().getInt("res", 0));

        ImageView sound = dialog.findViewById(R.id.sound_button);
        // Each tap flips the saved "sound" value. Muting also swaps the icon to the mute image.
        sound.performClick();
        assertFalse(Host.prefs().getBoolean("sound", true));
        assertEquals(R.mipmap.mute, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertTrue(Host.prefs().getBoolean("sound", false));

        // The balls button stores 0 and the candies button stores 1 under ballOrCandy.
        dialog.findViewById(R.id.balls_Rb).performClick();
        assertEquals(0, Host.prefs().getInt("ballOrCandy", 1));
        dialog.findViewById(R.id.candies_Rb).performClick();
        assertEquals(1, Host.prefs().getInt("ballOrCandy", 0));

        dialog.findViewById(R.id.ok_setting).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gameInfoClosesWithItsCloseView() throws Exception {
        Host.launchHome().openGameInfo(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.gameInfo_closeIv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tutorialOpensTheSolutionScreen() throws Exception {
        HomeActivity home = Host.launchHome();
        home.startTutorial(null);
        assertEquals(SolutionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStorePageOrCloses() throws Exception {
        HomeActivity home = Host.launchHome();
        home.reviewApp(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Rating sends a view intent to the app's store page and dismisses the dialog.
        dialog.findViewById(R.id.rateApp).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.eldarel.candysaga", intent.getDataString());
        assertFalse(dialog.isShowing());

        home.reviewApp(null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.no_thnaks_view).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity removes the intent it returns, so null here means "no thanks"
        // started nothing new.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void shareOffersTheDownloadText() throws Exception {
        HomeActivity home = Host.launchHome();
        home.shareApp(null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The share sheet wraps a plain-text send whose text is the download_app string.
        assertEquals(home.getString(R.string.download_app), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
