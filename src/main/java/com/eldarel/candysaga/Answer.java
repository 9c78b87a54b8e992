package com.eldarel.candysaga;

import java.util.ArrayList;

/**
 * This model class contain informations which is used to show detailed solutions
 */

public class Answer {
    int move;
    int candyTot;
    ArrayList<String> allLeters;

    /**
     * allLeters is kept as given, not copied, so later changes to that list show through
     * getAllLeters.
     */
    public Answer(int move, int candyTot, ArrayList<String> allLeters) {
        this.move = move;
        this.candyTot = candyTot;
        this.allLeters = allLeters;
    }


    public int getMove() {
        return move;
    }

    public int getCandyGot() {
        return candyTot;
    }

    public ArrayList<String> getAllLeters() {
        return allLeters;
    }
}
