/*
 * Plays a one-second scale pulse on a view, growing it from normal size to rf + 1 times about its
 * own centre, then repeating RepeatCount more times.
 */
package com.DradaNor.moreApps;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class setAnimation {

    public void setAnimationByView(View v, int RepeatCount, float rf) {
        // With rf = 0.5 the view grows to 1.5 times its size.
        ScaleAnimation scaleAnimation =
            new ScaleAnimation(1, rf + 1, 1, rf + 1,
                               Animation.RELATIVE_TO_SELF, 0.5f,
                               Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(RepeatCount);
        v.startAnimation(scaleAnimation);
    }
}
