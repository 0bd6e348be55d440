/*
 * A FrameLayout that reports a 0×0 size while its visibility is GONE. The BsLight preference
 * classes use it as the outer row view so that a hidden row collapses. When visible it measures
 * like any FrameLayout.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BsLightPreferenceLayout extends FrameLayout {
    public BsLightPreferenceLayout(Context context) {
        super(context);
    }

    public BsLightPreferenceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While GONE the children are not measured at all.
        if (getVisibility() == View.GONE) {
            this.setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
