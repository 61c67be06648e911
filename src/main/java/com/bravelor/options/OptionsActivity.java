/*
 * Edits three game settings: seconds after start, vibration and sound. onCreate reads the current
 * GameSettings through BitmapUtils.loadSettings and fills one text field and two checkboxes from
 * it. The save menu item loads the settings again, overwrites only these three fields, writes them
 * back with BitmapUtils.saveSettings and finishes with RESULT_OK, so any other stored GameSettings
 * fields keep their values. The Up arrow leaves without saving.
 */
package com.bravelor.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bravelor.BitmapUtils;
import com.bravelor.R;
import com.bravelor.settings.GameSettings;

import java.util.ArrayList;
import java.util.List;

public class OptionsActivity extends AppCompatActivity {

    List<String> boardLabels = new ArrayList<String>();
    List<String> threadLabels = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Options");
        actionBar.setIcon(R.drawable.show_options);

        GameSettings gameSettings = BitmapUtils.loadSettings(OptionsActivity.this);
        EditText etSecondsAfterStart = findViewById(R.id.etSecondsAfterStart);
        etSecondsAfterStart.setText(String.valueOf(gameSettings.secondsAfterStart));
        CheckBox chkVibration = findViewById(R.id.chkVibration);
        chkVibration.setChecked(gameSettings.vibrationEnabled);
        CheckBox chkSound = findViewById(R.id.chkSound);
        chkSound.setChecked(gameSettings.soundEnabled);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options, menu);
        return true;
    }

    /**
     * Returns 0 for text that is not a whole number, such as an empty field, "2.5" or a value past
     * the int range; "15" gives 15 and "-3" is kept as -3.
     */
    private int parseSeconds(String sSeconds) {
        int result = 0;
        try {
            result = Integer.valueOf(sSeconds);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                CheckBox chkVibration = findViewById(R.id.chkVibration);
                EditText etSecondsAfterStart = findViewById(R.id.etSecondsAfterStart);
                CheckBox chkSound = findViewById(R.id.chkSound);

                // Loading fresh rather than reusing the onCreate copy means only the three edited
                // fields change in what is saved.
                GameSettings gameSettings = BitmapUtils.loadSettings(getApplicationContext());
                gameSettings.vibrationEnabled = chkVibration.isChecked();
                gameSettings.secondsAfterStart = parseSeconds(etSecondsAfterStart.getText().toString());
                gameSettings.soundEnabled = chkSound.isChecked();
                BitmapUtils.saveSettings(gameSettings, getApplicationContext());

                Intent result = new Intent();
                // The Intent carries no extras; the caller learns only that settings were saved.
                setResult(Activity.RESULT_OK, result);
                finish();
                break;
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        // Returns true for every item, including ids neither case handles.
        return true;
    }
}
