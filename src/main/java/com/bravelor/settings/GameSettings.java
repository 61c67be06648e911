package com.bravelor.settings;

/**
 * Player options, kept by BitmapUtils.loadSettings and saveSettings.
 */
public class GameSettings {
    public int boardStyle;
    public int secondsAfterStart;
    public boolean soundEnabled = true;
    public boolean vibrationEnabled = true;
    public boolean transformImages;
}
