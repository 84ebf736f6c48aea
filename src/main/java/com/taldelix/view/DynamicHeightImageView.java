/*
 * An ImageView whose height can be fixed in pixels through setHeightRatio, which uses the value
 * directly as the measured height. When the value is above zero, onMeasure takes the width the
 * parent offers together with that height; zero or a negative value restores normal measuring. A
 * new value triggers a relayout, and setting the same value does nothing.
 */
package com.taldelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DynamicHeightImageView extends ImageView {

    private int mHeight;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

    public DynamicHeightImageView(Context context) {
		super(context);
    }


    public void setHeightRatio(int ratio) {
            if (ratio != mHeight) {
                    mHeight = ratio;
                    requestLayout();
            }
    }

    public int getHeightRatio() {
            return mHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeight > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
