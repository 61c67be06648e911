/*
 * Shows a short congratulation screen. A ConfettiView is added behind three hidden text views, and
 * a looping sound starts after the first layout pass if the "SOUND" extra allows it. A delayed
 * task stops the sound and finishes the activity after three seconds. The MediaPlayer is shared by
 * that task, startAnimation and onDestroy, and whichever releases it first sets the field to null
 * so the others skip it.
 */
package com.bravelor.congrat;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelor.BitmapUtils;
import com.bravelor.R;

import java.util.ArrayList;
import java.util.List;

public class CongratActivity extends Activity {
    MediaPlayer mediaPlayer = null;
    List<TextView> textViews = new ArrayList<>();

    boolean soundEnabled = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // A missing extra defaults to sound on.
        soundEnabled = getIntent().getBooleanExtra("SOUND", true);
        BitmapUtils.prepareActivity(this);
        setContentView(R.layout.activity_congrat);
        mediaPlayer = MediaPlayer.create(this, R.raw.congrat);
        mediaPlayer.setLooping(true);
        final RelativeLayout relativeLayout = findViewById(R.id.rl_parent);
        // The confetti view is added after the layout's own children, so it would draw above them;
        // the bringToFront calls below put the three text views back on top.
        relativeLayout.addView(new ConfettiView(getApplicationContext()));
        TextView textView = findViewById(R.id.tv1);
        TextView textView2 = findViewById(R.id.tv2);
        TextView textView3 = findViewById(R.id.tv3);
        textView.setVisibility(View.INVISIBLE);
        textView2.setVisibility(View.INVISIBLE);
        textView3.setVisibility(View.INVISIBLE);
        textViews.add(textView);
        textViews.add(textView2);
        textViews.add(textView3);
        textView.bringToFront();
        textView2.bringToFront();
        textView3.bringToFront();
        if (!(relativeLayout == null || relativeLayout.getViewTreeObserver() == null)) {
            // The listener fires on the first global layout, starts the sound, then removes itself
            // so later layout passes do not restart it. Before API 16 the removal has to use the
            // older method name.
            relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    CongratActivity.this.startAnimation(relativeLayout);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
        // After 3000 ms the player is stopped, released and nulled before finishing, so onDestroy
        // does not stop it a second time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    CongratActivity.this.mediaPlayer = null;
                }
                CongratActivity.this.finish();
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts the looping player only when sound is enabled, and relies on onCreate having created
     * the player before the first layout.
     */
    public void startAnimation(View view) {
        if (soundEnabled) {
            mediaPlayer.start();
        }
    }
}
