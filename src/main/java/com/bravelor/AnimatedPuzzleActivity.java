/*
 * Hosts the arithmetic puzzle screen. onCreate loads settings, shows a banner ad when a network is
 * present, attaches a PuzzleFragment and sets up the action bar. Menu items start the new-puzzle
 * and options screens for a result. onActivityResult then either builds and renders a fresh board
 * from the chosen level, rows and mode, or installs reloaded settings and re-renders the saved
 * puzzle when the board style changed. initPuzzleFragment must set the fragment field before any
 * result or menu action uses it.
 */
package com.bravelor;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bravelor.board.PuzzleFragment;
import com.bravelor.newpuzzle.NewPuzzleActivity;
import com.bravelor.options.OptionsActivity;
import com.bravelor.settings.GameSettings;
import com.bravelor.settings.SavedPuzzle;
import com.bravelor.storage.PuzzleXmlReader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;

/**
 * Display animated puzzle activity.
 */

public class AnimatedPuzzleActivity extends AppCompatActivity {

    /**
     * Fragment tag used both to add the PuzzleFragment and to look it up again, so a recreated
     * activity reuses the fragment the manager restored.
     */
    static String STOP_PUZZLE_TAG = "tag_stop_puzzle";

    PuzzleFragment puzzleFragment;

    GameSettings settings;
    /**
     * Request codes that let onActivityResult tell a new-puzzle result from an options result;
     * both new-puzzle menu items use the first.
     */
    static int REQUEST_NEW_PUZZLE = 100;
    static int REQUEST_OPTIONS = 101;
    AdView adView;

    Context context;
    public AnimatedPuzzleActivity()
    {
    }

