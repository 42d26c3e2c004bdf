package com.dalbetro.scoutlook.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Animations {

    private static final int DEFAULT_DURATION = 200;

    public static Animator animateBottomMargin(final View v,
                                              final int from, final int to, final int duration) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.bottomMargin = (int) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    public static Animator animateBottomMargin(final View v, final int from, final int to) {
        return animateBottomMargin(v, from, to, DEFAULT_DURATION);
    }

    public static Animator animateUpFromBottom(final View v) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int startingMargin = params.bottomMargin;

        return animateBottomMargin(v, startingMargin, 0);
    }

    public static Animator animateOutToBottom(final View v) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int height = params.height;

        return animateBottomMargin(v, 0, -height);
    }

    public static Animator animateTopMargin(final View v, final int from, final int to, final int duration) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.topMargin = (int) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    public static Animator animateTopMargin(final View v, final int from, final int to) {
        return animateTopMargin(v, from, to, DEFAULT_DURATION);
    }

    // CHANGES HEIGHT - NOT MARGIN
    public static Animator animateHeight(final View v, final int from, final int height, final int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int)valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = val;
                v.requestLayout();
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    public static Animator animateHeight(final View v, final int from, final int height) {
        return animateHeight(v, from, height, DEFAULT_DURATION);
    }

    public static Animator animateAlpha(final View v, final float from, final float to, final int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float)valueAnimator.getAnimatedValue();
                v.setAlpha(val);
                v.requestLayout();
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    public static Animator animateAlpha(final View v, final float from, final float to) {
        return animateAlpha(v, from, to, DEFAULT_DURATION);
    }

    public static Animator fadeOut(final View v) {
        Animator animator = animateAlpha(v, 1, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return animator;
    }

    public static Animator fadeIn(View v) {
        v.setVisibility(View.VISIBLE);
        return animateAlpha(v, 0f, 1f);
    }
}
