package com.eldarel.candysaga;

import java.util.ArrayList;

/**
 * Applies each swap of the solution in turn to the letters and stores a copy of the letters after every swap.
 * These copies are later used to show the grid after every move.
 */

public class AllSolutionFinder {
    ArrayList<String> allLeters = new ArrayList<>();
    ArrayList<ArrayList<String>> listOfAllLeters = new ArrayList<>();
    Solution solution;



    /**
     * Copies arr element by element, so the swaps made later never change the caller's list.
     */
    public AllSolutionFinder(ArrayList<String> arr,Solution solution) {
        this.solution = solution;
        for(int i = 0 ; i < arr.size() ; i++){
            allLeters.add(arr.get(i));
        }
    }

    public ArrayList<ArrayList<String>> getListOfList(){
        int len = solution.getSolutionArr().size();

        // An empty solution gives an empty list. A second call continues from the letters the
        // first call left and appends to the same list.
        for(int i = 0 ; i < len ; i++){
            int l1 = solution.getSolutionArr().get(i).getI();
            int l2 = solution.getSolutionArr().get(i).getJ();

            String p = allLeters.get(l1);
            String q = allLeters.get(l2);

            //swap the letters
            allLeters.set(l1,q);
            allLeters.set(l2,p);

            // Stores a new copy on every move. Storing allLeters itself would make every entry
            // show only the final grid.
            ArrayList<String> list2 = new ArrayList<>(allLeters);
            listOfAllLeters.add(list2);
        }
        return listOfAllLeters;
    }


}
