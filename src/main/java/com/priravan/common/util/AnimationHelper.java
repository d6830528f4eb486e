/*
 * Builds fresh view animations for showing and hiding views. Each factory returns a new
 * AnimationSet that combines a fade with a scale about the view's centre, both lasting 500 ms.
 * Entering and zooming in fade from 0 to 1, while expanding and exiting fade from 1 to 0; the four
 * differ in scale range.
 */
package com.priravan.common.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * 动画效果帮助类
 *
 * @notes 请慎重修改
 */
public class AnimationHelper {

    /**
     * 创建进入动画（由小放大渐显效果）
     */
    public static Animation createEnterAnimation() {
        // Passing false keeps the set from imposing one shared interpolator, so the linear fade
        // and the decelerating scale each keep their own.
        AnimationSet set = new AnimationSet(false);
        Animation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(500);
        alpha.setInterpolator(new LinearInterpolator());
        set.addAnimation(alpha);
        // Scales both axes from 0 to full size, with pivots at 0.5 of the view's own width and
        // height, so the view grows out of its centre.
        Animation scale = new ScaleAnimation(
                0, 1, 0, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(scale);
        return set;
    }

    /**
     * 创建扩散动画（扩散渐隐效果）
     */
    public static Animation createExpandAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(500);
        alpha.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(alpha);
        // Grows from normal to three times its size while fading out, so the view spreads outward
        // as it vanishes.
        Animation scale = new ScaleAnimation(
                1, 3, 1, 3,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(scale);
        return set;
    }

    /**
     * 创建缩入动画（由大缩小渐显效果）
     */
    public static Animation createZoomInAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(500);
        alpha.setInterpolator(new LinearInterpolator());
        set.addAnimation(alpha);
        // Starts at three times its size and shrinks to normal while fading in.
        Animation scale = new ScaleAnimation(
                3, 1, 3, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(scale);
        return set;
    }

    /**
     * 创建退出动画（缩小渐隐效果）
     */
    public static Animation createExitAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(500);
        alpha.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(alpha);
        // Shrinks from full size to nothing about the centre, alongside the fade to 0.
        Animation scale = new ScaleAnimation(
                1, 0, 1, 0,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        scale.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(scale);
        return set;
    }
}
