/*
 * Plays the game the way a player does: touch drags move tiles, menu items and dialog buttons
 * drive the activity, and screens it starts are built from their intents and their results handed
 * back. Helpers read the fragment's puzzleData for positions and state, and the board as text
 * through LaunchGameTest, so a test can compare the board before and after an action. Settings and
 * saved games persist between launches within a test, which the tests use to check that choices
 * and progress survive a restart.
 */
package com.bravelor.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravelor.AnimatedPuzzleActivity;
import com.bravelor.BitmapUtils;
import com.bravelor.LaunchGameTest;
import com.bravelor.PuzzleConstants.GameState;
import com.bravelor.R;
import com.bravelor.congrat.CongratActivity;
import com.bravelor.congrat.ConfettiView;
import com.bravelor.element.TextImageElement;
import com.bravelor.newpuzzle.NewPuzzleActivity;
import com.bravelor.newpuzzle.NewPuzzleSettings;
import com.bravelor.options.OptionsActivity;
import com.bravelor.settings.GameSettings;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The game's jobs, played from the launched AnimatedPuzzleActivity through touches, menu items,
 * dialogs and the screens it opens; the test hands started screens' results back, as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

    /**
     * launch replaces these, so after a relaunch they point at the new activity and fragment.
     */
    ActivityController<AnimatedPuzzleActivity> controller;
    AnimatedPuzzleActivity activity;
    PuzzleFragment fragment;
    /**
     * Set by the create listener; it holds the most recently created player across every
     * CongratActivity in a test.
     */
    MediaPlayer createdPlayer;

    @Before
    public void mediaInfo() {
        // Every data source reports 500 ms duration and no preparation delay, so players can be
        // prepared in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> createdPlayer = player);
    }

    /**
     * After two seconds of idling, the board fragment is found by the tag the activity gives it.
     */
    void launch() {
        controller = Robolectric.buildActivity(AnimatedPuzzleActivity.class).setup();
        activity = controller.get();
        idle(2);
        fragment = (PuzzleFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_stop_puzzle");
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The list index is the cell's board position; swaps reorder it, so callers read it again
     * after each move.
     */
    List<TextImageElement> cells() {
        return fragment.puzzleData.cells;
    }

    String status() {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
    }

    int statusColor() {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getCurrentTextColor();
    }

    int color(int id) {
        return activity.getResources().getColor(id);
    }

    static float[] centre(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen coordinates, since drag dispatches through the window.
        return new float[] {location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    /**
     * Touch down on the tile, move in two steps and lift at (x, y) on screen, through the window.
     */
    void drag(View tile, float x, float y) {
        // Dispatching through the decor view sends the events down the same path a real touch
        // takes to the tile.
        float[] from = centre(tile);
        View window = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // A move halfway, then one to the target, each 10 ms apart, so the tile follows the finger
        // before the lift.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (from[0] + x) / 2, (from[1] + y) / 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y, 0));
        // One second lets the drop's posted work and any animation finish before assertions.
        idle(1);
    }

    void drag(View tile, View target) {
        float[] to = centre(target);
        drag(tile, to[0], to[1]);
    }

    /**
     * Drags tiles back to where they were generated until the game is complete.
     */
    void solve() {
        // For each position p in turn, the cell generated there is dragged onto whatever sits at
        // p, which swaps it into place. Example: if the cell generated for 0 sits at 4, dragging
        // it onto cell 0 puts it back. The loop stops once the state leaves RUNNING.
        for (int p = 0; p < cells().size() && fragment.puzzleData.grid.state == GameState.RUNNING; p++) {
            for (int q = 0; q < cells().size(); q++) {
                // q != p skips a cell already in its generated place; dragging it onto itself is
                // not a move.
                if (q != p && cells().get(q).getInitialArrayIndex() == p) {
                    drag(cells().get(q), cells().get(p));
                }
            }
        }
    }

    void assertStatusImagesShown() {
        int columns = fragment.puzzleData.grid.columnCount;
        // Visits the last cell of each row: with 6 columns, indexes 5, 11, 17.
        for (int i = columns - 1; i < cells().size(); i += columns) {
            TextImageElement status = cells().get(i);
            // Tag "OK" must show the ok drawable; any other tag shows wrong.
            int image = "OK".equals(status.getTag()) ? R.drawable.ok : R.drawable.wrong;
            assertEquals(image, shadowOf(status.findViewById(R.id.ivImage).getBackground()).getCreatedFromResId());
        }
    }

    /**
     * Position 1 on a 6 column board means left margin tileWidth, top margin 0.
     */
    void assertInPlace(TextImageElement cell, int position) {
        int columns = fragment.puzzleData.grid.columnCount;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
        assertSame(cell, cells().get(position));
        assertEquals(position % columns * fragment.puzzleData.grid.tileWidth, params.leftMargin);
        assertEquals(position / columns * fragment.puzzleData.grid.tileHeight, params.topMargin);
        // Zero translation means the drag offset was reset after the drop.
        assertEquals(0f, cell.getTranslationX(), 0f);
    }

    Vibrator vibrator() {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button of the dialog on screen; the dialog hands the click on through the looper.
     */
    void answer(int button) {
        // The click reaches the dialog's listener through the looper, so it only takes effect
        // after the idle.
        latestDialog().getButton(button).performClick();
        idle(1);
    }

    String board() {
        StringBuilder text = new StringBuilder();
        for (List<TextImageElement> row : LaunchGameTest.rows(activity)) {
            text.append(LaunchGameTest.text(row)).append('\n');
        }
        return text.toString();
    }

    <T extends Activity> T openStarted(Class<T> type) {
        // Peek leaves the intent in place, so handBack can still take it with
        // getNextStartedActivity.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    void handBack(Activity screen) {
        // Delivers the screen's result code and data to the activity as the answer to its started
        // intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Two seconds let the activity rebuild the board after the result.
        idle(2);
    }

    @Test
    public void draggedTileSwapsWithMovableCellAndGoesBackFromFixedOnesAndOffTheBoard() {
        launch();
        TextImageElement first = cells().get(0);
        TextImageElement second = cells().get(1);

        // Two movable cells swap; the swap plays the tak sound and vibrates.
        drag(first, second);
        assertInPlace(first, 1);
        assertInPlace(second, 0);
        assertStatusImagesShown();
        assertTrue(shadowOf(fragment.soundPool).wasResourcePlayed(R.raw.tak));
        assertNotNull(shadowOf(vibrator()).getPattern());

        // Index 3 is "=" and index 5 is the row's status cell; dropping on either leaves the tile
        // where it was.
        drag(first, cells().get(3));
        assertInPlace(first, 1);
        drag(first, cells().get(5));
        assertInPlace(first, 1);
        float[] below = centre(cells().get(cells().size() - 1));
        // Two tile heights below the last cell is off the board, so the tile goes back.
        drag(first, below[0], below[1] + 2 * fragment.puzzleData.grid.tileHeight);
        assertInPlace(first, 1);
        assertStatusImagesShown();
    }

    @Test
    public void puttingTheLastRowRightCompletesTheGameAndItStaysCompleted() {
        launch();
        solve();
        // A completed game shows its time as hh:mm:ss in green.
        assertTrue(status(), status().matches("Completed ! Time: \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(color(R.color.gnt_green_background), statusColor());
        Intent congrat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CongratActivity.class.getName(), congrat.getComponent().getClassName());
        // Sound is on by default, so the congratulations screen is asked to play it.
        assertTrue(congrat.getBooleanExtra("SOUND", false));

        String completed = status();
        controller.pause().stop().destroy();
        launch();
        // A relaunch shows the same completed status.
        assertEquals(completed, status());
    }

    @Test
    public void showSolutionAfterYesRestoresGeneratedOrderAndNoKeepsTheGame() {
        launch();
        drag(cells().get(0), cells().get(1));
        String board = board();

        shadowOf(activity).clickMenuItem(R.id.action_show_image);
        // No keeps the game running and the board as it was.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(GameState.RUNNING, fragment.puzzleData.grid.state);
        assertEquals(board, board());

        shadowOf(activity).clickMenuItem(R.id.action_show_image);
        answer(DialogInterface.BUTTON_POSITIVE);
        // After yes every cell is back at its generated index and every row's status is OK.
        for (int i = 0; i < cells().size(); i++) {
            assertEquals(i, cells().get(i).getInitialArrayIndex());
        }
        for (List<TextImageElement> row : LaunchGameTest.rows(activity)) {
            assertEquals("OK", row.get(row.size() - 1).getTag());
        }
        assertEquals("Stopped !", status());
        assertEquals(color(R.color.gnt_red), statusColor());
    }

    @Test
    public void newPuzzleScreenStoresChoicesAndTheBoardFollowsThem() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.create_new_puzzle);
        NewPuzzleActivity screen = openStarted(NewPuzzleActivity.class);
        // Defaults: the first level and the third row choice, which matches the 3 row board.
        assertEquals(0, ((Spinner) screen.findViewById(R.id.spLevel)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spRows)).getSelectedItemPosition());
        ((Spinner) screen.findViewById(R.id.spLevel)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spRows)).setSelection(4);
        ((CheckBox) screen.findViewById(R.id.chkUseMult)).setChecked(true);
        screen.findViewById(R.id.btnCreatePuzzle).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        NewPuzzleSettings stored = NewPuzzleSettings.load(activity);
        assertEquals(1, stored.level);
        // Row choice 4 is stored as 5 rows.
        assertEquals(5, stored.rows);
        assertTrue(stored.useMultOperation);
        assertFalse(stored.useDivOperation);
        handBack(screen);

        List<List<TextImageElement>> rows = LaunchGameTest.rows(activity);
        assertEquals(5, rows.size());
        // Level 1 gives 8 cells a row, where the default level 0 gives 6 and level 2 gives 10.
        assertEquals(8, rows.get(0).size());
        assertGeneratedRowsTrue("+-*");
    }

    void assertGeneratedRowsTrue(String operators) {
        int columns = fragment.puzzleData.grid.columnCount;
        // Rebuilds each row in generated order from each cell's initial index.
        String[] generated = new String[cells().size()];
        for (TextImageElement cell : cells()) {
            generated[cell.getInitialArrayIndex()] = cell.getText();
        }
        for (int row = 0; row < generated.length / columns; row++) {
            String equation = "";
            for (int c = 0; c < columns; c++) {
                String text = generated[row * columns + c];
                // Operators sit in odd columns before the last three, which hold "=", the result
                // and the status; with 8 columns these are columns 1 and 3.
                if (c % 2 == 1 && c < columns - 3) {
                    assertTrue(text, operators.contains(text));
                }
                equation += text;
            }
            // The joined texts of each row must evaluate as a correct equation with the fragment's
            // script context.
            assertTrue(equation, fragment.isEquationCorrect(fragment.scriptContext, fragment.scriptScope, equation));
        }
    }

    @Test
    public void newPuzzleAfterConfirmationByMenuActionAndUpReturnsNothing() {
        launch();
        String board = board();
        // This menu item asks before starting anything; no starts nothing.
        shadowOf(activity).clickMenuItem(R.id.create_new_puzzle_main);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.create_new_puzzle_main);
        answer(DialogInterface.BUTTON_POSITIVE);
        NewPuzzleActivity up = openStarted(NewPuzzleActivity.class);
        // Up finishes the screen without a result, and the board stays as it was.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        handBack(up);
        assertEquals(board, board());

        // This item opens the screen without asking; action_continue then creates the puzzle as
        // the button does.
        shadowOf(activity).clickMenuItem(R.id.create_new_puzzle);
        NewPuzzleActivity screen = openStarted(NewPuzzleActivity.class);
        ((Spinner) screen.findViewById(R.id.spLevel)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.spRows)).setSelection(0);
        ((CheckBox) screen.findViewById(R.id.chkUseDiv)).setChecked(true);
        shadowOf(screen).clickMenuItem(R.id.action_continue);
        handBack(screen);
        List<List<TextImageElement>> rows = LaunchGameTest.rows(activity);
        // Row choice 0 gives one row, level 2 gives 10 cells, and division puts "/" among the
        // operators.
        assertEquals(1, rows.size());
        assertEquals(10, rows.get(0).size());
        assertGeneratedRowsTrue("+-/");
    }

    @Test
    public void optionsAreStoredOnSaveAndTheNextDropFollowsThem() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_options);
        OptionsActivity up = openStarted(OptionsActivity.class);
        ((CheckBox) up.findViewById(R.id.chkSound)).setChecked(false);
        shadowOf(up).clickMenuItem(android.R.id.home);
        handBack(up);
        // Leaving through Up stores nothing, so sound is still on.
        assertTrue(BitmapUtils.loadSettings(activity).soundEnabled);

        shadowOf(activity).clickMenuItem(R.id.action_options);
        OptionsActivity screen = openStarted(OptionsActivity.class);
        assertTrue(((CheckBox) screen.findViewById(R.id.chkSound)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.chkVibration)).isChecked());
        // Defaults: sound and vibration on, seconds after start 0.
        assertEquals("0", ((EditText) screen.findViewById(R.id.etSecondsAfterStart)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.chkSound)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.chkVibration)).setChecked(false);
        ((EditText) screen.findViewById(R.id.etSecondsAfterStart)).setText("12");
        shadowOf(screen).clickMenuItem(R.id.action_save);
        handBack(screen);
        GameSettings stored = BitmapUtils.loadSettings(activity);
        assertFalse(stored.soundEnabled);
        assertFalse(stored.vibrationEnabled);
        assertEquals(12, stored.secondsAfterStart);

        drag(cells().get(0), cells().get(1));
        // With sound and vibration off, a swap neither plays the sound nor vibrates.
        assertFalse(shadowOf(fragment.soundPool).wasResourcePlayed(R.raw.tak));
        assertNull(shadowOf(vibrator()).getPattern());

        shadowOf(activity).clickMenuItem(R.id.action_options);
        OptionsActivity empty = openStarted(OptionsActivity.class);
        ((EditText) empty.findViewById(R.id.etSecondsAfterStart)).setText("");
        shadowOf(empty).clickMenuItem(R.id.action_save);
        // Read without handBack, since the value is stored at save time; an empty field is saved
        // as 0.
        assertEquals(0, BitmapUtils.loadSettings(activity).secondsAfterStart);
    }

    @Test
    public void leavingSavesTheGameAndTheNextStartResumesIt() {
        launch();
        drag(cells().get(0), cells().get(1));
        // Moving the start back one hour, 3600000 ms, makes the restored clock read 01:00.
        fragment.startTime -= 3600000;
        String board = board();
        TextView oldStatus = activity.findViewById(R.id.tvTitle);
        controller.pause().stop().destroy();
        // Leaving writes the game to xmlfile.xml in the app's files directory.
        assertTrue(new File(activity.getFilesDir(), "xmlfile.xml").exists());
        String shown = oldStatus.getText().toString();
        idle(3);
        // The old status view must not change after the activity is destroyed, so the clock stops
        // with the board.
        assertEquals("no tick after the board is gone", shown, oldStatus.getText().toString());

        launch();
        assertEquals(board, board());
        // The restored game keeps its elapsed time and goes on from it.
        assertTrue(status(), status().startsWith("Elapsed Time : 01:00:"));

        shadowOf(activity).clickMenuItem(R.id.action_show_image);
        answer(DialogInterface.BUTTON_POSITIVE);
        board = board();
        controller.pause().stop().destroy();
        launch();
        assertEquals(board, board());
        // A stopped game is restored as stopped.
        assertEquals("Stopped !", status());
    }

    @Test
    public void congratulationsLoopTheSoundWhenAskedAndCloseAfterThreeSeconds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CongratActivity.class).putExtra("SOUND", true);
        CongratActivity screen = Robolectric.buildActivity(CongratActivity.class, intent).setup().get();
        idle(1);
        RelativeLayout parent = screen.findViewById(R.id.rl_parent);
        // The confetti view is the layout's first child.
        assertTrue(parent.getChildAt(0) instanceof ConfettiView);
        assertTrue(createdPlayer.isPlaying());
        assertTrue(createdPlayer.isLooping());
        // Three more seconds close the screen and release the player.
        idle(3);
        assertTrue(screen.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(createdPlayer).getState());

        ActivityController<CongratActivity> leftEarly = Robolectric.buildActivity(CongratActivity.class, intent).setup();
        idle(1);
        leftEarly.pause().stop().destroy();
        // Leaving before the timer also releases the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(createdPlayer).getState());

        intent.putExtra("SOUND", false);
        Robolectric.buildActivity(CongratActivity.class, intent).setup();
        idle(1);
        // createdPlayer holds the latest player made, so this holds whether or not the silent
        // screen creates one.
        assertFalse(createdPlayer.isPlaying());
    }

    @Test
    public void backAsksBeforeExitAndUpExitsAtOnce() {
        launch();
        // Back needs both down and up; the question comes after the up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = latestDialog();
        assertEquals("Do you want to exit ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        launch();
        // Up finishes at once without asking.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adViewShowsOnlyWithANetwork() {
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The network state is read at start, so only the relaunch shows the ad view gone.
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
