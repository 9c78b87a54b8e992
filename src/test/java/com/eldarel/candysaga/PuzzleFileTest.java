/*
 * Checks every line of the puzzle file against the connection rule. For each level, the board must
 * be n*n cells using exactly the symbols "1" to candySymbols, the step count must equal the move
 * budget, and the start must not be fully connected. Each step's newly connected count must match
 * the stored one, and the last step must leave every cell connected.
 */
package com.eldarel.candysaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PuzzleFileTest {

    @Test
    public void everyLevelIsSolvedByItsOwnSteps() throws Exception {
        Host.launchHome();
        assertEquals(HomeActivity.allLevels.size(), HomeActivity.puzzleData.size());
        assertEquals(HomeActivity.allLevels.size(), HomeActivity.solutionData.size());
        // One instance serves every level. The board size comes from the static candyNumber set
        // per level.
        GameActivity rule = new GameActivity();
        for (int n = 0; n < HomeActivity.allLevels.size(); n++) {
            Level level = HomeActivity.allLevels.get(n);
            Puzzle puzzle = HomeActivity.puzzleData.get(n);
            Solution solution = HomeActivity.solutionData.get(n);
            String line = "line " + (n + 1);
            ArrayList<String> board = new ArrayList<>(Arrays.asList(puzzle.getPuzzleArr()));
            assertEquals(line, level.candyNumber * level.candyNumber, board.size());
            TreeSet<String> symbols = new TreeSet<>();
            for (int k = 1; k <= level.candySymbols; k++) {
                symbols.add(Integer.toString(k));
            }
            assertEquals(line, symbols, new TreeSet<>(board));
            assertEquals(line, solution.getSolutionArr().size(), puzzle.getMoves());

            GameActivity.candyNumber = level.candyNumber;
            ArrayList<Integer> before = new ArrayList<>(), after = new ArrayList<>();
            rule.checkEqualCells(board, before);
            assertNotEquals(line, board.size(), before.size());
            for (int s = 0; s < puzzle.getMoves(); s++) {
                MaxInstance step = solution.getSolutionArr().get(s);
                // Swaps in one line: set(j, value of i) returns the old value of j, which is then
                // stored at i. For example, with "1" at i and "2" at j, j gets "1" and i gets "2".
                board.set(step.getI(), board.set(step.getJ(), board.get(step.getI())));
                rule.checkEqualCells(board, after);
                int newlyConnected = 0;
                // Counts cells connected now that were not connected before. Cells that lose their
                // connection are not subtracted.
                for (int cell : after) {
                    newlyConnected += before.contains(cell) ? 0 : 1;
                }
                assertEquals(line + " step " + (s + 1), (int) solution.getCandyConnected().get(s), newlyConnected);
                // Copied because after is passed again, as the output list, to the next check.
                before = new ArrayList<>(after);
            }
            assertEquals(line, board.size(), after.size());
        }
    }
}
