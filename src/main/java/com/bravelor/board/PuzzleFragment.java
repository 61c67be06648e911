/*
 * Runs an arithmetic tile puzzle in which each row is an equation of random digits and operators,
 * followed by "=", a result cell and a status image. The first layout pass calls initPuzzle, which
 * reuses puzzleData or loads it from XML. It then builds a grid sized to the view and calls
 * renderPuzzle, which may generate and shuffle new rows, places every tile by absolute margins and
 * starts a one-second timer. Dropping a tile swaps two entries of puzzleData.cells, which keeps
 * each tile's array index equal to its list position. onAllPlaced then checks every row with the
 * Rhino context entered in onAttach and exited in onDetach. Elapsed time is startTime plus
 * elapsedOffset, and saveState writes it to the same XML file on pause.
 */
package com.bravelor.board;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravelor.BitmapUtils;
import com.bravelor.GridSettings;
import com.bravelor.PuzzleConstants;
import com.bravelor.R;
import com.bravelor.element.PuzzleElement;
import com.bravelor.element.TextImageElement;
import com.bravelor.listener.ElementMarker;
import com.bravelor.listener.TouchListener;
import com.bravelor.congrat.CongratActivity;
import com.bravelor.newpuzzle.NewPuzzleSettings;
import com.bravelor.settings.GameSettings;
import com.bravelor.settings.SavedPuzzle;
import com.bravelor.storage.PuzzleXmlReader;
import com.bravelor.storage.PuzzleXmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Game board fragment
 */

public class PuzzleFragment extends Fragment implements ElementMarker, TouchListener  {

    /**
     * Set from the saved grid in initPuzzle; layout and checks read puzzleData.grid.columnCount
     * instead.
     */
    int columnCount = 2;
    /**
     * Null until initPuzzle first runs; after that initPuzzle rebuilds from this object instead of
     * rereading the file.
     */
    SavedPuzzle puzzleData = null;

    GameSettings settings;
    /**
     * When true, saveState writes nothing.
     */
    boolean saveSuppressed = false;

    /**
     * Rhino context bound to the thread that ran onAttach; every evaluateString call below must
     * run on that thread.
     */
    Context scriptContext;
    ScriptableObject scriptScope;




    public PuzzleFragment() {
        // Required empty public constructor
    }
    SoundPool soundPool;
    int soundId;

    /**
     * Calculates the grid settings based on the size of the view being shown.
     *
     * @param columnCount the number of columns for the grid
     * @param rowCount    the number of rows for the grit
     * @param width       the available width in pixels
     * @param height      the available height in pixels
     * @param mode        a flag indicated whether the game board should fill the screen
     * @return a constructed grid settings object
     */
    static GridSettings createBoard(int columnCount, int rowCount, int width, int height, PuzzleConstants.DisplayMode mode)
    {
        // The mode argument is not read here; createBoardForView records it on the returned grid.
        GridSettings grid = new GridSettings();

        grid.rowCount = rowCount;
        grid.width = width;
        grid.height = height;

        // Integer division drops remainders, and a zero column or row count throws
        // ArithmeticException.
        grid.tileWidth = width / columnCount;
        grid.tileHeight = height / rowCount;

        // force the grid items to be square
        int miniDimension = Math.min(grid.tileWidth, grid.tileHeight);

        // Example: 6 columns, 5 rows, 1080x1500 px gives 180x300, so both become 180 and the board
        // uses 900 of the 1500 px height.
        grid.tileWidth = grid.tileHeight = miniDimension;

        grid.columnCount = columnCount;
        grid.displayWidth = width;
        grid.displayHeight = height;

        return grid;
    }

    // Short vibration as feedback for a placed tile
    static void vibrate(android.content.Context context)
    {
        // The pattern waits 50 ms and then vibrates 50 ms; -1 plays it once. Callers wrap this in
        // try/catch.
        Vibrator v = (Vibrator) context.getSystemService(android.content.Context.VIBRATOR_SERVICE);

        long[] pattern = {50, 50};
        v.vibrate(pattern, -1);
    }

