/*
 * When run, sets the given layout to GONE; HideOnAnimationEndListener posts it to that layout.
 */
package com.lanvelor.fnsdk.core;

import android.view.View;
import android.widget.FrameLayout;

class HideLayoutThread extends Thread {
    private final FrameLayout layout;
    final HideOnAnimationEndListener owner;

    HideLayoutThread(HideOnAnimationEndListener in_owner, FrameLayout in_layout) {
        owner = in_owner;
        layout = in_layout;
    }

    @Override
    public void run() {
        layout.setVisibility(View.GONE);
    }
}
