/*
 * Starts the app from the launcher entry in the manifest, as a device would, and checks the first
 * board's shape. rows and text turn the board's child views into rows of cells and lines of text;
 * PlayGameTest reuses both to compare boards before and after a move.
 */
package com.bravelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravelor.element.TextImageElement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's start: launches what the manifest names as launcher, lets it lay out and tick, and
 * prints the action bar title, the status line and the board as a player sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGameTest {

    @Test
    public void startsWithAFreshBoard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves which activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and becoming visible.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds on the main looper let posted layout and clock ticks run before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println(activity.getSupportActionBar().getTitle());
        System.out.println(((TextView) activity.findViewById(R.id.tvTitle)).getText());
        List<List<TextImageElement>> rows = rows(activity);
        for (List<TextImageElement> row : rows) {
            System.out.println(text(row));
        }

        // The default board has 3 rows of 6 cells, with "=" in the fourth cell of each row.
        assertEquals(3, rows.size());
        for (List<TextImageElement> row : rows) {
            assertEquals(6, row.size());
            assertEquals("=", row.get(3).getText());
        }
    }

    /**
     * The board's cells row by row, as placed on screen.
     */
    public static List<List<TextImageElement>> rows(Activity activity) {
        // Children are in the order they were added, not screen order, hence the sort below.
        RelativeLayout board = activity.findViewById(R.id.glImages);
        List<List<TextImageElement>> rows = new ArrayList<>();
        List<TextImageElement> cells = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            cells.add((TextImageElement) board.getChildAt(i));
        }
        // Sorts by top, then by left; subtracting view coordinates cannot overflow.
        cells.sort((a, b) -> a.getTop() != b.getTop() ? a.getTop() - b.getTop() : a.getLeft() - b.getLeft());
        for (TextImageElement cell : cells) {
            // A new row starts when a cell's top differs from the first cell of the last row; tops
            // 0, 0, 50 give two rows, so cells in one row must share an exact top.
            if (rows.isEmpty() || rows.get(rows.size() - 1).get(0).getTop() != cell.getTop()) {
                rows.add(new ArrayList<>());
            }
            rows.get(rows.size() - 1).add(cell);
        }
        return rows;
    }

    /**
     * A row as text, e.g. "3 + 4 = 7 [wrong]".
     */
    public static String text(List<TextImageElement> row) {
        StringBuilder line = new StringBuilder();
        for (TextImageElement cell : row) {
            // A space before every cell but the first.
            line.append(line.length() > 0 ? " " : "");
            // Image cells print their tag lowercased in brackets, so tag "WRONG" gives "[wrong]";
            // String.valueOf turns a null tag into "[null]".
            line.append(cell.getControlType() == TextImageElement.ControlType.IMAGEVIEW
                    ? "[" + String.valueOf(cell.getTag()).toLowerCase() + "]" : cell.getText());
        }
        return line.toString();
    }
}
