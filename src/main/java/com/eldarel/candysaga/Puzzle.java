package com.eldarel.candysaga;

/**
 * The puzzle fields of one line of less_puzzles.txt: the board, one symbol "1".."9" per cell row
 * by row, and the move budget. The third field, the number of symbols, is not kept: Level has it.
 */
public class Puzzle {
    String[] puzzleArr;
    int moves;

    public Puzzle(String board, String moves, String symbols) {
        this.puzzleArr = board.split("");
        this.moves = Integer.parseInt(moves);
    }

    public String[] getPuzzleArr() {
        return puzzleArr;
    }

    public int getMoves() {
        return moves;
    }
}
