/*
 * Shared board settings: display modes, game states, the board sizes that onActivityResult maps
 * levels 0 to 2 onto, the default row count and mode labels.
 */
package com.bravelor;

public class PuzzleConstants {
    public enum DisplayMode {
        SQUARE,
        FILL_SCREEN;
    }

    public enum GameState {
        RUNNING,
        STOPPED,
        COMPLETED;
    }

    public static int SMALL_SIZE=6;
    public static int MEDIUM_SIZE=8;
    public static int LARGE_SIZE=10;
    public static int DEFAULT_ROWS=3;
    public static String SQUARE_LABEL="SQUARE";
    public static String FILL_SCREEN_LABEL="FILL_SCREEN";


}
