/*
 * A clickable text span: when it is tapped, Welvaren.dialPhone is asked to dial a fixed
 * customer-service number from the activity stored in the span.
 */
package com.welvaren.net;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

class CustomerServiceSpan extends ClickableSpan {
    final Welvaren welvaren;
    final Activity activity;
    CustomerServiceSpan(Welvaren welvaren, Activity activity){
        this.welvaren = welvaren;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Welvaren.dialPhone(activity, "4001234567");
    }
}
