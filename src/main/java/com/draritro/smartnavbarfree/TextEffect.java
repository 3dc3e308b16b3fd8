package com.draritro.smartnavbarfree;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;

/**
 * The text effects, handed on to AndroidViewAnimations' Techniques. Linear, which the library
 * lacks, slides the text in from the left at an even pace. The order is that of the effect list's
 * rows, and the stored "anim_text_position" indexes it.
 */
public enum TextEffect {
    BounceInDown(Techniques.BounceInDown),
    Linear(null),
    Flash(Techniques.Flash),
    Pulse(Techniques.Pulse),
    RubberBand(Techniques.RubberBand),
    Shake(Techniques.Shake),
    Swing(Techniques.Swing),
    Wobble(Techniques.Wobble),
    Bounce(Techniques.Bounce),
    Tada(Techniques.Tada),
    Wave(Techniques.Wave);

    private final Techniques technique;

    TextEffect(Techniques technique) {
        this.technique = technique;
    }

    /** A new animator for this effect. */
    public BaseViewAnimator getAnimator() {
        return technique != null ? technique.getAnimator() : new LinearSlide();
    }

    static class LinearSlide extends BaseViewAnimator {
        @Override
        protected void prepare(View target) {
            getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "translationX", -target.getRight(), 0));
        }
    }
}
