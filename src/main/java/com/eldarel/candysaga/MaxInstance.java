package com.eldarel.candysaga;

/**
 * A pair of flat cell indices (row * candyNumber + col): two cells to swap.
 */
public class MaxInstance {
    int i, j;

    public MaxInstance(int i, int j) {
        this.i = i;
        this.j = j;
    }

    public int getI() {
        return i;
    }

    public int getJ() {
        return j;
    }
}
