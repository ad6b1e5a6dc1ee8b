package com.valretix.adx.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * An image button that shows one picture normally and another while pressed.
 */
public class StateView extends ImageView {

    public StateView(Context context) {
        super(context);
        setClickable(true);
    }

    public void setViewStates(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        if (pressed != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            states.addState(new int[]{}, normal);
        }
        setImageDrawable(states);
    }
}
