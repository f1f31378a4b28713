/*
 * An image view whose measured height is always set to its measured width, so images come out
 * square.
 */
package com.mimelio.storym;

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

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // make sure that the image view is square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width chosen by the normal pass becomes both sides: a cell measured 120 px wide
        // becomes 120 by 120, whatever the height spec asked for.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
