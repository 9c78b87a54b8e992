/*
 * Runs the tutorial screen and follows its timed script by advancing the main looper in steps.
 * Each step marks two cells, swaps them, and updates the move label and the candy count. After
 * three steps the board is fully connected and the win views show. A replay restores the start
 * board and runs the script again.
 */
package com.eldarel.candysaga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SolutionActivityTest {

    private static ArrayList<String> board(SolutionActivity tutorial) {
        ArrayList<String> tags = new ArrayList<>();
        for (View cell : tutorial.allBallViews) {
            tags.add(cell.getTag().toString());
        }
        return tags;
    }

    @Test
    public void tutorialPlaysThreeSwapsToAFullBoardAndReplays() throws Exception {
        HomeActivity home = Host.launchHome();
        home.startTutorial(null);
        // Frames wait for the clock, as on a device, so the script keeps its 3 s steps.
        ShadowChoreographer.setPaused(true);
        SolutionActivity tutorial = Robolectric.buildActivity(SolutionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ArrayList<String> start = board(tutorial);
        int cell = tutorial.allBallViewsParent.get(0).getLayoutParams().width;
        assertTrue(tutorial.allBallViews.get(0).getLayoutParams().width < cell);

        // Halfway into the first step, cells 5 and 14 hold an extra child view.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(2, tutorial.allBallViewsParent.get(5).getChildCount());
        assertEquals(2, tutorial.allBallViewsParent.get(14).getChildCount());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // By 3 s that extra child is gone from cell 5, and the first move is shown with its gain
        // of 5.
        assertEquals(1, tutorial.allBallViewsParent.get(5).getChildCount());
        assertEquals("Move 1", tutorial.soutionMoveCounterView.getText().toString());
        assertEquals("Candy +5", tutorial.candyGotView.getText().toString());

        // Six more seconds, two more 3 s steps, reach the third move.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals("Move 3", tutorial.soutionMoveCounterView.getText().toString());
        assertEquals("Candy +2", tutorial.candyGotView.getText().toString());
        // The static candyNumber is set to 4 so the rule reads the tutorial board as 4x4. All 16
        // cells must come out connected.
        GameActivity.candyNumber = 4;
        ArrayList<Integer> connected = new ArrayList<>();
        new GameActivity().checkEqualCells(board(tutorial), connected);
        assertEquals(16, connected.size());
        assertTrue(shadowOf(tutorial.soundPool).wasResourcePlayed(R.raw.level_win));
        for (View shown : new View[]{tutorial.allConnecedView, tutorial.cup, tutorial.congrats, tutorial.viewAgainView}) {
            assertEquals(View.VISIBLE, shown.getVisibility());
        }

        tutorial.viewAgainView.performClick();
        // The replay restores the starting board, hides the all-connected view and resets the
        // label to "Move". Nine seconds then cover three steps again.
        assertArrayEquals(start.toArray(), board(tutorial).toArray());
        assertEquals(View.INVISIBLE, tutorial.allConnecedView.getVisibility());
        assertEquals("Move", tutorial.soutionMoveCounterView.getText().toString());
        ShadowLooper.idleMainLooper(9000, TimeUnit.MILLISECONDS);
        assertEquals("Move 3", tutorial.soutionMoveCounterView.getText().toString());

        // back is the click handler, called with no view, and it finishes the screen.
        tutorial.back(null);
        assertTrue(tutorial.isFinishing());
    }
}
