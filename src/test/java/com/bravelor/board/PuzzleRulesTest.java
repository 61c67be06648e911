/*
 * Checks the board's puzzle rules through the PuzzleFragment of an AnimatedPuzzleActivity that
 * Robolectric builds afresh before each test. The tests cover equation generation and checking,
 * row verification, time formatting, divisor choice and loading a saved XML game. Every equation
 * check hands over the fragment's own scriptContext and scriptScope, so all checks share the
 * fragment's evaluator state.
 */
package com.bravelor.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravelor.AnimatedPuzzleActivity;
import com.bravelor.GridSettings;
import com.bravelor.element.PuzzleElement.ControlType;
import com.bravelor.element.TextImageElement;
import com.bravelor.newpuzzle.NewPuzzleSettings;
import com.bravelor.settings.GameSettings;
import com.bravelor.settings.SavedPuzzle;
import com.bravelor.storage.PuzzleXmlReader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the board rests on, through the fragment of a launched game.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

    AnimatedPuzzleActivity activity;
    PuzzleFragment fragment;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AnimatedPuzzleActivity.class).setup().get();
        // The fragment is looked up by the tag "tag_stop_puzzle", so if nothing is registered
        // under that tag it is null and each test fails with a NullPointerException on its first
        // fragment call.
        fragment = (PuzzleFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_stop_puzzle");
    }

    boolean correct(String equation) {
        return fragment.isEquationCorrect(fragment.scriptContext, fragment.scriptScope, equation);
    }

    @Test
    public void generatedEquationsAreTrueWithWholeNonNegativeResultsAndDivisorsThatDivide() {
        // Fixed new-puzzle settings are saved before generating, so the loop does not depend on
        // settings left from an earlier run.
        NewPuzzleSettings.save(new NewPuzzleSettings(0, 3, true, true), activity);
        for (int i = 0; i < 600; i++) {
            // The width cycles through 6, 8 and 10: i=0 gives 6, i=1 gives 8, i=2 gives 10.
            int columns = 6 + 2 * (i % 3);
            String[] row = fragment.generateEquation(fragment.scriptContext, fragment.scriptScope, columns);
            // The last cell is left out of the equation. For 6 columns a row such as 1,+,2,=,3,x
            // puts "=" at index 3 and the result at index 4, and indexes 0 to 4 join to "1+2=3".
            assertEquals("=", row[columns - 3]);
            assertTrue(Integer.parseInt(row[columns - 2]) >= 0);
            String equation = "";
            for (int c = 0; c < columns - 1; c++) {
                // The c > 1 guard keeps c - 2 in range. Each division must leave no remainder; for
                // example, 8 / 4 passes because 8 % 4 is 0.
                if (c > 1 && row[c - 1].equals("/")) {
                    assertEquals(0, Integer.parseInt(row[c - 2]) % Integer.parseInt(row[c]));
                }
                equation += row[c];
            }
            // The joined equation is the failure message, so a bad generated row is printed.
            assertTrue(equation, correct(equation));
        }
    }

    @Test
    public void equationIsSplitAtTheFirstEqualsSignAndFailuresAreFalse() {
        assertTrue(correct("3+4=7"));
        // This holds only if multiplication binds tighter: 9-6 is 3, whereas evaluating left to
        // right would give 21.
        assertTrue(correct("9-2*3=3"));
        assertTrue(correct("8/4=2"));
        assertFalse(correct("3+4=8"));
        // A missing "=", a dangling operator, a second "=" and a division by zero must all give
        // false rather than throwing.
        assertFalse(correct("3+4"));
        assertFalse(correct("3+=7"));
        assertFalse(correct("1=1=1"));
        assertFalse(correct("0/0=0"));
    }

    TextImageElement cell(String text, ControlType type) {
        TextImageElement cell = new TextImageElement(activity, new GameSettings(), false);
        cell.setText(text);
        cell.setControlType(type);
        return cell;
    }

    @Test
    public void rowsAreVerifiedOneByOneAndTheBoardIsCompleteOnlyWhenAllAreRight() {
        SavedPuzzle puzzle = new SavedPuzzle();
        puzzle.grid = new GridSettings();
        puzzle.grid.columnCount = 6;
        puzzle.cells = new ArrayList<>();
        for (String text : new String[] {"1", "+", "2", "=", "3", "", "2", "+", "2", "=", "5", ""}) {
            // Empty strings become IMAGEVIEW cells in the sixth column of each row, where the
            // result tag is expected.
            puzzle.cells.add(cell(text, text.isEmpty() ? ControlType.IMAGEVIEW : ControlType.TEXTVIEW));
        }
        fragment.puzzleData = puzzle;
        // Row one, 1+2=3, is true and row two, 2+2=5, is false, so cell 5 should be tagged "OK"
        // and cell 11 "WRONG".
        fragment.verifyRows(fragment.scriptContext, fragment.scriptScope);
        assertEquals("OK", puzzle.cells.get(5).getTag());
        assertEquals("WRONG", puzzle.cells.get(11).getTag());
        assertFalse(fragment.isAllCorrect());

        // Cell 10 changes to 4, so the second row reads 2+2=4. Rows are verified again before
        // isAllCorrect is read.
        puzzle.cells.get(10).setText("4");
        fragment.verifyRows(fragment.scriptContext, fragment.scriptScope);
        assertTrue(fragment.isAllCorrect());
    }

    @Test
    public void timeIsShownAsHoursMinutesSecondsWithHoursWrappingAtADay() {
        // 999 ms is under a second, so it shows as zero. 3725000 ms is 3725 s, which is 1 h 2 min
        // 5 s. 25 hours shows as 01 because hours wrap every 24.
        assertEquals("00:00:00", fragment.formatTime(999));
        assertEquals("01:02:05", fragment.formatTime(3725000));
        assertEquals("01:00:00", fragment.formatTime(25 * 3600000L));
    }

    @Test
    public void largestDivisorIsTheLargestProperDivisorAndNeverZero() {
        // 12 gives 12/2 = 6 and 9 gives 3. The prime 7 and the number 1 both give 1.
        assertEquals(6, fragment.largestDivisor(12));
        assertEquals(3, fragment.largestDivisor(9));
        assertEquals(1, fragment.largestDivisor(7));
        assertEquals(1, fragment.largestDivisor(1));
        // For 0 the test pins no single value, so it asks 50 times and each answer must lie
        // between 1 and 9.
        for (int i = 0; i < 50; i++) {
            int divisor = fragment.largestDivisor(0);
            assertTrue(divisor >= 1 && divisor <= 9);
        }
    }

    SavedPuzzle load(String xml) throws IOException {
        Context context = activity.getApplicationContext();
        // Each call overwrites test.xml in the app's files directory, and PuzzleXmlReader then
        // reads it back by that name.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "test.xml"))) {
            writer.write(xml);
        }
        return PuzzleXmlReader.load(context, "test.xml", new GameSettings());
    }

    @Test
    public void saveFileWithNoFileACellBeforeTheGridOrABadGridNumberGivesNoSavedGame() throws IOException {
        assertNull(PuzzleXmlReader.load(activity, "missing.xml", new GameSettings()));
        // rowsCount is left as %s so one template yields both the valid "1" and the non-numeric
        // "x".
        String grid = "<Grid columnsCount=\"6\" rowsCount=\"%s\" columnWidth=\"50\" rowHeight=\"50\" "
                + "lastColumnWidth=\"0\" lastRowHeight=\"0\" bitmapWidth=\"0\" bitmapHeight=\"0\" outWidth=\"0\" "
                + "outHeight=\"0\" orientation=\"0\" mode=\"0\">\n<Cell text=\"1\" controlType=\"TEXTVIEW\" />\n</Grid>";
        assertEquals(1, load("<Root>\n" + String.format(grid, "1") + "\n</Root>").cells.size());
        // A Cell that comes before any Grid makes the whole load return null.
        assertNull(load("<Root>\n<Cell text=\"1\" />\n" + String.format(grid, "1") + "\n</Root>"));
        assertNull(load("<Root>\n" + String.format(grid, "x") + "\n</Root>"));
    }
}
