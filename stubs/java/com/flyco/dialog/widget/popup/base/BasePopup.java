// Stand-in for FlycoDialog's BasePopup: a dialog window placed next to an anchor view (below it for
// Gravity.BOTTOM, above it for Gravity.TOP), moved by an offset in dp, optionally a share of the screen
// width and dimming behind; it plays its enter animation when shown and its exit animation before it
// closes. Subclasses build the content (onCreatePopupView) and fill it before each show (setUiBeforShow).
package com.flyco.dialog.widget.popup.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BasePopup<T> extends Dialog {
    private View mContentView;
    private View mAnchorView;
    private int mGravity = Gravity.BOTTOM;
    private boolean mAlignCenter = true;
    private float mWidthScale = 0;
    private float mOffsetX;
    private float mOffsetY;
    private boolean mDimEnabled = false;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mDismissing;

    public BasePopup(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    public abstract View onCreatePopupView();

    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** true: centred on the anchor; false: starting at the anchor's left edge. */
    public T alignCenter(boolean alignCenter) {
        mAlignCenter = alignCenter;
        return self();
    }

    /** The popup's width as a share of the screen width. */
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return self();
    }

    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return self();
    }

    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return self();
    }

    /** Moves the popup by x dp to the right and y dp away from the anchor. */
    public T offset(float x, float y) {
        mOffsetX = x;
        mOffsetY = y;
        return self();
    }

    public T dimEnabled(boolean dimEnabled) {
        mDimEnabled = dimEnabled;
        return self();
    }

    public T anchorView(View anchorView) {
        mAnchorView = anchorView;
        return self();
    }

    /** Gravity.TOP shows the popup above the anchor, anything else below it. */
    public T gravity(int gravity) {
        mGravity = gravity;
        return self();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = onCreatePopupView();
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        placeWindow();
        if (mShowAnim != null) {
            mShowAnim.playOn(mContentView);
        }
    }

    private void placeWindow() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int width = mWidthScale > 0 ? (int) (screenWidth * mWidthScale) : 0;
        mContentView.measure(
                width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = width > 0 ? width : mContentView.getMeasuredWidth();
        int popupHeight = mContentView.getMeasuredHeight();

        int[] location = new int[2];
        int anchorWidth = 0;
        int anchorHeight = 0;
        if (mAnchorView != null) {
            mAnchorView.getLocationOnScreen(location);
            anchorWidth = mAnchorView.getWidth();
            anchorHeight = mAnchorView.getHeight();
        }
        int x = mAlignCenter ? location[0] + anchorWidth / 2 - popupWidth / 2 : location[0];
        x += (int) (mOffsetX * dm.density);
        x = Math.max(0, Math.min(x, screenWidth - popupWidth));
        int offsetY = (int) (mOffsetY * dm.density);
        int y = mGravity == Gravity.TOP ? location[1] - popupHeight - offsetY : location[1] + anchorHeight + offsetY;

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = x;
        lp.y = Math.max(0, y);
        lp.width = popupWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mDimEnabled) {
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
        } else {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        lp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        window.setAttributes(lp);
    }

    /** Plays the exit animation first, if there is one, then closes. */
    @Override
    public void dismiss() {
        if (mDismissAnim == null || mContentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        mDismissAnim.listener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mDismissing = false;
                BasePopup.super.dismiss();
            }
        }).playOn(mContentView);
    }
}
