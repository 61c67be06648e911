/*
 * Holds the four new-puzzle choices and copies them to and from the private SharedPreferences file
 * NEWPUZZLEDATA. load falls back to level 0, PuzzleConstants.DEFAULT_ROWS and both operators off
 * for each missing key, so a first run gets defaults; save writes all four keys in one edit.
 */
package com.bravelor.newpuzzle;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravelor.PuzzleConstants;

public class NewPuzzleSettings {

	public int level = 0;
	/**
	 * These initializers are overwritten by the only constructor, so they take effect only through
	 * the defaults repeated in load.
	 */
	public int rows = PuzzleConstants.DEFAULT_ROWS;
	public boolean useMultOperation = false;
	public boolean useDivOperation = false;
	
	public NewPuzzleSettings(int level, int rows, boolean useMultOperation, boolean useDivOperation) {
		this.level = level;
        this.rows = rows;
        this.useMultOperation = useMultOperation;
        this.useDivOperation = useDivOperation;
	}
	
	public static NewPuzzleSettings load(Context context) {
		SharedPreferences sp = context.getSharedPreferences("NEWPUZZLEDATA", Context.MODE_PRIVATE);
		NewPuzzleSettings settings = new NewPuzzleSettings(sp.getInt("LEVEL", 0), sp.getInt("ROWS", PuzzleConstants.DEFAULT_ROWS), sp.getBoolean("USE_MULT_OPERATION", false), sp.getBoolean("USE_DIV_OPERATION", false));

		return settings;
	}

	public static void save(NewPuzzleSettings settings, Context context) {
		SharedPreferences sp = context.getSharedPreferences("NEWPUZZLEDATA", Context.MODE_PRIVATE);
		// The keys here must match those in load exactly; commit writes before returning, and its
		// boolean result is not checked.
		sp.edit().putInt("LEVEL", settings.level).putInt("ROWS", settings.rows)
                 .putBoolean("USE_MULT_OPERATION", settings.useMultOperation)
                 .putBoolean("USE_DIV_OPERATION", settings.useDivOperation).commit();
	}

}
