/*
 * Horizontal tab strip whose children must all be BsLightEditorAnimTypeView tabs, overlapped so
 * they fill the layout's width together. Inflation collects the tabs, sets their initial state and
 * registers this layout as their click listener. Clicking the random tab plays its animation with
 * all tabs disabled and reports the click when the animation ends. Clicking any other tab moves
 * the selection and notifies the selection listener. currentSelected indexes mTabViews and is
 * shared by these paths; the loops in changeSelectedState and setCurrentSelected skip the last
 * tab.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BsLightEditorAnimTypeLayout extends FrameLayout implements BsLightEditorAnimTypeView.OnTabButtonClickListener {

    private BsLightEditorAnimTypeView[] mTabViews;
    /**
     * -1 means no tab is selected.
     */
    private int currentSelected = -1;
    private OnSelectedChangeListener mOnSelectedChangeListener;
    private OnRandomButtonClickListener mOnRandomButtonClickListener;

    public BsLightEditorAnimTypeLayout(@NonNull Context context) {
        this(context, null);
    }

    public BsLightEditorAnimTypeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // At least one child is required; onLayout also reads the first child's width.
        if (childCount == 0) {
            throw new IllegalArgumentException(
                    "There should be one child in BsLightEditorTabLayoutView at least");
        }
        mTabViews = new BsLightEditorAnimTypeView[childCount];
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!(child instanceof BsLightEditorAnimTypeView)) {
                throw new IllegalArgumentException(
                        "The child of  BsLightEditorTabLayoutView must be BsLightEditorTabButton or it's sub class.");
            }
            mTabViews[i] = (BsLightEditorAnimTypeView) child;
            // currentSelected is still -1 here, so every tab starts unselected.
            mTabViews[i].initSelectedState(i == currentSelected);
            ((BsLightEditorAnimTypeView) child).setTabButtonClickListener(this);

        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        int childWidth = getChildAt(0).getMeasuredWidth();
        int layoutWidth = getWidth();
        // Overlap between neighbours, sized so the row spans the layout: e.g. 4 tabs 300 px wide
        // in a 1000 px layout give (1200 - 1000) / 3 = 66 px, and integer division leaves the last
        // tab ending at 1002. If the tabs are narrower in total than the layout, the value is
        // negative and they are spaced apart instead.
        int padding = (childWidth * childCount - layoutWidth) / (childCount - 1);

        int left = 0, right = 0, top = 0, bottom = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int measuredWidth = child.getMeasuredWidth();

            // The first tab starts at 0; each later one starts padding px before the previous
            // tab's right edge.
            left = right - (i == 0 ? 0 : padding);
            right = left + measuredWidth;
            top = 0;
            bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onTabClick(final BsLightEditorAnimTypeView view) {
        // The random tab never becomes selected; it plays its animation instead.
        if (view.isRandomTabBtn) {
            // Set before playing, so the start callback can disable all tabs while the animation
            // runs.
            view.setOnRandomAnimPlayListener(new BsLightEditorAnimTypeView.
                                                     OnRandomAnimPlayListener() {
                @Override
                public void randomAnimPlayStart() {
                    setTabBtnClickAble(false);
                }

                @Override
                public void randomAnimPlayEnd() {
                    // The random-button listener is told only after the animation ends, and the
                    // tabs are re-enabled afterwards.
                    if (mOnRandomButtonClickListener!=null){
                        mOnRandomButtonClickListener.onRandomTabButtonClick(view);
                    }
                    setTabBtnClickAble(true);
                }
            });
            view.playRandomAnimation();
        } else {
            changeSelectedState(view);
        }
    }

    private void setTabBtnClickAble(boolean isClickAble) {
        // Disables each tab's image and text, not the tab view itself.
        for (int i=0;i<mTabViews.length;i++){
            mTabViews[i].getmLottieAnimImage().setEnabled(isClickAble);
            mTabViews[i].getmLightTabBtnText().setEnabled(isClickAble);
        }
    }

    private void changeSelectedState(BsLightEditorAnimTypeView selectedView) {
        // The last tab is excluded from this search, and re-clicking the current tab matches
        // nothing, so neither changes the selection.
        for (int i = 0; i < mTabViews.length - 1; i++) {
            if (selectedView == mTabViews[i] && i != currentSelected) {
                // With no tab selected yet there is no old highlight to swap from.
                if (currentSelected < 0) {
                    selectedView.initSelectedState(true);
                } else {
                    BsLightEditorAnimTypeView currentView = mTabViews[currentSelected];
                    selectedView.changeSelectedState(currentView, selectedView);
                }
                currentSelected = i;
                if (mOnSelectedChangeListener != null) {
                    mOnSelectedChangeListener.onSelectTabButtonChange(selectedView);
                }
            }
        }

        // Re-syncs each tab's selected flag, except the last tab's, with currentSelected, even
        // when nothing changed.
        for (int i = 0; i < mTabViews.length - 1; i++) {
            mTabViews[i].setSelected(i == currentSelected);
        }
    }

    public void setCurrentSelected(int selected) {
        int childCount = getChildCount();
        // Out-of-range or unchanged values are ignored without notifying.
        if (selected >= 0 && selected <= childCount - 1) {
            if (selected != currentSelected) {
                for (int i = 0; i < childCount - 1; i++) {
                    // Re-reads the children into the array and re-initialises each state directly,
                    // unlike a click, which goes through changeSelectedState.
                    mTabViews[i] = (BsLightEditorAnimTypeView) getChildAt(i);
                    mTabViews[i].initSelectedState(i == selected);
                }
                currentSelected = selected;

                // Notifies even though the change came from code, not a click.
                if (mOnSelectedChangeListener != null) {
                    mOnSelectedChangeListener.onSelectTabButtonChange(
                            (BsLightEditorAnimTypeView) getChildAt(currentSelected));
                }
            }
        }
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        mOnSelectedChangeListener = listener;
    }

    public void setOnRandomButtonClickListener(OnRandomButtonClickListener listener) {
        mOnRandomButtonClickListener = listener;
    }

    public interface OnSelectedChangeListener {
        void onSelectTabButtonChange(BsLightEditorAnimTypeView view);
    }

    public interface OnRandomButtonClickListener {
        void onRandomTabButtonClick(BsLightEditorAnimTypeView view);
    }
}
