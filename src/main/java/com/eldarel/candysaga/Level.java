/*
 * Holds a level's world name, candyNumber and candySymbols, all set once in the constructor.
 */
package com.eldarel.candysaga;

public class Level {
    int candyNumber, candySymbols;
    String worldName;

    public Level(String worldName, int candyNumber, int candySymbols) {
        this.candyNumber = candyNumber;
        this.candySymbols = candySymbols;
        this.worldName=worldName;
    }
}
