package com.bravelor;

/**
 * Size, layout and state of one game board; PuzzleXmlWriter saves it and PuzzleXmlReader reads it
 * back.
 */
public class GridSettings {
    public int rowCount;
    public int columnCount;
    public int width;
    public int height;
    public int tileWidth;
    public int tileHeight;
    public int displayWidth;
    public int displayHeight;
    public int viewWidth;
    public int viewHeight;
    public int previousColumnCount;
    public int bitmapWidth;
    public int bitmapHeight;
    public int outWidth;
    public int outHeight;
    public int lastColumnWidth;
    public int lastRowHeight;
    public int orientation;
    public int mode;
    public String imagePath;
    public long elapsedTime;
    public long timeBase;
    public PuzzleConstants.DisplayMode displayMode = PuzzleConstants.DisplayMode.FILL_SCREEN;
    /**
     * A new board starts RUNNING, so its clock ticks from the first render.
     */
    public PuzzleConstants.GameState state = PuzzleConstants.GameState.RUNNING;
}
