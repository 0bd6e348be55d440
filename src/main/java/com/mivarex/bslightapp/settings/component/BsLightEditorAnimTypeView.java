/*
 * A tab button for the light editor that shows either a Lottie animation with a text label or,
 * when the isRandom attribute is set, a frame animation with a gradient-text label. The
 * constructor inflates light_editor_anim_type_btn, reads the lightEditorTabBtnStyle attributes and
 * uses isRandomTabBtn to choose the visible views and tap targets. Taps go to one
 * OnTabButtonClickListener, which must be set before the first tap. initSelectedState sets a plain
 * tab's starting look, and changeSelectedState moves the highlight between two tabs. Both return
 * at once for a random tab, which uses playRandomAnimation and reports start and end through
 * OnRandomAnimPlayListener.
 */
package com.mivarex.bslightapp.settings.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.mivarex.bslightapp.R;

public class BsLightEditorAnimTypeView extends LinearLayout {

    /**
     * Lottie asset names from the lottieOn and lottieOff attributes; setAnimation only loads them
     * by name, and changeSelectedState is what plays them.
     */
    private String lottieOnJsonName;
    private String lottieOffJsonName;
    private LottieAnimationView mLottieAnimImage;
    private ImageView mLightTabBtnRandomImage;
    // 按钮选中状态背景高亮
    private ImageView mLightTabBtnHighlight;
    /**
     * Frame animation from the randomAnim attribute; the cast needs that attribute to hold an
     * animation-list or be absent, which leaves null.
     */
    private AnimationDrawable mRandomAnimDrawable;
    private TextView mLightTabBtnText;
    private String mLightText;
    // 圆形渐变文字控件
    private GradientColorTextView randomBtnText;
    // 是否是随机灯光按钮.
    public boolean isRandomTabBtn;
    /**
     * Every tap target calls this without a null check.
     */
    private OnTabButtonClickListener mOnTabClickListener;
    private OnRandomAnimPlayListener randomAnimPlayListener;

    public BsLightEditorAnimTypeView(Context context) {
        this(context, null);
    }

    public BsLightEditorAnimTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // 加载视图
        LayoutInflater.from(context).inflate(R.layout.light_editor_anim_type_btn, this);

        // lottie灯光动画
        mLottieAnimImage = findViewById(R.id.light_tab_btn_lottie_image);
        // 随机动画
        mLightTabBtnRandomImage = findViewById(R.id.light_tab_btn_random_image);
        // 背景高亮
        mLightTabBtnHighlight = findViewById(R.id.light_tab_btn_highlight);
        // 按钮文字
        mLightTabBtnText = findViewById(R.id.light_tab_btn_text);
        // 随机灯光按钮圆形渐变文字
        randomBtnText = findViewById(R.id.random_btn_text);
        // 获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.lightEditorTabBtnStyle);

        lottieOnJsonName = array.getString(R.styleable.lightEditorTabBtnStyle_lottieOn);
        lottieOffJsonName = array.getString(R.styleable.lightEditorTabBtnStyle_lottieOff);
        mRandomAnimDrawable = (AnimationDrawable) array.getDrawable(R.styleable.lightEditorTabBtnStyle_randomAnim);

