/*
 * Draws a hue bar with zero, one or two draggable thumbs and reports the colours under them. The
 * type read in the constructor fixes the thumb count through thumbCount. Every thumb position
 * lives in mRatios, clamped to 0..1. onSizeChanged builds the bar shader, onDraw paints the bar
 * and thumbs through ratioToX, and onTouchEvent maps the finger back to a ratio and moves the
 * nearest thumb. report rounds both ratios and notifies the listener that matches the thumb count.
 * setPositionByRatio and setPositionByColor place thumbs silently, while generateRandomColor
 * places them and reports.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivarex.bslightapp.R;

import java.util.Locale;

/**
 * Horizontal hue bar, red at ratio 0 through the spectrum back to red at 1. The pickType
 * attribute decides the kind: pure has one thumb, gradient/alternate/symmetry two, multi and
 * rainbow only display colors. Thumb positions are kept as ratios, so they can be set and
 * reported before layout.
 */
public class BsColorPickSeekBarView extends View {
    /**
     * thumbCount maps TYPE_PURE to one thumb, every other value below TYPE_MULTI to two, and
     * TYPE_MULTI and above to none.
     */
    private static final int TYPE_PURE = 0;
    private static final int TYPE_MULTI = 4;
    private static final int TYPE_RAINBOW = 5;
    // The multi palette; with red appended it is also the hue spectrum.
    private static final int[] MULTI_COLORS = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF};

    private int mType;
    /**
     * Always holds two entries, even with one thumb. Index 1 is then neither drawn nor reported.
     */
    private double[] mRatios = new double[2];
    /**
     * Set on ACTION_DOWN and reset to -1 on UP or CANCEL. While it is -1, touches move no thumb.
     */
    private int mDragIndex = -1;
    private Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only one of the two listeners is called, chosen by thumb count in report.
     */
    private OnSingleColorPickerChangeListener mSingleListener;
    private OnDoubleColorPickerChangeListener mDoubleListener;

    public interface OnSingleColorPickerChangeListener {
        void onColorChange(BsColorPickSeekBarView view, int color, String ratio);
    }

    public interface OnDoubleColorPickerChangeListener {
        void onColorChange(BsColorPickSeekBarView view, int leftColor, int rightColor,
                           String leftRatio, String rightRatio);
    }

    public BsColorPickSeekBarView(Context context) {
        this(context, null);
    }

    public BsColorPickSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BsColorPickSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.colorPickSeekBarStyle,
                defStyleAttr, 0);
        mType = ta.getInt(R.styleable.colorPickSeekBarStyle_pickType, TYPE_PURE);
        ta.recycle();
    }

    public void setOnSingleColorPickerChangeListener(OnSingleColorPickerChangeListener l) {
        mSingleListener = l;
    }

    public void setOnDoubleColorPickerChangeListener(OnDoubleColorPickerChangeListener l) {
        mDoubleListener = l;
    }

    /** Places the thumbs without reporting; the second ratio is ignored with one thumb. */
    public void setPositionByRatio(double first, double second) {
        mRatios[0] = clamp(first);
        mRatios[1] = clamp(second);
        invalidate();
    }

    /** Places each thumb where the bar shows the color's hue, without reporting. */
    public void setPositionByColor(int first, int second) {
        // Green 0xFF00FF00 has hue 120, so its thumb goes to ratio 0.333. Red goes to 0.
        setPositionByRatio(hueRatio(first), hueRatio(second));
    }

    public void generateRandomColor() {
        // Multi and rainbow bars have no thumbs, so nothing is placed or reported.
        if (thumbCount() == 0) {
            return;
        }
        setPositionByRatio(Math.random(), Math.random());
        report();
    }

    private int thumbCount() {
        return mType == TYPE_PURE ? 1 : mType < TYPE_MULTI ? 2 : 0;
    }

    private static double hueRatio(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // colorToHSV gives a hue in [0, 360), so the ratio falls in [0, 1).
        return hsv[0] / 360;
    }

    private static double clamp(double r) {
        return Math.max(0, Math.min(1, r));
    }

    private static int colorAt(double ratio) {
        // The modulo sends ratio 1 to hue 0, so both ends of the bar give red. Ratio 0.5 gives hue
        // 180, which is cyan, at full saturation and value.
        return Color.HSVToColor(new float[]{(float) (ratio * 360) % 360, 1f, 1f});
    }

    private void report() {
        // The color is taken at the reported two-decimal ratio, so both always agree.
        String first = String.format(Locale.US, "%.2f", mRatios[0]);
        String second = String.format(Locale.US, "%.2f", mRatios[1]);
        int firstColor = colorAt(Double.parseDouble(first));
        // report is reached only after the zero-thumb guards in generateRandomColor and
        // onTouchEvent. A bar here therefore has one thumb or two.
        if (thumbCount() == 1) {
            if (mSingleListener != null) {
                mSingleListener.onColorChange(this, firstColor, first);
            }
        } else if (mDoubleListener != null) {
            mDoubleListener.onColorChange(this, firstColor, colorAt(Double.parseDouble(second)),
                    first, second);
        }
    }

    private float thumbRadius() {
        // The thumb's diameter is 80% of the view's height.
        return getHeight() * 0.4f;
    }

    private float ratioToX(double ratio) {
        float r = thumbRadius();
        // The track is inset by one radius at each end, so a thumb never crosses the view's edge.
        // With width 500 and height 100, r is 40, and ratio 0.5 maps to 40 + 0.5 × 420 = 250.
        return (float) (r + ratio * (getWidth() - 2 * r));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 40 dp, limited by the parent's spec. The width takes whatever the
        // parent offers.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] colors;
        float[] positions = null;
        // Integer division pairs the stops. For i = 0..11 the positions run 0, 1/6, 1/6, 2/6, 2/6
        // and so on up to 6/6. Each colour therefore fills [k/6, (k+1)/6], with abrupt jumps at
        // the seams.
        if (mType == TYPE_MULTI) {
            // Six equal hard-edged segments.
            colors = new int[12];
            positions = new float[12];
            for (int i = 0; i < 12; i++) {
                colors[i] = MULTI_COLORS[i / 2];
                positions[i] = (i + 1) / 2 / 6f;
            }
        } else {
            // Null positions spread the seven stops evenly at k/6 with hue 60k. With red at both
            // ends, each stop matches colorAt for its ratio.
            colors = new int[7];
            System.arraycopy(MULTI_COLORS, 0, colors, 0, 6);
            colors[6] = MULTI_COLORS[0];
        }
        float r = h * 0.4f;
        // The gradient spans the same r to w − r range that ratioToX uses, so each thumb sits over
        // its own colour. The shader is in pixels, so it is rebuilt whenever the size changes.
        mBarPaint.setShader(new LinearGradient(r, 0, w - r, 0, colors, positions,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float cy = getHeight() / 2f;
        // The bar is 30% of the height thick. A corner radius of half that thickness gives it
        // round ends.
        float half = getHeight() * 0.15f;
        canvas.drawRoundRect(r, cy - half, getWidth() - r, cy + half, half, half, mBarPaint);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < thumbCount(); i++) {
            float x = ratioToX(mRatios[i]);
            // Each thumb is drawn in three layers: a translucent dark disc, a white disc one dp
            // smaller, and an inner disc at 70% radius in the thumb's own colour.
            mThumbPaint.setColor(0x40000000);
            canvas.drawCircle(x, cy, r, mThumbPaint);
            mThumbPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, cy, r - density, mThumbPaint);
            mThumbPaint.setColor(colorAt(mRatios[i]));
            canvas.drawCircle(x, cy, r * 0.7f, mThumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = thumbCount();
        // With no thumbs, or a width of at most one thumb's diameter, there is no track to map
        // onto. The denominator at the next ratio would be zero or negative.
        if (count == 0 || getWidth() <= 2 * thumbRadius()) {
            return false;
        }
        float r = thumbRadius();
        // This inverts ratioToX. With width 500 and r 40, x = 250 gives 210 / 420 = 0.5. Touches
        // beyond the ends clamp to 0 or 1.
        double ratio = clamp((event.getX() - r) / (getWidth() - 2 * r));
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The nearest thumb follows the finger.
            mDragIndex = count == 2
                    && Math.abs(ratio - mRatios[1]) < Math.abs(ratio - mRatios[0]) ? 1 : 0;
            if (getParent() != null) {
                // Stops scrolling parents from taking over the gesture while a thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // ACTION_DOWN itself moves the chosen thumb to the finger and reports, so a single DOWN is
        // a complete pick. CANCEL moves nothing.
        if (mDragIndex >= 0 && action != MotionEvent.ACTION_CANCEL) {
            mRatios[mDragIndex] = ratio;
            invalidate();
            report();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragIndex = -1;
        }
        // Returning true keeps the following MOVE and UP events coming to this view.
        return true;
    }
}
