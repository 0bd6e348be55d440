/*
 * Draws an animated light preview over a phone image. On each draw it composites a colour layer, a
 * second gradient layer and a light-shaped mask in an offscreen layer. Settings come from a
 * BsLightEditorDisplayState. A state callback, a size change or re-attachment sets stateChange,
 * and the next onDraw then stops the animators, rebuilds shaders, rects and animators in
 * prepareDisplayState, and starts them again. Every animator reports to onAnimationUpdate, which
 * changes a paint alpha or shifts a gradient matrix and then invalidates. In "multi" colour mode,
 * repeat listeners advance multiColorIndex and set stateChange, so each colour step rebuilds and
 * restarts the animation.
 */
package com.mivarex.bslightapp.settings.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.component.state.BsLightEditorDisplayState;
import com.mivarex.bslightapp.utils.Constant;
import com.mivarex.bslightapp.utils.Utils;

public class BsLightEditorDisplayView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Colour shader for the lit area, built by prepareColorState. The three staggered paints reuse
     * it, and the rainbow animator translates it.
     */
    private LinearGradient linearGradientLayerOne = null;
    /**
     * Band shader for the second layer. It is a black-edged band erased with DST_OUT, or for
     * "alternate" a base-colour band painted with SRC_ATOP; the flow animator moves it through its
     * local matrix.
     */
    private LinearGradient linearGradientLayerTwo = null;
    /**
     * Moves the band of linearGradientLayerTwo for the three flow types.
     */
    private ValueAnimator mTranslateAnimator = null;
    /**
     * Scrolls the rainbow gradient. For "multi" with "back_keep_on" it only times the colour
     * steps.
     */
    private ValueAnimator mTranslateRainbowAndMultiAnimator = null;
    /**
     * Drives paint alpha for "back_breath" and "back_staggered".
     */
    private ValueAnimator mAlphaAnimator = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private BsLightEditorDisplayState state = new BsLightEditorDisplayState();
    private boolean stateChange = true; // 只要参数有变化，立即改变状态准备数据
    /**
     * Index into the six fixed "multi" colours. Every advance wraps with % 6, so it stays within
     * 0..5.
     */
    private int multiColorIndex = 0;
    /**
     * Counts animator repeats within one "multi" colour step and resets to 0 when the colour
     * advances. onAnimationUpdate reads it to hide sections in the staggered pattern.
     */
    private int animRepeatCount = 0;

    private Paint mPaintLayerOne = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintLayerTwo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRectLayerOne = new RectF();
    private RectF mRectLayerTwo = new RectF();
    private Drawable mPhoneSvgDrawable;
    private Drawable mLightSvgDrawable;

    private RectF mRectTop = new RectF();
    private RectF mRectLogo = new RectF();
    private RectF mRectBottom = new RectF();
    private Paint mPaintTop = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintLogo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintBottom = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BitmapDrawable mPhoneBitmapDrawable;
    private BitmapDrawable mLightBitmapDrawable;

    /**
     * Reused by both translate paths; setLocalMatrix is called right after each setTranslate.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * DST_IN keeps only pixels under the light bitmap's opaque parts, DST_OUT erases where the
     * source is opaque, and SRC_ATOP paints only over pixels already in the layer.
     */
    private PorterDuffXfermode mPorterDuffXfermodeDstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private PorterDuffXfermode mPorterDuffXfermodeDstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private PorterDuffXfermode mPorterDuffXfermodeSrcAtTop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * Optional outside listener that is told after every state change.
     */
    private StateChangeListener stateChangeListener;
    private Bitmap phone;
    private Bitmap light;

    public BsLightEditorDisplayView(Context context) {
        this(context, null);
    }

    public BsLightEditorDisplayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BsLightEditorDisplayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.lightEditorDisplayStyle);
        mPhoneSvgDrawable = typedArray.getDrawable(R.styleable.lightEditorDisplayStyle_phoneDrawable);
        mLightSvgDrawable = typedArray.getDrawable(R.styleable.lightEditorDisplayStyle_lightDrawable);
        // Both vector drawables are rasterized once here. The phone image becomes the background,
        // so View.draw paints it before onDraw adds the light on top.
        phone = Utils.getBitmapFromVectorDrawable(mPhoneSvgDrawable);
        light = Utils.getBitmapFromVectorDrawable(mLightSvgDrawable);
        mPhoneBitmapDrawable = new BitmapDrawable(context.getResources(), phone);
        mLightBitmapDrawable = new BitmapDrawable(context.getResources(), light);
        setBackground(mPhoneBitmapDrawable);

        typedArray.recycle();
        // Every state change goes through this callback: set the rebuild flag, hand the live state
        // to the outside listener, then invalidate so onDraw does the rebuild.
        state.setOnDisplayStateChangeListener(() -> {
            // 参数有变化，准备改变状态
            stateChange = true;
            if (stateChangeListener != null) stateChangeListener.notifyStateChange(getState());
            BsLightEditorDisplayView.this.invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeightSize, heightMode);
        // Width is derived from the height size only, and the parent's width mode is kept. For
        // example, a 1091 px height asks for (int)(1091 / 2.182) = 500 px of width.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (specHeightSize / 2.182), widthMode), heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Every rect, gradient and animator range is sized from these, so rebuild on next draw.
        stateChange = true;
    }

    /**
     * Turns the state's velocity into a duration in ms. Flow with "alternate" is tested before
     * plain flow, so the order decides which formula applies. Examples: breath or staggered at
     * 1000 give 600; flow+alternate at 200 gives 450 and at 1000 gives 1500; down_up at 150 gives
     * 200 and at 1000 gives 650; plain flow at 100 gives 220 and at 1000 gives 1100. Any other
     * type returns 0.
     */
    private int adjustAnimationVelocity() {
        if ("back_breath".equals(state.getmAnimTypeName())) {
            return (int) (state.getmAnimationVelocity() * 0.6f);
        } else if ("back_staggered".equals(state.getmAnimTypeName())) {
            return (int) (state.getmAnimationVelocity() * 0.6f);
        } else if (("back_flow_up".equals(state.getmAnimTypeName())
                || "back_flow_down".equals(state.getmAnimTypeName()))
                && "alternate".equals(state.getmAnimColorType())) {
            return state.getmAnimationVelocity() < 300 ? 450 : (int) (state.getmAnimationVelocity() * 1.5f);
        } else if ("back_flow_down_up".equals(state.getmAnimTypeName())) {
            return state.getmAnimationVelocity() < 200 ? 200 : (int) (state.getmAnimationVelocity() * 0.65f);
        } else if ("back_flow_up".equals(state.getmAnimTypeName())
                || "back_flow_down".equals(state.getmAnimTypeName())) {
            return state.getmAnimationVelocity() < 200 ? 220 : (int) (state.getmAnimationVelocity() * 1.1f);
        } else return 0;
    }

    /**
     * Only onDraw calls this, right after stopAnimation, so the animator fields start null and are
     * recreated here. Animator ranges and rects use mWidth/mHeight from onSizeChanged. A type that
     * matches no branch leaves every animator null and the preview still.
     */
    private void prepareDisplayState() {
        prepareColorState();
        // Reset because the breath animator leaves layer one at the last alpha it set.
        mPaintLayerOne.setAlpha(255);
        if ("back_breath".equals(state.getmAnimTypeName())) {
            // Breath fades alpha 0→255 and back forever, with adjustAnimationVelocity giving the
            // length of each half cycle.
            mAlphaAnimator = ValueAnimator.ofInt(0, 255);
            mAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mAlphaAnimator.setDuration(adjustAnimationVelocity());
            mAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mAlphaAnimator.addUpdateListener(this);
            mAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // 每次重复一次，repeatCount+1，当repeatCount=2（即循环3次时）,说明当前循环已经结束 multiColorIndex+1
                    if ("multi".equals(state.getmAnimColorType())) {
                        // Traced from 0: the first repeat gives 1, and the second gives 2, which
                        // advances the colour and resets to 0. So the colour steps on every second
                        // repeat.
                        animRepeatCount = (animRepeatCount + 1) % 3;
                        if (2 == animRepeatCount) {
                            multiColorIndex = (multiColorIndex + 1) % 6;
                            // The update listener's invalidate reaches onDraw, which rebuilds the
                            // gradient with the new index and restarts this animator from its
                            // start value.
                            stateChange = true;
                            animRepeatCount = 0;
                        }
                    }
                }
            });
        } else if (isFlashingAnimation(state.getmAnimTypeName())) {
            // All three sections share one colour shader and differ only in their paint alpha.
            if ("back_staggered".equals(state.getmAnimTypeName())) {
                // 上下闪
                mPaintTop.setShader(linearGradientLayerOne);
                mPaintLogo.setShader(linearGradientLayerOne);
                mPaintBottom.setShader(linearGradientLayerOne);
                // Height is split into integer thirds. With h=900: top is 0–300, logo 300–600 and
                // bottom 600–900.
                mRectTop.left = 0;
                mRectTop.top = 0;
                mRectTop.right = mWidth;
                mRectTop.bottom = mHeight / 3;
                mRectBottom.left = 0;
                mRectBottom.top = mHeight * 2 / 3;
                mRectBottom.right = mWidth;
                mRectBottom.bottom = mHeight;
                mRectLogo.left = 0;
                mRectLogo.top = mHeight / 3;
                mRectLogo.right = mWidth;
                mRectLogo.bottom = mHeight * 2 / 3;

                mAlphaAnimator = ValueAnimator.ofInt(0, 255);
                mAlphaAnimator.setInterpolator(new LinearInterpolator());
                mAlphaAnimator.setDuration(adjustAnimationVelocity());
                mAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
                mAlphaAnimator.addUpdateListener(this);
                mAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // 每次重复一次，repeatCount+1，当repeatCount=3（即循环4次时）,说明当前循环已经结束 multiColorIndex+1
                        if ("multi".equals(state.getmAnimColorType())) {
                            // The count runs 0, 1, 2, and the third repeat reaches 3, which
                            // advances the colour and resets the count. onAnimationUpdate uses the
                            // values 0 and 2 to hide sections.
                            animRepeatCount = (animRepeatCount + 1) % 4;
                            if (3 == animRepeatCount) {
                                multiColorIndex = (multiColorIndex + 1) % 6;
                                stateChange = true;
                                animRepeatCount = 0;
                            }
                        }
                    }
                });
            } else {
                // 流水灯（从下到上、从上到下、从下到上再到下）, 矩形区域为整个显示区域
                mTranslateAnimator = ValueAnimator.ofInt((int) (mHeight * 0.8), (int) (mHeight * -0.8));
                mTranslateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                if ("back_flow_up".equals(state.getmAnimTypeName())) {
                    // 从下到上
                    mTranslateAnimator.setRepeatMode(ValueAnimator.RESTART);
                    mTranslateAnimator.setDuration(adjustAnimationVelocity());
                } else if ("back_flow_down".equals(state.getmAnimTypeName())) {
                    // 从上到下
                    mTranslateAnimator = ValueAnimator.ofInt((int) (mHeight * -0.8), (int) (mHeight * 0.8));
                    mTranslateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    mTranslateAnimator.setRepeatMode(ValueAnimator.RESTART);
                    mTranslateAnimator.setDuration(adjustAnimationVelocity());
                } else if ("back_flow_down_up".equals(state.getmAnimTypeName())) {
                    // 从下到上再到下
                    mTranslateAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    mTranslateAnimator.setDuration(adjustAnimationVelocity());
                }
                mTranslateAnimator.setInterpolator(new LinearInterpolator());
                mTranslateAnimator.addUpdateListener(this);
                mTranslateAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // 每次重复一次，repeatCount+1，当repeatCount=2（即循环3次时）,说明当前循环已经结束 multiColorIndex+1
                        if ("multi".equals(state.getmAnimColorType())) {
                            // down_up advances the colour on every second repeat, as breath does.
                            // The one-way flows advance on every repeat, that is, once per pass.
                            if ("back_flow_down_up".equals(state.getmAnimTypeName())) {
                                animRepeatCount = (animRepeatCount + 1) % 3;
                                if (2 == animRepeatCount) {
                                    multiColorIndex = (multiColorIndex + 1) % 6;
                                    stateChange = true;
                                    animRepeatCount = 0;
                                }
                            } else {
                                multiColorIndex = (multiColorIndex + 1) % 6;
                                stateChange = true;
                            }
                        }
                    }
                });
            }
        }

        // && binds tighter than ||, so this block runs for every type with a rainbow colour type,
        // and for "multi" only with "back_keep_on".
        if ("COLOR_TYPE_RAINBOW".equals(state.getmAnimColorType())
                || "multi".equals(state.getmAnimColorType()) && "back_keep_on".equals(state.getmAnimTypeName())) {
            // 流水灯的 translate 方向
            if (Constant.Animator.VAL_RAINBOW_DIRECTION_UP == state.getRainbowDirection()) {
                // 从下到上移动
                mTranslateRainbowAndMultiAnimator = ValueAnimator.ofInt(0, -7 * mHeight);
            } else {
                // 从上到下移动
                mTranslateRainbowAndMultiAnimator = ValueAnimator.ofInt(mHeight, 8 * mHeight);
            }
            mTranslateRainbowAndMultiAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mTranslateRainbowAndMultiAnimator.setRepeatMode(ValueAnimator.RESTART);
            mTranslateRainbowAndMultiAnimator.setInterpolator(new LinearInterpolator());
            if ("COLOR_TYPE_RAINBOW".equals(state.getmAnimColorType())) {
                // For example, a rainbow duration of 50 gives 3000 ms per pass.
                mTranslateRainbowAndMultiAnimator.setDuration(state.getRainbowDuration() * 60);
            } else {
                // For multi keep_on the translation is never applied in onAnimationUpdate. This
                // length only sets how often the colour steps.
                mTranslateRainbowAndMultiAnimator.setDuration(1155);
            }
            mTranslateRainbowAndMultiAnimator.addUpdateListener(this);
            mTranslateRainbowAndMultiAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // 每次重复一次，multiColorIndex+1
                    if ("multi".equals(state.getmAnimColorType())) {
                        multiColorIndex = (multiColorIndex + 1) % 6;
                        stateChange = true;
                    }
                }
            });
        }
        // The light mask spans the whole view, so DST_IN clips every layer to the light shape.
        mLightBitmapDrawable.setBounds(0, 0, mWidth, mHeight);
    }

    /**
     * True for the three flow types and "back_staggered", the types that get mTranslateAnimator or
     * the staggered alpha animator.
     */
    private boolean isFlashingAnimation(String animTypeName) {
        return "back_flow_up".equals(animTypeName) || "back_flow_down".equals(animTypeName) || "back_flow_down_up".equals(animTypeName) || "back_staggered".equals(animTypeName);
    }

    /**
     * Builds layer one from the state's colours and layer two from the colour type, then resets
     * both rects to the full view. Each branch needs at least six parsed colours (rainbow only
     * needs a non-null array); otherwise linearGradientLayerOne keeps its earlier shader.
     */
    private void prepareColorState() {
        //准备颜色状态
        int animColorValue[] = Utils.getColors(state.getmAnimColorValue());
        if ("pure".equals(state.getmAnimColorType())) {
            if (animColorValue != null && animColorValue.length >= 6) {
                linearGradientLayerOne = new LinearGradient(0, 0, 0, mHeight, new int[]{animColorValue[0], animColorValue[0]},
                        new float[]{0f, 1f}, Shader.TileMode.CLAMP);
            }
        } else if ("gradient".equals(state.getmAnimColorType())) {
            if (animColorValue != null && animColorValue.length >= 6) {
                // Shows colour 0 down to 0.45h, blends to colour 5 by 0.55h, and keeps colour 5
                // below that; CLAMP extends the end colours.
                linearGradientLayerOne = new LinearGradient(0, 0, 0, mHeight, new int[]{animColorValue[0], animColorValue[0], animColorValue[5], animColorValue[5]},
                        new float[]{0.30f, 0.45f, 0.55f, 0.70f}, Shader.TileMode.CLAMP);
            }
        } else if ("alternate".equals(state.getmAnimColorType())) {
            if (animColorValue != null && animColorValue.length >= 6) {
                linearGradientLayerOne = new LinearGradient(0, 0, 0, mHeight, new int[]{animColorValue[0], animColorValue[0]},
                        new float[]{0.30f, 0.70f}, Shader.TileMode.CLAMP);
            }
        } else if ("symmetrical".equals(state.getmAnimColorType())) {
            if (animColorValue != null && animColorValue.length >= 6) {
                // Tile of h/2 mirrored: colour 0 in the top quarter, blending to colour 2 at
                // mid-height, and back to colour 0 in the bottom quarter.
                linearGradientLayerOne = new LinearGradient(0, 0, 0, mHeight / 2, new int[]{animColorValue[0], animColorValue[2]},
                        new float[]{0.5f, 1.0f}, Shader.TileMode.MIRROR);
            }
        } else if ("multi".equals(state.getmAnimColorType())) {
            // "multi" ignores the state's colours and uses this fixed six-entry list, indexed by
            // multiColorIndex.
            animColorValue = Utils.getColors("ff0000,ffff00,00ff00,00ffff,0000ff,ff00ff");
            if (animColorValue != null && animColorValue.length >= 6) {
                linearGradientLayerOne = new LinearGradient(0, 0, 0, mHeight, new int[]{animColorValue[multiColorIndex], animColorValue[multiColorIndex]},
                        new float[]{0.f, 1.f}, Shader.TileMode.CLAMP);
            }
        } else if ("COLOR_TYPE_RAINBOW".equals(state.getmAnimColorType())) {
            animColorValue = Utils.getColors("FF0000,FF7D00,FFFF00,00FF00,00FFFF,0000FF,FF00FF,FF0000,FF7D00");
            if (animColorValue != null) {
                // Nine stops spaced evenly over 8h and tiled with REPEAT, which the rainbow
                // animator scrolls.
                linearGradientLayerOne = new LinearGradient(0, 0, 0, mHeight * 8,
                        animColorValue,
                        new float[]{0f, 0.125f, 0.25f, 0.375f, 0.5f, 0.625f, 0.75f, 0.875f, 1f}, Shader.TileMode.REPEAT);
            }
        }

        if ("alternate".equals(state.getmAnimColorType())) {
            // Base colour at 0.2h and 0.8h with a mixed colour at mid-height, drawn with SRC_ATOP
            // so it tints only where layer one is drawn. If either colour list is empty, layer two
            // keeps its earlier shader.
            int colorsAlternateBase[] = Utils.getColors(state.getPalletBase());
            if ((colorsAlternateBase != null && colorsAlternateBase.length > 0) && animColorValue != null && animColorValue.length > 0) {
                int middle = Utils.getAlphaMixedColor(colorsAlternateBase[0], animColorValue[0], 75);
                linearGradientLayerTwo = new LinearGradient(0, 0, 0, mHeight, new int[]{colorsAlternateBase[0], middle, colorsAlternateBase[0]},
                        new float[]{0.2f, 0.5f, 0.8f}, Shader.TileMode.CLAMP);
            }
        } else {
            // Drawn with DST_OUT, the black ends erase layer one. Only a band from 0.2h to 0.8h
            // stays lit, fading across 0.2–0.3 and 0.7–0.8.
            linearGradientLayerTwo = new LinearGradient(0, 0, 0, mHeight, new int[]{Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK},
                    new float[]{0.2f, 0.3f, 0.5f, 0.7f, 0.8f}, Shader.TileMode.CLAMP);
        }
        mPaintLayerOne.setShader(linearGradientLayerOne);
        mRectLayerOne.left = 0;
        mRectLayerOne.top = 0;
        mRectLayerOne.right = mWidth;
        mRectLayerOne.bottom = mHeight;

        mPaintLayerTwo.setShader(linearGradientLayerTwo);
        mRectLayerTwo.left = 0;
        mRectLayerTwo.top = 0;
        mRectLayerTwo.right = mWidth;
        mRectLayerTwo.bottom = mHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stopping first keeps the old animators' listeners from firing. The flag is cleared
        // before starting, so a repeat listener that sets it again triggers another rebuild.
        if (stateChange) {
            // 状态编辑变化，准备界面
            stopAnimation();
            prepareDisplayState();
            stateChange = false;
            startAnimation();
        }
        if ("back_staggered".equals(state.getmAnimTypeName())) {
            // 上、中、下三个区域分别做渐隐/渐显的效果
            // 第一步：绘制上部
            canvas.saveLayer(0, 0, mWidth, mHeight, mPaintTop);
            canvas.drawRect(mRectTop, mPaintTop);
            // DST_IN with the light bitmap cuts the section rect down to the light shape inside
            // this layer only.
            mLightBitmapDrawable.getPaint().setXfermode(mPorterDuffXfermodeDstIn);
            mLightBitmapDrawable.draw(canvas);
            canvas.restore();

            // 第二步：绘制（Logo）
            canvas.saveLayer(0, 0, mWidth, mHeight, mPaintLogo);
            canvas.drawRect(mRectLogo, mPaintLogo);
            mLightBitmapDrawable.getPaint().setXfermode(mPorterDuffXfermodeDstIn);
            mLightBitmapDrawable.draw(canvas);
            canvas.restore();

            // 第三步：绘制下部
            canvas.saveLayer(0, 0, mWidth, mHeight, mPaintBottom);
            canvas.drawRect(mRectBottom, mPaintBottom);
            mLightBitmapDrawable.getPaint().setXfermode(mPorterDuffXfermodeDstIn);
            mLightBitmapDrawable.draw(canvas);
            canvas.restore();
        } else {
            // Fill layer one, let layer two erase or tint it, then clip the result to the light
            // shape before compositing.
            canvas.saveLayer(0, 0, mWidth, mHeight, mPaintLayerOne);
            canvas.drawRect(mRectLayerOne, mPaintLayerOne);
            if ("alternate".equals(state.getmAnimColorType())) {
                mPaintLayerTwo.setXfermode(mPorterDuffXfermodeSrcAtTop);
            } else {
                mPaintLayerTwo.setXfermode(mPorterDuffXfermodeDstOut);
            }
            canvas.drawRect(mRectLayerTwo, mPaintLayerTwo);
            mLightBitmapDrawable.getPaint().setXfermode(mPorterDuffXfermodeDstIn);
            mLightBitmapDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // All animators share this listener, so the identity of the animator picks what changes.
        if ("back_breath".equals(state.getmAnimTypeName())) {
            if (animation == mAlphaAnimator) {
                int alpha = (int) animation.getAnimatedValue();
                mPaintLayerOne.setAlpha(alpha);
            }
        } else if (isFlashingAnimation(state.getmAnimTypeName())) {
            if ("back_staggered".equals(state.getmAnimTypeName())) {
                if (animation == mAlphaAnimator) {
                    int alpha = (int) animation.getAnimatedValue();
                    if ("multi".equals(state.getmAnimColorType())) {
                        // Trace for staggered "multi". With count 0, top and bottom rise 0→255
                        // while the logo is hidden. With count 1 (reversed pass), top and bottom
                        // fall while the logo rises. With count 2, top and bottom are hidden while
                        // the logo fades 255→0. The colour then advances.
                        if (2 == animRepeatCount) {
                            mPaintTop.setAlpha(0);
                            mPaintBottom.setAlpha(0);
                        } else {
                            mPaintTop.setAlpha(alpha);
                            mPaintBottom.setAlpha(alpha);
                        }
                        if (0 == animRepeatCount) {
                            mPaintLogo.setAlpha(0);
                        } else {
                            mPaintLogo.setAlpha(255 - alpha);
                        }
                    } else {
                        mPaintTop.setAlpha(alpha);
                        mPaintBottom.setAlpha(alpha);
                        mPaintLogo.setAlpha(255 - alpha);
                    }
                }
            } else {
                if (animation == mTranslateAnimator) {
                    int translateTop = (int) animation.getAnimatedValue();
                    if (null != linearGradientLayerTwo) {
                        // Shifting the matrix moves the lit band vertically without rebuilding the
                        // shader.
                        mMatrix.setTranslate(0, translateTop);
                        linearGradientLayerTwo.setLocalMatrix(mMatrix);
                    }
                }
            }
        }

        // Only the rainbow colour type scrolls here; the multi keep_on animator only invalidates.
        if (animation == mTranslateRainbowAndMultiAnimator && "COLOR_TYPE_RAINBOW".equals(state.getmAnimColorType())) {
            int translateTop = (int) animation.getAnimatedValue();
            if (linearGradientLayerOne != null) {
                mMatrix.setTranslate(0, translateTop);
                linearGradientLayerOne.setLocalMatrix(mMatrix);
            }
        }
        // Invalidating on every frame re-runs onDraw, which also picks up a stateChange set by a
        // repeat listener.
        invalidate();
    }

    /**
     * Starts whichever animators prepareDisplayState built. After stopAnimation all three are
     * null, so this does nothing until the next rebuild.
     */
    public void startAnimation() {
        if (null != mTranslateAnimator) {
            mTranslateAnimator.start();
        }
        if (null != mAlphaAnimator) {
            mAlphaAnimator.start();
        }

        if (null != mTranslateRainbowAndMultiAnimator) {
            mTranslateRainbowAndMultiAnimator.start();
        }
    }

    /**
     * Cancelling and nulling each animator means a later startAnimation cannot revive it; only a
     * rebuild in onDraw creates new ones.
     */
    public void stopAnimation() {
        if (null != mTranslateAnimator) {
            mTranslateAnimator.cancel();
            mTranslateAnimator = null;
        }
        if (null != mAlphaAnimator) {
            mAlphaAnimator.cancel();
            mAlphaAnimator = null;
        }

        if (null != mTranslateRainbowAndMultiAnimator) {
            mTranslateRainbowAndMultiAnimator.cancel();
            mTranslateRainbowAndMultiAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again rebuilds the shaders and restarts the animators on its next draw.
        stateChange = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the animators stop: the view may be attached again, so its bitmaps, drawables and
        // rects stay for the next draw. The shaders are rebuilt then.
        stopAnimation();
        linearGradientLayerOne = null;
        linearGradientLayerTwo = null;
    }

    /**
     * Returns the same object this view draws from and passes to StateChangeListener.
     */
    public BsLightEditorDisplayState getState() {
        return state;
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Called with the view's state each time the state's change callback fires.
     */
    public interface StateChangeListener {
        void notifyStateChange(BsLightEditorDisplayState state);
    }
}
