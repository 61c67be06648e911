/*
 * Holds the geometry of one confetti star and draws it. The owner places it with a start radius,
 * centre, colour and start time, then calls draw and grow each frame. draw builds a seven-pointed
 * path that alternates between the radius and half of it, and adds a second, smaller, reversed
 * outline because ratio is below 1.
 */
package com.bravelor.congrat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class Star {
    int baseRadius = 0;
    int centerX;
    int centerY;
    int color = 0;
    Paint paint = new Paint();
    Path path = new Path();
    int radius = 0;
    float ratio = 0.5f;
    float rotation = 10.0f;
    int sides = 7;
    long startTime = 0;

    public Star(int radius, int centerX, int centerY, int color, long startTime) {
        this.baseRadius = radius;
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        this.color = color;
        this.startTime = startTime;
    }

    /**
     * Increments the text size from 1 until the measured width of str reaches width. The result is
     * the smallest whole size at least that wide, and never below 1.
     */
    public int measureTextSize(String str, float width) {
        Paint textPaint = new Paint();
        int size = 0;
        do {
            size++;
            textPaint.setTextSize(size);
        } while (textPaint.measureText(str) < width);
        return size;
    }

    /**
     * radius is reset from baseRadius here because draw shrinks radius while it builds the inner
     * outline.
     */
    public void grow(int amount) {
        this.baseRadius += amount;
        this.radius = this.baseRadius;
    }

    public void draw(Canvas canvas) {
        this.paint.setColor(this.color);
        this.paint.setAntiAlias(true);
        int pointRadius = this.radius;
        int halfRadius = pointRadius / 2;
        if (this.sides >= 3) {
            // With 7 sides the path has 14 vertices spaced 2π/14 apart.
            float angleStep = (float) (2 * Math.PI) / (this.sides * 2);
            this.path.reset();
            canvas.save();
            int innerRadius = halfRadius;
            canvas.translate(this.centerX, this.centerY);
            // Two passes run while ratio is below 1. After the first pass radius shrinks by ratio
            // (10 becomes 5 at 0.5) and the angle step flips sign, so the second outline is
            // smaller and traced the other way.
            for (int pass = 0; pass < (this.ratio < 1.0f ? 2 : 1); pass++) {
                this.path.moveTo((float) pointRadius, 0.0f);
                for (int point = 1; point < this.sides * 2; point++) {
                    // alternate between the outer and the inner radius
                    pointRadius = pointRadius == this.radius ? innerRadius : this.radius;
                    double distance = pointRadius;
                    double angle = point * angleStep;
                    this.path.lineTo((float) (Math.cos(angle) * distance), (float) (distance * Math.sin(angle)));
                }
                this.path.close();
                this.radius = (int) (this.radius - this.radius * this.ratio);
                innerRadius = this.radius / 2;
                angleStep = -angleStep;
            }
            float textX = this.centerX;
            float textWidth = halfRadius;
            float textY = this.centerY;
            String str = "Congratulations!";
            int measureTextSize = measureTextSize(str, textWidth);
            Paint textPaint = new Paint();
            textPaint.setColor(this.color);
            textPaint.setTextSize(measureTextSize);
            // The text is drawn after the translate but before the rotate, so it stays level,
            // shifted left of the centre by half its target width; only the path is turned by
            // rotation degrees.
            canvas.drawText(str, (textX - (textWidth / 2.0f)) - this.centerX, textY - this.centerY, textPaint);
            canvas.rotate(this.rotation);
            canvas.drawPath(this.path, this.paint);
            canvas.restore();
        }
    }
}
