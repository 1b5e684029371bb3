// Stand-in for FlycoAnimation's SlideRightExit: slides out 250dp to the right while fading out.
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideRightExit extends BaseAnimatorSet {

    public SlideRightExit() {
    }

    @Override
    public void setAnimation(View view) {
        float distance = 250 * view.getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, distance),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
    }
}
