package com.talbevio.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image as tall as its view and as wide as its aspect ratio makes it, even wider than the
 * screen.
 */
public class AdjustableImageView extends ImageView {

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable drawable = getDrawable();
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // The default measure is used when there is no drawable, no intrinsic height to divide by,
        // or a zero height.
        if (drawable == null || drawable.getIntrinsicHeight() <= 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width follows the aspect ratio and ignores the width spec. A 1000 x 500 image at
        // height 800 gets width 1600. The integer division truncates.
        setMeasuredDimension(height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), height);
    }
}
