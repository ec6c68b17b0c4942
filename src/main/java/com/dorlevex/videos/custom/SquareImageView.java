/*
 * Forces the view to be square: it measures as a normal image view, then sets its height equal to
 * its measured width.
 */
package com.dorlevex.videos.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height comes from the width, so a view measured 300 px wide and 180 px tall is reported
        // as 300 by 300, whatever the image's proportions.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());//Snap to width
    }
}
