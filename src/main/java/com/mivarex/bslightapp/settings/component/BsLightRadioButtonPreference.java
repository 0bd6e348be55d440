/*
 * A radio-button preference row for one lighting effect, which it holds in lightAnimBean. With
 * showSideWidget, the row adds a widget whose go_editor icon opens BsLightEditorActivity with the
 * bean as the light_anim_bean extra. For a custom-type bean, onCreateView wraps the row in a
 * SwipeLayout that reveals a delete_custom_effect button. While that layout is pulled aside,
 * needIntercept is true and onTouch consumes touches on the row. Deleting queries the scenes that
 * use the effect, asks for confirmation when the query returns more than one row, and on success
 * removes this preference from its parent.
 */
package com.mivarex.bslightapp.settings.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.BsLightEditorActivity;
import com.mivarex.bslightapp.settings.database.v1.bean.LightAnimBean;
import com.mivarex.bslightapp.settings.database.v1.dao.LightAnimData_v1;
import com.mivarex.bslightapp.settings.database.v1.dao.LightSettings_v1;
import com.daimajia.swipe.SwipeLayout;

import java.util.Objects;

import miui.app.AlertDialog;
import miui.preference.RadioButtonPreference;

public class BsLightRadioButtonPreference extends RadioButtonPreference implements View.OnTouchListener {

    /**
     * True while the swipe layout is off its rest position; onTouch returns it.
     */
    private boolean needIntercept = false;
    /**
     * Must be set before the view is created, because onCreateView chooses the swipe wrapping from
     * it; onBindView checks it again.
     */
    private LightAnimBean lightAnimBean;

    private boolean showSideWidget;

    public BsLightRadioButtonPreference(Context context, boolean showSideWidget) {
        this(context, null, showSideWidget);
    }

    /**
     * XML inflation uses this constructor, so the side widget defaults to on there.
     */
    public BsLightRadioButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0, true);
    }

    public BsLightRadioButtonPreference(Context context, AttributeSet attrs, boolean showSideWidget) {
        this(context, attrs, 0, showSideWidget);
    }

    public BsLightRadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, boolean showSideWidget) {
        super(context, attrs, defStyleAttr);
        // 加载自定义属性
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.radioPreferenceStyle, defStyleAttr, 0);

        // The showSideWidget attribute wins when it is set; the showSideWidget argument is only
        // its default. The two-argument constructor passes true.
        this.showSideWidget = ta.getBoolean(R.styleable.radioPreferenceStyle_showSideWidget, showSideWidget);
        ta.recycle();
        // The widget layout must contain the go_editor ImageView that onBindView looks up.
        if (this.showSideWidget) {
            setWidgetLayoutResource(R.layout.radio_preference_widget);
        }
    }


    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // The listener goes on the inner row, so returning true keeps touches from that row's own
        // onTouchEvent.
        view.setOnTouchListener(this);
        if (null != this.lightAnimBean && "custom".equals(this.lightAnimBean.getLightType())) {

           final SwipeLayout swipeLayout = (SwipeLayout) LayoutInflater.from(getContext()).inflate(R.layout.radio_preference_swipe_delete_layout, null);
            // The swipe layout is inflated without a parent, so its child gets explicit params:
            // full width, content height, centered.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            swipeLayout.addView(view, layoutParams);
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {

                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {

                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                    // Any horizontal offset, e.g. 40 px while the delete button shows, sets
                    // needIntercept; returning to 0 clears it.
                    if (0 != leftOffset) {
                        needIntercept = true;
                    } else {
                        needIntercept = false;
                    }
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });

            return swipeLayout;
        } else {
            return view;
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.setPadding(0, 0, 0, 0);

        if (this.showSideWidget) {
            ImageView imageView = view.findViewById(R.id.go_editor);
            // The listener is set on every bind and reads getLightAnimBean() at tap time, so it
            // sends the bean current then.
            imageView.setOnClickListener(v -> {
                // 跳转到编辑器Activity
                Intent intent = new Intent(getContext(), BsLightEditorActivity.class);
                intent.putExtra("light_anim_bean", getLightAnimBean());
                getContext().startActivity(intent);
            });
        }
        if (null != this.lightAnimBean && "custom".equals(this.lightAnimBean.getLightType())) {
            // delete_custom_effect exists only inside the swipe layout, which is built under this
            // same custom-type check.
            TextView deleteTextView = view.findViewById(R.id.delete_custom_effect);
            deleteTextView.setOnClickListener(v -> {
                    deleteCustomLightingEffect();
                }
            );
        }
    }


    public LightAnimBean getLightAnimBean() {
        return lightAnimBean;
    }

    public void setLightAnimBean(LightAnimBean lightAnimBean) {
        this.lightAnimBean = lightAnimBean;
    }


    private void deleteCustomLightingEffect() {
        // Two steps: query the scenes that use this effect's custom name, then delete through
        // LightAnimData_v1 with that cursor. A null cursor ends the attempt with nothing changed.
        LightSettings_v1 lightSettings = new LightSettings_v1();
        final LightAnimData_v1 lightAnimData = new LightAnimData_v1();
        final Cursor cursor = lightSettings.queryUsingDeletedLightingEffectScenes(this.lightAnimBean.getAnim_custom_name());

        if (null == cursor) {
            return;
        }
        // Two or more rows need the user's confirmation; zero or one row deletes at once.
        if (cursor.getCount() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getContext().getResources().getString(R.string.dialog_delete_custom_lighting_effect_title))
                    .setMessage(getContext().getResources().getString(R.string.dialog_delete_custom_lighting_effect_message))
                    .setPositiveButton(getContext().getResources().getString(R.string.bslightapp_common_dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A return of 1 means the delete worked, and only then is the
                            // preference removed. getParent() must be non-null, or requireNonNull
                            // throws.
                            if (1 == lightAnimData.deleteCustomLightingEffect(cursor, BsLightRadioButtonPreference.this.lightAnimBean.getAnim_custom_name())) {
                                // 删除成功，移除preference
                                Objects.requireNonNull(getParent()).removePreference(BsLightRadioButtonPreference.this);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getContext().getResources().getString(R.string.bslightapp_common_dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 如果用户选择取消，dismiss当前窗口
                            dialog.dismiss();
                        }
                    });
            Dialog dialog = builder.create();
            // Back also dismisses the dialog, so the dismiss listener below runs on every way out.
            dialog.setCancelable(true);
            // However the dialog ends, the scenes' cursor is done with.
            dialog.setOnDismissListener(d -> cursor.close());
            dialog.show();
        } else {
            if (1 == lightAnimData.deleteCustomLightingEffect(cursor, this.lightAnimBean.getAnim_custom_name())) {
                Objects.requireNonNull(getParent()).removePreference(BsLightRadioButtonPreference.this);
            }
        }
    }

    /**
     * 事件拦截处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 滑动时屏蔽Preference点击事件
        return needIntercept;
    }
}
