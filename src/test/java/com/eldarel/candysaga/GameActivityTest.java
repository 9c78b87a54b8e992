/*
 * Plays the game screen on Robolectric. Each test opens a level through Host, the same way a tap
 * on a home grid row does, then acts as a player by clicking cell views. It reads the board back
 * from each cell view's tag, which holds a drawable resource id as text. The level's stored steps
 * in HomeActivity.solutionData drive the swaps, so a test can check the move counter, the win
 * views, the saved "level" preference and the hint and solution dialogs afterwards.
 * checkEqualCells serves as the oracle for connected cells, and the last test also checks it on
 * small hand-made boards.
 */
package com.eldarel.candysaga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;

import nl.dionsegijn.konfetti.KonfettiView;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    // the first 4x4 level: two kinds, two moves
    static final int FOUR = 15;

    /**
     * A swap takes two single taps: the first picks cell i and the second completes the swap with
     * cell j. So swap(game, 3, 3) exercises the case where the same cell is picked twice.
     */
    private static void swap(GameActivity game, int i, int j) {
        game.allBallViews.get(i).performClick();
        game.allBallViews.get(j).performClick();
    }

    private static void solve(GameActivity game) {
        // Replays, in order, the stored steps of whatever level the screen shows now
        // (game.position). After a "Next level" tap, solve therefore follows the new level rather
        // than the one first opened.
        for (MaxInstance step : HomeActivity.solutionData.get(game.position).getSolutionArr()) {
            swap(game, step.getI(), step.getJ());
        }
    }

    private static String[] tags(GameActivity game) {
        // The index in the array is the flat cell index used by MaxInstance. Two equal tags mean
        // the same piece, so comparing these arrays compares boards.
        String[] tags = new String[game.allBallViews.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = game.allBallViews.get(i).getTag().toString();
        }
        return tags;
    }

    private static ArrayList<String> texts(ViewGroup group) {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct TextView children of the group are collected. Notices such as "2 Moves"
            // or a rating word are found only if they are added straight into mainRel.
            if (group.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) group.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void levelShowsItsBoardThemeMovesAndScore() throws Exception {
        // Fixing the theme and ballOrCandy 0 before launch makes the expected background and ball
        // drawables known. Without it, earlier preference values would decide what the board
        // shows.
        Host.prefs().edit().putInt("res", R.drawable.theme_a).putInt("ballOrCandy", 0).commit();
        HomeActivity home = Host.launchHome();
        // Frames wait for the clock here, as on a device, so the notice is still up once shown.
        ShadowChoreographer.setPaused(true);
        GameActivity game = Host.openLevel(home, FOUR);
        assertTrue(texts(game.mainRel).contains("2 Moves"));
        String[] board = HomeActivity.puzzleData.get(FOUR).getPuzzleArr();
        // FOUR is list index 15, shown as "Level 16", a 4x4 board, so there are 16 cell views.
        // Each ball view must also be narrower than its parent cell, so the piece sits inside the
        // cell with room around it.
        assertEquals(16, game.allBallViews.size());
        int cell = game.allBallViewsParent.get(0).getLayoutParams().width;
        assertTrue(game.allBallViews.get(0).getLayoutParams().width < cell);
        for (int i = 0; i < 16; i++) {
            // The level has two kinds, so any symbol other than "1" is "2" and maps to the dark
            // green ball.
            int ball = board[i].equals("1") ? R.drawable.ball_red : R.drawable.ball_dar_green;
            assertEquals(Integer.toString(ball), game.allBallViews.get(i).getTag());
        }
        assertEquals(R.drawable.theme_a, shadowOf(game.mainRel.getBackground()).getCreatedFromResId());
        assertEquals("2", game.moveCounterView.getText().toString());
        assertEquals("Level 16", game.levelTv.getText().toString());
        // Fills allCommonIndex with the indices of cells that touch an equal neighbour. The score
        // shows the cells still unconnected: with 10 connected cells it reads "6".
        game.checkEqualCells(game.allTags, game.allCommonIndex);
        assertEquals(Integer.toString(16 - game.allCommonIndex.size()), game.scoreView.getText().toString());
        assertNotNull(game.<AdView>findViewById(R.id.adView));
    }

    @Test
    public void twoTapsSwapSpendAMoveAndRateNewConnections() throws Exception {
        GameActivity game = Host.openLevel(Host.launchHome(), FOUR);
        // Takes the first stored step, so the rating and confetti can be compared with the first
        // entry of getCandyConnected.
        MaxInstance step = HomeActivity.solutionData.get(FOUR).getSolutionArr().get(0);
        String[] before = tags(game);
        swap(game, step.getI(), step.getJ());
        String[] after = tags(game);
        // The pieces must have crossed over, and the move budget drops from 2 to 1.
        assertEquals(before[step.getI()], after[step.getJ()]);
        assertEquals(before[step.getJ()], after[step.getI()]);
        assertEquals("1", game.moveCounterView.getText().toString());
        assertTrue(game.undoView.isEnabled());
        int connected = HomeActivity.solutionData.get(FOUR).getCandyConnected().get(0);
        // The word shown is picked by the number of newly connected cells: 0 gives "Try.." and 3
        // gives "Nice". Five or more connected cells would need a word past the last one listed
        // here.
        String[] words = {"Try..", "Fair", "Good", "Nice", "Excellent", "Marvellous"};
        assertTrue(texts(game.mainRel).contains(words[connected]));
        int confetti = 0;
        for (ViewGroup cell : game.allBallViewsParent) {
            // Each newly connected cell gets a KonfettiView as its last child, so the count of
            // such cells must equal the rating's number.
            if (cell.getChildAt(cell.getChildCount() - 1) instanceof KonfettiView) {
                confetti++;
            }
        }
        assertEquals(connected, confetti);
    }

    @Test
    public void tappingOneCellTwiceSpendsNoMove() throws Exception {
        GameActivity game = Host.openLevel(Host.launchHome(), FOUR);
        // Picking cell 3 twice swaps nothing. The budget stays at 2 and undo stays disabled.
        swap(game, 3, 3);
        assertEquals("2", game.moveCounterView.getText().toString());
        assertFalse(game.undoView.isEnabled());
    }

    @Test
    public void winningTheHighestLevelSavesProgressAndOpensTheNext() throws Exception {
        // With no saved "level", the preference reads 0, so level 0 is the highest unlocked level.
        // Winning it raises the saved value to 1 and offers the next level.
        GameActivity game = Host.openLevel(Host.launchHome(), 0);
        solve(game);
        assertEquals(View.VISIBLE, game.winCup.getVisibility());
        assertEquals(View.VISIBLE, game.winCartoonView.getVisibility());
        assertTrue(shadowOf(GameActivity.soundPool).wasResourcePlayed(R.raw.level_win));
        assertEquals(1, Host.prefs().getInt("level", 0));
        assertEquals("Next level", game.playAgainView.getText().toString());

        // "Next level" reuses the same activity: position moves to 1, shown as "Level 2". Every
        // cell tag is rebuilt through hm, which maps a board symbol to its drawable id.
        game.playAgainView.performClick();
        assertEquals(1, game.position);
        assertEquals("Level 2", game.levelTv.getText().toString());
        String[] board = HomeActivity.puzzleData.get(1).getPuzzleArr();
        for (int i = 0; i < board.length; i++) {
            assertEquals(Integer.toString(game.hm.get(board[i])), game.allTags.get(i));
        }
        // the last 3x3 level leads to the first 4x4 one
        Host.prefs().edit().putInt("level", FOUR - 1).commit();
        // The home screen is launched again so its grid reads the new saved level before the row
        // is tapped.
        game = Host.openLevel(Host.launchHome(), FOUR - 1);
        solve(game);
        game.playAgainView.performClick();
        // Moving on from the last 3x3 level rebuilds the board at 4x4, with 16 cell views.
        assertEquals(16, game.allBallViews.size());
        assertEquals(FOUR, Host.prefs().getInt("level", 0));
    }

    @Test
    public void progressOnlyOnTheHighestUnlockedLevel() throws Exception {
        // With saved level 3, level 1 is a replay of a cleared level and level 5 lies beyond the
        // saved one. Winning either leaves the preference at 3.
        Host.prefs().edit().putInt("level", 3).commit();
        GameActivity replay = Host.openLevel(Host.launchHome(), 1);
        solve(replay);
        // A cleared level still offers "Next level". A level past the saved one offers only "Play
        // again".
        assertEquals("Next level", replay.playAgainView.getText().toString());
        assertEquals(3, Host.prefs().getInt("level", 0));

        GameActivity locked = Host.openLevel(Host.launchHome(), 5);
        solve(locked);
        assertEquals("Play again", locked.playAgainView.getText().toString());
        assertEquals(3, Host.prefs().getInt("level", 0));

        // Index 1019 is the 1020th and last row. Winning it stores 1020 and disables the button,
        // since there is no next level.
        Host.prefs().edit().putInt("level", 1019).commit();
        GameActivity last = Host.openLevel(Host.launchHome(), 1019);
        solve(last);
        assertEquals("All levels done", last.playAgainView.getText().toString());
        assertFalse(last.playAgainView.isEnabled());
        assertEquals(1020, Host.prefs().getInt("level", 0));
    }

    @Test
    public void runningOutOfMovesOffersAReplay() throws Exception {
        GameActivity game = Host.openLevel(Host.launchHome(), 0);
        String[] start = tags(game);
        int a = 0, b = 1;
        // Finds the first later cell holding the same piece as cell 0. Swapping the pair spends
        // the one move without changing the board, so the level ends unsolved. The loop assumes
        // such a cell exists.
        while (!start[a].equals(start[b])) {
            b++;
        }
        swap(game, a, b);
        assertEquals("0", game.moveCounterView.getText().toString());
        assertEquals(View.VISIBLE, game.playAgainView.getVisibility());
        assertEquals("Play again", game.playAgainView.getText().toString());
        assertTrue(shadowOf(GameActivity.soundPool).wasResourcePlayed(R.raw.try_again));
        // With no moves left, the cells are disabled; cell 2 serves as a sample.
        assertFalse(game.allBallViews.get(2).isEnabled());

        // The replay restores the starting board and a budget of 1, and enables the cells again.
        game.playAgainView.performClick();
        assertEquals("1", game.moveCounterView.getText().toString());
        assertArrayEquals(start, tags(game));
        assertTrue(game.allBallViews.get(2).isEnabled());
    }

    @Test
    public void undoSwapsBackAndReturnsTheMove() throws Exception {
        GameActivity game = Host.openLevel(Host.launchHome(), FOUR);
        String[] start = tags(game);
        swap(game, 0, 15);
        // The corner pieces must differ, otherwise undo could not be told apart from doing
        // nothing.
        assertFalse(Arrays.equals(start, tags(game)));
        // The handler is called with a null view, the way a click would call it, without needing
        // the undo button on screen.
        game.undoMove(null);
        assertArrayEquals(start, tags(game));
        assertEquals("2", game.moveCounterView.getText().toString());
        assertFalse(game.undoView.isEnabled());
    }

    @Test
    public void refreshRestartsTheLevel() throws Exception {
        GameActivity game = Host.openLevel(Host.launchHome(), FOUR);
        String[] start = tags(game);
        swap(game, 0, 15);
        assertFalse(Arrays.equals(start, tags(game)));
        // Leaves a pick pending on cell 3 when the refresh happens.
        game.allBallViews.get(3).performClick();
        game.refreshGame(null);
        assertArrayEquals(start, tags(game));
        assertEquals("2", game.moveCounterView.getText().toString());
        // the pick made before the refresh is dropped: the next two taps are one swap
        swap(game, 0, 15);
        // The expected board is built by hand: the start board with cells 0 and 15 exchanged,
        // after exactly one move from a budget of 2.
        String[] swapped = start.clone();
        swapped[0] = start[15];
        swapped[15] = start[0];
        assertArrayEquals(swapped, tags(game));
        assertEquals("1", game.moveCounterView.getText().toString());
    }

    @Test
    public void hintListsEachSolutionMove() throws Exception {
        GameActivity game = Host.openLevel(Host.launchHome(), FOUR);
        game.showHint(null);
        ListAdapter hints = ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.hint_dialog_list_view)).getAdapter();
        ArrayList<Integer> connected = HomeActivity.solutionData.get(FOUR).getCandyConnected();
        // There is one hint row per stored step, and this level has two. Row 1 reads "2 Move - k
        // candies", where k is that step's newly connected count.
        assertEquals(2, hints.getCount());
        assertEquals("2 Move - " + connected.get(1) + " candies", hints.getItem(1));
    }

    @Test
    public void solutionShowsEveryBoardWithTheSwapMarked() throws Exception {
        GameActivity game = Host.openLevel(Host.launchHome(), FOUR);
        game.displayDetailedSolutionAlert(null);
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.detailed_solution_list_view);
        // The dialog has three rows for a level of two moves. The test reads row 1 as "Move 2" and
        // finds the row at index 2 fully connected.
        assertEquals(3, list.getAdapter().getCount());
        MaxInstance second = HomeActivity.solutionData.get(FOUR).getSolutionArr().get(1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Move 2", ((TextView) row.findViewById(R.id.detailed_solution_move_tv)).getText().toString());
        LinearLayout grid = row.findViewById(R.id.detailed_solution_lin);
        for (int cell = 0; cell < 16; cell++) {
            // The grid holds one LinearLayout per board row, and each cell holds its image as
            // first child. Cell 6, for example, is row 6 / 4 = 1, column 6 % 4 = 2. Only the two
            // cells of that row's swap carry a background.
            View image = ((ViewGroup) ((ViewGroup) grid.getChildAt(cell / 4)).getChildAt(cell % 4)).getChildAt(0);
            assertEquals(cell == second.getI() || cell == second.getJ(), image.getBackground() != null);
        }
        assertEquals(View.GONE, row.findViewById(R.id.detailed_solution_allConnectedView).getVisibility());

        Answer last = (Answer) list.getAdapter().getItem(2);
        // allCommonIndex is reused as the output list. The count is read as the whole result, so
        // 16 means every cell of the final board is connected, and only that row shows the
        // all-connected view.
        game.checkEqualCells(last.getAllLeters(), game.allCommonIndex);
        assertEquals(16, game.allCommonIndex.size());
        View lastRow = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, lastRow.findViewById(R.id.detailed_solution_allConnectedView).getVisibility());
    }

    @Test
    public void unconnectedCellsToggleTheirHighlight() throws Exception {
        GameActivity game = Host.openLevel(Host.launchHome(), FOUR);
        game.checkEqualCells(game.allTags, game.allCommonIndex);
        // The first call highlights the parent of each cell missing from allCommonIndex. The
        // second call removes all highlights, so the handler toggles.
        game.showUnconnectedCandies(null);
        for (int i = 0; i < 16; i++) {
            assertEquals(!game.allCommonIndex.contains(i), game.allBallViewsParent.get(i).getBackground() != null);
        }
        game.showUnconnectedCandies(null);
        for (int i = 0; i < 16; i++) {
            assertNull(game.allBallViewsParent.get(i).getBackground());
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        GameActivity game = Host.openLevel(Host.launchHome(), 0);
        game.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Game", shadowOf(dialog).getTitle().toString());
        // Running queued work on the main looper shows that the dialog alone does not finish the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        // Only the positive button of a second dialog ends the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void connectionRuleStopsAtRowEnds() {
        // The instance is built directly, with no lifecycle. The rule reads the board size from
        // the static candyNumber, which is shared, so it is set for every check.
        GameActivity game = new GameActivity();
        GameActivity.candyNumber = 3;
        ArrayList<Integer> connected = new ArrayList<>();
        // 2 and 3 are neighbours in the list but not on the board; 4 and 7 are one above the other
        game.checkEqualCells(new ArrayList<>(Arrays.asList("1", "2", "3", "3", "4", "5", "6", "7", "8")), connected);
        assertTrue(connected.isEmpty());
        game.checkEqualCells(new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "5", "9")), connected);
        // Only the pair of equal vertical neighbours is reported, in ascending order. Unmatched
        // cells such as "1" are absent.
        assertEquals(Arrays.asList(4, 7), connected);
    }
}
