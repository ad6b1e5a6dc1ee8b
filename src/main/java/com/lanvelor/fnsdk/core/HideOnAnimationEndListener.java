/*
 * Hides a FrameLayout once an animation ends. onAnimationEnd posts a HideLayoutThread to the
 * layout instead of changing visibility inside the callback itself. Start and repeat events are
 * ignored.
 */
package com.lanvelor.fnsdk.core;

import android.view.animation.Animation;
import android.widget.FrameLayout;

class HideOnAnimationEndListener implements Animation.AnimationListener {
    private final FrameLayout layout;

    HideOnAnimationEndListener(FrameLayout in_layout) {
        layout = in_layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.post(new HideLayoutThread(this, layout));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