        mLightText = array.getString(R.styleable.lightEditorTabBtnStyle_lightText);
        // isRandom defaults to false, which gives the plain text tab.
        isRandomTabBtn = array.getBoolean(R.styleable.lightEditorTabBtnStyle_isRandom, false);
        array.recycle();
        // A random tab shows the frame-animation image and gradient text in place of the plain
        // label, and the gradient text takes taps; otherwise the plain label shows mLightText and
        // takes taps.
        if (isRandomTabBtn) {
            mLightTabBtnRandomImage.setVisibility(VISIBLE);
            mLightTabBtnRandomImage.setImageDrawable(mRandomAnimDrawable);
            mLightTabBtnText.setVisibility(GONE);
            randomBtnText.setVisibility(VISIBLE);
            randomBtnText.setOnClickListener(v -> mOnTabClickListener.onTabClick(BsLightEditorAnimTypeView.this));
        } else {
            mLightTabBtnText.setVisibility(VISIBLE);
            mLightTabBtnText.setText(mLightText);
            mLightTabBtnText.setOnClickListener(v -> mOnTabClickListener.onTabClick(BsLightEditorAnimTypeView.this));
        }
        // The Lottie image takes taps in both modes.
        mLottieAnimImage.setOnClickListener(v -> mOnTabClickListener.onTabClick(BsLightEditorAnimTypeView.this));
    }

    /**
     * 初始化按钮选中状态
     */
    public void initSelectedState(boolean selected) {
        // A random tab keeps the look its layout gives it.
        if (isRandomTabBtn) {
            return;
        }
        // Selected shows the highlight and marks the view selected; unselected hides the highlight
        // but keeps its space (INVISIBLE). The animation is loaded here, not played.
        if (selected) {
            mLottieAnimImage.setAnimation(lottieOffJsonName);
            mLightTabBtnHighlight.setVisibility(VISIBLE);
            setSelected(true);
        } else {
            mLottieAnimImage.setAnimation(lottieOnJsonName);
            mLightTabBtnHighlight.setVisibility(INVISIBLE);
            setSelected(false);
        }
    }


    /**
     * 改变选中状态
     */
    public void changeSelectedState(final BsLightEditorAnimTypeView oldSelectedView, final BsLightEditorAnimTypeView selectedView) {
        // Acts on the two tabs passed in, not on this one; if either is a random tab, nothing
        // changes.
        if (oldSelectedView.isRandomTabBtn || selectedView.isRandomTabBtn) {
            return;
        }
        // Highlight hand-off in two 100 ms steps: the old highlight shrinks to zero width, then
        // onAnimationEnd hides it and grows the new one from scaleX 0 to 1, about 200 ms in all.
        oldSelectedView.mLightTabBtnHighlight.animate().scaleX(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                oldSelectedView.mLightTabBtnHighlight.setVisibility(INVISIBLE);
                selectedView.mLightTabBtnHighlight.setScaleX(0f);
                selectedView.mLightTabBtnHighlight.setVisibility(VISIBLE);
                // Clearing the listener matters because a view's animator keeps its listener; a
                // tab that was once the old view would otherwise rerun this hand-off when its grow
                // step ends.
                selectedView.mLightTabBtnHighlight.animate().scaleX(1f).setDuration(100).setListener(null);
            }
        });
        // Both Lottie animations start together while the highlight is still moving.
        selectedView.mLottieAnimImage.setAnimation(selectedView.lottieOnJsonName);
        oldSelectedView.mLottieAnimImage.setAnimation(oldSelectedView.lottieOffJsonName);
        oldSelectedView.mLottieAnimImage.playAnimation();
        selectedView.mLottieAnimImage.playAnimation();
    }


    /**
     * 播放随机灯光动画
     */
    public void playRandomAnimation() {
        // start() does nothing while the drawable is running, so stop() first makes a repeat call
        // restart from the first frame.
        mRandomAnimDrawable.stop();
        mRandomAnimDrawable.start();
        if (null != randomAnimPlayListener) {
            randomAnimPlayListener.randomAnimPlayStart();
        }
        // Play time is the sum of frame durations, e.g. 12 frames of 50 ms give 600 ms. The end
        // callback is posted that far ahead and does not follow a stop or restart in between.
        int duration = 0;
        for (int i = 0; i < mRandomAnimDrawable.getNumberOfFrames(); i++) {
            duration += mRandomAnimDrawable.getDuration(i);
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read again when the delay ends, so one set or cleared in the
                // meantime is the one used.
                if (null != randomAnimPlayListener) {
                    randomAnimPlayListener.randomAnimPlayEnd();
                }
            }
        }, duration);
    }

    public void setTabButtonClickListener(OnTabButtonClickListener listener) {
        this.mOnTabClickListener = listener;
    }

    public void setOnRandomAnimPlayListener(OnRandomAnimPlayListener listener) {
        this.randomAnimPlayListener = listener;
    }

    /**
     * Give callers direct access to the inner views.
     */
    public LottieAnimationView getmLottieAnimImage() {
        return mLottieAnimImage;
    }


    public TextView getmLightTabBtnText() {
        return mLightTabBtnText;
    }

    public interface OnTabButtonClickListener {
        void onTabClick(BsLightEditorAnimTypeView animTypeView);
    }

    public interface OnRandomAnimPlayListener {
        void randomAnimPlayStart();

        void randomAnimPlayEnd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frames; the view may be attached again and play them once more.
        if (mRandomAnimDrawable != null) {
            tryRecycleAnimationDrawable(mRandomAnimDrawable);
        }
    }


    private void tryRecycleAnimationDrawable(AnimationDrawable animationDrawable) {
        if (animationDrawable != null) {
            // The frames' bitmaps come from the resources' shared cache, which other instances
            // and a later attach still draw, so they are left to the garbage collector.
            animationDrawable.stop();
        }
    }


}
