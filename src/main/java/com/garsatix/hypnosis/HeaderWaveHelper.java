/*
 * Animates a HeaderWaveView: the constructor gives the view its two colours and passes each
 * frame's animated value, 0 to 1 over 2 s and repeating forever, to setWaveShift; start and cancel
 * run and stop that loop.
 */
package com.garsatix.hypnosis;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Moves the waves of a HeaderWaveView by one wave length every two seconds while started.
 */
public class HeaderWaveHelper {

    final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public HeaderWaveHelper(final HeaderWaveView view, int frontColor, int behindColor) {
        view.frontColor = frontColor;
        view.behindColor = behindColor;
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setWaveShift((float) animation.getAnimatedValue());
            }
        });
    }

    public void start() {
        // Skips start while the animator is already started, so repeated calls leave the running
        // wave where it is.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void cancel() {
        animator.cancel();
    }
}
