/*
 * Vertical container that draws a bubble background with an arrow at its top edge and stacks its
 * children beneath it. Arrow size, corner radius, color and arrow offset come from styled
 * attributes read once in the constructor, with the fields' initial values as defaults. onMeasure
 * and onLayout share one rule: visible children are stacked with their vertical margins below a
 * band that holds the arrow. dispatchDraw paints the background bitmap, then a rotated rounded
 * square for the arrow, before drawing the children over both.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.utils.Utils;

public class BsArrowViewGroup extends ViewGroup {
    /**
     * Loaded anew on each draw pass and released in onDetachedFromWindow.
     */
    Drawable bgDrawable;
    Bitmap bgBitmap;
    private Context mContext;
    /**
     * Defaults in raw pixels, replaced by the matching styled attribute when it is present.
     */
    private int mArrowWidth = 40;
    private int mArrowHeight = 20;
    private int mRadius = 18;
    private int mBackgroundColor = 0xFFFFFFFF;
    private int mArrowOffset = 0;

    public BsArrowViewGroup(Context context) {
        this(context, null);
    }

    public BsArrowViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BsArrowViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.arrowViewGroupStyle, defStyleAttr, 0);

        // Only attributes actually set are visited, so unset ones keep the field defaults.
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.arrowViewGroupStyle_arrowWidth:
                    mArrowWidth = ta.getDimensionPixelSize(attr, mArrowWidth);
                    break;
                case R.styleable.arrowViewGroupStyle_arrowHeight:
                    mArrowHeight = ta.getDimensionPixelSize(attr, mArrowHeight);
                    break;
                case R.styleable.arrowViewGroupStyle_cornerRadius:
                    mRadius = ta.getDimensionPixelSize(attr, mRadius);
                    break;
                case R.styleable.arrowViewGroupStyle_bgColor:
                    mBackgroundColor = ta.getColor(attr, mBackgroundColor);
                    break;
                case R.styleable.arrowViewGroupStyle_arrowOffset:
                    mArrowOffset = ta.getDimensionPixelSize(attr, mArrowOffset);
                    break;
                default:
                    break;
            }
        }
        ta.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        // Reserves the arrow band plus one radius above the children; with the defaults that is 20
        // + 18 = 38 px before children and padding.
        int height = mArrowHeight + mRadius;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // Width is the widest visible child including horizontal margins; height sums
                // their heights and vertical margins. The measure specs' sizes are not applied, so
                // the result isn't clamped to the parent.
                width = Math.max(width, child.getMeasuredWidth() + mlp.leftMargin
                        + mlp.rightMargin);
                height += child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            }
        }


        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Children start below the arrow plus half the radius, in this view's own coordinates,
        // each below the previous one with its margins, as onMeasure stacks them.
        int top = mArrowHeight + (mRadius / 2);
        int bottom;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            int childTop = top + mlp.topMargin;
            bottom = childTop + child.getMeasuredHeight();
            // Each child spans the full width between the left and right padding, whatever its
            // measured width.
            child.layout(getPaddingLeft(), childTop, getMeasuredWidth() - getPaddingRight(), bottom);
            top = bottom + mlp.bottomMargin;
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBackgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        // The vector background is loaded and rasterised again on every draw pass.
        bgDrawable = mContext.getResources().getDrawable(R.drawable.ic_tab_bg, null);
        bgBitmap = Utils.getBitmapFromVectorDrawable(bgDrawable);
        // The bitmap is stretched over everything below the arrow band, from y = mArrowHeight to
        // the bottom.
        Rect rect=new Rect(0, mArrowHeight, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawBitmap(bgBitmap, null, rect, mPaint);
        canvas.save();
        // Rotating by 45 degrees about the square's corner at (mArrowOffset, 0) makes a diamond
        // with its tip pointing up there. E.g. side 40 gives a diamond about 57 px wide and 57 px
        // tall, painted over the top of the bitmap.
        canvas.translate(mArrowOffset, 0);
        canvas.rotate(45);
        canvas.drawRoundRect(0, 0, mArrowWidth, mArrowWidth, mRadius, mRadius, mPaint);
        canvas.restore();
        // Children are drawn last, over the background and the arrow.
        super.dispatchDraw(canvas);
    }

    public int getmArrowOffset() {
        return mArrowOffset;
    }

    /**
     * Only stores the value; nothing invalidates here, so the arrow moves on the next draw pass.
     */
    public void setmArrowOffset(int mArrowOffset) {
        this.mArrowOffset = mArrowOffset;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap kept from the last draw pass.
        if (null != bgBitmap && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }

        if (null != bgDrawable) {
            bgDrawable.setCallback(null);
            bgDrawable = null;
        }
    }
}
