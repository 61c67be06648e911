/*
 * Lets the user pick a difficulty level, a row count and whether multiplication and division are
 * used, then saves those choices and returns them to the caller. onCreate fills the two spinners
 * with fixed labels, starts the ads SDK, loads a banner and restores the last saved choices
 * through NewPuzzleSettings.load. createPuzzle, reached from the Create button or the continue
 * menu item, reads the widgets back, stores them with NewPuzzleSettings.save and finishes with
 * RESULT_OK. Spinner positions map straight to stored values: the level is the position itself and
 * the row count is the position plus one.
 */
package com.bravelor.newpuzzle;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.bravelor.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.i;

import java.util.ArrayList;
import java.util.List;

public class NewPuzzleActivity extends AppCompatActivity {

	Spinner levelSpinner;
	Spinner rowsSpinner;
	CheckBox useMultCheckBox;
	CheckBox useDivCheckBox;

	/**
	 * Label order defines the stored level: position 0 ("Simple") saves level 0 and position 2
	 * ("Complex") saves level 2.
	 */
	List<String> levelLabels = new ArrayList<String>();
	/**
	 * Position i reads as i+1 rows, so the six labels cover 1 to 6 rows.
	 */
	List<String> rowLabels = new ArrayList<String>();

	AdView adView;

	/**
	 * Reads the widgets, which onCreate must already have looked up, and persists them so the next
	 * visit starts from the same choices. Only the level and row count go back in the result
	 * Intent, under LEVEL and ROWS; the operator flags reach only the saved settings.
	 */
	void createPuzzle() {
		int level = levelSpinner.getSelectedItemPosition();
		// Position 2 ("3 rows") becomes rows = 3; onCreate subtracts one again when restoring.
		int rows = rowsSpinner.getSelectedItemPosition() + 1;

		NewPuzzleSettings settings = new NewPuzzleSettings(level, rows, useMultCheckBox.isChecked(), useDivCheckBox.isChecked());

		NewPuzzleSettings.save(settings, getApplicationContext());

		Intent result = new Intent();
		result.putExtra("LEVEL", level);
		result.putExtra("ROWS", rows);
		// setResult has to come before finish for the caller to receive RESULT_OK with these
		// extras.
		setResult(Activity.RESULT_OK, result);

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpuzzle);

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		// The theme must supply an action bar, since the result of getSupportActionBar is used
		// without a null check.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("New Puzzle");
		actionBar.setIcon(R.drawable.create_new_puzzle);

		levelSpinner = findViewById(R.id.spLevel);
		levelLabels.add("Simple");
		levelLabels.add("Medium");
		levelLabels.add("Complex");

		ArrayAdapter<String> levelDataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, levelLabels);
		levelDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		levelSpinner.setAdapter(levelDataAdapter);

		rowsSpinner = findViewById(R.id.spRows);
		rowLabels.add("1 row");
		rowLabels.add("2 rows");
		rowLabels.add("3 rows");
		rowLabels.add("4 rows");
		rowLabels.add("5 rows");
		rowLabels.add("6 rows");

		ArrayAdapter<String> rowsDataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, rowLabels);
		rowsDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rowsSpinner.setAdapter(rowsDataAdapter);

		final Button btnCreate = findViewById(R.id.btnCreatePuzzle);
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createPuzzle();
			}
		});

		// Initialize the Mobile Ads SDK.
		try {
			// Any exception from SDK startup, the view lookup or loading falls into the empty
			// handler below, so the form still works without a banner.
			i.a(this);

			// Look up the AdView as a resource and load a request.
			adView = findViewById(R.id.adView);
			d_2 adRequest = new d_2.a().a();
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

		final RelativeLayout rootLayout = findViewById(R.id.rl_Parent);
		if (rootLayout != null) {
			if (rootLayout.getViewTreeObserver() != null) {
				rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older
						// versions have only the deprecated removeGlobalOnLayoutListener, which
						// the annotation above covers.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});

			}
		}

		useMultCheckBox = findViewById(R.id.chkUseMult);
		useDivCheckBox = findViewById(R.id.chkUseDiv);

		// load settings
		NewPuzzleSettings settings = NewPuzzleSettings.load(getApplicationContext());

		// Rows is stored as a count, so a saved 4 selects position 3 ("4 rows").
		levelSpinner.setSelection(settings.level);
		rowsSpinner.setSelection(settings.rows - 1);
		useMultCheckBox.setChecked(settings.useMultOperation);
		useDivCheckBox.setChecked(settings.useDivOperation);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.new_puzzle, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The Up arrow closes without saving or setting a result, so the caller gets the default
		// cancelled result.
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.action_continue) {
			createPuzzle();
		}
		return true;
	}

}
