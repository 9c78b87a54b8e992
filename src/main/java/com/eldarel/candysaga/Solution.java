/*
 * Pairs a list of MaxInstance entries with a list of connected-candy counts and sums the counts on
 * request.
 */
package com.eldarel.candysaga;

import java.util.ArrayList;

public class Solution {

    ArrayList<MaxInstance> solutionArr;
    ArrayList<Integer> candyConnected;
    public Solution(ArrayList<MaxInstance> solutionArr, ArrayList<Integer> candyConnected){
        this.solutionArr = solutionArr;
        this.candyConnected = candyConnected;
    }

    public ArrayList<MaxInstance> getSolutionArr(){
        return this.solutionArr;
    }
    public ArrayList<Integer> getCandyConnected(){
        return this.candyConnected;
    }
    /**
     * Adds every count in candyConnected, e.g. [5, 3, 2] gives 10; an empty list gives 0.
     */
    public int getSolutionTotal(){
        int total = 0;
        for(int i=0; i<this.getCandyConnected().size(); i++){
            total = total + this.getCandyConnected().get(i);
        }
        return total;
    }
}
