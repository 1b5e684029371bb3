// Stand-in for FlycoAnimation's BaseAnimatorSet: an enter or exit animation that a subclass builds for a
// view and that plays on it (android.animation, 500 ms).
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected AnimatorSet animatorSet = new AnimatorSet();
    private long duration = 500;
    private Animator.AnimatorListener listener;

    /** Puts this animation's animators for view into animatorSet. */
    public abstract void setAnimation(View view);

    /** Called when the animation ends; the popup uses it to close after its exit animation. */
    public BaseAnimatorSet listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
