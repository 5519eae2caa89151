/*
 * Holds app-wide drawing data in one lazily created instance. This covers the icon ids that
 * BtnBlock switches on, a digit-to-color table shared by cells and buttons, and the cell layout of
 * each piece shape. Layout fields such as the grid origin, sizes and center live on the instance,
 * and its two Point fields are allocated along with it.
 */
package com.velvoza.tenblocks;

import android.graphics.Point;

import java.util.ArrayList;

public class Globals {

    private static Globals instance = null;

    /**
     * Icon ids compared against BtnBlock.shapeIndex; each value must stay distinct for its branch
     * to be reachable.
     */
    public static final int BtnShapeIndex_Play = 0;
    public static final int BtnShapeIndex_Leaderboard = 1;
    public static final int BtnShapeIndex_Rate = 2;
    public static final int BtnShapeIndex_Home = 3;
    public static final int BtnShapeIndex_Reload = 4;
    public static final int BtnShapeIndex_Sun = 5;
    public static final int BtnShapeIndex_Moon = 6;
    public static final int BtnShapeIndex_Pause = 7;

    public static final int myXYZ = 1;

    int wdBtn;
    int gridSize;
    public Point gridOrigin;
    int widthBlock;
    float width;
    float height;
    public Point center;

    /**
     * Synchronized so that concurrent first calls create only one instance; the Points are filled
     * in before the instance is returned.
     */
    public static synchronized Globals sharedInstance() {

        if (instance == null) {
            instance = new Globals();
            instance.center = new Point();
            instance.gridOrigin = new Point();
        }
        return instance;
    }

    /**
     * Maps a number to an ARGB color int by its last decimal digit, so 2, 12 and 102 share a
     * color. A remainder of 1, or any negative remainder from a negative num, keeps the starting
     * value, which is the same one that 9 gets.
     */
    public int getColorOfNumber(int num) {

        int newColorNumber = 0XFF7F007F;
        if(num % 10 == 2) {
            newColorNumber = 0XFFAF0000;
        } else if(num % 10 == 3) {
            newColorNumber = 0XFF007F00;
        } else if(num % 10 == 4) {
            newColorNumber = 0XFF007DE1;
        } else if(num % 10 == 5) {
            newColorNumber = 0XFFF1AF00;
        } else if(num % 10 == 6) {
            newColorNumber = 0XFFC81E7D;
        } else if(num % 10 == 7) {
            newColorNumber = 0XFFF16400;
        } else if(num % 10 == 8) {
            newColorNumber = 0XFF008081;
        } else if(num % 10 == 9) {
            newColorNumber = 0XFF7F007F;
        } else if(num % 10 == 0) {
            newColorNumber = 0XFF966432;
        }
        return newColorNumber;
    }

    // Cells ("x,y") occupied by the block group shape with the given index
    public ArrayList<String> getArrayOfGroupBlocksForIndex(int index) {
        // Offsets start at 0,0 for each shape and are added in the order listed; an index above 18
        // matches no branch and returns an empty list.
        ArrayList<String> arrayToReturn = new ArrayList<String>();

        if(index == 0) {
            arrayToReturn.add("0,0");
        } else if(index <= 2) {
            int subIndex = index - 1;
            if(subIndex == 0) {
                arrayToReturn.add("0,0");
                arrayToReturn.add("1,0");
            } else {
                arrayToReturn.add("0,0");
                arrayToReturn.add("0,1");
            }
        } else if(index <= 4) {
            // Indices 3-4 are three in a row, flat then standing.
            int subIndex = index - 3;
            if(subIndex == 0) {
                arrayToReturn.add("0,0");
                arrayToReturn.add("1,0");
                arrayToReturn.add("2,0");
            } else {
                arrayToReturn.add("0,0");
                arrayToReturn.add("0,1");
                arrayToReturn.add("0,2");
            }

        } else if(index <= 8) {
            // Indices 5-8 are the 2x2 square with one cell missing, one index per missing corner.
            // For example, 7 gives subIndex 2 and cells 0,0, 1,0 and 1,1, leaving 0,1 empty.
            int subIndex = index - 5;
            if(subIndex == 0) {
                arrayToReturn.add("1,0");
                arrayToReturn.add("0,1");
                arrayToReturn.add("1,1");
            } else if(subIndex == 1) {
                arrayToReturn.add("0,0");
                arrayToReturn.add("0,1");
                arrayToReturn.add("1,1");
            } else if(subIndex == 2) {
                arrayToReturn.add("0,0");
                arrayToReturn.add("1,0");
                arrayToReturn.add("1,1");
            } else {
                arrayToReturn.add("0,0");
                arrayToReturn.add("1,0");
                arrayToReturn.add("0,1");
            }
        } else if(index == 9) {
            // Index 9 is the full 2x2 square.
            arrayToReturn.add("0,0");
            arrayToReturn.add("1,0");
            arrayToReturn.add("0,1");
            arrayToReturn.add("1,1");
        } else if(index <= 11) {
            // Indices 10-11 and 12-13 are four and five in a row, flat then standing.
            int subIndex = index - 10;
            if(subIndex == 0) {
                arrayToReturn.add("0,0");
                arrayToReturn.add("1,0");
                arrayToReturn.add("2,0");
                arrayToReturn.add("3,0");
            } else {
                arrayToReturn.add("0,0");
                arrayToReturn.add("0,1");
                arrayToReturn.add("0,2");
                arrayToReturn.add("0,3");
            }
        } else if(index <= 13) {
            int subIndex = index - 12;
            if(subIndex == 0) {
                arrayToReturn.add("0,0");
                arrayToReturn.add("1,0");
                arrayToReturn.add("2,0");
                arrayToReturn.add("3,0");
                arrayToReturn.add("4,0");
            } else {
                arrayToReturn.add("0,0");
                arrayToReturn.add("0,1");
                arrayToReturn.add("0,2");
                arrayToReturn.add("0,3");
                arrayToReturn.add("0,4");
            }
        } else if(index <= 17) {
            // Indices 14-17 are three-by-three corner shapes of five cells, one per corner where
            // the two arms meet: bottom-right, bottom-left, top-right, then top-left.
            int subIndex = index - 14;
            if(subIndex == 0) {
                arrayToReturn.add("2,0");
                arrayToReturn.add("2,1");
                arrayToReturn.add("0,2");
                arrayToReturn.add("1,2");
                arrayToReturn.add("2,2");
            } else if(subIndex == 1) {
                arrayToReturn.add("0,0");
                arrayToReturn.add("0,1");
                arrayToReturn.add("0,2");
                arrayToReturn.add("1,2");
                arrayToReturn.add("2,2");
            } else if(subIndex == 2) {
                arrayToReturn.add("0,0");
                arrayToReturn.add("1,0");
                arrayToReturn.add("2,0");
                arrayToReturn.add("2,1");
                arrayToReturn.add("2,2");
            } else {
                arrayToReturn.add("0,0");
                arrayToReturn.add("1,0");
                arrayToReturn.add("2,0");
                arrayToReturn.add("0,1");
                arrayToReturn.add("0,2");
            }
        } else if(index == 18) {
            // Index 18 is the full three-by-three square of nine cells.
            arrayToReturn.add("0,0");
            arrayToReturn.add("1,0");
            arrayToReturn.add("2,0");
            arrayToReturn.add("0,1");
            arrayToReturn.add("1,1");
            arrayToReturn.add("2,1");
            arrayToReturn.add("0,2");
            arrayToReturn.add("1,2");
            arrayToReturn.add("2,2");
        }
        return arrayToReturn;
    }
}
