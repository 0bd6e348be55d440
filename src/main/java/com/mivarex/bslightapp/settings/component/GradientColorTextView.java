/*
 * A text view that draws its text alone, on one line, centered, with a diagonal two-color
 * gradient. The constructor reads startColor and endColor. onLayout builds the gradient from the
 * first measured size. onDraw puts the gradient on the view's own paint and draws the text in
 * place of normal TextView drawing, so it relies on onLayout having run first.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mivarex.bslightapp.R;

// 渐变色文字控件
public class GradientColorTextView extends AppCompatTextView {

    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private Rect mTextBound = new Rect();
    private Paint mPaint;
    private LinearGradient mLinearGradient;
    private int startColor;
    private int endColor;

    public GradientColorTextView(Context context) {
        this(context, null);
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 加载自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.gradientTextStyle);

        // Both colors default to white.
        startColor = array.getColor(R.styleable.gradientTextStyle_startColor, getContext().getColor(R.color.white));
        endColor = array.getColor(R.styleable.gradientTextStyle_endColor, getContext().getColor(R.color.white));

        array.recycle();

        mPaint = getPaint();
    }



    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
        // Built only once: the gradient runs from top-left to bottom-right of the first measured
        // size and is kept after any later resize. REPEAT tiles the colors past that size.
        if (mLinearGradient == null) {
            mLinearGradient = new LinearGradient(
                    0,
                    0,
                    mViewWidth,
                    mViewHeight,
                    new int[]{startColor, endColor},
                    null,
                    Shader.TileMode.REPEAT
            );
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so compound drawables, wrapping and gravity are not drawn;
        // only the text string is.
        String mTipText = getText().toString();
        // Centering uses integer math: a 200×100 view with 80×30 text bounds gives x = 100 - 40 =
        // 60 and a baseline y of 50 + 15 = 65.
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        mPaint.setShader(mLinearGradient);
        // 手动绘制文字.
        canvas.drawText(mTipText, getMeasuredWidth() / 2 - mTextBound.width() / 2, getMeasuredHeight() / 2 + mTextBound.height() / 2, mPaint);
    }


}
