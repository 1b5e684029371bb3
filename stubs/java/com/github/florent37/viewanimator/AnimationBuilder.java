// Stand-in for florent37 ViewAnimator's AnimationBuilder: collects the property animations asked for on
// its views; duration, interpolator and repeat settings go to the ViewAnimator that plays them.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    /** slideTop needs the view's height, which is read when the animation starts. */
    private boolean slideTop;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    private AnimationBuilder property(Property<View, Float> property, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    public AnimationBuilder scale(float... scale) {
        property(View.SCALE_X, scale);
        return property(View.SCALE_Y, scale);
    }

    public AnimationBuilder translationX(float... x) {
        return property(View.TRANSLATION_X, x);
    }

    public AnimationBuilder translationY(float... y) {
        return property(View.TRANSLATION_Y, y);
    }

    public AnimationBuilder fadeIn() {
        return property(View.ALPHA, 0f, 1f);
    }

    public AnimationBuilder fadeOut() {
        return property(View.ALPHA, 1f, 0f);
    }

    /** Slides down from one view height above into place while fading in. */
    public AnimationBuilder slideTop() {
        slideTop = true;
        return this;
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.duration(duration);
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        viewAnimator.interpolator(interpolator);
        return this;
    }

    public AnimationBuilder repeatMode(int repeatMode) {
        viewAnimator.repeatMode(repeatMode);
        return this;
    }

    public AnimationBuilder repeatCount(int repeatCount) {
        viewAnimator.repeatCount(repeatCount);
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    /** The view whose height must be known before starting, or null. */
    View waitForHeight() {
        return slideTop && views.length > 0 ? views[0] : null;
    }

    List<Animator> createAnimators() {
        List<Animator> list = new ArrayList<>(animators);
        if (slideTop) {
            for (View view : views) {
                list.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -view.getHeight(), 0f));
                list.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
            }
        }
        return list;
    }
}
