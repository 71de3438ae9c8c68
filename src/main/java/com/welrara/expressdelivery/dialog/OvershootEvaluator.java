/*
 * Supplies a back-ease-out curve for float animations. evaluate turns the fraction into a time,
 * then easeOutBack maps it so the value passes the end value before returning to it.
 */
package com.welrara.expressdelivery.dialog;

import android.animation.TypeEvaluator;

/**
 * Back-ease-out evaluator: the value overshoots the end value and then settles on it.
 */
public class OvershootEvaluator implements TypeEvaluator {
    private final float overshoot = 1.70158f;
    float duration = 0;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Float) startValue, (Float) endValue);
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public Float interpolate(float factor, Float startValue, Float endValue) {
        return easeOutBack(factor * duration, startValue, endValue - startValue, duration);
    }

    public Float easeOutBack(float time, float startValue, float change, float duration) {
        // time/duration cancels the earlier scaling, so p runs from -1 to 0. Fraction 0.5 gives
        // 1.0877 of the change, past the end value. Duration must be non-zero.
        float p = time / duration - 1;
        return change * (p * p * ((overshoot + 1) * p + overshoot) + 1) + startValue;
    }

}
