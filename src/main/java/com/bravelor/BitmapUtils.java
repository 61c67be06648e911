package com.bravelor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravelor.settings.GameSettings;

/**
 * Settings storage and bitmap helpers shared by the screens.
 */
public class BitmapUtils {

    public static int DEFAULT_ORIENTATION = 0;
    public static int ALTERNATE_ORIENTATION = 1;

    /**
     * Game options live in the private "GAMESETTINGS" preferences file; missing keys keep the
     * GameSettings defaults.
     */
    public static GameSettings loadSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences("GAMESETTINGS", Context.MODE_PRIVATE);
        GameSettings settings = new GameSettings();
        settings.boardStyle = sp.getInt("BOARD_STYLE", settings.boardStyle);
        settings.secondsAfterStart = sp.getInt("SECONDS_AFTER_START", settings.secondsAfterStart);
        settings.soundEnabled = sp.getBoolean("SOUND", settings.soundEnabled);
        settings.vibrationEnabled = sp.getBoolean("VIBRATION", settings.vibrationEnabled);
        settings.transformImages = sp.getBoolean("TRANSFORM_IMAGES", settings.transformImages);
        return settings;
    }

    public static void saveSettings(GameSettings settings, Context context) {
        SharedPreferences sp = context.getSharedPreferences("GAMESETTINGS", Context.MODE_PRIVATE);
        sp.edit().putInt("BOARD_STYLE", settings.boardStyle)
                .putInt("SECONDS_AFTER_START", settings.secondsAfterStart)
                .putBoolean("SOUND", settings.soundEnabled)
                .putBoolean("VIBRATION", settings.vibrationEnabled)
                .putBoolean("TRANSFORM_IMAGES", settings.transformImages).commit();
    }

    /**
     * Recycles bitmaps that image views show through setImageBitmap, looking into view groups.
     * Backgrounds, where the board's resource images go, are shared and never touched.
     */
    public static void recycle(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycle(group.getChildAt(i));
            }
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                imageView.setImageBitmap(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Returns a mirrored copy; the source bitmap is left as it was.
     */
    public static Bitmap transformBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Full screen with no title; must run before setContentView.
     */
    public static void prepareActivity(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
