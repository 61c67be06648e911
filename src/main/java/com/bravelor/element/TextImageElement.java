/*
 * Puzzle piece that shows either an image or an auto-sized text. setControlType switches between
 * them and also sets the controlType field that the base touch logic checks. Text pieces can be
 * dragged unless they are locked or show "="; image pieces cannot be dragged. initialArrayIndex is
 * a second index kept alongside the base arrayIndex and is only read and written through its
 * accessors.
 */
package com.bravelor.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravelor.BitmapUtils;
import com.bravelor.R;
import com.bravelor.settings.GameSettings;

public class TextImageElement extends PuzzleElement {

    TextView textView;

    ImageView imageView;
    int initialArrayIndex = -1;

    public TextImageElement(Context context, GameSettings gameSettings, boolean locked) {
        super(context, gameSettings, locked);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this element as its parent, so its children attach directly
        // to it and are found by id below.
        inflater.inflate(R.layout.image_rotation_animator_layout, this);
        // Lets the children draw outside the element's bounds.
        setClipChildren(false);
        imageView = findViewById(R.id.ivImage);
        textView = findViewById(R.id.tvText);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        // Registering a click listener makes the view clickable. View.onTouchEvent then consumes
        // ACTION_DOWN after the base touch listener returns false, so later move and up events
        // keep reaching that listener.
        setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View view) {

                               }
                           }

        );
    }

    @Override
    boolean isTouchBlocked() {
        if (super.isTouchBlocked())
            return true;
        // A text piece showing "=", compared without regard to case, cannot be dragged.
        if (textView.getText().toString().equalsIgnoreCase("=")) {
            return true;
        }
        return false;
    }

    public ControlType getControlType() {
        return controlType;
    }

    @Override
    public int getElementType() {
        return 2;
    }

    public int getInitialArrayIndex() {
        return initialArrayIndex;
    }

    public String getText() {
        // Image pieces report empty text even if the text view still holds a value.
        if (controlType == ControlType.IMAGEVIEW) {
            return "";
        }
        return textView.getText().toString();
    }

    public TextView getTvControl() {
        return textView;
    }


    @Override
    public View getView() {
        return this;
    }

    public void setBackground(int colorResId) {
        // colorResId is a color resource id, not a color value.
        textView.setBackgroundColor(getResources().getColor(colorResId));
    }

    public void setControlType(ControlType controlType) {
        this.controlType = controlType;
        // The hidden control is set to GONE rather than INVISIBLE, so it takes no space.
        if (controlType == ControlType.IMAGEVIEW) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else if (controlType == ControlType.TEXTVIEW) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setImage(int resId) {
        // Sets the image view's background, which sits behind any bitmap set by setImages.
        imageView.setBackgroundResource(resId);
    }

    @Override
    public void setImages(Bitmap[] bitmaps) {
        Bitmap bitmap;
        // Only the first bitmap is used. It goes through BitmapUtils.transformBitmap when the
        // piece is unlocked and settings.transformImages is on, and is shown as given otherwise.
        if (!locked && settings.transformImages) {
            bitmap = BitmapUtils.transformBitmap(bitmaps[0]);
        } else {
            bitmap = bitmaps[0];
        }
        imageView.setImageBitmap(bitmap);
    }

    public void setInitialArrayIndex(int initialArrayIndex) {
        this.initialArrayIndex = initialArrayIndex;
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
