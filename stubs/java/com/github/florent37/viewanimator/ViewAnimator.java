// Stand-in for florent37 ViewAnimator's ViewAnimator: plays an AnimationBuilder's animations together
// (android.animation, 3000 ms unless told otherwise) and calls the onStop listener when they end.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import java.util.List;

public class ViewAnimator {
    private AnimationBuilder animationBuilder;
    private long duration = 3000;
    private Interpolator interpolator;
    private int repeatCount = 0;
    private int repeatMode = ValueAnimator.RESTART;
    private AnimationListener.Stop stopListener;

    public static AnimationBuilder animate(View... views) {
        ViewAnimator viewAnimator = new ViewAnimator();
        viewAnimator.animationBuilder = new AnimationBuilder(viewAnimator, views);
        return viewAnimator.animationBuilder;
    }

    void duration(long duration) {
        this.duration = duration;
    }

    void interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    void repeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    void repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /** Read when the animation ends, so it may be set after start(). */
    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public ViewAnimator start() {
        final View view = animationBuilder.waitForHeight();
        if (view != null && view.getHeight() == 0) {
            // not laid out yet: start just before it is first drawn
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    play();
                    return true;
                }
            });
        } else {
            play();
        }
        return this;
    }

    private void play() {
        List<Animator> animators = animationBuilder.createAnimators();
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(repeatMode);
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        animatorSet.start();
    }
}
