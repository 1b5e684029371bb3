// Stand-in for FlycoAnimation's SlideRightEnter: slides in from 250dp to the right while fading in.
package com.flyco.animation.SlideEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideRightEnter extends BaseAnimatorSet {

    public SlideRightEnter() {
    }

    @Override
    public void setAnimation(View view) {
        float distance = 250 * view.getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, distance, 0f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0.2f, 1f));
    }
}