    /**
     * When true, drops are ignored, onPause skips saving, and each new tile is built with this
     * flag.
     */
    boolean showImage = false;
    /**
     * The flag travels in the arguments bundle so a recreated fragment gets it back; onCreateView
     * reads it.
     */
    public static PuzzleFragment newInstance(boolean showImage) {
        PuzzleFragment fragment = new PuzzleFragment();
        Bundle args = new Bundle();
        args.putBoolean("SHOW_IMAGE", showImage);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A board shown only as an image never overwrites the saved game.
        if (showImage) {
            return;
        }

        saveState();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Stops the self-reposting timer so it no longer writes to the status view after the view
        // is gone.
        handler.removeCallbacks(tickTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null if onCreateView failed before creating the pool.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Reposts itself every second once posted; renderPuzzle removes any pending copy before
     * posting, so only one chain ticks.
     */
    private Runnable tickTask;
    /**
     * Created on the thread that constructs the fragment and uses that thread's looper.
     */
    final Handler handler = new Handler();
    long startTime;
    /**
     * Milliseconds banked from earlier sessions; startTime marks when the current session began.
     */
    long elapsedOffset;

    {
        tickTask = new Runnable() {
            @Override
            public void run() {
                updateElapsed(System.currentTimeMillis());
                handler.postDelayed(this, 1000);
            }
        };
    }

    long elapsedMillis(long currentTime)
    {
        // Example: offset 90000, start 1000000, now 1030000 gives 120000 ms, which formatTime
        // shows as 00:02:00.
        return elapsedOffset + currentTime - startTime;
    }

    /**
     * Frozen time of a finished puzzle; saveState and initPuzzle store it whenever the state is
     * not RUNNING.
     */
    long completedMillis;
    @Override
    public View onCreateView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_stop_puzzle, container, false);

        // Any setup failure is only logged, and the inflated view is still returned.
        try {

            final RelativeLayout imagesLayout = fragment.findViewById(R.id.glImages);

            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // The status text is a view in the activity layout, not the fragment's own layout.
            statusView = getActivity().findViewById(R.id.tvTitle);
            // The builder exists only from API 21; older devices use the deprecated constructor
            // with the music stream and the same limit of two streams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                soundPool = new SoundPool.Builder()
                        .setMaxStreams(2)
                        .build();
            } else {
                soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
            }
            // Loading is asynchronous, so a play request that comes before loading finishes may
            // stay silent.
            soundId = soundPool.load(getContext(), R.raw.tak, 1);


            showImage = getArguments().getBoolean("SHOW_IMAGE");


            // Sound, vibration and tile creation read these settings; setSettings can replace them
            // later.
            settings = BitmapUtils.loadSettings(getActivity());
            final android.content.Context appContext = getActivity().getApplicationContext();
            // wait for the layout to get the actual dimensions of the view
            RelativeLayout relativeLayout = fragment.findViewById(R.id.fragment);
            // The board is built only from this listener, because the view reports zero size
            // before layout.
            if (relativeLayout != null) {
                relativeLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // rebuild the board only when the size of the view has changed
                        if (view.getHeight() != (oldBottom - oldTop) || (view.getWidth()) != oldRight - oldLeft) {

                            // On the first layout the old bounds are all zero, so this always runs
                            // once. verifyRows follows so the status images match the rebuilt
                            // board.
                            initPuzzle(view, appContext, imagesLayout);
                            verifyRows(scriptContext, scriptScope);
                        }
                    }
                });
            }

        } catch (Exception ex) {
            Log.d("TAG", ex.getMessage());
        }


        return fragment;
    }

    /**
     * Calculates the grid settings based on the size of the view being shown.
     *
     * @param context     the parent context
     * @param columnCount the number of columns for the grid
     * @param rowCount    the number of rows for the grit
     * @param view        the view being displayed
     * @param mode        a flag indicated whether the game board should fill the screen
     * @return a constructed grid settings object
     */
    public GridSettings createBoardForView(android.content.Context context, int columnCount, int rowCount, View view, PuzzleConstants.DisplayMode mode)
    {
        // Must be called after layout; before that both sizes are 0 and createBoard yields
        // zero-size tiles.
        int width = view.getWidth();
        int height = view.getHeight();

        GridSettings grid = createBoard(columnCount, rowCount, width, height, mode);

        grid.viewWidth = width;
        grid.viewHeight = height;


        grid.displayMode = mode;
        return grid;
    }

    // returns the last two characters of the string
    String lastTwoChars(String x, int length) {
        // formatTime always prefixes "00", so the input has at least two characters; "007" gives
        // "07".
        return x.substring(x.length() - 2);
    }

    TextView statusView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context.enter binds a context to this thread and must be paired with the Context.exit in
        // onDetach.
        scriptContext = Context.enter();
        scriptScope = scriptContext.initStandardObjects();
        // Android cannot load the JVM bytecode Rhino would generate when optimizing, so scripts
        // must be interpreted.
        scriptContext.setOptimizationLevel(-1); // run scripts in interpreted mode
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the context entered in onAttach.
        Context.exit();
    }


    /**
     * Shows the solution: every tile goes back to the cell where it was generated. The board then
     * shows "Stopped !" with the timer no longer reposted. It acts only while the state is
     * RUNNING.
     */
    public void stopPuzzle(android.content.Context context, RelativeLayout targetLayout){

        GridSettings grid = puzzleData.grid;
        if( grid.state == PuzzleConstants.GameState.RUNNING) {
            grid.state = PuzzleConstants.GameState.STOPPED;
            statusView.setTextColor(getResources().getColor(R.color.gnt_red));

            // 1. Sort on Initial Index
            // 2. Re-render board with new list
            sortTilesByIndex(puzzleData.cells);

            // After sorting, list position i holds the tile whose initial index is i, so the array
            // index again equals the position.
            for (int i = 0; i < puzzleData.cells.size(); i++) {
                int index = puzzleData.cells.get(i).getInitialArrayIndex();
                puzzleData.cells.get(i).setArrayIndex(index);
            }
            // Passing false keeps the cells. Because the state is now STOPPED, renderPuzzle shows
            // the stopped text and does not start the timer.
            renderPuzzle(context, targetLayout, puzzleData, false);
            // The restored rows are the generated equations, so every status image should switch
            // to OK.
            verifyRows(scriptContext, scriptScope);
        }
    }

    public void renderPuzzle(android.content.Context context, RelativeLayout layout, SavedPuzzle saved, boolean isreload ){


        try {

            this.puzzleData = saved;

            //Controls the start of the puzzle
            if(saved.grid.state == PuzzleConstants.GameState.RUNNING) {
                // Removing first keeps repeated renders from stacking several one-second chains.
                handler.removeCallbacks(tickTask);
                handler.postDelayed(tickTask, 1000);
            } else
            if(saved.grid.state == PuzzleConstants.GameState.COMPLETED) {
                // Keeps the finished time so later saves store it instead of a live reading.
                showCompleted(saved.grid.elapsedTime);
                completedMillis = saved.grid.elapsedTime;
            } else
            if(saved.grid.state == PuzzleConstants.GameState.STOPPED) {
                showStopped();
            }
            // Every render starts a new session; the clock continues from elapsedOffset.
            startTime = System.currentTimeMillis();

            if(isreload) {
                // A regenerated puzzle always starts RUNNING from zero. The timer check above ran
                // before this assignment.
                this.puzzleData.grid.state = PuzzleConstants.GameState.RUNNING;
                elapsedOffset = 0;

                statusView.setTextColor(getResources().getColor(R.color.black));
            } else {
                elapsedOffset = saved.grid.elapsedTime;
            }

            GridSettings grid = saved.grid;
            if(isreload) {
                if(saved.cells != null)
                    saved.cells.clear();
                else
                    saved.cells = new ArrayList<TextImageElement>();

                for (int i = 0; i < grid.rowCount; i++) {
                    // Each row gets a fresh equation from generateEquation, one column string per
                    // cell.
                    String[] columns = generateEquation(scriptContext, scriptScope, grid.columnCount);
                    for (int c = 0; c < grid.columnCount; c++) {
                        TextImageElement child = new TextImageElement(context, settings, showImage);

                        child.setText(columns[c]);
                        // Cells are row-major; with 6 columns, row 1 column 2 is index 8.
                        int index = c + i * grid.columnCount;
                        child.setInitialArrayIndex(index);
                        child.setArrayIndex(index);

                        saved.cells.add(child);

                        // if image
                        if(c< grid.columnCount -1) {
                            child.setControlType(PuzzleElement.ControlType.TEXTVIEW);
                        } else {
                            child.setControlType(PuzzleElement.ControlType.IMAGEVIEW);
                            child.setImage(R.drawable.wrong);
                        }
                    }
                }
            }

            // A view already attached to this layout cannot be added again, so all views are
            // cleared before the tiles are re-added.
            layout.removeAllViews();
            int length = this.puzzleData.cells.size();
            if(isreload) {
                // For each position a random partner is picked, and the two are swapped only if
                // neither is "=" nor the status image. The result cells can therefore move too.
                Random rnd = new Random();
                for (int i = 0; i < length; i++) {

                        int pickedIndex = rnd.nextInt(length);
                        TextImageElement checkedItem = this.puzzleData.cells.get(pickedIndex);

                        // Stepping back one cell turns a pick of "=" into the last expression
                        // term, and a pick of the status image into the result cell.
                        if (checkedItem.getText().equalsIgnoreCase("=") ||
                                checkedItem.getControlType() == PuzzleElement.ControlType.IMAGEVIEW)
                            pickedIndex--;

                        TextImageElement item = this.puzzleData.cells.get(i);
                        TextImageElement targetItem = this.puzzleData.cells.get(pickedIndex);

                        if (item.getText().equalsIgnoreCase("=") ||
                                item.getControlType() == PuzzleElement.ControlType.IMAGEVIEW)
                            continue;

                        if (targetItem.getText().equalsIgnoreCase("=") ||
                                targetItem.getControlType() == PuzzleElement.ControlType.IMAGEVIEW)
                            continue;

                        Collections.swap(this.puzzleData.cells, i, pickedIndex);

                        // Keeps each tile's array index equal to its list position, which
                        // onRelease relies on.
                        this.puzzleData.cells.get(i).setArrayIndex(i);
                        this.puzzleData.cells.get(pickedIndex).setArrayIndex(pickedIndex);

                }
            }

            //Layout out the game in the puzzle fragment grid
            for (int i = 0; i < length; i++) {
                TextImageElement item = this.puzzleData.cells.get(i);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(grid.tileWidth, grid.tileHeight);
                int rownumber = i / grid.columnCount;
                int marginTop = rownumber * grid.tileHeight;
                int columnNumber = i % grid.columnCount;
                int marginLeft = columnNumber * grid.tileWidth;
                params.setMargins(marginLeft, marginTop, 0, 0);

                item.getView().setLayoutParams(params);
                // Routes press and release callbacks from the tile to onPress and onRelease.
                item.setITouchEvent(this);

                if (item.getText().equalsIgnoreCase("=")) {
                    item.setBackground(R.color.gnt_green_background);
                }
                layout.addView(item.getView());

            }

        } catch (IllegalArgumentException ioex) {
            Log.d("ContentValues", ioex.getMessage());
        } catch (Exception ex) {
            Log.d("ContentValues", ex.getMessage());
        }
    }

    public void initPuzzle(View view, android.content.Context context, RelativeLayout layout) {

        SavedPuzzle savedPuzzle = puzzleData;
        if (savedPuzzle == null) {
            // Only the first build reads the file; the name matches the one saveState writes.
            savedPuzzle = PuzzleXmlReader.load(this.getActivity(), "xmlfile.xml", settings);
        } else {
            // The in-memory clock runs ahead of the last save, so it is banked before rebuilding.
            savedPuzzle.grid.elapsedTime = (savedPuzzle.grid.state == PuzzleConstants.GameState.RUNNING
                    ? elapsedMillis(System.currentTimeMillis())
                    : completedMillis);
        }
        // Carried across the rebuild, since createBoardForView returns fresh settings without it.
        int existingcolumnCount = (savedPuzzle != null) ? savedPuzzle.grid.previousColumnCount : 0;

        GridSettings grid = null;
        boolean clearSavedGame = false;
        if (savedPuzzle == null) {
            savedPuzzle = new SavedPuzzle();
            // With nothing saved, a default-size grid is created and clearSavedGame forces new
            // equations.
            grid = createBoardForView(context, PuzzleConstants.SMALL_SIZE, PuzzleConstants.DEFAULT_ROWS, view, PuzzleConstants.DisplayMode.FILL_SCREEN);
            savedPuzzle.grid = grid;
            clearSavedGame = true;
        } else {
            // The grid is resized to the current view but keeps its dimensions; elapsed time and
            // state are copied back because the fresh settings lack them.
            int oldColumns = columnCount = savedPuzzle.grid.columnCount;
            long elapsedTime = savedPuzzle.grid.elapsedTime;
            PuzzleConstants.GameState state = savedPuzzle.grid.state;
            grid = createBoardForView(context, oldColumns, savedPuzzle.grid.rowCount, view, PuzzleConstants.DisplayMode.FILL_SCREEN);
            savedPuzzle.grid = grid;
            savedPuzzle.grid.elapsedTime = elapsedTime;
            savedPuzzle.grid.state = state;
        }

        savedPuzzle.grid.previousColumnCount = existingcolumnCount;

        // Regenerate the puzzle if the saved tile count doesn't match the grid
        int expectedTileCount = grid.columnCount * grid.rowCount;
        // Example: a 6x5 grid expects 30 tiles; any other saved count regenerates the whole
        // puzzle.
        if (!clearSavedGame && expectedTileCount != savedPuzzle.cells.size()) {
            clearSavedGame = true;
        }
        renderPuzzle(this.getActivity().getApplicationContext(), layout, savedPuzzle, clearSavedGame);
    }


    @Override
    public void onPress(PuzzleElement pressedElement) {
        RelativeLayout layout = this.getActivity().findViewById(R.id.glImages);

        // Raises the pressed tile to the top of the drawing order so it draws above its
        // neighbours.
        layout.bringChildToFront(pressedElement);
        layout.requestLayout();
    }
    @Override
    public void onRelease(PuzzleElement selectedEl, float x, float y) {
        // Boards shown only as an image accept no drops.
        if(showImage) return;
        RelativeLayout layout = getActivity().findViewById(R.id.glImages);

        int[] layoutLocation = new int[2];
        layout.getLocationOnScreen(layoutLocation);

        // x and y are screen coordinates. Example: layout at (0, 300), drop at (400, 700), 180 px
        // tiles gives left 400, top 400, so column 2 and row 2.
        int left = (int) (x - layoutLocation[0]);

        int top = (int) (y - layoutLocation[1]);

        // Integer division truncates toward zero, so a drop up to one tile left of or above the
        // board still maps to column or row 0.
        int columnIndex = left / puzzleData.grid.tileWidth;
        int rowIndex = top / puzzleData.grid.tileHeight;

        // With the translation cleared, only the margins decide where the tile shows, so an early
        // return leaves it in its old cell.
        selectedEl.setTranslationX(0);
        selectedEl.setTranslationY(0);

        if(columnIndex > puzzleData.grid.columnCount - 1 || rowIndex > puzzleData.grid.rowCount - 1 ||
                rowIndex < 0 || columnIndex < 0) return;

        // Snaps the dropped tile onto the target cell before the occupant is moved away.
        placeTile(selectedEl, puzzleData.grid.tileWidth, puzzleData.grid.tileHeight, columnIndex, rowIndex);



        int originalPosition = selectedEl.getArrayIndex();
        int newPosition = rowIndex * puzzleData.grid.columnCount + columnIndex;

        // Feedback errors are swallowed so they cannot stop the swap.
        try {
            if (settings.soundEnabled) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
            if (settings.vibrationEnabled) {
                vibrate(getContext());
            }
        } catch (Exception ex) {

        }

        //Bring the affected views to front
        layout.bringChildToFront(puzzleData.cells.get(newPosition));
        layout.bringChildToFront(puzzleData.cells.get(originalPosition));
        layout.requestLayout();

        // Swap the data
        TextImageElement existingItem = puzzleData.cells.get(newPosition);
        // Only a text cell that is not "=" can be swapped into. The occupant slides from the
        // target cell to the dropped tile's old cell, then both list entries and their array
        // indices are exchanged.
        if (existingItem.getControlType() != PuzzleElement.ControlType.IMAGEVIEW && !existingItem.getText().equalsIgnoreCase("=")) {


            // Dropping onto its own cell needs no animation, and the swap leaves the list
            // unchanged.
            if (originalPosition != newPosition)
                animateTileSwap(puzzleData.cells.get(newPosition), gridToPixel(puzzleData.grid.columnCount, newPosition),
                        gridToPixel(puzzleData.grid.columnCount, originalPosition));

            TextImageElement reselect = puzzleData.cells.get(originalPosition);
            puzzleData.cells.set(originalPosition, puzzleData.cells.get(newPosition));
            puzzleData.cells.get(originalPosition).setArrayIndex(originalPosition);
            puzzleData.cells.set(newPosition, reselect);
            puzzleData.cells.get(newPosition).setArrayIndex(newPosition);

        } else {
            // The target is fixed, so the dropped tile is sent back: every animation step lands on
            // its old cell.
            animateTileSwap(puzzleData.cells.get(originalPosition), gridToPixel(puzzleData.grid.columnCount, originalPosition),
                    gridToPixel(puzzleData.grid.columnCount, originalPosition));
        }

        // Posted so the row check runs after this touch event finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onAllPlaced();
            }
        });

    }


    /**
     * left and top are a column and row index, not pixels; each is multiplied by the tile size.
     */
    void placeTile(PuzzleElement newBackground, int w, int h, int left, int top) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);

        params.setMargins(left * puzzleData.grid.tileWidth , top * puzzleData.grid.tileHeight , 0, 0);
        newBackground.setLayoutParams(params);
    }

    /**
     * Reuses the tile's existing params, so the tile must already have RelativeLayout params, as
     * placeTile and renderPuzzle give it.
     */
    void moveTileTo(PuzzleElement tile, PointF point) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tile.getLayoutParams();
        layoutParams.setMargins((int) point.x, (int) point.y, 0, 0);
        tile.setLayoutParams(layoutParams);
    }

    /**
     * Moves the tile from newPoint to point in 11 steps at 100, 150, … 600 ms. The final step,
     * with fraction 12/12, lands exactly on point.
     */
    public void animateTileSwap(final PuzzleElement selectedEl, final PointF newPoint, final PointF point) {

        final RelativeLayout layout = this.getActivity().findViewById(R.id.glImages);

        // move the tile in steps along the line between the two points
        for (int i = 2; i <= 12; i++) {
            final PointF stepPoint = new PointF();
            float fraction = (float) i / 12;
            stepPoint.x = newPoint.x + (point.x - newPoint.x) * fraction;
            // y follows the straight line through both points. In the same column the slope is
            // undefined, so y is interpolated directly. Example: (0,0) to (360,180) at i = 6 gives
            // (180, 90).
            if (point.x != newPoint.x) {
                stepPoint.y = newPoint.y + (point.y - newPoint.y) / (point.x - newPoint.x) * (stepPoint.x - newPoint.x);
            } else {
                stepPoint.y = newPoint.y + fraction * (point.y - newPoint.y);
            }


            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTileTo(selectedEl, stepPoint);
                }
            }, 50 * i);

            // Feedback is scheduled at 600 ms, the same delay as the last step.
            if(i == 12) {
                Handler soundHandler = new Handler();
                soundHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (settings.soundEnabled) {
                                soundPool.play(soundId, 1, 1, 0, 0, 1);
                            }
                            if (settings.vibrationEnabled) {
                                vibrate(getContext());
                            }
                        } catch (Exception ex) {

                        }
                    }
                }, 50 * i);
            }
        }

    }

    public void setSettings(GameSettings settings) {
        // Replaces the settings read by the sound and vibration checks and by tiles created later.
        this.settings = settings;
    }


    public void sortTilesByIndex(List<TextImageElement> tiles) {
        // Sorts ascending by generated index; only the sign of the difference is returned.
        Collections.sort(tiles, new Comparator<TextImageElement>() {
            @Override
            public int compare(TextImageElement lhs, TextImageElement rhs) {
                int diff = lhs.getInitialArrayIndex() - rhs.getInitialArrayIndex();
                if (diff == 0) {
                    return 0;
                } else if (diff > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Checks each row to see if they are "correct" and updates the image resource on the fly.
     */
    public void verifyRows(Context context, ScriptableObject scriptScope) {

        // loop through each cell and compute the resulting value for the row if is equals, mark the "OK" button else
        // mark the "x" button.
        String row = "";
        for (int i = 0; i < puzzleData.cells.size(); i++) {
            // Builds the row by joining each cell's text in list order, so the row reads in its
            // current on-screen order.
            row = row + puzzleData.cells.get(i).getText();

            // True at each row's last cell, e.g. i = 5, 11, 17 with 6 columns; that cell receives
            // the image and an OK or WRONG tag.
            if ((i + 1) % puzzleData.grid.columnCount == 0) {
                if(isEquationCorrect(context, scriptScope, row)) {
                    puzzleData.cells.get(i).setImage(R.drawable.ok);
                    puzzleData.cells.get(i).setTag("OK");
                } else  {
                    puzzleData.cells.get(i).setImage(R.drawable.wrong);
                    puzzleData.cells.get(i).setTag("WRONG");
                }
                row = "";
            }
        }
    }


    public boolean isEquationCorrect(Context context, ScriptableObject scriptScope, String equation) {

        // Split the equation at the = sign, evaluate both sides and compare the results
        try {

            // Only the first "=" splits the row; a row without one is never correct.
            int index = equation.indexOf('=');

            if (index < 0) return false;
            String leftSide = equation.substring(0, index);
            String rightSide = equation.substring(index + 1, equation.length());

            // Both sides are run as JavaScript. A script error or a non-numeric result, which
            // fails the Double cast, ends in the catch and returns false.
            Object result1 = context.evaluateString(scriptScope, leftSide, "script", 1, null);
            Double converted = (Double) Context.jsToJava(result1, Object.class);

            Object result2 = context.evaluateString(scriptScope, rightSide, "script", 1, null);
            Double converted2 = (Double) Context.jsToJava(result2, Object.class);

            // Example: a row reading 2*3=6 evaluates to 6.0 on each side, so the difference is
            // under 1e-12 and the row is correct.
            if (Math.abs(converted - converted2) < 1E-12)
                return true;

        } catch (Throwable ex) {
        }

        return false;
    }

    public String[] generateEquation(Context context, ScriptableObject scriptScope, int columncount) {

        String[] operations = {"+", "-"};

        // The options are reloaded on every call, that is once per row.
        NewPuzzleSettings settings = NewPuzzleSettings.load(this.getActivity());
        if (settings.useMultOperation) {

            operations = appendOperator(operations, "*");
        }

        if (settings.useDivOperation) {

            operations = appendOperator(operations, "/");
        }

        String selected = "";
        String[] columns = new String[columncount];

        int counter = columncount - 3; // the last three columns hold the = sign, the result and the status image

        Random rnd = new Random();



        // Even slots hold operands 0–9 and odd slots hold operators. Example: 6 columns give
        // counter 3, filling slots 0–2 with digit, operator, digit.
        for (int i = 0; i < counter; i++) {
            if (i % 2 == 0) {
                if (i > 1 && columns[i - 1].equalsIgnoreCase("/")) {

                    // After a "/", the operand is a divisor of the operand before it, so the
                    // quotient is whole: 8/ gives 8/4, 7/ gives 7/1, 0/ gives 0/x with x from 1 to
                    // 9.
                    String quotient = String.valueOf(largestDivisor(Integer.valueOf(columns[i - 2])));

                    selected = selected + quotient;
                    columns[i] = quotient;
                } else {
                    int nextItem = rnd.nextInt(10);

                    selected = selected + String.valueOf(nextItem);
                    columns[i] = String.valueOf(nextItem);
                }
            } else {
                int ind = rnd.nextInt(operations.length);
                String nextItem = operations[ind];
                selected = selected + nextItem;
                columns[i] = nextItem;
            }
        }

        // intValue truncates, but the whole quotients above keep the value exact.
        int result = ((Double) Context.jsToJava(context.evaluateString(scriptScope, selected, "script", 1, null), Object.class)).intValue();

        // replace minus signs with plus signs until the result is no longer negative
        int attempts = 0;
        // Each pass turns the leftmost "-" into "+" and evaluates again, e.g. 3-8 = -5 becomes 3+8
        // = 11. After 10 passes the result is kept even if it is still negative.
        while (result < 0 && ++attempts <= 10) {
            for (int j = 0; j < counter; j++) {
                if (columns[j].equalsIgnoreCase("-")) {
                    columns[j] = "+";
                    break;
                }
            }
            String formula = "";
            for (int j = 0; j < counter; j++) {
                formula = formula + columns[j];
            }
            result = ((Double) Context.jsToJava(context.evaluateString(scriptScope, formula, "script", 1, null), Object.class)).intValue();
        }

        // The result goes in the second-to-last slot and "=" right after the expression; the last
        // slot, for the status image, is left unset.
        columns[columncount - 2] = String.valueOf(result);
        columns[counter] = "=";
        return columns;
    }

    String[] appendOperator(String[] operations, String op){
        // Builds a new array one slot longer, leaving the input array unchanged.
        String[] operatorsArr = new String[operations.length + 1];

        for (int i = 0; i < operations.length; i++) {
            operatorsArr[i] = operations[i];
        }
        operatorsArr[operations.length] = op;
        return operatorsArr;

    }

    public void onAllPlaced() {

        // Rows are checked again first, so the tags read by isAllCorrect reflect the latest swap.
        verifyRows(scriptContext, scriptScope);

        if (isAllCorrect()) {
            // compute the total time
            GridSettings grid = puzzleData.grid;
            // Completion happens only from RUNNING, so drops after finishing or stopping never
            // reopen the congratulation screen.
            if( grid.state == PuzzleConstants.GameState.RUNNING) {
                grid.state = PuzzleConstants.GameState.COMPLETED;
                long millis = elapsedMillis(System.currentTimeMillis());

                completedMillis = millis;

                showCompleted(millis);

                RelativeLayout screen = this.getActivity().findViewById(R.id.glImages);
                if (screen != null) {
                    screen.invalidate();
                }

                // The half-second delay lets the completion text show before the next activity
                // starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), CongratActivity.class);
                        intent.putExtra("SOUND", settings.soundEnabled);
                        startActivity(intent);
                    }
                }, 500);
            }
        }
    }

    public PointF gridToPixel(int columncount, int position) {
        PointF pos = new PointF(0, 0);
        GridPosition grid = toGridPosition(columncount, position);

        // Example: 6 columns, position 8, 180 px tiles gives (360, 180), the same margins
        // renderPuzzle sets for that cell.
        pos.set(grid.column * puzzleData.grid.tileWidth, grid.row * puzzleData.grid.tileHeight);
        return pos;
    }

    /**
     * Returns the largest divisor below number, e.g. 12 gives 6 and a prime gives 1. For 0 it
     * returns a random 1–9, so "0/x" never divides by 0. Negative input returns 1.
     */
    int largestDivisor(int number) {


        Random rnd = new Random();
        if (number == 0)
            return rnd.nextInt(9) + 1;
        if (number == 1) {
            return 1;
        }
        // Counting down from number - 1, the first divisor found is the largest; callers pass
        // single digits or small quotients.
        for (int i = number - 1; i >= 1; i--) {
            if (number % i == 0) {
                return i;
            }

        }

        return 1;
    }

    public GridPosition toGridPosition(int columncount, int pos) {
        // Inverse of the row-major index c + row * columns; a column count of 0 throws
        // ArithmeticException.
        int row = pos / (columncount);
        int column = pos % (columncount);
        return new GridPosition(row, column);
    }

    void showCompleted(long millis){
        String formatTimespan = formatTime(millis);
        statusView.setText("Completed ! Time: " + formatTimespan);
        statusView.setTextColor(getResources().getColor(R.color.gnt_green_background));
    }

    public boolean isAllCorrect() {
        // Must follow verifyRows: a status cell with no tag yet would make toString throw.
        for (int i = 0; i < puzzleData.cells.size(); i++) {

            if ((i + 1) % puzzleData.grid.columnCount == 0) {
                String tag = puzzleData.cells.get(i).getTag().toString();
                if (!tag.equalsIgnoreCase("OK"))
                    return false;

            }
        }
        return true;
    }
    void updateElapsed(long currentTime){

        // Stopped and completed boards keep their status text unchanged.
        if( puzzleData.grid.state == PuzzleConstants.GameState.RUNNING) {
            String formatTimespan = formatTime(elapsedMillis(currentTime));
            statusView.setText("Elapsed Time : " + formatTimespan);
        }
    }

    String formatTime(long elapsedMillis){
        // Example: 3725000 ms gives 1 h, 2 min, 5 s, shown as "01:02:05"; hours wrap after 24.
        String h = String.valueOf(elapsedMillis / 3600000 % 24);
        String m = String.valueOf(elapsedMillis / 60000 % 60);
        String s = String.valueOf(elapsedMillis / 1000 % 60);
        return lastTwoChars("00" + h, 2) + ":" +
                lastTwoChars("00" + m, 2) + ":" + lastTwoChars("00" + s, 2);
    }

    public void saveState() {
        try {
            if (!saveSuppressed && puzzleData != null)  {
                // A running clock is banked from the live reading; any other state stores the
                // frozen completedMillis.
                puzzleData.grid.elapsedTime = ( puzzleData.grid.state == PuzzleConstants.GameState.RUNNING
                        ? elapsedMillis(System.currentTimeMillis())
                        : completedMillis);

                // Writes to the file initPuzzle loads; write errors are only printed.
                PuzzleXmlWriter.writeGrid(this.getActivity(), "xmlfile.xml", puzzleData.cells, puzzleData.grid) ;
            }
        } catch(XmlPullParserException exp){
            exp.printStackTrace();

        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    void showStopped(){
        statusView.setText("Stopped !");
        statusView.setTextColor(getResources().getColor(R.color.gnt_red));
    }

    public GameSettings getSettings() {
       return this.settings;
    }
}