    /**
     * Returns true whenever the ConnectivityManager returns any active network info, without
     * looking at that network's connection state.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null;
    }
    /**
     * Asks before leaving: Yes finishes the activity, while No only closes the dialog and keeps
     * the puzzle.
     */
    private void showExitDialog()
    {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage("Do you want to exit ?");
        build.setPositiveButton("Yes", new DialogInterface.
                OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                AnimatedPuzzleActivity.this.finish();
            }
        });
        build.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {}
        });
        build.setTitle("Math Puzzle");

        build.show();
    }
    /**
     * Looks the fragment up by tag first and creates and adds a new one only when none is
     * attached, so copies are not stacked in the same container.
     */
    void initPuzzleFragment()
    {
        this.puzzleFragment = ((PuzzleFragment)getSupportFragmentManager().findFragmentByTag(STOP_PUZZLE_TAG));
        if (this.puzzleFragment == null)
        {
            this.puzzleFragment = PuzzleFragment.newInstance(false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, this.puzzleFragment, STOP_PUZZLE_TAG);
            transaction.commit();
        }
    }

    /**
     * Handles results from the new-puzzle and options screens; an OK result with any other request
     * code does nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, and data is only read after this check.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_NEW_PUZZLE)
        {
            puzzleFragment.onDestroyView();
            // A missing LEVEL extra reads as 0, which selects the small fill-screen board.
            int level = data.getIntExtra("LEVEL", 0);
            // The level picks the board size. 0 gives SMALL_SIZE (6), 1 gives MEDIUM_SIZE (8) and
            // 2 gives LARGE_SIZE (10), each with FILL_SCREEN. Any other value, say 5, is used as
            // the size itself and the mode stays SQUARE.
            PuzzleConstants.DisplayMode displayMode = PuzzleConstants.DisplayMode.SQUARE;
            // Falls back to DEFAULT_ROWS (3) when the extra is absent.
            int rows = data.getIntExtra("ROWS", PuzzleConstants.DEFAULT_ROWS);
            if (level == 0)
            {
                displayMode = PuzzleConstants.DisplayMode.FILL_SCREEN;
                level = PuzzleConstants.SMALL_SIZE;
            }
            else if (level == 1)
            {
                level = PuzzleConstants.MEDIUM_SIZE;
                displayMode = PuzzleConstants.DisplayMode.FILL_SCREEN;
            }
            else if (level == 2)
            {
                level = PuzzleConstants.LARGE_SIZE;
                displayMode = PuzzleConstants.DisplayMode.FILL_SCREEN;
            }

            // Defaults to 0 and is set on the grid only after createBoardForView has built it.
            int puzzleMode = data.getIntExtra("MODE", 0);
            // The old board views are removed before the new grid is rendered into the same
            // layout; this path passes true to renderPuzzle, while the options path passes false.
            RelativeLayout boardLayout = findViewById(R.id.glImages);
            boardLayout.removeAllViews();
            RelativeLayout fragment = findViewById(R.id.fragment);
            SavedPuzzle savedPuzzle = new SavedPuzzle();
            savedPuzzle.grid = puzzleFragment.createBoardForView(AnimatedPuzzleActivity.this, level, rows, fragment, displayMode);
            savedPuzzle.grid.mode = puzzleMode;
            this.puzzleFragment.renderPuzzle(this, boardLayout,savedPuzzle, true);
        }
        else if (requestCode == REQUEST_OPTIONS)
        {
            // The new settings are installed on the fragment before the comparison, so they take
            // effect even when the board is not redrawn.
            GameSettings newSettings = BitmapUtils.loadSettings(this);
            GameSettings oldSettings = this.puzzleFragment.getSettings();
            this.puzzleFragment.setSettings(newSettings);
            // Only a change of board style redraws, reloading the puzzle from xmlfile.xml with the
            // new settings.
            if (oldSettings.boardStyle != newSettings.boardStyle)
            {
                SavedPuzzle savedPuzzle = PuzzleXmlReader.load(AnimatedPuzzleActivity.this,"xmlfile.xml", newSettings);

                RelativeLayout layout = findViewById(R.id.glImages);
                // Each child is passed to BitmapUtils.recycle before removeAllViews detaches it.
                for (int i = 0; i < layout.getChildCount(); i++)
                    BitmapUtils.recycle(layout.getChildAt(i));
                layout.removeAllViews();
                this.puzzleFragment.renderPuzzle(getApplicationContext(), layout,
                        savedPuzzle, false);
            }
        }
    }


    /**
     * Back never closes the screen directly; it always opens the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    /**
     * Everything after super.onCreate sits in one try, so any failure, including a null action
     * bar, is logged and the activity stays open in whatever state it reached.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            context = getApplicationContext();
            this.settings = BitmapUtils.loadSettings(this);
            setContentView(R.layout.activity_stop_puzzle);


            // Ad setup has its own try with an empty catch, so an ad failure does not stop the
            // fragment and the action bar from being set up.
            try {
                adView = findViewById(R.id.adView);

                d_2 adRequest = new d_2.a().a();
                // The ad is loaded and shown only when a network is reported; otherwise the view
                // is set to GONE, so it takes no layout space.
                if (isNetworkAvailable(context)) {
                    adView.loadAd(adRequest);
                    adView.setVisibility(View.VISIBLE);
                }
                else
                {
                    adView.setVisibility(View.GONE);

                }
            }catch(Exception er)
            {

            }
            // Runs after setContentView, so R.id.container exists for the fragment transaction.
            initPuzzleFragment();


            ActionBar actionBar;
            actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Arithmetic Puzzle");
            actionBar.setIcon(R.drawable.ic_launcher);
        }catch (Exception er)
        {
            Log.d(ContentValues.TAG, er.getMessage());
        }

    }

    public boolean onCreateOptionsMenu(Menu menu)  {
        getMenuInflater().inflate(R.menu.stop_puzzle, menu);

        return true;
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Handled items fall through to return true; ids not matched here go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.create_new_puzzle_main)
        {

            // This item confirms before starting NewPuzzleActivity, while create_new_puzzle starts
            // it at once; both use REQUEST_NEW_PUZZLE, so their results take the same branch.
            AlertDialog.Builder build = new AlertDialog.Builder(AnimatedPuzzleActivity.this);
            build.setTitle("");
            build.setMessage("Create new puzzle ?");
            build.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(AnimatedPuzzleActivity.this, NewPuzzleActivity.class);
                    startActivityForResult(intent, REQUEST_NEW_PUZZLE);
                    dialog.dismiss();
                }
            });
            build.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            AlertDialog dialog = build.create();
             dialog.show();
        }
        else if (id == R.id.create_new_puzzle)
        {
            Intent intent = new Intent(this, NewPuzzleActivity.class);
            startActivityForResult(intent,REQUEST_NEW_PUZZLE);
        }
       else if (id == R.id.action_options)
        {
            // Returns under REQUEST_OPTIONS, which triggers the settings comparison in
            // onActivityResult.
            Intent intent = new Intent(this, OptionsActivity.class);
            startActivityForResult(intent, REQUEST_OPTIONS);
        }
        else if (id == R.id.action_show_image)
        {
            try {
                // Confirms using the stop_game_question string. Yes asks the fragment to stop the
                // puzzle on the board layout, and No does nothing.
                AlertDialog.Builder build = new AlertDialog.Builder(AnimatedPuzzleActivity.this);

                String message = getResources().getString(R.string.stop_game_question);
                build.setMessage(message);
                build.setPositiveButton("Yes", new DialogInterface.OnClickListener()  {
                    public void onClick(DialogInterface dialog, int which) {
                        RelativeLayout layout = findViewById(R.id.glImages);

                        puzzleFragment.stopPuzzle(getApplicationContext(), layout );
                    }
                });
                build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                build.setTitle("Arithmetic Puzzle");
                build.show();
            } catch (Exception e) {
                // The item still counts as handled when the dialog cannot be shown.
            }
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
