/*
 * Base view for a draggable puzzle piece. Its touch listener moves the piece with the finger and
 * reports the press and any drag release to a TouchListener. A release within 5 pixels of the
 * press counts as a tap, which returns the piece to its laid-out position. isTouchBlocked decides
 * whether touches are ignored; subclasses extend it, and the no-op setters and constant getters
 * are defaults for them to override.
 */
package com.bravelor.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bravelor.listener.ElementMarker;
import com.bravelor.listener.TouchListener;
import com.bravelor.settings.GameSettings;

public class PuzzleElement extends LinearLayout {

    public enum ControlType {

        IMAGEVIEW,
        TEXTVIEW
    }

    /**
     * Starts as IMAGEVIEW, which blocks dragging until a subclass switches it to TEXTVIEW.
     */
    ControlType controlType;
    long touchDownTime;

    int arrayIndex = -1;

    /**
     * Fixed at construction. A locked element ignores every touch, and in TextImageElement it
     * never gets a transformed image.
     */
    boolean locked;
    TouchListener touchListener;
    GameSettings settings;

    public PuzzleElement(Context context, GameSettings settings, boolean locked) {
        super(context);
        controlType = ControlType.IMAGEVIEW;
        touchListener = null;
        this.settings = settings;
        this.locked = locked; // when true the element does not move

        setOnTouchListener(new OnTouchListener() {
            PointF offset = new PointF();
            PointF startPosition = new PointF();
            PointF rawDownPosition = new PointF();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Blocked touches are consumed by returning true, so the view's own touch handling
                // does not run either.
                if (isTouchBlocked()) {
                    return true;
                }
                switch (motionEvent.getAction()) {
                    // offset is the touch point inside the view and startPosition is the view's
                    // position; both are recorded so a move keeps the same point under the finger.
                    // touchListener is used here without a null check, so it has to be set before
                    // the first unblocked touch.
                    case MotionEvent.ACTION_DOWN:
                        rawDownPosition = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
                        offset.x = motionEvent.getX();
                        offset.y = motionEvent.getY();
                        startPosition = new PointF(getX(), getY());
                        touchDownTime = System.currentTimeMillis();
                        bringToFront();
                        touchListener.onPress(PuzzleElement.this);
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // getX and getY are relative to the view, which has already moved, so the
                        // distance from offset is the step since the last event. For example, a
                        // press at local x 20 with the view at 100, followed by a move to local x
                        // 25, puts the view at 105. startPosition is then refreshed for the next
                        // step.
                        PointF pointF = new PointF(motionEvent.getX() - offset.x, motionEvent.getY() - offset.y);
                        setX((int) (startPosition.x + pointF.x));
                        setY((int) (startPosition.y + pointF.y));
                        startPosition = new PointF(getX(), getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release less than 5 raw pixels from the press on both axes counts as a
                        // tap: the drag translation is cleared, snapping the view back, and false
                        // is returned. Otherwise onRelease gets the raw screen coordinates and
                        // true is returned.
                        if (Math.abs(rawDownPosition.x - motionEvent.getRawX()) < 5.0f && Math.abs(rawDownPosition.y - motionEvent.getRawY()) < 5.0f) {
                            view.setTranslationX(0.0f);
                            view.setTranslationY(0.0f);
                            break;
                        } else if (touchListener != null) {
                            touchListener.onRelease(PuzzleElement.this, motionEvent.getRawX(), motionEvent.getRawY());
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Locked elements and elements in image mode reject touches.
     */
    boolean isTouchBlocked() {
        if (locked) {
            return true;
        }
        return controlType == ControlType.IMAGEVIEW;
    }

    public float getAngle() {
        return 0.0f;
    }

    public int getArrayIndex() {
        return arrayIndex;
    }

    public int getElementType() {
        return 0;
    }

    public int getLastImageIndex() {
        return 0;
    }

    public int getSecondImageInitialArrayIndex() {
        return 0;
    }

    public View getView() {
        return this;
    }

    public void setAngle(float angle) {
    }

    public void setArrayIndex(int arrayIndex) {
        this.arrayIndex = arrayIndex;
    }

    public void setITouchEvent(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setImage(int resId) {
    }

    public void setImages(Bitmap[] bitmaps) {
    }

    public void setLastImageIndex(int lastImageIndex) {
    }

    public void setPuzzleElementListener(ElementMarker elementMarker) {
    }

    public void setSecondImageInitialArrayIndex(int secondImageInitialArrayIndex) {
    }
}
