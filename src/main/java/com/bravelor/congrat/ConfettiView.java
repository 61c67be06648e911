/*
 * Draws an animated field of growing coloured stars over its parent. On the first onDraw it fills
 * a palette and places five Star objects at random points inside the measured size. Each later
 * frame draws and enlarges every star whose start time has passed, and respawns any star that has
 * grown past half the view. It then calls invalidate and sleeps 100 ms, so frames repeat at most
 * about ten times a second.
 */
package com.bravelor.congrat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class ConfettiView extends View {
    /**
     * width and height are copied from the measured size in createStars and bound both the spawn
     * positions and the respawn test in onDraw.
     */
    int height = 0;
    /**
     * Cleared after the first onDraw so stars are created once, after layout has given the view a
     * size.
     */
    boolean needsSetup = true;
    int starRadius = 10;
    ArrayList<Integer> colors = new ArrayList<>();
    ArrayList<Star> stars = new ArrayList<>();
    int width = 0;

    public ConfettiView(Context context) {
        super(context);
    }

    /**
     * Fills the palette and adds five stars, each with a start time up to 399 ms ahead so they
     * appear staggered. nextInt throws unless the measured width and height are positive, so this
     * must run after layout, as it does from onDraw.
     */
    void createStars() {
        this.colors.add(Integer.valueOf(Color.rgb(255, 15, 35)));
        this.colors.add(Integer.valueOf(Color.rgb(255, 107, 28)));
        this.colors.add(Integer.valueOf(Color.rgb(255, 179, 28)));
        this.colors.add(Integer.valueOf(Color.rgb(255, 232, 30)));
        this.colors.add(Integer.valueOf(Color.rgb(196, 255, 35)));
        this.colors.add(Integer.valueOf(Color.rgb(105, 255, 35)));
        this.colors.add(Integer.valueOf(Color.rgb(40, 255, 58)));
        this.colors.add(Integer.valueOf(Color.rgb(43, 255, 166)));
        this.colors.add(Integer.valueOf(Color.rgb(12, 255, 250)));
        this.colors.add(Integer.valueOf(Color.rgb(25, 163, 255)));
        this.colors.add(Integer.valueOf(Color.rgb(28, 84, 255)));
        this.colors.add(Integer.valueOf(Color.rgb(38, 22, 255)));
        this.colors.add(Integer.valueOf(Color.rgb(133, 20, 255)));
        this.colors.add(Integer.valueOf(Color.rgb(209, 25, 255)));
        this.colors.add(Integer.valueOf(Color.rgb(255, 22, 189)));
        this.colors.add(Integer.valueOf(Color.rgb(195, 255, 181)));
        this.colors.add(Integer.valueOf(Color.rgb(255, 178, 23)));
        this.colors.add(Integer.valueOf(Color.rgb(255, 40, 33)));
        this.colors.add(Integer.valueOf(Color.rgb(255, 118, 94)));
        this.colors.add(Integer.valueOf(Color.rgb(255, 214, 53)));

        Random random = new Random();
        int size = this.colors.size();
        for (int i = 0; i < 5; i++) {
            this.width = getMeasuredWidth();
            this.height = getMeasuredHeight();
            Star star = new Star(this.starRadius, random.nextInt(this.width), random.nextInt(this.height), this.colors.get(random.nextInt(size)), System.currentTimeMillis() + random.nextInt(400));
            this.stars.add(star);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.needsSetup) {
            createStars();
            this.needsSetup = false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        for (Star star : this.stars) {
            Random random = new Random();
            // A star is reset to the starting radius at a new random spot once its radius exceeds
            // half the width or half the height; on a view 1080 pixels wide that means beyond 540,
            // using integer division.
            if (star.radius > this.width / 2 || star.radius > this.height / 2) {
                star.centerX = random.nextInt(this.width);
                star.centerY = random.nextInt(this.height);
                star.baseRadius = this.starRadius;
                star.radius = this.starRadius;
            } else {
                // Stars whose start time lies in the future are neither drawn nor grown. Growth is
                // 10 to 34 per frame, and grow also undoes the shrinking that Star.draw applies to
                // radius.
                if (star.startTime < currentTimeMillis) {
                    star.draw(canvas);
                    star.grow(random.nextInt(25) + 10);
                }
            }
        }
        super.onDraw(canvas);
        // invalidate schedules the next frame, so the animation keeps looping by itself; the sleep
        // paces it on the drawing thread.
        invalidate();
        try {
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }

    }
}
