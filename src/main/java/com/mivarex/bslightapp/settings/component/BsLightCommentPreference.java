/*
 * Preference row for comment text that hides the row's right arrow and makes the row background
 * transparent when bound. Its touch handler consumes any touch delivered to it.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BsLightCommentPreference extends BsLightPreference implements View.OnTouchListener {
    private View arrowRight;
    private TextView summary;


    public BsLightCommentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view= super.onCreateView(parent);
        // Looked up once per created view; if the layout has no such id, the bind step just skips
        // hiding the arrow.
        arrowRight=view.findViewById(miui.R.id.arrow_right);
        summary=view.findViewById(android.R.id.summary);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (arrowRight!=null) arrowRight.setVisibility(View.GONE);
        // Makes the bound view's background, where it has one, fully transparent.
        if (view.getBackground() != null) view.getBackground().setAlpha(0);
    }

    @Override
    public boolean onTouch( View view, MotionEvent motionEvent) {
        return true;
    }
}
