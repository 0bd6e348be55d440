// Stand-in for the SwipeLayout library (com.daimajia.swipe): the last child (surface) slides left
// under a horizontal drag to show the first child (bottom view) behind it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mDragging;

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasDragging = mDragging;
        trackDrag(ev);
        // Taking the touch keeps it from the list, so a tap is passed on as the list's item click.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !wasDragging && getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) getParent();
            int position = list.getPositionForView(this);
            list.performItemClick(this, position, list.getItemIdAtPosition(position));
        }
        return true;
    }

    /**
     * Only a leftward drag that uncovers the first child is handled here, while the library's
     * SwipeLayout can take other drag edges through setDragEdge or layout attributes.
     */
    private boolean trackDrag(MotionEvent ev) {
        View surface = getChildAt(getChildCount() - 1);
        int openOffset = -getChildAt(0).getWidth();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = surface.getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    for (SwipeListener l : mListeners) {
                        if (mStartOffset == 0) l.onStartOpen(this); else l.onStartClose(this);
                    }
                }
                if (mDragging) {
                    setOffset(Math.max(openOffset, Math.min(0, mStartOffset + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    for (SwipeListener l : mListeners) {
                        l.onHandRelease(this, mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
                    }
                    // Release settles by position alone: once past half the bottom view's width,
                    // the surface jumps straight to fully open. The library instead weighs the
                    // release velocity and slides to the final spot with an animation.
                    boolean open = surface.getTranslationX() < openOffset / 2f;
                    setOffset(open ? openOffset : 0);
                    for (SwipeListener l : mListeners) {
                        if (open) l.onOpen(this); else l.onClose(this);
                    }
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return mDragging;
    }

    private void setOffset(float offset) {
        getChildAt(getChildCount() - 1).setTranslationX(offset);
        // The bottom view only shows (and takes clicks) while the surface is moved off it.
        getChildAt(0).setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        for (SwipeListener l : mListeners) {
            l.onUpdate(this, (int) offset, 0);
        }
    }
}
