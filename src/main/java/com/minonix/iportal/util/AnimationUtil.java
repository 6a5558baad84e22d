/*
 * Shakes a view sideways: CycleInterpolator(5) swings the 10-pixel offset between -10 and +10 five
 * times over 500 ms, ending where it started.
 */
package com.minonix.iportal.util;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    public static void shakeForLeftRight(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(5));
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
